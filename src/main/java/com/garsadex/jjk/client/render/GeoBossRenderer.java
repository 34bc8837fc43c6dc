/*
 * Draws a boss through a GeoEntityModel using one texture fixed at construction, and adds two
 * feature layers: a curse aura and a held-item layer. The item layer places the main-hand stack at
 * the item_r bone and the off-hand stack at item_l. Each hand is drawn in its own pushed matrix
 * frame. A hand is skipped when its stack is empty or when the model cannot move to that bone.
 */
package com.garsadex.jjk.client.render;

import com.garsadex.jjk.client.render.curse.CurseAuraFeatureRenderer;
import com.garsadex.jjk.client.render.curse.geo.GeoEntityModel;
import com.garsadex.jjk.entity.boss.JjkBossEntity;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_927;

/** Boss renderer driven by a {@link GeoEntityModel}, with a curse aura and items held at locator bones. */
public class GeoBossRenderer extends class_927<JjkBossEntity, GeoEntityModel<JjkBossEntity>> {
    /**
     * Returned for every entity this renderer draws, whatever the entity's state.
     */
    private final class_2960 texture;

    public GeoBossRenderer(class_5617.class_5618 ctx, GeoEntityModel<JjkBossEntity> model, class_2960 texture) {
        super(ctx, model, 0.6f);
        this.texture = texture;
        // Registered before the item layer, so the aura is added first and the held items come
        // after it.
        method_4046(new CurseAuraFeatureRenderer<>(this));
        // The held-item renderer is taken from the construction context and kept by the layer for
        // every draw.
        method_4046(new BoneItems(this, ctx.method_43338()));
    }

    @Override
    public class_2960 method_3931(JjkBossEntity entity) {
        return texture;
    }

    /** Renders the main-hand and off-hand items at the model's {@code item_r} / {@code item_l} bones. */
    private static final class BoneItems
            extends class_3887<JjkBossEntity, GeoEntityModel<JjkBossEntity>> {
        private final class_759 items;

        BoneItems(class_3883<JjkBossEntity, GeoEntityModel<JjkBossEntity>> ctx,
                  class_759 items) {
            super(ctx);
            this.items = items;
        }

        @Override
        public void method_4199(class_4587 matrices, class_4597 vcp, int light,
                                JjkBossEntity entity, float limbAngle, float limbDistance, float tickDelta,
                                float animationProgress, float headYaw, float headPitch) {
            // The right bone gets the main-hand stack (left = false), and the left bone gets the
            // off-hand stack.
            item(matrices, vcp, light, entity, "item_r", false);
            item(matrices, vcp, light, entity, "item_l", true);
        }

        private void item(class_4587 matrices, class_4597 vcp, int light,
                          JjkBossEntity entity, String bone, boolean left) {
            class_1799 stack = left ? entity.method_6079() : entity.method_6047();
            // Returning before the push means no pop is owed, so the matrix stack stays balanced.
            if (stack.method_7960()) return;
            matrices.method_22903();
            // When transformTo returns false nothing is drawn, but the pop below still runs and
            // undoes the push.
            if (method_17165().transformTo(bone, matrices)) {
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-90));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(180));
                // The display context and the left flag both follow the side, so the left bone
                // uses field_4323 and the right bone uses field_4320.
                items.method_3233(entity, stack,
                        left ? class_811.field_4323
                                : class_811.field_4320,
                        left, matrices, vcp, light);
            }
            matrices.method_22909();
        }

    }
}
