/*
 * Finds the living entity the caster is looking at within SHUTTER_RANGE and SHUTTER_ANGLE, draws
 * two shutter doors on either side of it, and applies damage, slowness and Fever only on a
 * successful hit. getUseBlockReason and execute share the same target lookup, so the cast is
 * refused when nothing is in sight. execute looks the target up again and returns quietly if it is
 * gone by then. Damage comes from HakariConfig.scaled using the context's output and effort.
 */
package com.garsadex.jjk.ritual.impl.hakari;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.InkWord;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Dos persianas de energía se cierran de golpe sobre el objetivo al que se mira desde
 * sus laterales: daño, Lentitud III y Fiebre si acierta.
 */
public class ShutterDoorsAbility extends TechniqueAbility {

    public ShutterDoorsAbility() {
        super("Puertas Corredizas", HakariConfig.SHUTTER_COST, HakariConfig.SHUTTER_GRADE,
            HakariConfig.SHUTTER_MASTERY, HakariConfig.SHUTTER_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * Shared by execute and the scaling display, so both report the same number.
     */
    public static float damage(PowerContext c) {
        return HakariConfig.scaled(HakariConfig.SHUTTER_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Dos persianas de energía se cierran de golpe sobre quien miras (hasta "
            + (int) HakariConfig.SHUTTER_RANGE + " bloques): daño y Lentitud III "
            + (HakariConfig.SHUTTER_SLOW_TICKS / 20.0) + " s. Sube la Fiebre.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", ShutterDoorsAbility::damage));
    }

    private static class_1309 target(JjkCaster caster) {
        return TechniqueCombat.lookTarget(caster, HakariConfig.SHUTTER_RANGE,
            HakariConfig.SHUTTER_ANGLE);
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return target(caster) == null ? "§7No miras a nadie." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = target(caster);
        if (target == null) return;
        class_3218 world = caster.serverWorld();
        class_243 c = target.method_19538();
        // Vector from the caster's position to the target; only its x and z parts are used below.
        var to = c.method_1020(caster.entity().method_19538());
        // Rotating the horizontal part a quarter turn gives a sideways axis. For a target straight
        // ahead at (0, 0, 5), it becomes (-5, 0, 0), so the doors line up along x.
        class_243 side = new class_243(-to.field_1350, 0, to.field_1352);
        // When the target is almost directly above or below, the horizontal part is near zero and
        // cannot be normalized usefully, so the x axis is used instead.
        side = side.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : side.method_1029();

        // barrotes de las persianas a ambos lados del objetivo
        var bars = new class_2388(class_2398.field_11217, class_2246.field_10576.method_9564());
        // s takes only -1 and 1, which places one door 0.9 blocks to each side of the target. The
        // particles are raised 1 block and spread mostly vertically.
        for (int s = -1; s <= 1; s += 2) {
            class_243 p = c.method_1019(side.method_1021(0.9 * s));
            FxBatch.spawn(world, bars, p.field_1352, p.field_1351 + 1.0, p.field_1350, 30,
                0.05, 0.8, 0.6, 0.05);
        }
        // marcas verticales de cada persiana
        for (int s = -1; s <= 1; s += 2) {
            // Each mark is centred at half the target's height plus 0.2 and is 0.8 taller than the
            // target, so it spans the whole body.
            class_243 p = c.method_1019(side.method_1021(0.9 * s))
                .method_1031(0, target.method_17682() * 0.5 + 0.2, 0);
            TechniqueBeamEntity.spawnRatioMark(world, p, new class_243(0, 1, 0),
                target.method_17682() + 0.8, 0x140B1C, 24);
        }
        TechniqueBeamEntity.spawnRing(world, target.method_5829().method_1005(), 1.6,
            HakariConfig.COLOR, 9);
        InkWord.show(world, c.method_1031(0, target.method_17682() + 0.9, 0), "ガシャン",
            HakariConfig.COLOR, 22);
        world.method_8396(null, target.method_24515(), class_3417.field_14819,
            class_3419.field_15248, 1.4F, 0.7F);
        world.method_8396(null, target.method_24515(), class_3417.field_14833,
            class_3419.field_15248, 0.5F, 1.6F);

        // The visuals and sounds above play whether or not the hit lands; slowness and Fever
        // depend on TechniqueCombat.hit succeeding. Amplifier 2 is the third level, matching the
        // Lentitud III in the description.
        if (TechniqueCombat.hit(caster, this, target, damage(ctx))) {
            target.method_6092(new class_1293(class_1294.field_5909,
                HakariConfig.SHUTTER_SLOW_TICKS, 2));
            HakariTechnique.addFever(caster, HakariConfig.FEVER_PER_HIT);
        }
    }

    /**
     * Leaves a two-block margin inside the lookup range.
     */
    @Override public double getAiRange() { return HakariConfig.SHUTTER_RANGE - 2; }
}
