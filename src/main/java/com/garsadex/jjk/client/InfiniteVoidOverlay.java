/*
 * Draws a full-screen HUD atmosphere whose strength follows a smoothed level held in static
 * fields. Each tick() call reads the player's INFINITE_VOID effect and the domainAtmosphere
 * setting into a target, steps current toward it, and records a flash start time when the level
 * rises from zero. onHudRender then blends previous and current by the frame's partial tick. Above
 * a small threshold it paints, in order, a tinted veil, drifting star dots, dotted streaks, inset
 * rim rings and a fading white flash. level() exposes the same blended value to other code.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.effect.JjkStatusEffects;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_9779;

/**
 * Atmósfera del Vacío Infinito en el HUD, <b>solo mientras el efecto Vacío
 * Infinito esté activo en el jugador</b>: velo de fondo, estrellas y rayos
 * radiales, aros en el borde de la pantalla y un destello blanco al entrar.
 */
public class InfiniteVoidOverlay implements HudRenderCallback {

    /**
     * Star count; each index seeds its own fixed angle, speed, phase and tint through hash, so the
     * stars keep their paths from frame to frame.
     */
    private static final int STARS = 150;
    /**
     * Streak count; each streak is drawn as up to 6 one-pixel dots.
     */
    private static final int STREAKS = 26;
    /**
     * Ring count; each ring is 3 pixels thick and inset 3 pixels more than the last, so the rim
     * covers 36 pixels from every edge.
     */
    private static final int RIM = 12;

    /**
     * Stays within [0,1], since current only steps toward a target of 0, 0.55 or 1 and is clamped
     * at that target.
     */
    private static float current;
    private static float previous;
    private static float target;
    /**
     * Starts far in the past, so at ordinary world times the 7-tick flash window has already
     * elapsed before any entry.
     */
    private static long flashStart = -1000L;

    public static float level(float delta) {
        return class_3532.method_16439(delta, previous, current);
    }

    /**
     * previous must be saved before current changes, so that the partial-tick blend spans exactly
     * the latest step.
     */
    public static void tick(class_310 client) {
        previous = current;
        class_746 player = client.field_1724;
        class_1293 effect = player == null ? null : player.method_6112(JjkStatusEffects.INFINITE_VOID);
        // A value of 1 or more from method_5578 on the effect gives full strength, any other value
        // gives 0.55, and a missing effect or a disabled setting gives 0.
        target = effect != null && JjkClientSettings.get().domainAtmosphere
                ? (effect.method_5578() >= 1 ? 1.0f : 0.55f) : 0.0f;
        // The flash fires only when rising from zero, so a change from 0.55 to 1 does not
        // retrigger it.
        if (target > 0.0f && current <= 0.0f && client.field_1687 != null) {
            flashStart = client.field_1687.method_8510();
        }
        // The level rises by 0.15 and falls by 0.06 per tick. Going from 0 to 1 takes 7 ticks (the
        // 7th is capped at 1), 0 to 0.55 takes 4 ticks, and 1 to 0 takes 17 ticks.
        current = target > current
                ? Math.min(target, current + 0.15f)
                : Math.max(target, current - 0.06f);
    }

