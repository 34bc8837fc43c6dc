/*
 * Gives each stat an aptitude tier of S, A, B or C, with a display letter, a color code and a
 * point multiplier; mult() reads S, A and C from config on each call, while B stays at 1.0.
 */
package com.garsadex.jjk.cursed;

import com.garsadex.jjk.config.JjkConfig;

/** Aptitud por stat. */
public enum JjkAptitude {
    S("S", "§6", JjkConfig.Stats.APTITUDE_S),
    A("A", "§a", JjkConfig.Stats.APTITUDE_A),
    B("B", "§f", 1.0f),
    C("C", "§c", JjkConfig.Stats.APTITUDE_C);

    public final String letter;
    public final String color;
    private final float defaultMult;

    JjkAptitude(String letter, String color, float defaultMult) {
        this.letter = letter;
        this.color = color;
        this.defaultMult = defaultMult;
    }

    /** Multiplicador leído de config. */
    public float mult() {
        return switch (this) {
            case S -> JjkConfig.Stats.APTITUDE_S;
            case A -> JjkConfig.Stats.APTITUDE_A;
            case B -> 1.0f;
            case C -> JjkConfig.Stats.APTITUDE_C;
        };
    }

    /** Puntos necesarios para que un stat de esta aptitud llegue al soft-cap. */
    public int pointsToSoftCap() {
        // The soft cap is divided by the multiplier, floored at 0.01 so a zero or negative config
        // value cannot divide by zero; for example, SOFT_CAP 30 with mult 1.5 gives round(20.0) =
        // 20 points.
        return Math.round(JjkConfig.Stats.SOFT_CAP / Math.max(0.01f, mult()));
    }

    public static JjkAptitude byLetter(char c) {
        for (JjkAptitude a : values()) if (a.letter.charAt(0) == c) return a;
        // An unmatched character falls back to B, the neutral 1.0 tier, so this lookup never
        // returns null.
        return B;
    }
}
