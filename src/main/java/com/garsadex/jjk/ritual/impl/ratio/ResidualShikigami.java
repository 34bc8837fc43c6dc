/*
 * Gives the caster a timed Strength effect instead of spawning a separate entity. amplifier turns
 * the effort value into a zero-based effect amplifier, and both the scaling table and spawnSummon
 * call it, so the level shown matches the level applied. The duration comes from a fixed config
 * tick count.
 */
package com.garsadex.jjk.ritual.impl.ratio;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.SummonAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2561;

/**
 * RESIDUAL 7:3 - la energía residual potencia al propio caster con Fuerza.
 */
public class ResidualShikigami extends SummonAbility {

    public ResidualShikigami() {
        super("Residual 7:3", RatioConfig.RESIDUAL_COST,
                RatioConfig.RESIDUAL_GRADE, RatioConfig.RESIDUAL_MASTERY, RatioConfig.RESIDUAL_COOLDOWN);
    }

    /** Amplificador de Fuerza: el máximo con Esfuerzo alto, uno menos si no. */
    public static int amplifier(PowerContext ctx) {
        // For example, with a configured amplifier of 1, high effort gives 1 (Strength II) and
        // lower effort gives 0 (Strength I); Math.max stops a configured 0 from dropping to -1.
        return ctx.effort() >= RatioConfig.RESIDUAL_HIGH_EFFORT
                ? RatioConfig.RESIDUAL_STRENGTH_AMPLIFIER
                : Math.max(0, RatioConfig.RESIDUAL_STRENGTH_AMPLIFIER - 1);
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // Effect amplifiers are zero-based, so the displayed level adds one, and ticks are divided
        // by 20 to show seconds.
        return List.of(
                // Nivel de Fuerza = amplificador + 1. Depende del Esfuerzo.
                ScalingValue.of("Nivel de Fuerza", "", c -> amplifier(c) + 1),
                // Duración constante, pero la mostramos en la misma tabla.
                ScalingValue.of("Duración", " s", c -> RatioConfig.RESIDUAL_DURATION_TICKS / 20.0));
    }

    @Override
    public String getDescription() {
        return "Tu energía residual te potencia: Fuerza durante 10 s (II con Esfuerzo alto).";
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public void spawnSummon(JjkCaster caster, PowerContext ctx) {
        int level = amplifier(ctx);
        // The effect is applied to the caster's own entity, replacing any weaker running Strength
        // per vanilla effect rules.
        caster.entity().method_6092(new class_1293(class_1294.field_5910,
                RatioConfig.RESIDUAL_DURATION_TICKS, level));
        caster.feedback(class_2561.method_43470("§6[JJK] §fEnergía Residual manifestada."));
    }
}
