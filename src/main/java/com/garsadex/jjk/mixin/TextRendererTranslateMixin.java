package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.JjkI18n;

import net.minecraft.class_327;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Translates strings passed to the text renderer's width measurement while
 * {@link JjkI18n#shouldTranslate()} holds, so measured widths match the
 * translated text.
 */
@Mixin(class_327.class)
public abstract class TextRendererTranslateMixin {

    @ModifyVariable(method = "method_1727(Ljava/lang/String;)I", at = @At("HEAD"), argsOnly = true)
    private String jjk$translateWidth(String text) {
        // Runs before measurement, so the width is that of the translated string; when translation
        // is off the text passes through.
        return JjkI18n.shouldTranslate() ? JjkI18n.t(text) : text;
    }
}
