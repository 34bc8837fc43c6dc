/*
 * Casts an instant stop command that stuns the targets picked by CursedSpeech.commandTargets
 * within STOP_RANGE and STOP_ANGLE. getUseBlockReason refuses the cast when the caster is silenced
 * or no one is targetable, and execute runs the same query again before acting. Each target's stun
 * is divided by its resistance factor, while throat strain is charged once, scaled by the
 * strongest target.
 */
package com.garsadex.jjk.ritual.impl.cursedspeech;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;

/** Stop!: freezes the command targets for seconds. */
public class StopAbility extends TechniqueAbility {

    public StopAbility() {
        super("¡Detente!", CursedSpeechConfig.STOP_COST, CursedSpeechConfig.STOP_GRADE,
                CursedSpeechConfig.STOP_MASTERY, CursedSpeechConfig.STOP_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Ordenas a quien miras (16 bloques) que no se mueva: queda inmovilizado unos segundos. "
                + "Si es más fuerte que tú dura menos, te desgasta más y te devuelve daño.";
    }

    public static float baseDuration(PowerContext ctx) {
        return CursedSpeechConfig.STOP_DURATION
                * (1.0f + CursedSpeechConfig.DURATION_PER_MASTERY * ctx.masteryRank());
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Inmovilización", " s", c -> baseDuration(c) / 20.0),
                ScalingValue.of("Desgaste de garganta", " %", c -> CursedSpeechConfig.STOP_STRAIN));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // The silence check comes before the target search, so a silenced caster sees that reason
        // first.
        String silenced = CursedSpeech.blockReason(caster);
        if (silenced != null) return silenced;
        if (CursedSpeech.commandTargets(caster, CursedSpeechConfig.STOP_RANGE,
                CursedSpeechConfig.STOP_ANGLE).isEmpty()) return "§7No hay nadie a quien ordenar.";
        return null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        List<class_1309> targets = CursedSpeech.commandTargets(caster,
                CursedSpeechConfig.STOP_RANGE, CursedSpeechConfig.STOP_ANGLE);
        // With no targets the method returns before speaking, so no strain or backlash is applied.
        if (targets.isEmpty()) return;

        CursedSpeech.speak(caster, "¡Detente!");
        int maxAbove = 0;
        for (class_1309 target : targets) {
            int above = CursedSpeech.levelsAbove(caster, target);
            float factor = CursedSpeech.resistance(above);
            // For example, a base of 60 ticks and a factor of 1.5 gives 40 ticks.
            int duration = Math.round(baseDuration(ctx) / factor);
            target.method_37222(new class_1293(JjkStatusEffects.STUNNED, duration, 0, false, false, true), self);
            caster.onTechniqueHit(this, target);
            if (above > maxAbove) maxAbove = above;
        }
        CursedSpeech.stamp(caster, targets, "止まれ"); // tomare (detente)
        // Strain is one flat charge multiplied only by the resistance of the highest-ranked
        // target, not summed per target as in sleep. Unlike sleep, every target also counts for
        // mastery, with no cap.
        CursedSpeech.addStrain(caster, CursedSpeechConfig.STOP_STRAIN
                * CursedSpeech.resistance(maxAbove));
        CursedSpeech.backlash(caster, maxAbove);
    }

    @Override
    public double getAiRange() { return CursedSpeechConfig.STOP_RANGE; }
}
