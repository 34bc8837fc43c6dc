/*
 * Intercepts the desired distance passed to the camera's clip call and multiplies it by the ridden
 * vehicle's scale before clipping; for example, a desired distance of 4 with a scale of 2.5
 * becomes 10.
 */
package com.garsadex.jjk.mixin;

import com.garsadex.jjk.entity.JjkGiantVehicle;

import net.minecraft.class_1297;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Scales the third-person camera distance while the focused entity rides a
 *  {@link JjkGiantVehicle}. */
@Mixin(class_4184.class)
public abstract class CameraPilotMixin {
    @ModifyArg(method = "method_19321",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19318(F)F"))
    private float jjk$giantVehicleDistance(float desiredDistance) {
        // If there is no focused entity, or it rides nothing or another vehicle, the distance
        // stays unchanged.
        class_1297 focus = ((class_4184) (Object) this).method_19331();
        if (focus != null && focus.method_5854() instanceof JjkGiantVehicle vehicle)
            return desiredDistance * vehicle.cameraDistanceScale();
        return desiredDistance;
    }
}
