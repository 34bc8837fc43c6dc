package com.garsadex.jjk.client;

import java.util.Random;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/** Helpers de estética sumi-e compartidos por los efectos de pantalla. Sin estado. */
final class InkFx {
    private InkFx() {}

    static final int INK       = 0x140b1c;   // negro tinta
    static final int BONE      = 0xE9E0CC;   // hueso cálido
    static final int VERMILION = 0xC0262E;   // toque bermellón

    /** Ease-out cúbico; el progreso se satura en [0,1]. */
    static float ease(float x) {
        x = class_3532.method_15363(x, 0f, 1f);
        // Example: ease(0.5) = 0.875.
        return 1f - (1f - x) * (1f - x) * (1f - x);
    }

    /** Aplica un alfa (0..1) a un color RGB, devolviendo ARGB. */
    static int argb(float alpha, int rgb) {
        // Truncates instead of rounding: 0.5 gives 127. Alphas above 1 are capped at 255.
        int a = class_3532.method_15340((int) (alpha * 255f), 0, 255);
        // rgb is masked so any alpha bits it carries cannot leak into the result.
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    /** Mezcla lineal por canal entre dos colores (k 0..1). */
    static int lerp(int a, int b, float k) {
        // Result has no alpha byte; callers add one.
        int r = class_3532.method_48781(k, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = class_3532.method_48781(k, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bl = class_3532.method_48781(k, a & 0xFF, b & 0xFF);
        return (r << 16) | (g << 8) | bl;
    }

    /**
     * Color del título derivado de la luminancia del color de firma: lo oscuro se
     * eleva a hueso cálido y el resto se aclara hacia blanco sin perder el matiz.
     */
    static int titleColor(int rgb) {
        // The weights add up to 1, so lum stays within 0..255. Pure red 0xFF0000 gives 76, so it
        // is lightened and not replaced.
        int lum = (int) (((rgb >> 16) & 0xFF) * 0.30 + ((rgb >> 8) & 0xFF) * 0.59 + (rgb & 0xFF) * 0.11);
        if (lum < 60) return BONE;
        return lerp(rgb, 0xFFFFFF, 0.25f);
    }

    /**
     * Líneas de velocidad radiales desde el borde de una elipse central hasta las
     * esquinas, más gruesas hacia dentro. La semilla fija el reparto de cada frame.
     */
    static void speedLines(class_332 ctx, int sw, int sh, float k,
                           long frameSeed, int rgb, int lines) {
        if (k <= 0.02f) return;
        // Same seed gives the same lines. A new seed each frame makes them flicker.
        Random rnd = new Random(frameSeed);
        float cx = sw / 2f, cy = sh / 2f;
        float outer = (float) Math.hypot(cx, cy); // hasta una esquina
        float innerX = sw * 0.30f;                // dejan libre el centro
        float innerY = sh * 0.30f;
        int col = argb(0.85f * k, rgb);
        for (int i = 0; i < lines; i++) {
            // Each line keeps its own angular slot i/lines, jittered by at most 0.8 of a slot, so
            // neighbours never swap places.
            double ang = 6.2831855f * (i + rnd.nextFloat() * 0.8f) / lines;
            float dx = (float) Math.cos(ang), dy = (float) Math.sin(ang);
            // Arranque: borde de la elipse central.
            float inner = 1f / (float) Math.sqrt(dx * dx / (innerX * innerX)
                    + dy * dy / (innerY * innerY));
            inner *= 1f + rnd.nextFloat() * 0.35f; // variación por línea
            int thick = 1 + rnd.nextInt(3);
            // Walks inward from the corner distance in 2 px steps. If inner reaches outer, the
            // line draws nothing.
            for (float d = outer; d > inner; d -= 2f) {
                float f = (d - inner) / (outer - inner);   // 0 arranque → 1 borde
                // With thick 3: round(4.8) = 5 px at the outer end, 1 px at the start.
                int th = Math.max(1, Math.round(thick * (0.30f + 0.70f * f) * 1.6f));
                int x = (int) (cx + dx * d), y = (int) (cy + dy * d);
                // Dots more than 4 px off screen are skipped.
                if (x < -4 || y < -4 || x > sw + 4 || y > sh + 4) continue;
                ctx.method_25294(x, y, x + th, y + th, col);
            }
        }
    }

    /**
     * Bandas de cine (letterbox) arriba y abajo. {@code bars} (0..1) escala su
     * altura, {@code heightFrac} es lo que ocupa cada banda completa y
     * {@code edgeRgb} el filete que marca su borde.
     */
    static void cinemaBars(class_332 ctx, int sw, int sh, float bars,
                           float heightFrac, float alpha, int edgeRgb) {
        if (bars <= 0f) return;
        // Example: sh 240, heightFrac 0.1, bars 0.5 give 12 px bands.
        int h = Math.round(sh * heightFrac * bars);
        ctx.method_25294(0, 0, sw, h, argb(alpha, INK));              // arriba
        ctx.method_25294(0, sh - h, sw, sh, argb(alpha, INK));        // abajo
        // Filete de 1px justo donde acaba cada banda.
        int edge = argb(0.85f * bars, edgeRgb);
        ctx.method_25294(0, h, sw, h + 1, edge);
        ctx.method_25294(0, sh - h - 1, sw, sh - h, edge);
    }

    /**
     * Texto centrado en (x, y), escalado y con una sombra-gota tinta.
     * {@code alpha} va de 0 a 255.
     */
    static void inkText(class_332 ctx, class_327 tr, String text,
                        float x, float y, float scale, int alpha, int rgb) {
        int w = tr.method_1727(text);
        // Translate before scale, so the text scales around (x, y). Every push here is matched by
        // the pop at the end.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x, y, 0);
        ctx.method_51448().method_22905(scale, scale, 1f);
        // alpha must be 0..255; larger values spill past the top byte.
        ctx.method_51433(tr, text, -w / 2 + 1, 1, (alpha << 24) | 0x14_0B1C, false); // sombra
        ctx.method_51433(tr, text, -w / 2, 0, (alpha << 24) | rgb, false);
        ctx.method_51448().method_22909();
    }

    /**
     * Nombre centrado como {@link #inkText}, con un sello bermellón a la derecha
     * que lleva el glifo {@code mark}.
     */
    static void sealedName(class_332 ctx, class_327 tr, String label,
                           float x, float y, float scale, int alpha, int rgb, String mark) {
        int w = tr.method_1727(label);
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x, y, 0);
        ctx.method_51448().method_22905(scale, scale, 1f);
        // Nombre con su sombra-gota (mismo criterio que inkText).
        ctx.method_51433(tr, label, -w / 2 + 1, 1, (alpha << 24) | 0x14_0B1C, false);
        ctx.method_51433(tr, label, -w / 2, 0, (alpha << 24) | rgb, false);
        // Sello: a la derecha del nombre, un píxel más alto.
        int sx = w / 2 + 4, sy = -1, box = 10;
        // The ink square is drawn first, one unit larger, so it shows as a frame around the
        // vermilion.
        ctx.method_25294(sx - 1, sy - 1, sx + box + 1, sy + box + 1, (alpha << 24) | INK);
        ctx.method_25294(sx, sy, sx + box, sy + box, (alpha << 24) | VERMILION);
        int mw = tr.method_1727(mark);
        // Centres the glyph horizontally inside the 10-unit box.
        ctx.method_51433(tr, mark, sx + (box - mw) / 2 + 1, sy + 1, (alpha << 24) | BONE, false);
        ctx.method_51448().method_22909();
    }
}