    @Override
    public void onHudRender(class_332 ctx, class_9779 counter) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1690.field_1842) return;
        float delta = counter.method_60637(false);
        float strength = class_3532.method_16439(delta, previous, current);
        // Skips all drawing once the faded level is too small to show.
        if (strength <= 0.005f) return;

        int w = ctx.method_51421(), h = ctx.method_51443();
        float cx = w / 2.0f, cy = h / 2.0f;
        // The distance from the centre to a corner, so a radial value of 1 reaches the corners.
        float maxR = (float) Math.hypot(cx, cy);
        float time = client.field_1687.method_8510() + delta;

        // Velo de fondo, más suave si ya actúa la desaturación.
        float veil = (VoidDesaturation.active() ? 0.45f : 0.7f) * strength;
        ctx.method_25294(0, 0, w, h, alpha(veil) | 0x02030e);

        // --- Estrellas: del centro hacia los bordes (acelerando) ---
        for (int i = 0; i < STARS; i++) {
            float angle = hash(i, 1) * (float) Math.PI * 2.0f;
            float speed = 0.004f + hash(i, 2) * 0.012f;
            // The phase wraps into [0,1), and squaring it makes movement slow near the centre and
            // fast near the edge: phase 0.5 gives radial 0.25, while phase 0.9 gives 0.81.
            float phase = (hash(i, 3) + time * speed) % 1.0f;
            float radial = phase * phase; // 0 = centro, 1 = borde
            int x = Math.round(cx + class_3532.method_15362(angle) * radial * maxR);
            int y = Math.round(cy + class_3532.method_15374(angle) * radial * maxR);
            int size = radial > 0.55f ? 2 : 1;
            float twinkle = 0.6f + 0.4f * class_3532.method_15374(time * 0.5f + i);
            // About a fifth of the stars get the pale blue tint.
            int col = hash(i, 4) < 0.2f ? 0xa8d8ff : 0xffffff;
            ctx.method_25294(x, y, x + size, y + size,
                    alpha(Math.min(1.0f, (0.25f + radial) * twinkle) * strength) | col);
        }

        // --- Rayos: tiras sueltas del centro hacia el borde ---
        for (int i = 0; i < STREAKS; i++) {
            float angle = hash(i, 5) * (float) Math.PI * 2.0f;
            float speed = 0.010f + hash(i, 6) * 0.020f;
            float phase = (hash(i, 7) + time * speed) % 1.0f;
            float radial = phase * phase;          // cabeza del rayo
            float len = 0.02f + radial * 0.12f;    // la estela se alarga hacia el borde
            int dots = 6;
            for (int j = 0; j < dots; j++) {
                // Dot j trails the head by len*j/6 and loses brightness linearly. For a head at
                // 0.5, len is 0.08 and the dots sit at 0.5, 0.487, 0.473 and so on; the loop stops
                // once a dot would fall at or behind the centre.
                float r = radial - len * j / dots;
                if (r <= 0.0f) break;
                int x = Math.round(cx + class_3532.method_15362(angle) * r * maxR);
                int y = Math.round(cy + class_3532.method_15374(angle) * r * maxR);
                ctx.method_25294(x, y, x + 1, y + 1,
                        alpha((1.0f - (float) j / dots) * radial * strength) | 0xdff2ff);
            }
        }

        // --- Borde: aros que se desvanecen hacia dentro ---
        for (int i = 0; i < RIM; i++) {
            // The fade is squared: ring 0 draws at 0.35 times strength, and ring 6 (fade 0.5) at
            // about 0.088 times strength.
            float fade = 1.0f - (float) i / RIM;
            int col = alpha(0.35f * fade * fade * strength) | 0xcfeaff;
            int offset = i * 3;
            ctx.method_25294(offset, offset, w - offset, offset + 3, col);
            ctx.method_25294(offset, h - offset - 3, w - offset, h - offset, col);
            // The side strips start and end 3 pixels inside the top and bottom strips, so corners
            // are not painted twice within a ring.
            ctx.method_25294(offset, offset + 3, offset + 3, h - offset - 3, col);
            ctx.method_25294(w - offset - 3, offset + 3, w - offset, h - offset - 3, col);
        }

        // --- Destello blanco al entrar ---
        float sinceFlash = client.field_1687.method_8510() - flashStart + delta;
        // The flash is drawn last so it covers every other layer, fading linearly from 0.9 to 0
        // over 7 ticks.
        if (sinceFlash >= 0.0f && sinceFlash < 7.0f) {
            ctx.method_25294(0, 0, w, h,
                    alpha(0.9f * (1.0f - sinceFlash / 7.0f)) | 0xffffff);
        }
    }

    private static int alpha(float fraction) {
        // Values above 1 saturate at 255, and the result lands in the top byte, ready to OR with
        // an RGB colour.
        return class_3532.method_15340(Math.round(fraction * 255.0f), 0, 255) << 24;
    }

    /** Hash determinista por partícula en [0,1): cada estrella es fija. */
    private static float hash(int i, int salt) {
        int x = i * 374761393 + salt * 668265263;
        x = (x ^ (x >>> 13)) * 1274126177;
        x = x ^ (x >>> 16);
        // Keeping 24 bits lets the float hold the value exactly, so the result stays strictly
        // below 1.
        return (x & 0xFFFFFF) / (float) 0x1000000;
    }
}
