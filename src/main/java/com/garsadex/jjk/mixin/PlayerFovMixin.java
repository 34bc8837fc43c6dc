package com.garsadex.jjk.mixin;

import com.garsadex.jjk.config.JjkConfig;

import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Caps the player's FOV multiplier so movement-speed buffs can't blow the
 * world view up to fish-eye.
 */
@Mixin(class_742.class)
public abstract class PlayerFovMixin {
    /**
     * Applied at return, after vanilla has computed its multiplier. Values at or below the cap
     * pass unchanged; e.g. cap 1.15 turns 1.3 into 1.15.
     */
    @Inject(method = "method_3118", at = @At("RETURN"), cancellable = true)
    private void jjk$removeSpeedFovDistorsion(CallbackInfoReturnable<Float> cir) {
        float cap = JjkConfig.Reinforcement.FOV_MAX_MULTIPLIER;
        float current = cir.getReturnValue();
        if (current > cap) {
            cir.setReturnValue(Math.min(current, cap));
        }
    }
}
