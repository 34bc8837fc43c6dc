/*
 * Rewrites the label argument at the head of method_3926, so the rest of that method draws the
 * text returned by JjkI18n.textQuiet, except when JjkI18n reports Spanish.
 */
package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.JjkI18n;

import net.minecraft.class_2561;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Translates entity name labels before they render, unless the game is in Spanish. */
@Mixin(class_897.class)
public abstract class EntityLabelTranslateMixin {

    @ModifyVariable(method = "method_3926", at = @At("HEAD"), argsOnly = true)
    private class_2561 jjk$translateLabel(class_2561 text) {
        // A null label is handed back untouched, and in Spanish the original text is kept.
        if (text != null && !JjkI18n.isSpanish()) {
            return JjkI18n.textQuiet(text);
        }
        return text;
    }
}
