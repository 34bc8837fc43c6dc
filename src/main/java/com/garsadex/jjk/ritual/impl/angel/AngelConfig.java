package com.garsadex.jjk.ritual.impl.angel;

/** Configuración de la técnica Ángel. Valores base con output = 0 y esfuerzo ×1. Todo dato numérico
 *  ajustable vive aquí. Mutables a propósito. */
public final class AngelConfig {
    /**
     * Holds only static fields. Abilities copy cost, grade, mastery and cooldown into their
     * constructors, so changing those fields later leaves existing abilities unaffected.
     */
    private AngelConfig() {}

    // ---------- Daño por rendimiento (suma aditiva) ----------
    /** Fracción de daño extra por cada punto de output. */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    /** Multiplicador del daño de la luz contra MALDICIONES. */
    public static float CURSE_MULT = 2f;

    /**
     * RGB colour with no alpha byte. It is shared by the light dust, the wing trail, the halo ring
     * and the choir light pillars.
     */
    public static int LIGHT_COLOR = 0xFFF2B8; // casi blanco-dorado

    // Escala de daño = base × (1 + 0.025×output) × esfuerzo — la aporta scaled().

    // --- Luz Purificadora ---
    public static float LIGHT_COST = 25f; public static int LIGHT_GRADE = 0;
    public static int LIGHT_MASTERY = 1; public static int LIGHT_COOLDOWN = 40;
    public static double LIGHT_RANGE = 22; public static double LIGHT_WIDTH = 0.8;
    public static float LIGHT_DAMAGE = 7f;

    // --- Toque Nulificador ---
    public static float TOUCH_COST = 30f; public static int TOUCH_GRADE = 1;
    public static int TOUCH_MASTERY = 3; public static int TOUCH_COOLDOWN = 160;
    public static double TOUCH_RANGE = 3.5; public static float TOUCH_DAMAGE = 6f;
    /** Duración del sellado impuesto al tocado, en ticks. */
    public static int TOUCH_SEAL_TICKS = 60;

    // --- Halo: reduce el daño de técnicas entrante mientras está activo ---
    public static float HALO_COST = 20f; public static float HALO_UPKEEP = 6f; public static int HALO_GRADE = 2;
    public static int HALO_MASTERY = 4; public static int HALO_COOLDOWN = 100;
    /**
     * Fraction removed from damage that qualifies: 10 becomes 10 × (1 − 0.40) = 6. Values above 1
     * would make the result negative.
     */
    public static float HALO_REDUCTION = 0.40f;

    // --- Juicio de Luz (grado 2) ---
    public static float JUDGEMENT_COST = 45f; public static int JUDGEMENT_GRADE = 2;
    public static int JUDGEMENT_MASTERY = 5; public static int JUDGEMENT_COOLDOWN = 140;
    public static double JUDGEMENT_RANGE = 28; public static double JUDGEMENT_RADIUS = 3.0;
    public static float JUDGEMENT_DAMAGE = 12f; public static int JUDGEMENT_DELAY = 20;

    // --- Escalera de Jacob (grado 3) ---
    public static float LADDER_COST = 260f; public static int LADDER_GRADE = 3;
    public static int LADDER_MASTERY = 7; public static int LADDER_COOLDOWN = 1200;
    public static double LADDER_RANGE = 32; public static double LADDER_RADIUS = 6.0;
    public static float LADDER_DAMAGE = 50f; public static int LADDER_DELAY = 30;
    public static int LADDER_SEAL_TICKS = 200; public static float LADDER_MODEL_SCALE = 8.0f;
    /** Grado espiritual mínimo de una maldición para que la luz pueda exorcizarla. */
    public static int LADDER_EXORCISE_GRADE = 2;

    // --- Paraíso Inmaculado (grado 4): dominio ---
    public static int PARADISE_GRADE = 4;
    public static int PARADISE_MASTERY = 10;
    public static int PARADISE_COOLDOWN = 2400;
    public static double PARADISE_RADIUS = 12;            // radio base
    public static double PARADISE_RADIUS_PER_BARRIER = 0.05; // + radio por cada unidad de barrera
    public static double PARADISE_RADIUS_MAX = 17;        // tope del radio
    public static int PARADISE_INTERVAL = 20;
    public static float PARADISE_DAMAGE = 7f;

    // --- Alas de Ángel (grado 2): vuelo, mantenimiento por segundo ---
    public static float WINGS_COST = 40f; public static float WINGS_UPKEEP = 8f; public static int WINGS_GRADE = 2;
    public static int WINGS_MASTERY = 4; public static int WINGS_COOLDOWN = 200;
    /**
     * The wings' scaling entry divides this by 0.05, so 0.065 shows as 1.3 times creative flight
     * speed.
     */
    public static float WINGS_FLY_SPEED = 0.065f;

    // --- Coro Celestial (grado 3): "ángeles menores" temporales en forma de shikigami ---
    public static float CHOIR_COST = 120f; public static int CHOIR_GRADE = 3;
    public static int CHOIR_MASTERY = 6; public static int CHOIR_COOLDOWN = 900;
    /**
     * Both are in ticks at 20 per second: 300 is 15 s of life, and the 40-tick seal is 2 s.
     */
    public static int CHOIR_COUNT = 3; public static int CHOIR_TICKS = 300;
    public static int CHOIR_SEAL_TICKS = 40;
    public static double CHOIR_HEALTH = 30; public static float CHOIR_DAMAGE = 5f;

    /** Daño escalado con output (aditivo) y esfuerzo multiplicativo. */
    public static float scaled(float base, int output, float effort) {
        // Output adds linearly and effort multiplies. Base 7, output 10 and effort 1 give 7 × 1.25
        // = 8.75. Output 0 with effort 1 returns the base unchanged, and output 40 doubles it.
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
