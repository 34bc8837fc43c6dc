package com.garsadex.jjk.util;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.PlayerCursedData;

import net.minecraft.class_2390;

import org.joml.Vector3f;

/**
 * Paleta de colores de la energía maldita, desde {@link JjkConfig.CeColor}.
 *
 * <p>Punto único de acceso a la paleta para que un cambio se propague a todo el mod.
 */
public final class JjkColors {

    private JjkColors() {}

    /** Nº de colores de la paleta. */
    public static int paletteSize() {
        return JjkConfig.CeColor.RGB.length;
    }

    /** {@code true} si el índice es un índice válido de la paleta. */
    public static boolean isValidIndex(int index) {
        return index >= 0 && index < paletteSize();
    }

    /** Color RGB de un índice de la paleta, o {@link JjkConfig.CeColor#NONE_RGB} si no es válido. */
    public static int rgbOf(int index) {
        // Negative or too-large indices fall back to NONE_RGB rather than throwing.
        return isValidIndex(index) ? JjkConfig.CeColor.RGB[index] : JjkConfig.CeColor.NONE_RGB;
    }

    /** Nombre legible de un índice de la paleta, o "Sin energía" si no es válido. */
    public static String nameOf(int index) {
        return isValidIndex(index) ? JjkConfig.CeColor.NAMES[index] : "Sin energía";
    }

    /** RGB de la CE actual del usuario según su índice de color. */
    public static int ceColor(PlayerCursedData data) {
        return rgbOf(data.getCeColorIndex());
    }

    /** Una partícula de polvo (Dust) con el color dado. */
    public static class_2390 dust(int rgb, float size) {
        // Each channel maps to 0..1, e.g. 0xFF8000 gives (1.0, 0.502, 0.0). Bits above 0xFFFFFF
        // are ignored.
        return new class_2390(new Vector3f(
                ((rgb >> 16) & 0xFF) / 255f,
                ((rgb >> 8) & 0xFF) / 255f,
                (rgb & 0xFF) / 255f), size);
    }

    /** Partícula de polvo con el color de la CE del usuario. */
    public static class_2390 dust(PlayerCursedData data, float size) {
        return dust(ceColor(data), size);
    }

    /** Oscurece un 0xRRGGBB por {@code factor} (0..1). */
    public static int darken(int rgb, float factor) {
        // Truncates toward zero, e.g. factor 0.5 turns 0xFF8040 into 0x7F4020. Any alpha bits are
        // dropped.
        int r = (int) (((rgb >> 16) & 0xFF) * factor);
        int g = (int) (((rgb >> 8) & 0xFF) * factor);
        int b = (int) ((rgb & 0xFF) * factor);
        return (r << 16) | (g << 8) | b;
    }
}
