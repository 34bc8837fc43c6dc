package com.garsadex.jjk.ritual.base.scaling;

import com.garsadex.jjk.ritual.base.PowerContext;

import java.util.function.ToDoubleFunction;

/**
 * A single labelled number an ability derives from its {@link PowerContext}, such as
 * damage or radius. Formulas are pure functions of the context, so the same value
 * can be evaluated for any state (see {@link AbilityScaling}).
 */
public record ScalingValue(
        String label,
        String unit,
        ToDoubleFunction<PowerContext> formula
) {
    public static ScalingValue of(String label, String unit, ToDoubleFunction<PowerContext> formula) {
        return new ScalingValue(label, unit, formula);
    }

    /**
     * AbilityScaling calls this many times with different contexts for one row, so the formula
     * should depend only on ctx and change nothing.
     */
    public double evaluate(PowerContext ctx) {
        return formula.applyAsDouble(ctx);
    }
}
