package com.garsadex.jjk.ritual.impl.judgement;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.ModelFx;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8113;

/**
 * Modelos del mazo y de la espada del Juez: se muestran como displays de ítem
 * ({@link ModelFx}) que se mueven y giran paso a paso; {@code angle} es el giro del golpe.
 */
public final class GavelFx {
    private GavelFx() {}

    /** Muestra el ítem en {@code pos}; se descarta tras {@code life} ticks. */
    public static class_8113.class_8122 spawn(class_3218 world, class_243 pos, class_1799 stack, float yaw,
                                              float scale, int angle, int life) {
        return ModelFx.spawn(world, pos, stack.method_7909(), ModelFx.Pose.of(yaw, 0, angle, scale), life, true);
    }

    /** Lleva el modelo a {@code pos} con el nuevo giro y tamaño. */
    public static void update(class_8113.class_8122 model, class_243 pos, float yaw, float scale, int angle) {
        // A display that failed to spawn or is already gone is left alone.
        if (model == null || model.method_31481()) return;
        model.method_33574(pos);
        ModelFx.animate(model, ModelFx.Pose.of(yaw, 0, angle, scale), 1, 1);
    }

    /** Golpe del mazo: chispas doradas, un anillo y el golpe seco. */
    public static void impact(class_3218 world, class_243 pos, double scale) {
        FxBatch.spawn(world, JjkParticles.spark(JudgementConfig.GOLD, 1.0f), pos.field_1352, pos.field_1351,
                pos.field_1350, (int) (8 * scale) + 2, 0.3 * scale, 0.3 * scale, 0.3 * scale, 0.15);
        TechniqueBeamEntity.spawnRing(world, pos, scale, JudgementConfig.GOLD, 7);
        TechniqueBeamEntity.spawnRing(world, pos, scale * 0.8, 0x140B1C, 6);
        world.method_8396(null, class_2338.method_49638(pos), class_3417.field_14833, class_3419.field_15248,
                1.0f, 0.8f);
    }
}
