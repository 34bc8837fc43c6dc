package com.garsadex.jjk.client.render.curse;

import com.garsadex.jjk.entity.JjkTinted;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_583;

/**
 * La malla de la maldición, por dentro: la misma teselación con una textura de aura en
 * movimiento, teñida con el color de aura de la entidad.
 */
public class CurseAuraFeatureRenderer<T extends class_1309, M extends class_583<T>>
        extends class_3887<T, M> {

    private static final class_2960 SWIRL =
            class_2960.method_60655("jjk", "textures/entity/orb/aura_swirl.png");
    /**
     * Passed in place of the given light, so the aura ignores world lighting.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    public CurseAuraFeatureRenderer(class_3883<T, M> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers,
                            int light, T entity, float limbAngle, float limbDistance,
                            float tickDelta, float animationProgress, float headYaw, float headPitch) {
        // Only JjkTinted entities carry an aura colour; any other entity gets no layer.
        if (!(entity instanceof JjkTinted tinted)) return;
        // Invisible o sin color de aura: no se pinta nada.
        if (entity.method_5767() || tinted.getJjkAuraColor() < 0) return;

        float t = entity.field_6012 + tickDelta;
        // The texture scrolls 0.008 per tick and wraps at 1. A full cycle takes 125 ticks, so t =
        // 250 gives offset 0.
        float offset = (t * 0.008f) % 1f;
        class_4588 buffer = vertexConsumers.getBuffer(
                class_1921.method_23018(SWIRL, offset, offset));

        // Alpha is forced to 0xFF whatever darken returns.
        int color = 0xFF000000 | JjkColors.darken(
                tinted.getJjkAuraColor(), 0.55f);

        // Push/pop keep the enlarging scale from leaking into later layers.
        matrices.method_22903();
        // Un pelín más grande que el cuerpo, para que el aura lo desborde.
        matrices.method_22905(1.08f, 1.04f, 1.08f);
        this.method_17165().method_2828(matrices, buffer, FULL_BRIGHT,
                class_4608.field_21444, color);
        matrices.method_22909();
    }
}
