/*
 * Skips each call to method_7322 made inside method_54720 of class_3222 whenever the cursed data
 * component of the call's target reports reinforcement active, and otherwise lets the call run
 * unchanged.
 */
package com.garsadex.jjk.mixin;

import com.llamalad7.mixinextras.injector.WrapWithCondition;
import com.garsadex.jjk.cursed.JjkComponents;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_3222.class)
public abstract class ReinforcementExhaustionMixin {

    @WrapWithCondition(method = "method_54720", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_3222;method_7322(F)V"))
    private boolean jjk$skipMovementExhaustion(class_3222 self, float exhaustion) {
        // Returning false skips the wrapped call entirely, so the float amount is dropped rather
        // than reduced.
        return !JjkComponents.CURSED_DATA_COMPONENT_KEY.get(self).isReinforcementActive();
    }
}
