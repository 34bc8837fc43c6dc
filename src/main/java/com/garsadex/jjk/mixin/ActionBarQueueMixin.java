package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.ActionBarQueue;

import net.minecraft.class_2561;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Route action-bar overlay messages through {@link ActionBarQueue}; when it takes
 *  a message over, the vanilla display is cancelled. */
@Mixin(class_329.class)
public abstract class ActionBarQueueMixin {
    @Inject(method = "method_1758", at = @At("HEAD"), cancellable = true)
    private void jjk$queue(class_2561 message, boolean tinted, CallbackInfo ci) {
        // When intercept returns false, the vanilla overlay runs unchanged. Cancelling at HEAD
        // means vanilla never sees a message that was taken over.
        if (ActionBarQueue.intercept(message)) ci.cancel();
    }
}
