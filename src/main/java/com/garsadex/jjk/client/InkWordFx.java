package com.garsadex.jjk.client;

import com.garsadex.jjk.network.JjkNetworking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

/**
 * Palabras de tinta en el mundo: el servidor envía texto, posición, color y vida,
 * y aquí se dibujan de cara a la cámara con entrada de escala, un leve temblor y
 * salida por disolvencia.
 */
public final class InkWordFx {
    private InkWordFx() {}

    private static final int INK = 0x140b1c;
    private static final float SCALE = 0.12f;
    private static final int MAX = 24;

    private record Word(class_243 pos, class_2561 text, int color, long start, int life, int seed) {}
    private static final List<Word> WORDS = new ArrayList<>();

    public static void receive(JjkNetworking.InkWordPayload payload) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;
        // Caps the list at MAX by dropping the oldest word.
        if (WORDS.size() >= MAX) WORDS.remove(0);
        WORDS.add(new Word(new class_243(payload.x(), payload.y(), payload.z()),
                class_2561.method_43470(payload.text()), payload.color() & 0xFFFFFF,
                client.field_1687.method_8510(), Math.max(4, payload.life()),
                client.field_1687.field_9229.method_43054()));
    }

    public static void render(class_4587 matrices, class_4597 consumers,
                              class_4184 camera, float tickDelta) {
        if (WORDS.isEmpty()) return;
        class_310 client = class_310.method_1551();
        // With no world, stored words would refer to a gone level, so they are dropped.
        if (client.field_1687 == null) { WORDS.clear(); return; }
        long now = client.field_1687.method_8510();
        WORDS.removeIf(word -> now - word.start + tickDelta > word.life);
        class_243 cam = camera.method_19326();
        class_327 textRenderer = client.field_1772;
        for (Word w : WORDS) {
            float age = now - w.start + tickDelta;
            // Entrada en dos tiempos: aparece grande y se asienta.
            float drop = age < 3f ? 1.45f - 0.45f * (age / 3f) : 1f;
            // Fades over the last 4 ticks of life.
            float fade = class_3532.method_15363((w.life - age) / 4f, 0f, 1f);
            float s = SCALE * drop * fade;
            if (s <= 0.002f) continue;
            // Cast before the multiply: shake stays within -3.5..3.5 and changes once per whole
            // tick, tilting -8 ± 5.25 degrees.
            float shake = (((w.seed ^ (int) age * 31) & 7) - 3.5f);
            matrices.method_22903();
            matrices.method_22904(w.pos.field_1352 - cam.field_1352, w.pos.field_1351 - cam.field_1351,
                    w.pos.field_1350 - cam.field_1350);
            matrices.method_22907(camera.method_23767()); // encarar la cámara…
            // …y ladearse un poco en el plano, con temblor.
            matrices.method_22907(class_7833.field_40718
                    .rotationDegrees(-8f + shake * 1.5f));
            matrices.method_22905(s, -s, s);
            float x = -textRenderer.method_27525(w.text) / 2f;
            float y = -textRenderer.field_2000 / 2f;
            int light = 15728880; // luz máxima
            // Relleno tinta con contorno del color de la palabra aclarado.
            textRenderer.method_37296(w.text.method_30937(), x, y, 0xFF_14_0B_1C, 0xFF000000 | brighten(w.color),
                    matrices.method_23760().method_23761(), consumers, light);
            matrices.method_22909();
        }
    }

    private static int brighten(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // Moves each channel a third of the way to 255: 0x30 becomes 48 + 69 = 117.
        return ((r + (255 - r) / 3) << 16) | ((g + (255 - g) / 3) << 8) | (b + (255 - b) / 3);
    }

}
