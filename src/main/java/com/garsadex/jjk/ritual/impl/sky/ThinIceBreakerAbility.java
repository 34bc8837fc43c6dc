/*
 * Charged ability that sends a straight, invisible damaging wave along the aim and draws it with
 * shard effects. execute first runs TechniqueFx.beam with the shared beamHidden flag raised,
 * pushing and lifting each entity hit. It then schedules plates along a line from the hand to the
 * wave's end; farther plates pop and shatter later. Finally it places a ratio mark at the line's
 * midpoint.
 */
package com.garsadex.jjk.ritual.impl.sky;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3218;

public class ThinIceBreakerAbility extends TechniqueAbility {

    public ThinIceBreakerAbility() {
        super("Rompehielos Fino", SkyConfig.BREAKER_COST, SkyConfig.BREAKER_GRADE,
                SkyConfig.BREAKER_MASTERY, SkyConfig.BREAKER_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.CHARGE;
    }

    public static float damage(PowerContext c) {
        // Uses the same output and effort scaling as the flip damage, then multiplies by the
        // charge multiplier.
        return SkyConfig.scaled(SkyConfig.BREAKER_DAMAGE, c.output(), c.effort()) * c.chargeMultiplier();
    }

    @Override
    public String getDescription() {
        return "Carga: golpeas el cielo y su superficie se quiebra en una onda recta de "
                + (int) SkyConfig.BREAKER_RANGE + " bloques que daña, levanta y empuja a todo lo que pilla.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", ThinIceBreakerAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 dir = caster.aimDirection();
        // The wave starts 0.8 blocks ahead of the eyes along the aim.
        class_243 eye = caster.eyePos().method_1019(dir.method_1021(0.8));
        // Onda recta sin rayo visible: daña, levanta y empuja en la dirección de la mirada.
        TechniqueFx.beamHidden = true;
        try {
        TechniqueFx.beam(caster, this, eye, dir, SkyConfig.BREAKER_RANGE, SkyConfig.BREAKER_WIDTH,
                damage(ctx), 8, false, 0f, 0, SkyConfig.SKY_COLOR,
                h -> { h.method_18800(dir.field_1352 * SkyConfig.BREAKER_PUSH, SkyConfig.BREAKER_LIFT, dir.field_1350 * SkyConfig.BREAKER_PUSH);
                    h.field_6037 = true; });
        } finally {
            TechniqueFx.beamHidden = false;
        }

        // Línea desde la mano hasta el final del alcance, orientada para las placas.
        class_243 hand = TechniqueFx.castPoint(caster, dir);
        // The end is measured from the offset eye point but the line starts at the hand, so len is
        // close to BREAKER_RANGE but not equal to it.
        class_243 end = eye.method_1019(dir.method_1021(SkyConfig.BREAKER_RANGE));
        class_243 delta = end.method_1020(hand);
        double len = delta.method_1033();
        class_243 unit = delta.method_1029();
        // These angles point the plates along the line: a unit vector of (0, 0, 1) gives yaw 0 and
        // pitch 0, and straight up gives pitch -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-unit.field_1352, unit.field_1350));
        float pitchUp = (float) Math.toDegrees(-Math.asin(unit.field_1351));

        // Cada 2,5 bloques: una placa que aparece y, 3 ticks después, se rompe; más tarde cuanto más lejos.
        for (double d = 1.5; d < len; d += 2.5f) {
            class_243 pos = hand.method_1019(unit.method_1021(d));
            // Plates sit at 1.5, 4, 6.5, 9… blocks, and t truncates d/4 to 0, 1, 1, 2. The pop
            // waits at least one tick and the shatter follows at t + 3, so the first plate pops at
            // tick 1 and breaks at tick 3.
            int t = (int)(d / 4);
            final class_243 at = pos;
            JjkScheduler.later(world, Math.max(1, t), () -> {
                ModelFx.Pose start = ModelFx.Pose.of(yaw, pitchUp,
                        world.field_9229.method_43057() * 40f - 20f, 1.5f);
                ModelFx.pop(world, at, JjkItems.FX_SKY_SHARD, start, 2, 5, true);
            });
            JjkScheduler.later(world, t + 3, () -> SkyTechnique.shatter(world, at.field_1352, at.field_1351, at.field_1350, 4));
        }
        TechniqueBeamEntity.spawnRatioMark(world, hand.method_1019(unit.method_1021(len / 2.0)), unit, len, 0x140B1C, 18);
    }

    @Override
    public double getAiRange() {
        return SkyConfig.BREAKER_RANGE - 4;
    }
}
