/*
 * Holds the tuning numbers for the Hakari technique as public static fields, which its abilities
 * such as FeverExpressAbility read directly, along with the shared damage formula in scaled(). The
 * fields are not final, so reassigning one changes every later read.
 */
package com.garsadex.jjk.ritual.impl.hakari;

/** Números de la técnica de Hakari. */
public final class HakariConfig {
    /**
     * The private constructor keeps the class to static values only.
     */
    private HakariConfig() {}

    /** Daño extra relativo que suma cada punto de Output. */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    /**
     * Colours are in 0xRRGGBB form, and COLOR is the colour FeverExpressAbility passes to its
     * beam.
     */
    public static int COLOR = 0x4FE3B0, JACKPOT_COLOR = 0xFFD84A;

    // --- Fiebre ---
    public static int FEVER_MAX = 100, FEVER_PER_HIT = 8, FEVER_PER_MELEE = 4, FEVER_DECAY_DELAY = 200, FEVER_DECAY = 5;

    // --- Shutter ---
    public static float SHUTTER_COST = 20f;
    public static int SHUTTER_GRADE = 0, SHUTTER_MASTERY = 1, SHUTTER_COOLDOWN = 40;
    public static double SHUTTER_RANGE = 12, SHUTTER_ANGLE = 15;
    public static float SHUTTER_DAMAGE = 6f;
    public static int SHUTTER_SLOW_TICKS = 30;

    // --- Pachinko ---
    public static float PACHINKO_COST = 30f;
    public static int PACHINKO_GRADE = 1, PACHINKO_MASTERY = 2, PACHINKO_COOLDOWN = 60;
    public static double PACHINKO_RANGE = 8, PACHINKO_ANGLE = 35;
    public static float PACHINKO_DAMAGE = 4f;
    public static int PACHINKO_MAX_TARGETS = 5;

    // --- Giro ---
    public static float SPIN_COST = 40f;
    public static int SPIN_GRADE = 2, SPIN_MASTERY = 5, SPIN_COOLDOWN = 300, SPIN_MIN_FEVER = 30;
    public static float SPIN_JACKPOT_MAX = 0.35f;
    public static float SPIN_REACH_CHANCE = 0.4f;
    public static int REACH_TICKS = 300, JACKPOT_TICKS = 1200;
    public static float JACKPOT_HEAL_PER_SECOND = 0.15f, JACKPOT_LETHAL_HEAL = 0.3f, JACKPOT_MELEE_MULT = 1.3f;

    // --- Expreso de la Fiebre (Técnica Máxima) ---
    public static float EXPRESS_COST = 260f;
    public static int EXPRESS_GRADE = 3, EXPRESS_MASTERY = 7, EXPRESS_COOLDOWN = 1000;
    /**
     * The Express line runs EXPRESS_RANGE times the area factor, is 2 blocks wide, and pushes each
     * hit entity 1.8 horizontally; its AI range is 18 − 4 = 14.
     */
    public static double EXPRESS_RANGE = 18, EXPRESS_WIDTH = 2.0, EXPRESS_PUSH = 1.8;
    public static float EXPRESS_DAMAGE = 44f;
    /**
     * Fever added once per Express use.
     */
    public static int EXPRESS_FEVER = 40;

    // --- Territorio ---
    public static int DOMAIN_GRADE = 4, DOMAIN_MASTERY = 10, DOMAIN_COOLDOWN = 2400;
    public static double DOMAIN_RADIUS = 12, DOMAIN_RADIUS_PER_BARRIER = 0.05, DOMAIN_RADIUS_MAX = 17;
    public static int DOMAIN_SPIN_TICKS = 60;
    public static float DOMAIN_DAMAGE = 17f;
    public static float DOMAIN_JACKPOT_BASE = 0.12f, DOMAIN_JACKPOT_PER_FEVER = 0.25f;
    public static int DOMAIN_FEVER_PER_SPIN = 12;

    /**
     * Each point of Output adds 2.5% before effort multiplies. For example, EXPRESS_DAMAGE 44 at
     * Output 20 and effort 1 gives 44 × 1.5 × 1 = 66.
     */
    public static float scaled(float base, int output, float effort) {
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
