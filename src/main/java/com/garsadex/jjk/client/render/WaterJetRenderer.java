/*
 * Renders a water jet entity each frame by turning its mode, age and size into a call to one of
 * the WaterJetFx shapes. Time t is the entity's tick count plus the partial tick, and it drives
 * both animation and grow-in. Crest, sphere and whirl are drawn around the jet's own position.
 * Shield and the default mouth jet first look up the owner by id and draw nothing if that isn't a
 * living entity. Those two translate the matrix from the jet's interpolated position to the
 * owner's feet or mouth. Each branch that draws ends by calling the superclass render.
 */
package com.garsadex.jjk.client.render;

import com.garsadex.jjk.entity.fx.WaterJetEntity;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Draws a water jet entity by its mode: a fixed beam (2), a sphere (3),
 * a whirl (4), a shield around the owner (1), or otherwise a jet from
 * the owner's mouth along their look direction.
 */
public class WaterJetRenderer extends class_897<WaterJetEntity> {
    public WaterJetRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public class_2960 method_3931(WaterJetEntity entity) {
        return class_2960.method_60655("jjk", "textures/entity/orb/water_jet.png");
    }

    @Override
    public boolean method_3933(WaterJetEntity entity, class_4604 frustum,
                               double x, double y, double z) {
        // Passing this visibility test for every frustum keeps the beam drawn even when the
        // entity's own position is off screen.
        return true; // long beams
    }

    @Override
    public void method_3936(WaterJetEntity jet, float yaw, float tickDelta,
                            class_4587 matrices, class_4597 consumers, int light) {
        float t = jet.field_6012 + tickDelta;

        int mode = jet.getMode();
        if (mode == WaterJetEntity.CREST) {
            matrices.method_22903();
            // entity forward is -Z; rotate it onto the aim direction
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-jet.getDirYaw() + 90.0F));
            // Shifts back by half the range so the tube, which starts at its local origin, ends up
            // centred on the entity. With range 8 it spans -4 to +4.
            matrices.method_46416(0.0F, 0.0F, -jet.getRange() / 2.0F);

            float r = jet.getJetWidth();
            WaterJetFx.draw(matrices, consumers, jet.getRange(), r, r,
                              t, Math.min(1.0F, t / 2.0F), light, material(jet));

            matrices.method_22909();
            super.method_3936(jet, yaw, tickDelta, matrices, consumers, light);
            return;
        }

        if (mode == WaterJetEntity.SPHERE || mode == WaterJetEntity.WHIRL) {
            // Progress through the fixed lifetime, clamped to 0..1. With life 40 and t 30, p is
            // 0.75. The max(1, …) prevents division by zero when the life is 0.
            float p = class_3532.method_15363(t / Math.max(1, jet.getFixedLife()), 0F, 1F);
            if (mode == WaterJetEntity.SPHERE) {
                WaterJetFx.drawSphere(matrices, consumers, jet.getRange(), t, p, light, material(jet));
            } else {
                WaterJetFx.drawWhirl(matrices, consumers, jet.getRange(), t, p, light);
            }
            super.method_3936(jet, yaw, tickDelta, matrices, consumers, light);
            return;
        }

        net.minecraft.class_1297 ownerEntity = jet.method_37908().method_8469(jet.getOwnerId());
        // If the owner is missing or not a living entity, the method returns before the superclass
        // render runs.
        if (!(ownerEntity instanceof class_1309 owner)) return;
        if (mode == WaterJetEntity.SHIELD) {
            // Shield: drawn around the owner's feet, offset from the jet's
            // interpolated position.
            class_243 feet = owner.method_30950(tickDelta);
            class_243 at0 = jet.method_30950(tickDelta);
            // radius scales with body size
            float mine = Math.max(0.9F, owner.method_17681() * 1.6F);
            matrices.method_22903();
            matrices.method_22904(feet.field_1352 - at0.field_1352, feet.field_1351 - at0.field_1351,
                    feet.field_1350 - at0.field_1350);
            // Shield height is 1.15 times the owner's height, and the shield fully opens after 5
            // ticks.
            WaterJetFx.drawShield(matrices, consumers, mine, owner.method_17682() * 1.15F, t, t / 5.0F, light);
            matrices.method_22909();
            super.method_3936(jet, yaw, tickDelta, matrices, consumers, light);
            return;
        }

        class_243 dir = owner.method_5828(tickDelta);
        // The start point is 0.3 below the eye position and 0.8 ahead along the look direction.
        class_243 mouth = owner.method_5836(tickDelta)
                .method_1023(0, 0.3, 0)
                .method_1019(dir.method_1021(0.8));
        class_243 at = jet.method_30950(tickDelta);
        // Yaw and pitch are derived from the look vector; the clamp keeps asin within its domain
        // so pitch cannot become NaN.
        float dirYaw = (float) Math.toDegrees(Math.atan2(-dir.field_1352, dir.field_1350));
        float dirPitch = (float) Math.toDegrees(Math.asin(class_3532.method_15350(-dir.field_1351, -1, 1)));

        matrices.method_22903();
        matrices.method_22904(mouth.field_1352 - at.field_1352,
                mouth.field_1351 - at.field_1351,
                mouth.field_1350 - at.field_1350);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-dirYaw));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(dirPitch));

        float width = jet.getJetWidth();
        // This overload always draws water, starting 0.15 wide at the mouth, widening to the jet
        // width and reaching full length after 4 ticks.
        WaterJetFx.draw(matrices, consumers, jet.getRange(), 0.15F, width,
                          t, t / 4.0F, light);

        matrices.method_22909();
        super.method_3936(jet, yaw, tickDelta, matrices, consumers, light);
    }

    private static int material(WaterJetEntity jet) {
        // Blood takes precedence over flesh when both flags are set.
        return jet.isBlood() ? 2 : jet.isFlesh() ? 1 : 0;
    }
}
