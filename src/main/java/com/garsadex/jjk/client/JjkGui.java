package com.garsadex.jjk.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers de dibujo para la interfaz de JJK: paleta, sprites de jjk:hud/, encabezados, casillas y barras.
 */
public final class JjkGui {

    private JjkGui() {
    }

    /**
     * Colours are plain RGB with no alpha; callers add the alpha byte.
     */
    public static final int BONE = 0xEDE0C4;
    public static final int VERMILION = 0xC2453B;

    public static final int CE_BLUE = 0x4FA3E0;
    /** Gris apagado para etiquetas. */
    public static final int SOFT_GRAY = 0x958AA0;
    /** SOFT_GRAY como color de texto con formato. */
    public static final net.minecraft.class_5251 SOFT_GRAY_COLOR = net.minecraft.class_5251.method_27717(SOFT_GRAY);

    public static float scissorScale = 1.0f;

    /** Modo de contraste alto, según el ajuste del cliente. */
    public static boolean highContrast() {
        return com.garsadex.jjk.client.JjkClientSettings.get().highContrast;
    }

    /**
     * Aclara un color oscuro conservando su tono: mezcla cada canal hacia el blanco hasta que la luminancia llegue
     * a un objetivo (0.82 para colores casi grises, 0.62 para colores saturados). El alpha se conserva.
     */
    public static int contrast(int c) {
        // Example: 0x202020 is gray, so the target is 0.82. lum ≈ 0.125 and t ≈ 0.794, so each
        // channel becomes 209, giving 0xD1D1D1.
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        int mx = Math.max(r, Math.max(g, b)), mn = Math.min(r, Math.min(g, b));
        // Guards against dividing by zero on black. Black counts as gray and gets the 0.82 target.
        float chroma = mx == 0 ? 0f : (float) (mx - mn) / mx;
        float lum = (0.299f * r + 0.587f * g + 0.114f * b) / 255f;
        // Luminancia objetivo: más alta para los grises que para los colores saturados.
        float target = chroma < 0.25f ? 0.82f : 0.62f;
        if (lum >= target) return c; // ya es claro → intacto
        // This line runs only when lum < target < 1, so the divisor is always positive.
        float t = (target - lum) / (1f - lum); // mezcla hacia el blanco
        r = Math.round(r + (255 - r) * t);
        g = Math.round(g + (255 - g) * t);
        b = Math.round(b + (255 - b) * t);
        return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    public static boolean liftGray = false;

    /**
     * Encabezado de sección: el nombre en negrita y color hueso, el detalle (desde " §7(" o "§r") aparte en gris, y una
     * línea debajo (bermellón bajo el nombre, hueso translúcido hasta el ancho dado). Devuelve la y siguiente.
     */
    public static int section(net.minecraft.class_332 ctx, net.minecraft.class_327 font, int x, int y, int width, String label) {
    	String s = JjkI18n.whole(label);
    	String head = s, tail = "";
        // Separa el detalle (desde el paréntesis o el primer §r) para pintarlo aparte.
        int split = s.indexOf("\u00A7r"), paren = s.indexOf(" \u00A77(");
        // The " §7(" split wins over "§r". A match at index 0 is ignored, so the whole string
        // stays as the name.
        if (paren > 0) {
            head = s.substring(0, paren);
            tail = s.substring(paren);
        } else if (split > 0) {
            head = s.substring(0, split);
            tail = s.substring(split);
        }
        // Quita los códigos de formato del nombre y lo pone en negrita.
        head = "\u00A7l" + head.replaceAll("\u00A7[0-9a-fA-Fklmnor]", "");
        head = JjkI18n.done(head);

        ctx.method_25303(font, head, x, y, BONE);
        // The width is measured after the bold code, so it includes the wider bold glyphs.
        int hw = font.method_1727(head);
        if (!tail.isEmpty()) ctx.method_25303(font, JjkI18n.done(tail), x + hw, y, 0xAAAAAA);
        // The vermilion underline stops at the narrower of the name width and the given width. The
        // translucent part fills the remainder.
        ctx.method_25294(x, y + 9, x + Math.min(width, hw), y + 10, 0xFFC2453B);
        if (width > hw) ctx.method_25294(x + hw, y + 9, x + width, y + 10, 0x40EDE0C4);
        return y + 13;
    }

    /** Subencabezado: cuadradito del color dado y el nombre, sin formato, en color hueso. Devuelve la y siguiente. */
    public static int subhead(net.minecraft.class_332 ctx, net.minecraft.class_327 font, int x, int y, int rgb, String label) {
        // The colour is forced opaque, so rgb must not carry alpha.
        ctx.method_25294(x, y + 2, x + 4, y + 6, 0xFF000000 | rgb);
        String s = JjkI18n.whole(label).replaceAll("\u00A7[0-9a-fA-Fklmnor]", "");
        ctx.method_25303(font, JjkI18n.done(s), x + 7, y, BONE);
        return y + 10;
    }

    /** Casilla de 7×7: marco verde con el centro relleno si está marcada; marco rojo si no. */
    public static void checkbox(net.minecraft.class_332 ctx, int x, int y, boolean on) {
        // 1 px frame on a 7×7 box; a checked box also fills the 3×3 centre.
        int col = on ? 0xFF6AD06A : 0xFFD05A50;
        ctx.method_25294(x, y, x + 7, y + 1, col);
        ctx.method_25294(x, y + 6, x + 7, y + 7, col);
        ctx.method_25294(x, y, x + 1, y + 7, col);
        ctx.method_25294(x + 6, y, x + 7, y + 7, col);
        if (on) ctx.method_25294(x + 2, y + 2, x + 5, y + 5, col);
    }

    // ---- sprites -----------------------------------------------------------------------------------------------
    private static net.minecraft.class_2960 sprite(String name) {
        return net.minecraft.class_2960.method_60655("jjk", "hud/" + name);
    }

    public static final net.minecraft.class_2960 PANEL = sprite("panel");
    public static final net.minecraft.class_2960 PANEL_SOLID = sprite("panel_solid");
    public static final net.minecraft.class_2960 PANEL_ALERT = sprite("panel_alert");
    public static final net.minecraft.class_2960 PANEL_PLAIN = sprite("panel_plain");
    public static final net.minecraft.class_2960 HEADER = sprite("header");
    public static final net.minecraft.class_2960 BAR_BG = sprite("bar_bg");
    public static final net.minecraft.class_2960 BAR_FILL = sprite("bar_fill");
    public static final net.minecraft.class_2960 TAB = sprite("tab");
    public static final net.minecraft.class_2960 TAB_HOVER = sprite("tab_hover");
    public static final net.minecraft.class_2960 TAB_SELECTED = sprite("tab_selected");
    public static final net.minecraft.class_2960 BUTTON = sprite("button");
    public static final net.minecraft.class_2960 BUTTON_HOVER = sprite("button_hover");
    public static final net.minecraft.class_2960 BUTTON_DISABLED = sprite("button_disabled");
    public static final net.minecraft.class_2960 SLOT = sprite("slot");

    /** Dibuja un sprite de la UI al tamaño exacto dado. */
    public static void sprite(net.minecraft.class_332 ctx, net.minecraft.class_2960 id, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        boolean hc = highContrast();
        // The dark backing is inset 2 px and is skipped for panels 4 px or smaller.
        if (hc && (id == PANEL || id == PANEL_PLAIN || id == PANEL_ALERT || id == PANEL_SOLID) && w > 4 && h > 4) ctx.method_25294(x + 2, y + 2, x + w - 2, y + h - 2, 0xFF100A14); // fondo oscuro bajo los paneles en contraste alto
        // Blending is on only for this draw, so translucent sprite pixels mix with what lies
        // below.
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        ctx.method_52706(id, x, y, w, h);
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        // Drawn after the sprite so the border sits on top of it.
        if (hc && id == SLOT) {           // borde claro del slot en contraste alto
            int c = 0xFFB8A8C8;
            ctx.method_25294(x, y, x + w, y + 1, c);
            ctx.method_25294(x, y + h - 1, x + w, y + h, c);
            ctx.method_25294(x, y, x + 1, y + h, c);
            ctx.method_25294(x + w - 1, y, x + w, y + h, c);
        }
    }

    /** Dibuja un icono de textura 32×32 escalado a size×size. */
    public static void icon(net.minecraft.class_332 ctx, net.minecraft.class_2960 tex, int x, int y, int size) {
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        // Samples the whole 32×32 texture, whatever the size it is drawn at.
        ctx.method_25293(tex, x, y, size, size, 0f, 0f, 32, 32, 32, 32);
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    /** Barra horizontal: fondo + relleno de `argb` hasta `progress` (0–1), suavizado entre cuadros. */
    public static void bar(net.minecraft.class_332 ctx, int x, int y, int w, int h, float progress, int argb) {
        sprite(ctx, BAR_BG, x, y, w, h);
        // Key = (x<<32) ^ (y<<16) ^ w. Bars with the same x, y and width share smoothing state.
        // Progress is clamped to 0–1 first.
        float p = smooth((long) x << 32 ^ (long) y << 16 ^ w, Math.max(0f, Math.min(1f, progress)));
        // Example: w = 100 and p = 0.456 fill 46 px.
        fillPart(ctx, x, y, Math.round(w * p), h, argb);
    }

    // Interpolación por cuadro de las barras, por clave (posición): se acerca al valor real según el tiempo transcurrido.
    // Sin estado previo, o tras más de 500 ms sin dibujarse, arranca directamente en el valor real.
    private static final Map<Long, double[]> SMOOTH = new HashMap<>();

    public static float smooth(long key, float target
    ) {
        // The elapsed-time check uses this millisecond clock.
        long now = net.minecraft.class_156.method_658();
        double[] s = SMOOTH.get(key);
        if (s == null || now - (long) s[1] > 500) {
            // Beyond 256 keys the whole map is cleared, so every bar restarts at its real value.
            if (SMOOTH.size() > 256) SMOOTH.clear();
            SMOOTH.put(key, new double[]{target, now});
            return target;
        }
        // The step is capped at 0.1 s. At a rate of 14, any gap of about 72 ms or more jumps
        // straight to the target; a 16 ms frame closes about 22% of the gap.
        double dt = Math.min(0.1, (now - (long) s[1]) / 1000.0);
        s[0] += (target - s[0]) * Math.min(1.0, dt * 14.0);
        if (Math.abs(target - s[0]) < 0.002) s[0] = target; // se asienta en el valor exacto
        s[1] =now;
        return (float) s[0];
    }

    // Flujo de energía sobre el relleno de una barra: bandas diagonales animadas y un borde claro en el extremo del
    // relleno; con `low`, un parpadeo rojo sobre toda la barra.
    public static void energyFlow(net.minecraft.class_332 ctx, int x, int y, int fw, int w, int h
            , boolean low) {
        long ms = net.minecraft.class_156.method_658();
        if (fw > 2) {
            // bandas diagonales translúcidas que se desplazan con el tiempo
            int off = (int) ((ms / 70) % 8);
            for (int i = -h + off; i < fw; i += 8) {
                for (int r = 0; r < h; r++) {
                    // Each row moves the band 1 px to the right going up, which makes it diagonal.
                    // a and b clip the 2 px band to the filled part.
                    int sx = x + i + (h - 1 - r);
                    int a = Math.max(x, sx), b = Math.min(x + fw, sx + 2);
                    if (b > a) ctx.method_25294(a, y + r, b, y + r + 1, 0x24FFFFFF);
                }
            }
            // borde derecho del relleno: línea vertical blanca
            ctx.method_25294(x + fw - 1, y + 1, x + fw, y + h - 1, 0x90FFFFFF);
        }
        if (low) { // parpadeo rojo
            // Alpha pulses between 24 and 104 with a period of about 1 s (2π × 160 ms).
            float p = (float) (Math.sin(ms / 160.0) * 0.5 + 0.5);
            int a = (int) (24 + p * 80);
            // The flash covers the full width w, not only the filled part.
            ctx.method_25294(x, y, x + w, y + h, (a << 24) | 0xFF2020);
        }
    }

    /** Rellena los fw px de la izquierda con `argb`: con el sprite BAR_FILL teñido si cabe, o con un fill opaco si es muy chico. */
    public static void fillPart(net.minecraft.class_332 ctx, int x, int y, int fw, int h, int argb) {
        if (fw <= 0) return;
        // The sprite is used only at 4 px wide and 3 px tall or more. Smaller parts get an opaque
        // fill.
        if (fw >= 4 && h >= 3) {
            float a = ((argb >>> 24) & 0xFF) / 255f;
            // Alpha 0 is treated as opaque, so plain RGB constants such as CE_BLUE can be passed.
            ctx.method_51422(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f, a == 0 ? 1f : a);
            sprite(ctx, BAR_FILL, x, y, fw, h);
            // Reset the tint so BAR_FILL's colour does not leak into later draws.
            ctx.method_51422(1f, 1f, 1f, 1f);
        } else ctx.method_25294(x, y, x + fw, y + h, 0xFF000000 | argb);
    }
}
