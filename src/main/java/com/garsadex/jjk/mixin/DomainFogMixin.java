package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.DomainAtmosphere;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tints the fog and clear colour toward the active domain's colour and pulls the
 *  terrain fog in, scaled by the domain atmosphere's strength. */
@Mixin(class_758.class)
public abstract class DomainFogMixin {
    @Shadow private static float field_4034;
    @Shadow private static float field_4033;
    @Shadow private static float field_4032;

    /** Blend the fog/clear colour toward a darkened domain colour. */
    @Inject(method = "method_3210", at = @At("TAIL"))
    private static void jjk$domainTint(class_4184 camera, float partialTick, class_638 level,
            int viewDistance, float skyDarkness, CallbackInfo ci) {
        float strength = DomainAtmosphere.strength(partialTick);
        // Strength 0 or below means no domain, and vanilla colours are kept.
        if (strength <= 0f) return;
        int rgb = DomainAtmosphere.color();
        // The blend is capped at 65% and the domain colour is dimmed to 70%. At full strength a
        // red channel of 255 targets 0.7, with 65% weight.
        float mix = 0.65f * strength, base = 0.7f;
        field_4034 = class_3532.method_16439(mix, field_4034, ((rgb >> 16) & 0xFF) / 255f * base);
        field_4033 = class_3532.method_16439(mix, field_4033, ((rgb >> 8) & 0xFF) / 255f * base);
        field_4032 = class_3532.method_16439(mix, field_4032, (rgb & 0xFF) / 255f * base);
        // Reapplied because this runs after the method body has already set the clear colour.
        RenderSystem.clearColor(field_4034, field_4033, field_4032, 0f);
    }

    /** Pull the terrain fog in: start toward 4 blocks, end toward at most 72. */
    @Inject(method = "method_3211", at = @At("TAIL"))
    private static void jjk$domainFog(class_4184 camera, class_758.class_4596 fogType,
            float viewDistance, boolean thickFog, float partialTick, CallbackInfo ci) {
        // Sky and other fog types are left unchanged.
        if (fogType != class_758.class_4596.field_20946) return; // terrain fog only
        float strength = DomainAtmosphere.strength(partialTick);
        if (strength <= 0f) return;
        // Never push the fog end further out than the renderer already set it.
        float end = RenderSystem.getShaderFogEnd();
        float start = RenderSystem.getShaderFogStart();
        // Lerp by strength. For example, at strength 0.5 a start of 100 becomes 52.
        RenderSystem.setShaderFogStart(
                class_3532.method_16439(strength, start, 4f));
        // For example, an end of 192 becomes 72 at strength 1 and 132 at 0.5. An end below 72 is
        // kept.
        RenderSystem.setShaderFogEnd(
                class_3532.method_16439(strength, end, Math.min(end, 72f)));
    }
}
