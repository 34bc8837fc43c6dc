package com.garsadex.jjk.mixin;

import com.garsadex.jjk.ritual.impl.tenshadows.ShadowHideAbility;

import net.minecraft.class_1297;
import net.minecraft.class_4604;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ten Shadows shadow-hide invisibility: entities hidden in a shadow are not
 * rendered. Injected at HEAD of the base entity renderer's render check so it
 * covers every renderer.
 */
@Mixin(class_897.class)
public abstract class ShadowHideRenderMixin {

    /**
     * Returning false skips this entity in every renderer; entities that are not hidden fall
     * through to the vanilla check.
     */
    @Inject(method = "method_3933", at = @At("HEAD"), cancellable = true)
    private void jjk$hideInShadow(
            class_1297 entity,
            class_4604 frustum, double x, double y, double z,
            CallbackInfoReturnable<Boolean> cir) {
        if (ShadowHideAbility
                .isHidden(entity)) {
            cir.setReturnValue(false);
        }
    }
}
