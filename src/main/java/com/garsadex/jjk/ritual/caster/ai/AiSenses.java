package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1309;

/** Percepción a través de muros para quien tiene los Seis Ojos. */
public final class AiSenses {

    private AiSenses() {}

    /** ¿Ve a través de muros? Solo con los Seis Ojos y
     *  {@code AI_SIX_EYES_SENSE} activo. */
    public static boolean throughWalls(class_1309 mob) {
        // Every other check in this class returns nothing unless this one passes.
        return SorcererConfig.AI_SIX_EYES_SENSE
                && com.garsadex.jjk.cursed.innate.JjkInnate.has(mob, JjkTrait.SIX_EYES);
    }

    /** Alcance: el doble del rango de Sensing, limitado por
     *  {@code AI_SIX_EYES_SENSE_RANGE}. */
    public static double range(class_1309 mob) {
        JjkCaster c = JjkCaster.of(mob);
        // A mob without caster data has range 0.
        if (c == null) return 0;
        // A Sensing range of 24 gives 48, then the result is capped by AI_SIX_EYES_SENSE_RANGE.
        double r = 2.0 * JjkScalingEngine.getSensingRange(
                c.data().stats().get(JjkStat.SENSING),
                c.data().stats().get(JjkStat.CONTROL));
        return Math.min(SorcererConfig.AI_SIX_EYES_SENSE_RANGE, r);
    }

    /** ¿Siente a este objetivo? Vivo, con energía maldita y dentro del
     *  alcance. */
    public static boolean senses(class_1309 mob, class_1309 t) {
        // Dead targets, the mob itself and targets without cursed energy are never sensed,
        // whatever the distance.
        if (t == null || !t.method_5805() || t == mob
                || !throughWalls(mob) || com.garsadex.jjk.cursed.innate.JjkInnate.isCeRestricted(t)) return false;
        double r = range(mob);
        com.garsadex.jjk.ritual.caster.JjkCaster tc = com.garsadex.jjk.ritual.caster.JjkCaster.of(t);
        // Con la energía suprimida, el alcance se escala por
        // SUPPRESSION_SENSING_RANGE_MULT.
        if (tc != null && tc.data().energy().isSuppressed())
            r *= com.garsadex.jjk.config.JjkConfig.Arts.SUPPRESSION_SENSING_RANGE_MULT;
        // The suppression multiplier is applied after range() has already applied the cap.
        return mob.method_5858(t) <= r * r;
    }
}
