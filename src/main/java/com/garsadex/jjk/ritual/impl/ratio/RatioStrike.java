package com.garsadex.jjk.ritual.impl.ratio;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/** GOLPE PROPORCIONAL — fija el punto débil 7:3: el siguiente golpe de
 *  melee hace mucho más daño (escala con Output y carga). */
public class RatioStrike extends MeleeModifierAbility {

    public RatioStrike() {
        super("Golpe Proporcional", RatioConfig.STRIKE_COST,
                RatioConfig.STRIKE_GRADE, RatioConfig.STRIKE_MASTERY, RatioConfig.STRIKE_COOLDOWN);
    }

    /** Multiplicador del golpe: base + output × escala, amplificado por la
     *  carga y escalado por Esfuerzo. */
    public static float totalMultiplier(PowerContext ctx) {
        // Includes charge and effort; this is the value shown in getScalingValues. Example: base
        // 1.5 plus 0.05 per output at output 20 gives 2.5 before charge and effort.
        float base = RatioConfig.STRIKE_BASE_MULT
                + RatioConfig.STRIKE_MULT_PER_OUTPUT * ctx.output();
        return JjkScalingEngine.scaleBonusMultiplier(base * ctx.chargeMultiplier(), ctx.effort());
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Multiplicador del golpe", "×", RatioStrike::totalMultiplier));
    }

    @Override
    public String getDescription() {
        return "Fijas el punto débil: tu siguiente golpe hace mucho más daño (más con Output y carga).";
    }

    /** Multiplicador sin carga: base + output × escala. */
    @Override
    public float getDamageMultiplier(JjkCaster caster) {
        // Uncharged and without effort scaling, unlike totalMultiplier.
        float base = RatioConfig.STRIKE_BASE_MULT
                + caster.data().stats().get(JjkStat.OUTPUT) * RatioConfig.STRIKE_MULT_PER_OUTPUT;
        return base;
    }

    /** Prepara el golpe con la carga actual. */
    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Only prepares the strike with the current charge. Damage happens on the caster's next
        // melee hit.
        prepare(caster, ctx.chargeMultiplier());
        caster.feedback(class_2561.method_43470("§7[7:3] §fPunto débil fijado. ¡Golpea!"));
    }

    /** Sin partículas de impacto genéricas: el efecto va en {@link #onStrike}. */
    @Override
    public void spawnHitParticles(class_1309 attacker) {
    }

    @Override
    public void onStrike(JjkCaster caster, class_1309 target) {
        class_3218 world = caster.serverWorld();
        RatioSevenStrikes.drawRatioLine(world, target, 0xFFD94A, 6);
        // Same 70 % height as the ratio line, so the sparks and rings sit on the mark.
        class_243 c = new class_243(target.method_23317(), target.method_23318() + target.method_17682() * 0.7,
                target.method_23321());
        FxBatch.spawn(world, JjkParticles.spark(0xFFD94A, 1.1f),
                c.field_1352, c.field_1351, c.field_1350, 10, 0.2, 0.2, 0.2, 0.3);
        TechniqueBeamEntity.spawnRing(world, c, 1.2, 0xFFD94A, 8);
        // Segundo anillo, 2 ticks después.
        JjkScheduler.later(world, 2,
                () -> TechniqueBeamEntity.spawnRing(world, c, 1.0, 0x140B1C, 11));
    }

    @Override
    public double getAiRange() {
        return 3.0;
    }
}
