package com.garsadex.jjk.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.garsadex.jjk.config.JjkConfig;

import net.minecraft.class_1657;
import net.minecraft.class_1702;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Scales up hunger regeneration: the heal call in {@code method_7588} is wrapped in place,
 * multiplying the healed amount when {@link JjkConfig.Level#REGEN_SCALES_WITH_HEALTH} is set.
 */
@Mixin(class_1702.class)
public abstract class HungerRegenMixin {

    /**
     * Scales the regen amount by {@code max(maxHealth / 20, 1)}: a player at 20 max health
     * heals exactly as in vanilla, and never slower.
     */
    @WrapOperation(method = "method_7588", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1657;method_6025(F)V"))
    private void jjk$scaleRegen(class_1657 player, float amount, Operation<Void> heal) {
        // With 40 max health the heal doubles, 1.0 to 2.0; with 10 it stays 1.0 because of the
        // floor of 1.
        float mult = JjkConfig.Level.REGEN_SCALES_WITH_HEALTH
                ? Math.max(1.0f, player.method_6063() / 20f) : 1f;
        // heal.call runs the wrapped call, so other wrappers on the same call still take effect.
        heal.call(player, amount * mult);
    }
}
