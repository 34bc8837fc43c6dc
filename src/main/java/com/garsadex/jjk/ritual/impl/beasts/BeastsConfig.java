/*
 * Holds the Beasts technique's tuning numbers as public static fields that are not final, so they
 * can be reassigned at runtime. The values are grouped by beast, then the parade combo and the
 * domain. scaled() is the shared damage formula: the base grows linearly with output and is then
 * multiplied by effort.
 */
package com.garsadex.jjk.ritual.impl.beasts;

/** Zahlenwerte der Bestien-Technik: Kosten, Stufen, Abklingzeiten, Schaden und Reichweiten. */
public final class BeastsConfig {

    private BeastsConfig() {}

    /** Schadenszuwachs pro Punkt Output. */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    /**
     * Used by the parade's opening burst and floor wave, and alternated with WATER_COLOR for the
     * domain's circling lights.
     */
    public static int BEAST_COLOR = 0x6AD0A0;
    public static int WATER_COLOR = 0x4AA8FF;

    /** Schadensmultiplikator für das Abwechseln der Bestien. */
    public static float COMBO_MULT = 1.20f;

    // --- Kaichi ----------------------------------------------------------------------------------
    public static float KAICHI_COST = 20;
    public static int KAICHI_GRADE = 0, KAICHI_MASTERY = 1, KAICHI_COOLDOWN = 70;
    public static double KAICHI_RANGE = 22;
    public static float KAICHI_DAMAGE = 8f;
    public static int KAICHI_TARGETS = 3;
    public static double KAICHI_SPEED = 1.7;
    public static float KAICHI_SPIN = 30f;
    /** Ladungsfaktor bei voller Ladung. */
    public static float KAICHI_FULL_CHARGE = 1.9f;
    public static double KAICHI_BURST_RADIUS = 2.5;

    // --- Reiki -----------------------------------------------------------------------------------
    public static float REIKI_COST = 25;
    public static int REIKI_GRADE = 1, REIKI_MASTERY = 2, REIKI_COOLDOWN = 80;
    public static double REIKI_RANGE = 22;
    public static float REIKI_DAMAGE = 10f;
    /** Dauer der Verlangsamung in Ticks. */
    public static int REIKI_SLOW_TICKS = 40;
    public static double REIKI_SPEED = 1.2;
    public static int REIKI_DASH_TICKS = 40;
    public static float REIKI_SHIELD_COST = 20f;
    public static float REIKI_SHIELD_UPKEEP = 6f;
    public static int REIKI_SHIELD_GRADE = 1, REIKI_SHIELD_MASTERY = 3, REIKI_SHIELD_COOLDOWN = 100;
    public static int REIKI_SHIELD_RECHARGE = 100;

    // --- Kirin -----------------------------------------------------------------------------------
    public static float KIRIN_COST = 20, KIRIN_UPKEEP = 5f;
    public static int KIRIN_GRADE = 1, KIRIN_MASTERY = 3, KIRIN_COOLDOWN = 100;
    public static float KIRIN_GOLDEN_MAX = 6, KIRIN_GOLDEN_PER_PULSE = 2;
    public static int KIRIN_GOLDEN_INTERVAL = 100;

    // --- Ryu -------------------------------------------------------------------------------------
    public static float RYU_COST = 50;
    public static int RYU_GRADE = 2, RYU_MASTERY = 5, RYU_COOLDOWN = 200;
    public static double RYU_RANGE = 22, RYU_WIDTH = 1.5, RYU_PUSH = 1.6;
    public static float RYU_DAMAGE = 12f;
    public static float RYU_UPKEEP = 8f;
    public static double RYU_HEALTH = 40;
    public static double RYU_BITE = 6;
    public static int RYU_DASH_TICKS = 16;
    public static double RYU_DASH_SPEED = 1.5;
    public static float RYU_SHIKI_DASH_FRACTION = 0.5f;
    public static int RYU_SHIKI_DASH_COOLDOWN = 120;
    public static int RYU_DESTROYED_TICKS = 600;

    // --- Auspicious Parade — das Kombo ------------------------------------------------------------
    public static float PARADE_COST = 240;
    public static int PARADE_GRADE = 3, PARADE_MASTERY = 7, PARADE_COOLDOWN = 1200;
    /**
     * The AI uses 6 blocks less, 18, as the parade's range.
     */
    public static double PARADE_RANGE = 24;
    /** Schaden je Bestie, vor dem Verbundmultiplikator. */
    public static float PARADE_DAMAGE = 14.5f;
    /**
     * The description divides by 20, so 400 shows as 20 s; the parade's Kirin halo uses half (200
     * ticks) and the third effect a quarter (100).
     */
    public static int PARADE_KIRIN_TICKS = 400;

    // --- Domain — Templo Auspicioso ---------------------------------------------------------------
    public static int TEMPLE_GRADE = 4, TEMPLE_MASTERY = 10, TEMPLE_COOLDOWN = 2400;
    /**
     * The domain radius is 12 + 0.05 × barrier, capped at 17; the cap is reached at barrier 100,
     * so barrier 40 gives 14.
     */
    public static double TEMPLE_RADIUS = 12;
    public static double TEMPLE_RADIUS_PER_BARRIER = 0.05;
    public static double TEMPLE_RADIUS_MAX = 17;
    /** Ticks zwischen den Angriffen der Bestien im Feld. */
    public static int TEMPLE_INTERVAL = 40;
    public static float TEMPLE_DAMAGE = 14f;

    /** Basiswert, skaliert mit Output und Einsatz. */
    public static float scaled(float base, int output, float effort) {
        // Example: Kaichi's base 8 at output 20 and effort 1 is 8 × (1 + 0.5) × 1 = 12; output 0
        // leaves base × effort, and effort 0 gives 0.
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
