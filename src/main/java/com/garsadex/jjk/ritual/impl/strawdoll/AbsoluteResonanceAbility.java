/*
 * Implements the maximum technique that spends all of this caster's nails in every marked target
 * within RESONANCE_RANGE at once. unleash asks StrawDollMarks.marked for the targets around the
 * caster. For each one it reads the nail count, clears the marks, then deals a sure hit sized by
 * damage, stuns the target and plays effects scaled by the count. getUseBlockReason runs the same
 * query, so the ability is refused when the loop would find nobody.
 */
package com.garsadex.jjk.ritual.impl.strawdoll;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * 共鳴り — Absolute Resonance. Every marked enemy in range takes a guaranteed hit scaled by
 * its nails and is stunned. The nails are spent.
 */
public class AbsoluteResonanceAbility extends MaxTechniqueAbility {

    public AbsoluteResonanceAbility() {
        super("Resonancia Absoluta", StrawDollConfig.ABSOLUTE_COST, StrawDollConfig.ABSOLUTE_GRADE,
                StrawDollConfig.ABSOLUTE_MASTERY, StrawDollConfig.ABSOLUTE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getIncantation() {
        return "Muñeco de Paja: Resonancia Absoluta";
    }

    /**
     * The base grows linearly with nails before scaling. With 3 nails it is 20 + 6·3 = 38, and at
     * output 40, effort 1 that becomes 38·(1 + 0.025·40) = 76. Unlike Resonance, the charge
     * multiplier is not applied.
     */
    public static float damage(PowerContext c, int nails) {
        return StrawDollConfig.scaled(StrawDollConfig.ABSOLUTE_DAMAGE
                + StrawDollConfig.ABSOLUTE_PER_NAIL * nails, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Todos tus clavos resuenan a la vez: cada objetivo marcado (hasta "
                + (int) StrawDollConfig.RESONANCE_RANGE + " bloques) recibe un golpe garantizado enorme "
                + "según sus clavos y queda inmóvil 2 s. Los clavos se gastan. Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The tooltip previews both ends of the possible nail count, 1 and MARK_MAX.
        return List.of(
                ScalingValue.of("Daño con 1 clavo", "", c -> AbsoluteResonanceAbility.damage(c, 1)),
                ScalingValue.of("Daño con " + StrawDollConfig.MARK_MAX + " clavos", "",
                        c -> AbsoluteResonanceAbility.damage(c, StrawDollConfig.MARK_MAX)));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Null lets the ability run; the grey message is returned only when no marked target is
        // within RESONANCE_RANGE.
        return StrawDollMarks.marked(caster.entity(), StrawDollConfig.RESONANCE_RANGE).isEmpty()
                ? "§7Nadie a tu alcance lleva tus clavos." : null;
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        TechniqueFlash.burst(world, self.method_19538(), 24.0, 0.45f, StrawDollConfig.RESONANCE_COLOR,
                self, "「共鳴り」", getName());
        for (class_1309 target : StrawDollMarks.marked(self, StrawDollConfig.RESONANCE_RANGE)) {
            // The count must be read before clear removes the marks, because both the damage and
            // the effect size come from it.
            int nails = StrawDollMarks.nails(self, target);
            StrawDollMarks.clear(target);
            // The boolean result of sureHit is ignored, so the stun, particles and sound follow
            // even if the hit reports failure.
            TechniqueCombat.sureHit(caster, this, target, damage(ctx, nails));
            target.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                    StrawDollConfig.ABSOLUTE_STUN_TICKS, 0, false, false, true));
            // Effect intensity is three per nail; 5 nails gives 15.
            StrawDollTechnique.resonanceFx(world, target.method_5829().method_1005(), nails * 3);
            world.method_8396(null, target.method_24515(), class_3417.field_38830,
                    class_3419.field_15248, 1.0f, 1.2f);
        }
        // The caster-side sound plays once after the loop, however many targets were struck.
        world.method_8396(null, self.method_24515(), class_3417.field_14833,
                class_3419.field_15248, 1.2f, 0.5f);
    }

    @Override
    public double getAiRange() {
        return StrawDollConfig.RESONANCE_RANGE;
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // Besides the parent's checks, the AI waits until its current target carries at least 3 of
        // this caster's nails.
        return super.aiShouldUse(caster, target)
                && StrawDollMarks.nails(caster.entity(), target) >= 3;
    }
}
