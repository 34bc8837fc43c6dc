/*
 * Runs the four-beast combo as a maximum technique. unleash() fixes the per-beast damage once,
 * with COMBO_MULT applied, and plays the opening burst and two floor waves. It then schedules four
 * steps 10 ticks apart through JjkScheduler.repeat: Kaichi's launch, Reiki's dash and Ryu's
 * torrent reuse those abilities' static helpers, and the last step is Kirin's visuals plus three
 * status effects on the caster. simImpacts counts only the three attacking beasts.
 */
package com.garsadex.jjk.ritual.impl.beasts;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

/**
 * Desfile Auspicioso — el combo de las cuatro bestias (Máxima). Salen una a una, con un instante
 * entre cada una: Kaichi perfora, Reiki persigue y Ryu arrasa, todas hacia donde miras y todas con
 * el multiplicador {@link BeastsConfig#COMBO_MULT} por alternar, y al final Kirin te deja sin dolor.
 */
public class AuspiciousParadeAbility extends MaxTechniqueAbility {

    public AuspiciousParadeAbility() {
        super("Desfile Auspicioso", BeastsConfig.PARADE_COST, BeastsConfig.PARADE_GRADE,
                BeastsConfig.PARADE_MASTERY, BeastsConfig.PARADE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    @Override public String getIncantation() { return "Bestias Auspiciosas: Desfile Auspicioso"; }

    public static float damage(PowerContext c) {
        return BeastsConfig.scaled(BeastsConfig.PARADE_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Las cuatro bestias salen seguidas: Kaichi perfora, Reiki persigue y"
                + " Ryu arrasa hacia donde miras (cada una con este daño, ×" + BeastsConfig.COMBO_MULT
                + " por alternar) y Kirin te deja sin dolor " + BeastsConfig.PARADE_KIRIN_TICKS / 20
                + " s. Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño por bestia", "", AuspiciousParadeAbility::damage));
    }

    /**
     * Ignores figure and ctx: three hits, each scaled by the combo multiplier, give 3 × 1.20 =
     * 3.6.
     */
    @Override public double simImpacts(ScalingValue figure, PowerContext ctx) {
        // Ein Treffer je angreifender Bestie — mit dem Verbundmultiplikator.
        return 3f * BeastsConfig.COMBO_MULT;
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // With output 0 and effort 1: 14.5 × (1 + 0) × 1 = 14.5, then × 1.20 = 17.4 for each of
        // the three attacking beasts.
        float dmg = damage(ctx) * BeastsConfig.COMBO_MULT;
        // Passed as the ability argument to each beast helper inside the scheduled steps.
        AuspiciousParadeAbility ability = this;

        TechniqueFlash.burst(world, self.method_19538(), 32, 0.4f, BeastsConfig.BEAST_COLOR,
                self, "「瑞獣百鬼」", getName());
        TechniqueBeamEntity.spawnFloorWave(world, self.method_19538(), 5,
                BeastsConfig.BEAST_COLOR, 14);
        TechniqueBeamEntity.spawnFloorWave(world, self.method_19538(), 4, 0x140B1C, 12);

        // Eine Bestie alle 10 Ticks.
        JjkScheduler.repeat(world, 0, 10, 4, i -> {
            // The liveness check runs at every step, so a caster who dies mid-parade gets no
            // further beasts or buffs for that step.
            if (!self.method_5805()) return false;
            // i runs 0 to 3 for the four steps; the default branch is step 3, Kirin.
            switch (i) {
                case 0 -> KaichiAbility.launch(caster, ability, dmg, BeastsConfig.KAICHI_FULL_CHARGE);
                case 1 -> ReikiAbility.dash(caster, ability, dmg);
                case 2 -> RyuAbility.torrent(caster, ability, dmg);
                default -> {
                    // With PARADE_KIRIN_TICKS 400 this asks for max(60, 200) = 200 ticks of halo;
                    // the supplier always answers true, so only that length, the caster's death or
                    // a world change ends it.
                    BeastVisuals.kirin(caster, Math.max(60, BeastsConfig.PARADE_KIRIN_TICKS / 2),
                            () -> true);
                    // All three effects are applied at amplifier 0: the first two last
                    // PARADE_KIRIN_TICKS (400 ticks), the third a quarter of that (100).
                    self.method_6092(new class_1293(class_1294.field_5907,
                            BeastsConfig.PARADE_KIRIN_TICKS, 0));
                    self.method_6092(new class_1293(class_1294.field_5904,
                            BeastsConfig.PARADE_KIRIN_TICKS, 0));
                    self.method_6092(new class_1293(class_1294.field_5924,
                            BeastsConfig.PARADE_KIRIN_TICKS / 4, 0));
                }
            }
            return true;
        });
    }

    /**
     * Range the AI uses for this ability: 24 − 6 = 18 blocks.
     */
    @Override public double getAiRange() { return BeastsConfig.PARADE_RANGE - 6; }
}
