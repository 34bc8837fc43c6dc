/*
 * Poses a player-shaped mob model built from a root part that holds head, arms, leg and arm
 * children. The constructor hides the hat and the crossed arms part. Each frame, method_2819
 * resets and swings the limbs, then adds one of two arm poses when method_6510 is true, and
 * method_2803 moves the matrices onto either arm.
 */
package com.garsadex.jjk.client.render;

import net.minecraft.class_1306;
import net.minecraft.class_1308;
import net.minecraft.class_3532;
import net.minecraft.class_3881;
import net.minecraft.class_3882;
import net.minecraft.class_4587;
import net.minecraft.class_4896;
import net.minecraft.class_5597;
import net.minecraft.class_630;

/**
 * Player-shaped model for the sorcerer NPC, with separate arms (the crossed
 * "arms" part is hidden) and the hat layer hidden.
 */
public class SorcererNpcModel<T extends class_1308> extends class_5597<T> implements class_3881, class_3882 {

	private final class_630 root;
	private final class_630 head;
	private final class_630 arms;
	private final class_630 leftLeg;
	private final class_630 rightLeg;
	private final class_630 leftArm;
	private final class_630 rightArm;

	/**
	 * The root must have children named head (with a hat child), arms, left_leg, right_leg,
	 * left_arm and right_arm.
	 */
	public SorcererNpcModel(class_630 root) {
		this.root = root;
		this.head = root.method_32086("head");
		this.head.method_32086("hat").field_3665 = false;
		this.arms = root.method_32086("arms");
		this.arms.field_3665 = false;
		this.leftLeg = root.method_32086("left_leg");
		this.rightLeg = root.method_32086("right_leg");
		this.leftArm = root.method_32086("left_arm");
		this.rightArm = root.method_32086("right_arm");
	}

	@Override
	public class_630 method_32008() {
		return root;
	}

	// Exposes the head so head-attached feature renderers follow it.
	@Override
	public class_630 method_2838() {
		return head;
	}

	@Override
	public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		// 0.017453292 is pi/180, turning degrees into radians; for example 90 degrees gives about
		// 1.5708.
		this.head.field_3675 = headYaw * 0.017453292F;
		this.head.field_3654 = headPitch * 0.017453292F;
		// Arm pivots are set again every frame, so a pose from a previous frame cannot shift the
		// arms.
		this.rightArm.field_3657 = -5.0F;
		this.rightArm.field_3655 = 0.0F;
		this.leftArm.field_3657 = 5.0F;
		this.leftArm.field_3655 = 0.0F;
		// Adding pi puts the right arm and left leg half a cycle away from the left arm and right
		// leg, so opposite limbs swing together. Legs swing at 0.7 times limbDistance (1.4 * 0.5).
		this.rightArm.field_3654 = class_3532.method_15362(limbAngle * 0.6662F + 3.1415927F) * limbDistance;
		this.leftArm.field_3654 = class_3532.method_15362(limbAngle * 0.6662F) * limbDistance;
		this.rightArm.field_3674 = this.leftArm.field_3674 = 0.0F;
		this.rightArm.field_3675 = this.leftArm.field_3675 = 0.0F;
		this.rightLeg.field_3654 = class_3532.method_15362(limbAngle * 0.6662F) * 1.4F * limbDistance * 0.5F;
		this.leftLeg.field_3654 = class_3532.method_15362(limbAngle * 0.6662F + 3.1415927F) * 1.4F * limbDistance * 0.5F;
		this.leftLeg.field_3675 = this.rightLeg.field_3675 = 0.0F;
		this.leftLeg.field_3674 = this.rightLeg.field_3674 = 0.0F;

		if (entity.method_6510()) {
			// The pose depends on whether the stack from method_6047 is empty.
			if (entity.method_6047().method_7960()) {
				class_4896.method_29352(this.leftArm, this.rightArm, true, field_3447, animationProgress);
			} else {
				class_4896.method_29351(this.rightArm, this.leftArm, entity, field_3447, animationProgress);
			}
		}
		// Visibility is set again after posing, so the separate arms stay shown and the crossed
		// arms stay hidden.
		this.arms.field_3665 = false;
		this.rightArm.field_3665 = true;
		this.leftArm.field_3665 = true;
	}

	/**
	 * field_6182 selects the left arm; any other value selects the right arm.
	 */
	@Override
	public void method_2803(class_1306 arm, class_4587 matrices) {
		(arm == class_1306.field_6182 ? this.leftArm : this.rightArm).method_22703(matrices);
	}
}
