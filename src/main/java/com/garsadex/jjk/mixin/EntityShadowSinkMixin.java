package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.ShadowSinkFx;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sinks an entity into the ground by the {@link ShadowSinkFx} depth — pushes the whole model
 * downward just before its renderer draws it.
 * {@code require = 0}: a missed injection point only skips the sink.
 */
@Mixin(class_898.class)
public class EntityShadowSinkMixin {

    /**
     * Runs right before the method_3936 call, so the shift covers that whole draw; require = 0
     * lets the mixin load without this point.
     */
    @Inject(method = "method_3954",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_897;method_3936(Lnet/minecraft/class_1297;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V"),
            require = 0)
    private <E extends class_1297> void jjk$sink(E entity, double x, double y, double z, float yaw,
            float tickDelta, class_4587 matrices,
            class_4597 consumers, int light, CallbackInfo ci) {
        double off = ShadowSinkFx.offset(entity, tickDelta);
        // Only positive depths move the model, so a zero or negative offset never lifts it.
        if (off > 0) matrices.method_22904(0, -off, 0);
    }
}
