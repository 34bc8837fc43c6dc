package com.garsadex.jjk.ritual.impl.comedian;

/** Valores de la técnica Comediante. El ánimo va de 0 a {@link #HUMOR_MAX}. */
public final class ComedianConfig {
    /**
     * Holds only static values; no instances.
     */
    private ComedianConfig() {}

    // ── Perfil ─────────────────────────────────────────────────────────
    public static float DAMAGE_PER_OUTPUT = 0.025f;
    public static int   GAG_COLOR = 0xFFD040;
    public static int   HUMOR_MAX = 100;
    /** Ánimo que hace falta (y se gasta) para que un golpe mortal se quede en broma */
    public static int   HUMOR_SAVE_COST = 30;
    /** Probabilidad de que un golpe ni te toque (gag defensivo) */
    public static float GAG_CHANCE = 0.20f;
    /** Coste en ánimo del gag defensivo */
    public static int   GAG_COST = 10;

    // ── Chiste malo ──────────────────────────────────────────────────
    public static float  JOKE_COST = 15f;
    public static int    JOKE_GRADE = 0;
    public static int    JOKE_MASTERY = 1;
    /**
     * Cooldowns and durations here are in ticks (20 per second).
     */
    public static int    JOKE_COOLDOWN = 60;  // 3 s
    public static double JOKE_RADIUS = 8;
    public static int    JOKE_TICKS = 60;     // 3 s de Lentitud; la Náusea dura 2 s más
    public static int    JOKE_HUMOR = 15;

    // ── Gag ──────────────────────────────────────────────────────────
    public static float  BONK_COST = 15f;
    public static int    BONK_GRADE = 1;
    public static int    BONK_MASTERY = 2;
    public static int    BONK_COOLDOWN = 40;  // 2 s
    public static float  BONK_MULT = 1.4f;
    public static double BONK_LIFT = 1.0;
    public static int    BONK_HUMOR = 10;

    // ── Sorpresa ─────────────────────────────────────────────────────
    public static float  SURPRISE_COST = 30f;
    public static int    SURPRISE_GRADE = 2;
    public static int    SURPRISE_MASTERY = 4;
    public static int    SURPRISE_COOLDOWN = 120; // 6 s
    public static double SURPRISE_RANGE = 16;
    public static float  SURPRISE_DAMAGE = 8f;
    public static int    SURPRISE_HUMOR = 20;

    // ── Remate ───────────────────────────────────────────────────────
    public static float  PUNCHLINE_COST = 40f;
    public static int    PUNCHLINE_GRADE = 2;
    public static int    PUNCHLINE_MASTERY = 5;
    public static int    PUNCHLINE_COOLDOWN = 160; // 8 s
    public static double PUNCHLINE_RANGE = 16;
    public static float  PUNCHLINE_DAMAGE = 10f;
    public static float  PUNCHLINE_PER_HUMOR = 0.15f;

    // ── Gran show ────────────────────────────────────────────────────
    public static float  SHOW_COST = 240f;
    public static int    SHOW_GRADE = 3;
    public static int    SHOW_MASTERY = 7;
    public static int    SHOW_COOLDOWN = 1200; // 60 s
    public static double SHOW_RADIUS = 16;
    public static float  SHOW_DAMAGE = 34f;
    public static int    SHOW_STUN_TICKS = 60;
    public static int    SHOW_BUFF_TICKS = 200;

    // ── Dominio ──────────────────────────────────────────────────────
    public static int    LAUGH_GRADE = 4;
    public static int    LAUGH_MASTERY = 10;
    public static int    LAUGH_COOLDOWN = 2400; // 2 min
    public static double LAUGH_RADIUS = 12;
    public static double LAUGH_RADIUS_PER_BARRIER = 0.05;
    public static double LAUGH_RADIUS_MAX = 17;
    public static int    LAUGH_INTERVAL = 40;   // cada 2 s
    public static int    LAUGH_HUMOR = 5;
    public static float  LAUGH_DAMAGE = 14f;

    /**
     * Example: base 10, output 20, effort 1 → 10 × 1.5 = 15; with effort 0.5 → 7.5.
     */
    public static float scaled(float base, int output, float effort) {
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
