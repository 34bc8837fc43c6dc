/*
 * While JjkWings.flyingPose returns true, this injects at the head of method_7318 on class_1657,
 * pins the pose to field_18079 and cancels the method.
 */
package com.garsadex.jjk.mixin;

import com.garsadex.jjk.ritual.base.JjkWings;

import net.minecraft.class_1657;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While {@link JjkWings#flyingPose} holds, forces the winged flying pose and
 * skips the vanilla pose update.
 */
@Mixin(class_1657.class)
public abstract class WingPoseMixin {

	@Inject(method = "method_7318", at = @At("HEAD"), cancellable = true)
	private void jjk$wingPose(CallbackInfo ci) {
		// The cast goes through Object because the mixin class is not a class_1657 at compile
		// time.
		class_1657 self = (class_1657) (Object) this;
		if (!JjkWings.flyingPose(self)) {
			return;
		}
		if (self.method_18376() != class_4050.field_18079) {
			self.method_18380(class_4050.field_18079);
		}
		// Cancelling stops the rest of method_7318 from replacing the pose set just above.
		ci.cancel();
	}
}
