package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.JjkGui;

import java.util.EnumMap;

import net.minecraft.class_124;
import net.minecraft.class_5251;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Second half of the contrast contract (see {@link JjkGui#liftGray}): while the
 * flag is set, formatting colors are lifted. In high-contrast mode every
 * formatting color is replaced by its contrast color; otherwise only
 * DARK_GRAY is replaced by {@link JjkGui#SOFT_GRAY_COLOR}.
 */
@Mixin(class_5251.class)
public abstract class TextColorLiftMixin {
    /**
     * Filled on first lookup per formatting and kept; nothing in this class clears it.
     */
    private static final EnumMap<class_124, class_5251> JJK$HIGH
            = new EnumMap<class_124, class_5251>(class_124.class);

    @Inject(method = "method_27718", at = @At("HEAD"), cancellable = true)
    private static void jjk$liftDarkGray(class_124 formatting,
                                         CallbackInfoReturnable<class_5251> cir) {
        // Returns early when the flag is off, the formatting is null, or either check fails, so
        // vanilla resolves the color.
        if (!JjkGui.liftGray || formatting == null || !formatting.method_543()
                || formatting.method_532() == null) return;
        if (JjkGui.highContrast()) {
            // one contrast color per formatting, cached
            cir.setReturnValue(JJK$HIGH.computeIfAbsent(formatting,
                    f -> class_5251.method_27717(
                            JjkGui.contrast(f.method_532()) & 0xFFFFFF)));
            return;
        }
        // Otherwise only DARK_GRAY lifts to the soft gray.
        if (formatting == class_124.field_1063)
            cir.setReturnValue(JjkGui.SOFT_GRAY_COLOR);
    }
}
