/*
 * Each hook swaps a text argument at method head for JjkI18n's version when shouldTranslate is
 * true, so the draw then renders the substituted value. String overloads go through JjkI18n.t and
 * Text overloads through JjkI18n.text. When translation is off, every hook returns its argument
 * unchanged.
 */
package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.JjkI18n;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Translate text the instant it is drawn, whenever {@link JjkI18n#shouldTranslate}
 *  says so, by swapping the String / Text argument of each text-draw method. */
@Mixin(class_332.class)
public abstract class DrawContextTranslateMixin {

    /**
     * Plain String draw with a shadow flag; the returned value replaces the argument for the rest
     * of the method.
     */
    @ModifyVariable(method = "method_51433(Lnet/minecraft/class_327;Ljava/lang/String;IIIZ)I",
            at = @At("HEAD"), argsOnly = true)
    private String jjk$translateString(String text) {
        return JjkI18n.shouldTranslate() ? JjkI18n.t(text) : text;
    }

    @ModifyVariable(method = "method_51439(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;IIIZ)I",
            at = @At("HEAD"), argsOnly = true)
    private class_2561 jjk$translateText(class_2561 text) {
        return JjkI18n.shouldTranslate() ? JjkI18n.text(text) : text;
    }

    /**
     * Centered Text draw, handled the same way as the plain Text draw.
     */
    @ModifyVariable(method = "method_27534(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;III)V",
            at = @At("HEAD"), argsOnly = true)
    private class_2561 jjk$translateCentered(class_2561 text) {
        return JjkI18n.shouldTranslate() ? JjkI18n.text(text) : text;
    }

    @ModifyVariable(method = "method_25300(Lnet/minecraft/class_327;Ljava/lang/String;III)V",
            at = @At("HEAD"), argsOnly = true)
    private String jjk$translateCenteredString(String text) {
        return JjkI18n.shouldTranslate() ? JjkI18n.t(text) : text;
    }

    /** Tooltips: every line is translated on its own. */
    @ModifyVariable(method = "method_51434(Lnet/minecraft/class_327;Ljava/util/List;II)V",
            at = @At("HEAD"), argsOnly = true)
    private List<class_2561> jjk$translateTooltipList(List<class_2561> lines) {
        // The plain list tooltip reuses the hook of the overload with extra data, so both follow
        // one rule.
        return jjk$translateTooltip(lines);
    }

    @ModifyVariable(method = "method_51438(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;II)V",
            at = @At("HEAD"), argsOnly = true)
    private class_2561 jjk$translateTooltipText(class_2561 line) {
        return JjkI18n.shouldTranslate() ? JjkI18n.text(line) : line;
    }

    @ModifyVariable(method = "method_51437(Lnet/minecraft/class_327;Ljava/util/List;Ljava/util/Optional;II)V",
            at = @At("HEAD"), argsOnly = true)
    private List<class_2561> jjk$translateTooltip(List<class_2561> lines) {
        // When translation is off, the caller's list is returned as is.
        if (!JjkI18n.shouldTranslate()) return lines;
        // A new list of the same size is built, so the caller's list is never modified.
        List<class_2561> out = new ArrayList<>(lines.size());
        for (class_2561 t : lines) out.add(JjkI18n.text(t));
        return out;
    }
}
