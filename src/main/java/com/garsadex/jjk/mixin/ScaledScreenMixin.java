package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.JjkGui;
import com.garsadex.jjk.client.JjkScaled;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the JjkScaled UI-scale contract to every opted-in screen: the render
 * pass runs inside a GUI-matrix scale, and incoming mouse coordinates are
 * divided by the scale so button hit-boxes (which draw scaled) respond exactly
 * under the cursor. The scale is published as {@link JjkGui#scissorScale} for
 * the scissor rectangles while the screen renders.
 */
@Mixin(class_437.class)
public abstract class ScaledScreenMixin {

    /**
     * The matrix push here is paired with the pop at return; both use the same instanceof check so
     * they stay balanced.
     */
    @Inject(method = "method_47413", at = @At("HEAD"))
    private void jjk$scaleOn(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!(this instanceof JjkScaled)) return;
        float k = JjkScaled.scale();
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(k, k, 1f);
        // Read by ScissorScaleMixin while this screen renders.
        JjkGui.scissorScale = k;
    }

    @ModifyVariable(method = "method_47413", at = @At("HEAD"), ordinal = 0,
            argsOnly = true)
    private int jjk$mouseX(int mouseX) {
        if (!(this instanceof JjkScaled)) return mouseX;
        // Rewritten before the render body reads it. Example: scale 1.5, mouse X 300 becomes 200;
        // the cast truncates.
        return (int) (mouseX / JjkScaled.scale());
    }

    @ModifyVariable(method = "method_47413", at = @At("HEAD"), ordinal = 1,
            argsOnly = true)
    private int jjk$mouseY(int mouseY) {
        if (!(this instanceof JjkScaled)) return mouseY;
        return (int) (mouseY / JjkScaled.scale());
    }

    @Inject(method = "method_47413", at = @At("RETURN"))
    private void jjk$scaleOff(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!(this instanceof JjkScaled)) return;
        // Reset to 1 so scissor rectangles outside this screen are not scaled.
        JjkGui.scissorScale = 1f;
        ctx.method_51448().method_22909();
    }
}
