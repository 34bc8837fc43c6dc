/*
 * Runs the "Explode" command, an instant hit on every commanded target that scales with Output and
 * effort and is weakened for targets stronger than the caster. getUseBlockReason refuses the
 * command while the caster is silenced or has no target. execute repeats the target lookup, then
 * damages and decorates each target. It finishes with a single strain charge and a single
 * backlash, both sized by the largest level gap among the targets.
 */
package com.garsadex.jjk.ritual.impl.cursedspeech;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class ExplodeAbility extends TechniqueAbility {

    public ExplodeAbility() {
        super("¡Explota!", CursedSpeechConfig.EXPLODE_COST,
                CursedSpeechConfig.EXPLODE_GRADE, CursedSpeechConfig.EXPLODE_MASTERY,
                CursedSpeechConfig.EXPLODE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        return "Ordenas a quien miras que explote: mucho daño (con Output y Esfuerzo), menos si es más "
                + "fuerte que tú. Es la orden que más desgasta la garganta.";
    }

    public static float damage(PowerContext ctx) {
        // For example, an output of 100 and an effort of 1 give 21 × (1 + 0.01 × 100) × 1 = 42
        // damage before resistance.
        return CursedSpeechConfig.EXPLODE_DAMAGE
                * (1 + CursedSpeechConfig.EXPLODE_DAMAGE_PER_OUTPUT * ctx.output()) * ctx.effort();
    }

    @Override
        public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", ExplodeAbility::damage),
                ScalingValue.of("Desgaste de garganta", " %", c -> CursedSpeechConfig.EXPLODE_STRAIN));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        String silenced = CursedSpeech.blockReason(caster);
        if (silenced != null)
            return silenced;
        // This performs the same lookup that execute runs, so a block message and the actual
        // targets agree when nothing changes in between.
        if (CursedSpeech.commandTargets(caster, CursedSpeechConfig.EXPLODE_RANGE, CursedSpeechConfig.EXPLODE_ANGLE)
                .isEmpty())
            return "§7No hay nadie a quien ordenar.";
        return null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        caster.entity();
        List<class_1309> targets = CursedSpeech.commandTargets(caster,
                CursedSpeechConfig.EXPLODE_RANGE, CursedSpeechConfig.EXPLODE_ANGLE);
        // Targets are re-fetched here, so the command does nothing if the earlier check no longer
        // holds.
        if (targets.isEmpty())
            return;

        CursedSpeech.speak(caster, "¡Explota!");
        class_3218 world = caster.serverWorld();
        int maxAbove = 0;
        for (class_1309 target : targets) {
            int above = CursedSpeech.levelsAbove(caster, target);
            float factor = CursedSpeech.resistance(above);
            // Each target is divided by its own resistance. For example, 42 damage against a
            // target two levels above becomes 42 / 2.5 = 16.8.
            TechniqueCombat.hit(caster, this, target, damage(ctx) / factor);
            class_243 c = target.method_5829().method_1005();
            // The ring is at least 1.2 wide so small targets still get a visible burst. Otherwise
            // it is 1.4 × method_17681 of the target.
            double r = Math.max(1.2, target.method_17681() * 1.4);
            TechniqueBeamEntity.spawnRing(world, c, r, caster.energyColor(), 9);
            // A second, dark ring follows 2 ticks later at 85% of the first radius, around the
            // same captured center.
            JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnRing(world, c, r * 0.85, 0x140B1C, 12));
            FxBatch.spawn(world, JjkParticles.spark(0xFFF2D8, 1.0F), c.field_1352, c.field_1351, c.field_1350, 12, 0.2,
                    0.3, 0.2, 0.25);
            FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.6F), c.field_1352, c.field_1351, c.field_1350, 10, 0.3,
                    0.4, 0.3, 0.06);
            world.method_8396(null, target.method_24515(), (class_3414) class_3417.field_15152.comp_349(),
                    class_3419.field_15248, 0.8f, 1.3f);
            // Only the widest level gap is kept, so hitting several targets costs as much strain
            // as commanding the strongest one alone.
            maxAbove = Math.max(maxAbove, above);
        }

        CursedSpeech.stamp(caster, targets, "爆ぜろ");
        // Strain is charged once per cast, whatever the number of targets. For example, a
        // two-level gap turns 35 into 87.5 before the trained and Maw multipliers are applied,
        // which can overflow into silence.
        CursedSpeech.addStrain(caster, CursedSpeechConfig.EXPLODE_STRAIN * CursedSpeech.resistance(maxAbove));
        // Backlash also uses only the largest gap and is applied once.
        CursedSpeech.backlash(caster, maxAbove);
    }

    @Override
    public double getAiRange() {
        return CursedSpeechConfig.EXPLODE_RANGE;
    }
}
