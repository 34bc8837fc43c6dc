package com.garsadex.jjk.mixin;

import com.garsadex.jjk.ritual.base.JjkWings;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cancels the crawl slowdown while the winged player is airborne, keeping full
 * speed in the flying pose.
 */
@Mixin(class_746.class)
public abstract class WingSlowdownMixin {

	@Inject(method = "method_20303", at = @At("HEAD"), cancellable = true)
	private void jjk$noCrawlSlowdown(CallbackInfoReturnable<Boolean> cir) {
		class_746 self = (class_746) (Object) this;
		// Both conditions must hold; if either fails, the original method_20303 result is kept.
		if (JjkWings.airborneWinged(self) && !self.method_18276()) {
			// Setting a return value at HEAD also skips the original method body.
			cir.setReturnValue(false);
		}
	}
}
