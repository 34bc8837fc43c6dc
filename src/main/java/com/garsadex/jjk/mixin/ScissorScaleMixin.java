package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.JjkGui;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Scales scissor rectangles by {@link JjkGui#scissorScale} so clipping matches
 * content drawn under a scaled GUI matrix. The lower edges are floored and the
 * upper edges ceiled, so the rectangle never shrinks below the scaled content.
 */
@Mixin(class_332.class)
public abstract class ScissorScaleMixin {

    /**
     * At exactly 1 coordinates pass through. Example at 1.5: x1 5 becomes 7 (7.5 floored), x2 11
     * becomes 17 (16.5 ceiled).
     */
    @ModifyVariable(method = "method_44379(IIII)V", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private int jjk$x1(int x1) {
        return JjkGui.scissorScale == 1f ? x1 : (int) Math.floor(x1 * JjkGui.scissorScale);
    }

    @ModifyVariable(method = "method_44379(IIII)V", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private int jjk$y1(int y1) {
        return JjkGui.scissorScale == 1f ? y1 : (int) Math.floor(y1 * JjkGui.scissorScale);
    }

    @ModifyVariable(method = "method_44379(IIII)V", at = @At("HEAD"), ordinal = 2, argsOnly = true)
    private int jjk$x2(int x2) {
        return JjkGui.scissorScale == 1f ? x2 : (int) Math.ceil(x2 * JjkGui.scissorScale);
    }

    @ModifyVariable(method = "method_44379(IIII)V", at = @At("HEAD"), ordinal = 3, argsOnly = true)
    private int jjk$y2(int y2) {
        return JjkGui.scissorScale == 1f ? y2 : (int) Math.ceil(y2 * JjkGui.scissorScale);
    }
}
