package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.JjkGui;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** High-contrast booster: remaps the colour of drawn text via {@link JjkGui#contrast}
 *  while {@link JjkGui#liftGray} is set and high contrast is enabled. The colour is
 *  the third {@code int} argument (ordinal 2) of each targeted draw overload. */
@Mixin(class_332.class)
public abstract class DrawTextContrastMixin {

    /**
     * Ordinals 0 and 1 are x and y. Both flags must be true for the colour to be remapped;
     * otherwise it passes through unchanged.
     */
    @ModifyVariable(method = {
            "method_51433(Lnet/minecraft/class_327;Ljava/lang/String;IIIZ)I",
            "method_51430(Lnet/minecraft/class_327;Lnet/minecraft/class_5481;IIIZ)I",
            "method_51439(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;IIIZ)I"
    }, at = @At("HEAD"), ordinal = 2, argsOnly = true)
    private int jjk$contrast(int color) {
        return JjkGui.liftGray && JjkGui.highContrast() ? JjkGui.contrast(color) : color;
    }
}
