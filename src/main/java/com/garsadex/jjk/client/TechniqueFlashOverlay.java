/*
 * Draws a full-screen flash effect over the HUD from state that trigger stores in static fields,
 * and onHudRender reads that state on every frame. The effect runs on two separate timelines, one
 * for the cut and one for the flash or title, each measured from the world tick recorded when
 * trigger ran plus the frame's partial tick. The cut style only fills the cut fields, so a cut can
 * overlap a running flash or title. Other styles restart the main timeline, which draws only the
 * flashes unless the style is TITLE; TITLE also adds speed lines, cinematic bars and the kanji
 * with the sealed name.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.util.TechniqueFlash;

import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

/**
 * Efecto de técnica/Golpe Negro visto desde fuera — bloque + texto.
 *
 * Capas:
 *   1. Súper-flash blanco intenso + flash de color
 *   2. Dominio: líneas de velocidad que se desvanecen (0–10 ticks)
 *   3. Barras cinemáticas que entran, se mantienen y salen
 *   4. Kanji grande que se asienta, + nombre sellado
 */
public class TechniqueFlashOverlay implements HudRenderCallback {

    private static final int FLASH_TICKS = 9;
    private static final int TITLE_TICKS = 38;

    /**
     * Starting 1000 ticks in the past puts the elapsed time far beyond any duration, so nothing is
     * drawn until the first trigger.
     */
    private static long start = -1000L;
    private static long seed;
    /**
     * Chooses the main duration: TITLE runs for TITLE_TICKS (38), and any other style runs for
     * FLASH_TICKS (9).
     */
    private static int style;         // 1 = dominio
    private static int color = 0xFFFFFF;
    private static float strength = 1f;
    private static String kanji = "";
    private static String name = "";

    /** Corte instantáneo. */
    private static final int CUT_TICKS = 13;
    private static long cutStart = -1000L;
    private static int cutColor;
    private static float cutStrength;
    private static float cutAngle;
    private static float cutOffset;

    /**
     * Does nothing without a world or when blackFlashEffect is off. The colour is masked to its
     * low 24 bits, so any alpha byte passed in is dropped.
     */
    public static void trigger(int c, int st, float str, String k, String n) {
        var mc = class_310.method_1551();
        if (mc.field_1687 == null || !JjkClientSettings.get().blackFlashEffect) return;
        long t = mc.field_1687.method_8510();

        if (st == TechniqueFlash.CUT) {
            cutStart = t;
            cutColor = c & 0xFFFFFF;
            cutStrength = class_3532.method_15363(str, 0f, 1f);
            // The random sign picks which diagonal the stroke leans along, and the magnitude is
            // 0.35 plus 0.45 times the random value.
            cutAngle = (mc.field_1687.field_9229.method_43056() ? 1 : -1)
                    * (0.35f + mc.field_1687.field_9229.method_43057() * 0.45f);
            // cut() multiplies this by the screen width, which moves the stroke's centre sideways
            // by up to about a fifth of the screen.
            cutOffset = (mc.field_1687.field_9229.method_43057() - 0.5f) * 0.4f;
            return;
        }
        // Un flash simple no pisa un dominio recién empezado.
        if (st == TechniqueFlash.FLASH && style == TechniqueFlash.TITLE && t - start < 32) return;

        start = t;
        // The seed is kept for the whole effect, and onHudRender adds t/2 to it, so the speed-line
        // pattern changes only every two ticks instead of on every frame.
        seed = mc.field_1687.field_9229.method_43055();
        style = st;
        color = c & 0xFFFFFF;
        strength = class_3532.method_15363(str, 0f, 1f);
        kanji = k != null ? k : "";
        name = (n != null && !n.isEmpty()) ? JjkI18n.t(n) : "";
    }

    @Override
    public void onHudRender(class_332 g, class_9779 delta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1690.field_1842) return;

        int sw = g.method_51421();
        int sh = g.method_51443();
        long now = mc.field_1687.method_8510();
        float pt = delta.method_60637(false);

        // The cut is handled before the main timeline's early return, so it still draws after the
        // flash or title has ended.
        float tc = (now - cutStart) + pt;
        if (tc >= 0 && tc <= CUT_TICKS) cut(g, sw, sh, tc);

        float t = (now - start) + pt;
        int total = style == TechniqueFlash.TITLE ? TITLE_TICKS : FLASH_TICKS;
        if (t < 0 || t > total) return;

        // The white flash lasts 2 ticks and fades linearly; at t=1 its alpha is 0.4 times
        // strength.
        if (t < 2f) {
            float fade = 1f - t / 2f;
            g.method_25294(0, 0, sw, sh, InkFx.argb(0.80f * strength * fade, 0xFFFFFF));
        }
        if (t >= 1f && t < FLASH_TICKS) {
            // The colour flash runs from tick 1 to tick 9. At t=5 the fade is 1-4/8=0.5, giving an
            // alpha of 0.225 times strength.
            float fade = 1f - (t - 1f) / (FLASH_TICKS - 1f);
            g.method_25294(0, 0, sw, sh, InkFx.argb(0.45f * strength * fade, color));
        }

        if (style != TechniqueFlash.TITLE) return;

        // ── Dominio ──
        // Líneas de velocidad: plenas al principio y luego se desvanecen
        if (t < 10f) {
            // The lines stay fully opaque until tick 5, then fade to zero by tick 10; at t=7.5 the
            // alpha is 0.5.
            float a = t < 5f ? 1f : 1f - (t - 5f) / 5f;
            InkFx.speedLines(g, sw, sh, a, seed + (long) (t / 2f), 0x140B1C, 40);
        }

