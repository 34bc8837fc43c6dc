package com.garsadex.jjk.client.render;

import com.garsadex.jjk.entity.sorcerer.SorcererEntity;

import net.minecraft.class_591;
import net.minecraft.class_630;

/**
 * Player-style biped model for sorcerer NPCs. While the basket defense flag is set, both arms are raised
 * forward and turned slightly inward, following the head and breathing gently.
 */
public class NpcPoseModel<T extends SorcererEntity> extends class_591<T> {
    private static final float BASKET_INWARD = 0.36f;

    public NpcPoseModel(class_630 root) {
        super(root, false);
    }

    @Override
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress,
                             float headYaw, float headPitch) {
        // Call super first so the basket pose overrides the normal animation.
        super.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
        if ((entity.getDefenseFlags() & SorcererEntity.DEFENSE_BASKET) == 0) return;
        // Head pitch 0.5 gives an arm pitch of -1.45 + 0.2 = -1.25 rad.
        float pitch = -1.45f + field_3398.field_3654 * 0.4f; // arms raised forward, partly following the head
        // A sway of ±0.02 rad, slow enough to read as breathing.
        float breathe = (float) Math.sin(animationProgress * 0.08f) * 0.02f;
        field_3401.field_3654 = pitch + breathe;
        field_27433.field_3654 = pitch + breathe;
        // Arms turn inward by mirrored offsets and follow half the head yaw.
        field_3401.field_3675 = -BASKET_INWARD + field_3398.field_3675 * 0.5f;
        field_27433.field_3675 = BASKET_INWARD + field_3398.field_3675 * 0.5f;
        // Roll is cleared so no swing roll from super remains.
        field_3401.field_3674 = 0f;
        field_27433.field_3674 = 0f;
        // Copied only after the arm edits so the overlay parts match the final arm pose.
        field_3486.method_17138(field_3401);
        field_3484.method_17138(field_27433);
    }
}
