package com.garsadex.jjk.ritual.base.scaling;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Evalúa y formatea los {@code ScalingValue} de una técnica para la UI.
 *
 * <p>No toca el estado del caster: cada variable se evalúa en un
 * {@link PowerContext} con los stats base, forzando un punto extra en su campo
 * de escalado para sacar su delta.</p>
 *
 * <p>Cada {@link Line} trae, además del valor actual, estos extras (NaN si no
 * cambian el valor):</p>
 * <ul>
 *   <li>{@code perStat} — delta de +1 punto en ese stat.</li>
 *   <li>{@code nextRank} — valor con +1 rango de técnica <em>efectivo</em>.</li>
 *   <li>{@code fullEffort} — valor con el esfuerzo al 100 %.</li>
 *   <li>{@code full} — valor con la técnica totalmente cargada (sólo técnicas de carga).</li>
 * </ul>
 */
public final class AbilityScaling {

    private AbilityScaling() {}

    /** Una fila de la sección: una variable + su valor ahora y sus extras. */
    public record Line(ScalingValue value, double now, double full,
                       Map<JjkStat, Double> perStat, double nextRank, double fullEffort) {}

    /** Stats en los que se muestra el "+1 punto". */
    public static final JjkStat[] CONTEXT_STATS = {
            JjkStat.OUTPUT, JjkStat.CONTROL, JjkStat.BARRIER, JjkStat.PHYSICAL, JjkStat.SENSING
    };

    /** Delta mínimo visible (filtra ruido de flotantes). */
    private static final double EPSILON = 0.005;

    /** Evalúa todos los valores de escalado de {@code ability} para {@code caster}. */
    public static List<Line> evaluate(JjkCaster caster, TechniqueAbility ability) {
        List<ScalingValue> values = ability.getScalingValues();
        // An empty list returns before any context is built, so abilities without scaling values
        // cost nothing to evaluate.
        if (values.isEmpty()) return List.of();

        int rank = caster.effectiveRank(ability);
        float effort = caster.effort();
        boolean charge = ability.getActivationType() == ActivationType.CHARGE;
        int maxTicks = JjkScalingEngine.getMaxChargeTicks(rank);
        // Rank 0 and MAX_RANK build no next-rank context, so every nextRank is NaN at those ranks.
        boolean hasNextRank = rank > 0 && rank < JjkConfig.Mastery.MAX_RANK;

        // Base context has no stat bump and zero charge ticks. Each other context changes one
        // input from it, so each extra isolates a single change.
        PowerContext base = context(caster, null, 0, rank, effort, 0);
        // Only CHARGE abilities get a full context, using the max charge ticks for the current
        // rank.
        PowerContext full = charge ? context(caster, null, 0, rank, effort, maxTicks) : null;
        PowerContext next = hasNextRank ? context(caster, null, 0, rank + 1, effort, 0) : null;
        // When effort is already 1 or more, no context is built and fullEffort stays NaN.
        PowerContext atFullEffort = effort < 1f ? context(caster, null, 0, rank, 1f, 0) : null;

        List<Line> lines = new ArrayList<>();
        for (ScalingValue value : values) {
            double now = value.evaluate(base);
            double fullVal = full != null ? value.evaluate(full) : Double.NaN;
            // A full value within EPSILON of now counts as unchanged: now 4.500 and full 4.503
            // gives NaN.
            if (!Double.isNaN(fullVal) && Math.abs(fullVal - now) < EPSILON) fullVal = Double.NaN;

            Map<JjkStat, Double> perStat = new EnumMap<>(JjkStat.class);
            for (JjkStat stat : CONTEXT_STATS) {
                // Each stat gets its own context with only that stat raised by 1. Deltas under
                // EPSILON are left out, so the map can be empty.
                double d = value.evaluate(context(caster, stat, 1, rank, effort, 0)) - now;
                if (Math.abs(d) >= EPSILON) perStat.put(stat, d);
            }

            // Valor con +1 rango y con el esfuerzo al 100 %: NaN si no cambia.
            double nextVal = next != null ? value.evaluate(next) : Double.NaN;
            if (!Double.isNaN(nextVal) && Math.abs(nextVal - now) < EPSILON) nextVal = Double.NaN;
            double fullEffortVal = atFullEffort != null ? value.evaluate(atFullEffort) : Double.NaN;
            if (!Double.isNaN(fullEffortVal) && Math.abs(fullEffortVal - now) < EPSILON)
                fullEffortVal = Double.NaN;

            lines.add(new Line(value, now, fullVal, perStat, nextVal, fullEffortVal));
        }
        return lines;
    }

    /** Contexto del caster: stats base (+{@code bump} en {@code bumped}), rango, esfuerzo y área. */
    private static PowerContext context(JjkCaster caster, JjkStat bumped, int bump,
                                        int rank, float effort, int chargeTicks) {
        // Stats are read fresh on every call and nothing is written back. With bumped null, no
        // stat is raised.
        StatsPart s = caster.data().stats();
        int output = s.get(JjkStat.OUTPUT) + (bumped == JjkStat.OUTPUT ? bump : 0);
        int control = s.get(JjkStat.CONTROL) + (bumped == JjkStat.CONTROL ? bump : 0);
        int barrier = s.get(JjkStat.BARRIER) + (bumped == JjkStat.BARRIER ? bump : 0);
        int physical = s.get(JjkStat.PHYSICAL) + (bumped == JjkStat.PHYSICAL ? bump : 0);
        int sensing = s.get(JjkStat.SENSING) + (bumped == JjkStat.SENSING ? bump : 0);
        // Non-charge contexts pass 0 charge ticks, so technique power here depends on rank alone.
        float tp = JjkScalingEngine.calculateTechniquePower(chargeTicks, rank);
        return new PowerContext(output, control, barrier, physical, tp, sensing, rank,
                effort, JjkInnate.areaFactor(caster));
    }

    // ── Formato ────────────────────────────────────────────────────────────────

    /** Número con un decimal (ej. {@code "4.5m"}), sin decimal si es entero. */
    public static String format(double value, String unit) {
        // Values within 0.05 of an integer print with no decimals: 4.97 gives "5" and 4.93 gives
        // "4.9". String.format uses the default locale, so the separator may be a comma.
        String n = Math.abs(value - Math.rint(value)) < 0.05
                ? String.valueOf((long) Math.rint(value))
                : String.format("%.1f", value);
        return n + unit;
    }

    /** Delta con signo (ej. {@code "+0.4m"} / {@code "−0.2m"}). */
    public static String formatDelta(double delta, String unit) {
        // Zero takes "+". Negatives use the Unicode minus sign U+2212, not a hyphen.
        String sign = delta >= 0 ? "+" : "\u2212";
        // Magnitudes under 0.1 get two decimals so small deltas don't show as "0": 0.04 gives
        // "+0.04".
        String n = Math.abs(delta) < 0.1
                ? String.format("%.2f", Math.abs(delta))
                : format(Math.abs(delta), "");
        return sign + n + unit;
    }
}
