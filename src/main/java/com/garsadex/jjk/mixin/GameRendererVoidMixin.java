package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.VoidDesaturation;

import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies {@link VoidDesaturation} right after the world renders. A missed injection point
 * soft-fails to "no desaturation" — it can never break rendering.
 */
@Mixin(class_757.class)
public class GameRendererVoidMixin {

    /**
     * Shift AFTER runs the desaturation once the method_3254 call has returned, not before it.
     */
    @Inject(method = "method_3192",
            require = 0, // a renamed callee must soft-fail to "no desaturation",
                         // never crash world rendering at launch
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_761;method_3254()V",
                     shift = At.Shift.AFTER))
    private void jjk$voidDesaturate(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        // The float from method_60636 is passed as-is; no null or range check is done here.
        VoidDesaturation.apply(tickCounter.method_60636());
    }
}
