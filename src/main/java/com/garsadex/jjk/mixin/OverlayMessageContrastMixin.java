package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.ActionBarQueue;
import com.garsadex.jjk.client.JjkGui;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sets {@link JjkGui#liftGray} over the whole action-bar message draw while a
 * mod message is shown, so its formatting colors get the contrast lift.
 */
@Mixin(class_329.class)
public abstract class OverlayMessageContrastMixin {
    /**
     * Set only while a mod message is shown, so vanilla action-bar text keeps its own colors.
     */
    @Inject(method = "method_55800", at = @At("HEAD"))
    private void jjk$liftOn(class_332 ctx, class_9779 tickCounter, CallbackInfo ci) {
        if (ActionBarQueue.modMessageShown()) {
            JjkGui.liftGray = true;
        }
    }
    @Inject(method = "method_55800", at = @At("RETURN"))
    private void jjk$liftOff(class_332 ctx, class_9779 tickCounter, CallbackInfo ci) {
        // Cleared on every return whether or not it was set, so the lift cannot spill into later
        // draws.
        JjkGui.liftGray = false;
    }
}
