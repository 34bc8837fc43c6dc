/*
 * Implements a charged strike on one chosen target that needs no line of sight. The target is
 * either an entity carrying this caster's nails or the owner of an enemy fragment held in the off
 * hand. pick is the shared selector used by both getUseBlockReason and execute: the fragment owner
 * comes first, then a nailed entity under the aim, then StrawDollMarks.last. execute selects
 * again, sizes a sure hit by the nail count (raised for a fragment, multiplied by charge), slows
 * the target if the hit lands, and reports the count. Marks are read here but never cleared.
 */
package com.garsadex.jjk.ritual.impl.strawdoll;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.weapons.SeriesWeapons;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Resonance. Strikes the straw doll so the damage reaches a target carrying the caster's
 * nails, without needing to see it, as a guaranteed hit.
 */
public class ResonanceAbility extends TechniqueAbility {

    public ResonanceAbility() {
        super("Resonancia", StrawDollConfig.RESONANCE_COST, StrawDollConfig.RESONANCE_GRADE,
                StrawDollConfig.RESONANCE_MASTERY, StrawDollConfig.RESONANCE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.CHARGE;
    }

    /**
     * Charge multiplies after scaling. With 4 nails the base is 5 + 2·4 = 13; at output 0, effort
     * 1 and a charge multiplier of 1.5, the result is 19.5.
     */
    public static float damage(PowerContext c, int nails) {
        return StrawDollConfig.scaled(StrawDollConfig.RESONANCE_DAMAGE
                + StrawDollConfig.RESONANCE_PER_NAIL * nails, c.output(), c.effort())
                * c.chargeMultiplier();
    }

    @Override
    public String getDescription() {
        return "Golpeas el muñeco de paja: el daño llega a quien lleva tus clavos, esté "
                + "donde esté (hasta " + (int) StrawDollConfig.RESONANCE_RANGE + " bloques, sin "
                + "verlo). Golpe garantizado: atraviesa Infinito y Guardia. Más daño por cada "
                + "clavo y con la carga. Con un Fragmento del enemigo en la otra mano lo "
                + "alcanzas a cualquier distancia (cuenta como " + JjkConfig.Weapons.FRAGMENT_NAILS
                + " clavos y se gasta).";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño con 1 clavo", "", c -> ResonanceAbility.damage(c, 1)),
                ScalingValue.of("Daño con " + StrawDollConfig.MARK_MAX + " clavos", "",
                        c -> ResonanceAbility.damage(c, StrawDollConfig.MARK_MAX)));
    }

    /** The living owner of the Enemy Fragment held in the off hand, if any. */
    static class_1309 fragmentTarget(JjkCaster caster) {
        class_1799 stack = caster.entity().method_6079();
        if (!stack.method_31574(JjkItems.ENEMY_FRAGMENT)) return null;
        UUID id = SeriesWeapons.EnemyFragmentItem.owner(stack);
        // The owner resolves only in a server world when the entity is found, is living and is
        // alive. Any missing step yields null, so pick falls back to mark-based selection.
        return (id != null && caster.entity().method_37908() instanceof class_3218 sw
                && sw.method_14190(id) instanceof class_1309 le && le.method_5805()) ? le : null;
    }

    static class_1309 pick(JjkCaster caster) {
        class_1309 fragment = fragmentTarget(caster);
        if (fragment != null) return fragment;
        class_1309 self = caster.entity();
        // A nailed target under the aim first, otherwise the one StrawDollMarks.last picks.
        class_1309 looked = TechniqueCombat.lookTarget(caster, StrawDollConfig.RESONANCE_RANGE, 15);
        if (looked != null && StrawDollMarks.nails(self, looked) > 0) return looked;
        // This can return null when no nailed target is within RESONANCE_RANGE; getUseBlockReason
        // turns that into the block message.
        return StrawDollMarks.last(self, StrawDollConfig.RESONANCE_RANGE);
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return pick(caster) == null ? "§7Nadie a tu alcance lleva tus clavos." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = pick(caster);
        // pick runs again here, so the target is chosen from the state at execution time, not from
        // the earlier block check.
        if (target == null) return;
        class_1309 self = caster.entity();
        int nails = StrawDollMarks.nails(self, target);
        // Because pick returns the fragment owner whenever one resolves, this branch runs exactly
        // when the fragment supplied the target.
        if (target == fragmentTarget(caster)) {
            // A fragment counts as at least FRAGMENT_NAILS nails and is used up, except in creative.
            nails = Math.max(nails, JjkConfig.Weapons.FRAGMENT_NAILS);
            if (!(self instanceof class_1657 p)
                    || !p.method_7337()) {
                self.method_6079().method_7934(1);
            }
        }
        class_3218 world = caster.serverWorld();
        // The slow is applied only when the sure hit reports success, at amplifier 1 for
        // RESONANCE_SLOW_TICKS (40 ticks, 2 s).
        if (TechniqueCombat.sureHit(caster, this, target, damage(ctx, nails))) {
            target.method_6092(new class_1293(class_1294.field_5909,
                    StrawDollConfig.RESONANCE_SLOW_TICKS, 1));
        }
        // The effects play regardless of whether the hit landed, sized by the final nail count.
        StrawDollTechnique.resonanceFx(world, target.method_5829().method_1005(), nails);
        // The nail effect appears 0.8 blocks ahead of the caster's eyes along the aim, where the
        // doll is struck.
        StrawDollTechnique.nailFx(world, self.method_33571()
                .method_1019(caster.aimDirection().method_1021(0.8)));
        world.method_8396(null, self.method_24515(), class_3417.field_14833,
                class_3419.field_15248, 0.7f, 0.6f);
        world.method_8396(null, target.method_24515(), class_3417.field_38068,
                class_3419.field_15248, 1.5f, 0.8f);
        // The reported count includes any raise from a fragment.
        caster.feedback(class_2561.method_43470(
                "§c¡Resonancia! §7(" + nails + " clavos)"));
    }

    @Override
    public double getAiRange() {
        return StrawDollConfig.RESONANCE_RANGE;
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The AI fires whenever its target holds any of this caster's nails, without the parent's
        // checks and without considering fragments.
        return StrawDollMarks.nails(caster.entity(), target) > 0;
    }
}
