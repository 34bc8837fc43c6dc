package com.garsadex.jjk.mixin;

import com.garsadex.jjk.item.JjkItems;

import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Full-bright for the executioner sword: the renderer's light argument is forced to full
 * brightness at the method head.
 */
@Mixin(class_918.class)
public abstract class ItemGlowMixin {

    /** Does this stack glow — only the executioner sword. */
    private static boolean glows(class_1799 stack) {
        return stack.method_31574(JjkItems.EXECUTIONER_SWORD);
    }

    /**
     * Replaces the light argument (the first int parameter) with full brightness for glowing
     * items; a null stack keeps the original light.
     */
    @ModifyVariable(
            method = "method_23179(Lnet/minecraft/class_1799;Lnet/minecraft/class_811;ZLnet/minecraft/class_4587;Lnet/minecraft/class_4597;IILnet/minecraft/class_1087;)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 0
    )
    private int jjk$fullBright(int light, class_1799 stack, class_811 renderMode,
            boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers,
            int argLight, int overlay, class_1087 model) {
        // Checked before glows(), which calls a method on the stack.
        if (stack == null) return light;
        // 15728880 is the full-brightness value; ordinal 0 means only the light int is replaced,
        // never the overlay after it.
        return glows(stack) ? 15728880 : light;
    }
}