        // Barras cinemáticas: entran, se mantienen y salen
        float bars;
        // The bars stay at 0 until tick 1, ease in over ticks 1–5, stay full until tick 30, then
        // ease out over 8 ticks, ending exactly at TITLE_TICKS (38).
        if (t < 1f) bars = 0f;
        else if (t < 5f) bars = InkFx.ease((t - 1f) / 4f);
        else if (t < 30f) bars = 1f;
        else bars = 1f - InkFx.ease((t - 30f) / 8f);
        InkFx.cinemaBars(g, sw, sh, bars, 0.09f, 0.92f, InkFx.lerp(color, 0xFFFFFF, 0.35f));

        // The text shows from tick 3 to tick 34: it fades in over ticks 3–7, stays full until tick
        // 28, then fades out over 6 ticks. rise falls from 1 to 0 over ticks 3–7 and is added to
        // the kanji's scale.
        if (t >= 3f && t < TITLE_TICKS - 4) {
            float fade;
            if (t < 7f) fade = (t - 3f) / 4f;
            else if (t < TITLE_TICKS - 10) fade = 1f;
            else fade = 1f - (t - (TITLE_TICKS - 10)) / 6f;
            float rise = t < 7f ? 1f - InkFx.ease((t - 3f) / 4f) : 0f; // se asienta con ease
            title(g, mc, sw, sh, class_3532.method_15363(fade, 0, 1), rise);
        }
    }

    private static void title(class_332 g, class_310 mc, int sw, int sh, float fade, float rise) {
        class_327 f = mc.field_1772;
        // The alpha is kept between 8 and 255, so the text never drops to fully transparent while
        // it is inside its window.
        int alpha = class_3532.method_15340((int) (fade * 255f), 8, 255);
        // Both lines are anchored at 70% of the screen height, with the kanji placed 34 px above
        // the name.
        float cy = sh * 0.70f;

        if (!kanji.isEmpty()) {
            // Kanji grande que se encoge hasta su tamaño
            InkFx.inkText(g, f, kanji, sw / 2f, cy - 34f, 3.0f + rise * 0.8f, alpha, 0xE9E0CC);
        }
        if (name.isEmpty()) return;

        // Uppercasing with Locale.ROOT keeps the result independent of the player's default
        // locale, and the §l prefix makes the name bold.
        InkFx.sealedName(g, f, "\u00a7l" + name.toUpperCase(Locale.ROOT),
                sw / 2f, cy, 1.6f, alpha, InkFx.titleColor(color), "術");
    }

    /**
     * Golpe Negro — corte instantáneo: trazo de tinta que cruza en diagonal,
     * con bordes de color a ambos lados.
     */
    private static void cut(class_332 g, int sw, int sh, float t) {
        // The stroke grows from zero to its full length over the first 2 ticks.
        float reveal = class_3532.method_15363(t / 2f, 0f, 1f);
        // The cut stays fully opaque until tick 4, then fades linearly to zero at CUT_TICKS (13),
        // and nothing is drawn once the fade is nearly zero.
        float fade = t < 4f ? 1f : 1f - (t - 4f) / (CUT_TICKS - 4f);
        if (fade <= 0.01f) return;

        if (t < 2f) g.method_25294(0, 0, sw, sh, InkFx.argb(0.35f * cutStrength * (1f - t / 2f), 0xFFFFFF));

        float cx = sw / 2f + cutOffset * sw;
        float cy = sh / 2f;
        float dx = class_3532.method_15362(cutAngle), dy = class_3532.method_15374(cutAngle);
        // The half-length is 0.6 of the screen diagonal, so the full stroke spans 1.2 diagonals
        // around its centre.
        float half = (float) Math.hypot(sw, sh) * 0.6f;
        float x0 = cx - dx * half, y0 = cy - dy * half;
        float len = half * 2f * reveal;
        // Example: with strength 1 and fade 1 the thickness is round(8×1)=8. As the fade drops,
        // the thickness shrinks toward 40% of that, but never below 2.
        int thick = Math.max(2, Math.round((3f + 5f * cutStrength) * (0.4f + 0.6f * fade)));

        int ink = InkFx.argb(0.90f * fade, 0x140B1C);
        int edge = InkFx.argb(0.95f * fade, InkFx.lerp(cutColor, 0xFFFFFF, 0.30f));
        float nx = -dy, ny = dx; // normal del trazo
        // The stroke is built from samples taken every 1.5 px along it, each drawn as a 2 px wide
        // rectangle of height th.
        for (float d = 0; d < len; d += 1.5f) {
            float x = x0 + dx * d, y = y0 + dy * d;
            // Samples more than 8 px outside the screen are skipped.
            if (x < -8 || y < -8 || x > sw + 8 || y > sh + 8) continue;
            float u = d / (half * 2f);
            // u is the fraction of the full length. It is limited to 0.04..0.96 before
            // method_15374(π·u), and the result is at least 1, so even the ends of the stroke keep
            // some thickness.
            int th = Math.max(1, Math.round(thick
                    * class_3532.method_15374((float) Math.PI * class_3532.method_15363(u, 0.04f, 0.96f))));
            g.method_25294((int) x, (int) y, (int) x + 2, (int) y + th, ink);
            // bordes de color a ambos lados del trazo
            int ex = (int) (x - nx * 1.5f), ey = (int) (y - ny * 1.5f);
            // One edge pixel sits 1.5 px to one side of the stroke's normal, and the other sits
            // just past the ink's thickness on the opposite side.
            g.method_25294(ex, ey, ex + 2, ey + 1, edge);
            int fx = (int) (x + nx * (th + 0.5f)), fy = (int) (y + ny * (th + 0.5f));
            g.method_25294(fx, fy, fx + 2, fy + 1, edge);
        }
    }
}
