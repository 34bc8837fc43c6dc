/*
 * Draws a timed Black Flash effect over the HUD. trigger() records the world tick and a random
 * seed, and each frame onHudRender computes elapsed ticks plus partial tick, drawing nothing
 * outside 0..18. Ticks 0-5 show a dark strobe with bolts, 5-8 a fading red wash with speed lines,
 * and 8-18 a fading edge vignette, with the text shown during the first 13 ticks. Because the
 * state is static, a new trigger restarts the effect.
 */
package com.garsadex.jjk.client;

import java.util.Random;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

/**
 * HUD overlay for the Black Flash: a short burst of dark flashes and
 * lightning bolts, a fading vignette and the call-out text.
 */
public class BlackFlashOverlay implements HudRenderCallback {

    private static final int DURATION = 18;
    /**
     * Starts far in the past so no effect shows before the first trigger.
     */
    private static long startTick = -1000;
    private static long seed = 0;

    public static void trigger() {
        class_310 client = class_310.method_1551();
        // Does nothing without a world or when the client setting is off.
        if (client.field_1687 != null && JjkClientSettings.get().blackFlashEffect) {
            startTick = client.field_1687.method_8510();
            seed = client.field_1687.field_9229.method_43055();
        }
    }

    @Override
    public void onHudRender(class_332 ctx, class_9779 counter) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1690.field_1842) return;
        float t = (client.field_1687.method_8510() - startTick) + counter.method_60637(false);
        if (t < 0 || t > DURATION) return;

        int sw = ctx.method_51421(), sh = ctx.method_51443();
        // Seeding with t/2 keeps bolt shapes fixed for two ticks and then makes them jump, which
        // produces the strobe.
        Random random = new Random(seed + (long) (t / 2));
        if (t < 5) {
            // Strobe frames: dark flash with red and black bolts.
            ctx.method_25294(0, 0, sw, sh, 0xD8000000);
            for (int i = 0; i < 6; i++) {
                bolt(ctx, random, sw, sh, (i % 2 == 0) ? 0xFFE0102A : 0xFF000000, i % 2 == 0 ? 2 : 3);
            }
        } else if (t < 8) {
            // Red afterimage and speed lines fading out.
            int a = (int) (0x90 * (1f - (t - 5f) / 3f));
            ctx.method_25294(0, 0, sw, sh, (a << 24) | 0xC0001A);
            InkFx.speedLines(ctx, sw, sh, 1f - (t - 5f) / 3f,
                    seed + (long) t, 0x140B1C, 40);
            for (int i = 0; i < 3; i++) bolt(ctx, random, sw, sh, 0xFF000000, 2);
        } else {
            // Dark vignette at the edges, fading out.
            float k = 1f - (t - 8f) / 10f;
            vignette(ctx, sw, sh, (int) (0xB0 * k));
        }

        // The call-out: appears at the flash with a slight pop, then fades.
        if (t < 13) {
            // Fully opaque for ten ticks, then fades over three. The clamp keeps alpha at 8 or
            // above.
            float alpha = t < 10 ? 1f : 1f - (t - 10f) / 3f;
            int a = class_3532.method_15340((int) (alpha * 255), 8, 255);
            String text = "§l黒閃  DESTELLO NEGRO";
            class_327 tr = client.field_1772;
            // The scale pops from 2.95 at t = 0 down to 2.2 at t = 3.
            float scale = 2.2f + (t < 3 ? (3 - t) * 0.25f : 0f);
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(sw / 2f, sh / 2f - 30f, 0f);
            ctx.method_51448().method_22905(scale, scale, 1f);
            int w = tr.method_1727(text);
            // A black copy offset one pixel right and down is drawn first as a shadow.
            ctx.method_51433(tr, text, -w / 2 + 1, 1, (a << 24), false);
            ctx.method_51433(tr, text, -w / 2, 0, (a << 24) | 0xE0102A, false);
            ctx.method_51448().method_22909();
        }
    }

    private static void bolt(class_332 ctx, Random r,
            int sw, int sh, int color, int thick) {
        // The start point lies on a screen edge: either a random x on the top or bottom edge, or x
        // at 0 or sw with a random y.
        float x = r.nextBoolean() ? r.nextFloat() * sw : (r.nextBoolean() ? 0 : sw);
        float y = (x != 0 && x != sw) ? (r.nextBoolean() ? 0 : sh) : r.nextFloat() * sh;
        float tx = sw / 2f + (r.nextFloat() - 0.5f) * sw * 0.3f;
        float ty = sh / 2f + (r.nextFloat() - 0.5f) * sh * 0.3f;
        int segments = 7;
        for (int i = 0; i < segments; i++) {
            // Each step covers 1/(segments left) of the remaining distance, so the final step
            // lands on the target near the centre, plus up to 15 pixels of jitter.
            float nx = x + (tx - x) / (segments - i) + (r.nextFloat() - 0.5f) * 30f;
            float ny = y + (ty - y) / (segments - i) + (r.nextFloat() - 0.5f) * 30f;
            line(ctx, x, y, nx, ny, color, thick);
            x = nx;
            y = ny;
        }
    }

    private static void line(class_332 ctx, float x0, float y0,
            float x1, float y1, int color, int thick) {
        // Steps follow the longer axis, giving one square per pixel of length.
        int steps = (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            int x = (int) (x0 + (x1 - x0) * i / Math.max(1, steps));
            int y = (int) (y0 + (y1 - y0) * i / Math.max(1, steps));
            ctx.method_25294(x, y, x + thick, y + thick, color);
        }
    }

    private static void vignette(class_332 ctx, int sw, int sh, int alpha) {
        int bands = 8;
        for (int i = 0; i < bands; i++) {
            int a = alpha * (bands - i) / bands;
            int c = (a << 24);
            // Bands step inward across the outer eighth of each dimension (sw*8/32 = sw/4 at the
            // inner edge), with alpha falling per band. Alpha 0xB0 gives 176 on the outermost band
            // and 22 on the innermost, and each band draws four rectangles forming a frame.
            int bx = sw * i / (bands * 4), by = sh * i / (bands * 4);
            int nbx = sw * (i + 1) / (bands * 4), nby = sh * (i + 1) / (bands * 4);
            ctx.method_25294(bx, by, sw - bx, nby, c);
            ctx.method_25294(bx, sh - nby, sw - bx, sh - by, c);
            ctx.method_25294(bx, nby, nbx, sh - nby, c);
            ctx.method_25294(sw - nbx, nby, sw - bx, sh - nby, c);
        }
    }
}
