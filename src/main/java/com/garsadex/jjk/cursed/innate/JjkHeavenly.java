package com.garsadex.jjk.cursed.innate;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.StatsPart;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_4081;

/**
 * Restricción del Cielo: solo progresa el físico; el resto de stats quedan cerrados y se
 * redirigen a físico.
 */
public final class JjkHeavenly {

    private JjkHeavenly() {}

    // ── Detección ─────────────────────────────────────────────────────────
    public static boolean is(PlayerCursedData d) {
        // Null data counts as not Heavenly.
        return d != null && d.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION;
    }

    public static boolean is(class_1309 e) {
        // Only players can be Heavenly. Any other entity gives false.
        return e instanceof class_1657 p && is(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p));
    }

    // ── Topes y candados ──────────────────────────────────────────────────
    /** Físico usa el mayor entre HARD_CAP y PHYSICAL_CAP; el resto el HARD_CAP. */
    public static int statCap(PlayerCursedData d, JjkStat stat) {
        // If PHYSICAL_CAP is below HARD_CAP, physical falls back to HARD_CAP.
        return is(d) && stat == JjkStat.PHYSICAL
                ? Math.max(JjkConfig.Stats.HARD_CAP, JjkConfig.Heavenly.PHYSICAL_CAP)
                : JjkConfig.Stats.HARD_CAP;
    }

    /** Para Heavenly, todo stat salvo físico está cerrado. */
    public static boolean locked(PlayerCursedData d, JjkStat stat) {
        return is(d) && stat != JjkStat.PHYSICAL;
    }

    /** Los stats cerrados se redirigen a físico. */
    public static JjkStat redirect(PlayerCursedData d, JjkStat stat) {
        return locked(d, stat) ? JjkStat.PHYSICAL : stat;
    }

    /** Reembolso: stats invertidas en candados (base 1, RCT 0) vuelven a availablePoints.
     *  Devuelve puntos reembolsados. */
    public static int refundLocked(PlayerCursedData d) {
        // Returns 0 and changes nothing for non-Heavenly data, since no stat is locked then.
        int refund = 0;
        for (JjkStat stat : JjkStat.values()) {
            if (!locked(d, stat)) {
                continue;
            }
            // Floor each locked stat is reset to: RCT starts at 0, every other stat at 1. Only the
            // excess above it is refunded.
            int base = stat == JjkStat.RCT ? 0 : 1;
            int now = d.getStat(stat);
            if (now > base) {
                refund += now - base;
                d.setStat(stat, base);
            }
        }
        if (refund > 0) {
            d.setAvailableStatPoints(d.getAvailableStatPoints() + refund);
        }
        return refund;
    }

    // ── Gaining físico ────────────────────────────────────────────────────

    /**
     * Suma físico hasta statCap.
     * Devuelve puntos REALMENTE añadidos (0 si ya en techo).
     */
    public static int gainPhysical(PlayerCursedData d, int amount) {
        int now = d.getStat(JjkStat.PHYSICAL);
        // Negative amounts count as 0. The result never exceeds statCap.
        int after = Math.min(statCap(d, JjkStat.PHYSICAL), now + Math.max(0, amount));
        d.setStat(JjkStat.PHYSICAL, after);
        return after - now;
    }

    /** Nivel Heavenly → físico directo (no puntos). En tope → lo indica. */
    public static boolean onLevelUp(PlayerCursedData d) {
        if (!is(d)) {
            return false;
        }
        int got = gainPhysical(d, JjkConfig.Heavenly.PHYSICAL_PER_LEVEL);
        d.getPlayer().method_7353(class_2561.method_43470(got > 0
                ? "§e+" + got + " Físico §7(" + d.getStat(JjkStat.PHYSICAL) + ")"
                : "§7Físico en el tope (" + d.getStat(JjkStat.PHYSICAL) + ")"), false);
        // Returns true even at the cap, so the caller treats the level as handled for Heavenly.
        return true;
    }

    /** Subida de grado → físico directo. */
    public static boolean onGradeUp(PlayerCursedData d) {
        if (!is(d)) {
            return false;
        }
        int got = gainPhysical(d, JjkConfig.Heavenly.PHYSICAL_PER_GRADE);
        if (got > 0) {
            d.getPlayer().method_7353(class_2561.method_43470("§e+" + got + " Físico"), false);
        }
        return true;
    }

    /** Convierte puntos libres en físico: PHYSICAL_PER_LEVEL de físico por cada POINTS_PER_LEVEL puntos. */
    public static void convertPoints(PlayerCursedData d) {
        int pts = d.getAvailableStatPoints();
        if (!is(d) || pts <= 0) {
            return;
        }
        // Guarded so a zero or negative POINTS_PER_LEVEL cannot divide by zero.
        int per = Math.max(1, JjkConfig.Level.POINTS_PER_LEVEL);
        // Integer division drops fractions. With 7 points, PHYSICAL_PER_LEVEL 2 and
        // POINTS_PER_LEVEL 3, this gives 7*2/3 = 4 physical.
        int fisico = pts * JjkConfig.Heavenly.PHYSICAL_PER_LEVEL / per;
        if (fisico <= 0) {
            return;
        }
        // Only the points spent on whole physical are removed. In the same example 4*3/2 = 6 are
        // spent and 1 point stays available for the next call.
        d.setAvailableStatPoints(pts - fisico * per / Math.max(1, JjkConfig.Heavenly.PHYSICAL_PER_LEVEL));
        // si el físico está en el tope, el desborde se pierde
        gainPhysical(d, fisico);
    }

    // ── Poder ─────────────────────────────────────────────────────────────
    /**
     * Poder estimado a partir de los puntos de nacimiento, nivel y ascensos de grado,
     * repartidos entre todos los stats; el despertar suma un bonus fijo.
     */
    public static float power(PlayerCursedData d, boolean awakened) {
        // Grade 1 and level 1 contribute nothing. Ascents and extra levels start counting above
        // them.
        int ascents = Math.max(0, d.getSorcererGrade() - 1);
        float points = JjkConfig.Birth.BIRTH_POINTS_NORMAL
                + JjkConfig.Level.POINTS_PER_LEVEL * Math.max(0, d.getLevel() - 1)
                + JjkConfig.Level.GRADE_ASCENSION_POINTS * ascents;
        // Points are spread evenly over all stats. For example, 60 points over 6 stats gives 10
        // before POWER_MULT.
        float p = (points / JjkStat.values().length) * JjkConfig.Heavenly.POWER_MULT;
        return awakened ? p + JjkConfig.Heavenly.AWAKEN_POWER_BONUS : p;
    }

    // ── Progreso (reutilización) ───────────────────────────────────────────
    /** Progreso decreciente del físico efectivo (acotado por HARD_CAP), más un bonus proporcional a
     *  cuánto supera el físico crudo el HARD_CAP, hasta PHYSICAL_CAP. */
    public static float physicalProgress(StatsPart stats) {
        int raw = stats.raw(JjkStat.PHYSICAL);
        int hard = JjkConfig.Stats.HARD_CAP;
        float base = JjkScalingEngine.getDiminishingProgress(
                Math.min(stats.get(JjkStat.PHYSICAL), stats.effective(JjkStat.PHYSICAL, hard)));
        int cap = Math.max(hard, JjkConfig.Heavenly.PHYSICAL_CAP);
        // The cap > hard check avoids dividing by zero when PHYSICAL_CAP is not above HARD_CAP.
        if (raw > hard && cap > hard) {                               // más sobre el tope = más bonus
            // With HARD_CAP 100, PHYSICAL_CAP 150 and raw 125, this adds half of OVERCAP_BONUS. At
            // 150 or more it adds the full bonus.
            return base + JjkConfig.Heavenly.OVERCAP_BONUS * Math.min(1f, (raw - hard) / (float) (cap - hard));
        }
        return base;
    }

    public static float physicalProgress(PlayerCursedData d) {
        return physicalProgress(d.getCaster().data().stats());
    }

    /** Multiplicador por grado, indexado y acotado a la tabla. 1× si la tabla está vacía. */
    public static float mult(int grade) {
        float[] m = JjkConfig.Heavenly.CELESTIAL_BODY_MULT_BY_GRADE;
        // The grade is clamped into the table. Negative grades use the first entry, and too-high
        // grades use the last.
        return m.length == 0 ? 1f : m[Math.max(0, Math.min(m.length - 1, grade))];
    }

    // ── Cuerpo (multiplicador de grado aplicado, tope por parte) ──
    public static float bodySpeed(float p, int grade) {
        // The ceiling is scaled by the same grade multiplier, so higher grades also raise the
        // maximum.
        return Math.min(JjkConfig.Reinforcement.SPEED_MAX * mult(grade), JjkScalingEngine.reinforcementSpeedAt(p) * mult(grade));
    }
    public static float bodyDamageFlat(float p, int grade) {
        return JjkScalingEngine.reinforcementDamageFlatAt(p) * mult(grade);
    }
    public static float bodyDamagePercent(float p, int grade) {
        return JjkScalingEngine.reinforcementDamagePercentAt(p) * mult(grade);
    }
    public static float bodyJump(float p, int grade) {
        return Math.min(JjkConfig.Reinforcement.JUMP_MAX * mult(grade), JjkScalingEngine.reinforcementJumpAt(p) * mult(grade));
    }
    /** Reducción de daño, con su tope propio. */
    public static float bodyReduction(float p, int grade) {
        return Math.min(JjkConfig.Heavenly.BODY_REDUCTION_MAX, JjkScalingEngine.reinforcementReductionAt(p) * mult(grade));
    }

    // ── Rango de sensación ──
    /** Alcance de percepción: crece con el físico y satura en SENSE_RANGE_MAX. */
    public static double senseRange(PlayerCursedData d) {
        double r = JjkConfig.Heavenly.SENSE_RANGE_BASE + JjkConfig.Heavenly.SENSE_RANGE_PER_PHYSICAL * d.getPhysicalProwess();
        return Math.min(JjkConfig.Heavenly.SENSE_RANGE_MAX, r);
    }

    // ── Regen de vida ───────────────────────
    /** Curación/seg proporcional al progreso físico; 0 = sin regen. */
    public static float regenPerSecond(float p) {
        return JjkConfig.Heavenly.REGEN_PER_SECOND * p;
    }

    // ── Tick: conversión de puntos + regen ──
    public static void tick(PlayerCursedData d) {
        if (!is(d)) {
            return;
        }
        // Runs only on ticks that are a multiple of 20, so conversion happens at most once per 20
        // ticks.
        if (d.getAvailableStatPoints() > 0 && d.getPlayer() != null && d.getPlayer().field_6012 % 20 == 0) {
            convertPoints(d);                                         // ~1×/s
        }
        if (JjkConfig.Heavenly.REGEN_PER_SECOND <= 0f) {
            return;                                                   // sin regen configurada
        }
        class_1657 p = d.getPlayer();
        // Regen uses the same 20-tick beat, so REGEN_PER_SECOND is applied once per 20 ticks.
        if (p == null || !p.method_5805() || p.field_6012 % 20 != 0 || p.method_6032() >= p.method_6063()) {
            return;
        }
        p.method_6025(regenPerSecond(physicalProgress(d)));
    }

    // ── Resistencia a efectos ──
    /** Acorta la duración de los efectos perjudiciales no instantáneos según el progreso físico;
     *  la duración nunca baja de 1 tick. */
    public static class_1293 resistEffect(class_1309 e, class_1293 fx) {
        if (fx == null || fx.method_48559() || fx.method_5584() <= 1 || !is(e)) {
            return fx;                                          // infinitos, de 1 tick o sin Heavenly: intactos
        }
        class_1291 type = fx.method_5579().comp_349();
        if (type.method_5561() || type.method_18792() != class_4081.field_18272) {
            return fx;                                           // solo los PERJUDICIALES se reducen
        }
        float r = resistance(physicalProgress(JjkComponents.CURSED_DATA_COMPONENT_KEY.get((class_1657) e)));
        if (r <= 0f) {
            return fx;
        }
        // For example, 200 ticks at r = 0.25 become 150. 2 ticks at r = 0.9 would round to 0, so
        // they are kept at 1.
        int dur = Math.max(1, Math.round(fx.method_5584() * (1f - r)));   // nunca 0 si había duración
        // Returns a new instance, keeping the other values of the original effect; the passed
        // effect is not modified.
        return new class_1293(fx.method_5579(), dur, fx.method_5578(),
                fx.method_5591(), fx.method_5581(), fx.method_5592());
    }

    /** Mitigación por progreso físico, con tope RESIST_MAX: más físico = menos duración del efecto. */
    public static float resistance(float p) {
        // With RESIST_PER_PROGRESS 0.5 and progress 0.8, this gives 0.4, unless RESIST_MAX is
        // lower.
        return Math.min(JjkConfig.Heavenly.RESIST_MAX, JjkConfig.Heavenly.RESIST_PER_PROGRESS * p);
    }

}
