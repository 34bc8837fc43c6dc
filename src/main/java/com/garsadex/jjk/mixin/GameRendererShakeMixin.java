package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.CameraShake;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Camera {@link CameraShake}: applies the shake to the view matrices in {@code method_3198},
 * and scales the FOV returned by {@code method_3196} by the shake's multiplier.
 */
@Mixin(class_757.class)
public abstract class GameRendererShakeMixin {

    /**
     * At HEAD the shake is in the matrices before the rest of method_3198 adds its own transforms.
     */
    @Inject(method = "method_3198", at = @At("HEAD"))
    private void jjk$shake(class_4587 matrices, float tickDelta, CallbackInfo ci) {
        CameraShake.apply(matrices, tickDelta);
    }

    /**
     * At RETURN the multiplier scales the final FOV, after method_3196 has finished its own
     * changes.
     */
    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void jjk$fovKick(class_4184 camera, float tickDelta, boolean changingFov,
            CallbackInfoReturnable<Double> cir) {
        double m = CameraShake.fovMultiplier(tickDelta);
        // A multiplier of exactly 1.0 leaves the value alone; 1.05 turns 70 into 73.5.
        if (m != 1.0) cir.setReturnValue(cir.getReturnValue() * m);
    }
}
