package com.garsadex.jjk.ritual.impl.blood;

/** Tuning primario de la gama de Sangre. Patrón habilidad → coste / tasa / enfriamiento / duración. */
public final class BloodConfig {

    /**
     * This is a static holder only. Fields are public and non-final, so they can be changed at
     * runtime, and descriptions read them every time they are built.
     */
    private BloodConfig() {}

    /** Cada punto de Salida añade esta fracción de daño. */
    public static float DAMAGE_PER_OUTPUT = 0.025f;
    /**
     * Packed 0xRRGGBB colour, shared by dust particles, projectiles and the domain colour.
     */
    public static int BLOOD_COLOR = 0xB0101C;

    // --- Base (HP) ---
    public static float BLOOD_DISCOUNT = 0.5f;
    /** Suelo de vida: ninguna habilidad de sangre te mata por debajo de esto. */
    public static float MIN_HEALTH_LEFT = 2.0f;

    // --- Derramamiento Sanguíneo ---
    public static float PIERCING_COST = 30f, PIERCING_HP = 2f;
    public static int PIERCING_GRADE = 0, PIERCING_MASTERY = 1, PIERCING_COOLDOWN = 100;
    public static float PIERCING_DAMAGE = 11f;
    /** Fracción del daño por pulso. */
    public static float PIERCING_PULSE_FRACTION = 0.5f;
    /**
     * At 20 ticks per second, a 10-tick pulse fits 7 pulses into the 70-tick maximum.
     */
    public static int PIERCING_PULSE_TICKS = 10;
    /** Duración máxima: 3,5 s. */
    public static int PIERCING_MAX_TICKS = 70;
    public static float PIERCING_UPKEEP = 18f, PIERCING_HP_PER_SECOND = 1f;
    public static double PIERCING_RANGE = 30;
    public static double PIERCING_WIDTH = 0.35;
    public static int PIERCING_MAX_TARGETS = 3;
    public static int PIERCING_MAX_BLOCKS = 4;

    // --- Supernova de Cabezas de Sangre ---
    public static float SUPERNOVA_COST = 40f, SUPERNOVA_HP = 3f;
    public static int SUPERNOVA_GRADE = 1, SUPERNOVA_MASTERY = 3, SUPERNOVA_COOLDOWN = 140;
    public static int SUPERNOVA_ORBS = 6;
    public static double SUPERNOVA_RANGE = 12, SUPERNOVA_BLAST = 2.5;
    public static float SUPERNOVA_DAMAGE = 7f;

    // --- Escama Hemática ---
    public static float SCALE_COST = 20f, SCALE_UPKEEP = 6f, SCALE_HP_PER_SECOND = 0.25f;
    public static int SCALE_GRADE = 2, SCALE_MASTERY = 5, SCALE_COOLDOWN = 200;
    public static int SCALE_STRONG_OUTPUT = 50;

    // --- Lluvia Hemorrágica ---
    public static float RAIN_COST = 280f, RAIN_HP = 6f;
    public static int RAIN_GRADE = 3, RAIN_MASTERY = 7, RAIN_COOLDOWN = 1000;
    public static int RAIN_MAX_TARGETS = 8;
    public static double RAIN_RANGE = 24;
    public static float RAIN_DAMAGE = 44f;

    // --- ★ Altar de Sangre ---
    public static int ALTAR_GRADE = 4, ALTAR_MASTERY = 10, ALTAR_COOLDOWN = 2400;
    /**
     * 12 + 0.05 × Barrier meets the cap of 17 at Barrier 100; any point above that adds nothing.
     */
    public static double ALTAR_RADIUS = 12, ALTAR_RADIUS_PER_BARRIER = 0.05, ALTAR_RADIUS_MAX = 17;
    /** Daño de sangrado por segundo (escala con Salida). */
    public static float ALTAR_BLEED = 7f;
    /**
     * The domain description shows this as Math.round(0.25 × 100) = 25 %.
     */
    public static float ALTAR_LIFESTEAL = 0.25f;

    // --- Ligadura Sanguínea (Bind) ---
    public static float BINDING_COST = 35f, BINDING_HP = 1.5f;
    public static int BINDING_GRADE = 1, BINDING_MASTERY = 2, BINDING_COOLDOWN = 240;
    public static double BINDING_RANGE = 14;
    public static int BINDING_TICKS = 50;
    public static float BINDING_DAMAGE = 3f;

    // --- Seda Sanguínea / Slicing ---
    public static float SLICING_COST = 30f, SLICING_HP = 1.5f;
    public static int SLICING_GRADE = 0, SLICING_MASTERY = 2, SLICING_COOLDOWN = 80;
    public static float SLICING_DAMAGE = 8f;
    public static double SLICING_RANGE = 16, SLICING_SPEED = 1.0, SLICING_RADIUS = 1.3;
    public static int SLICING_MAX_TARGETS = 6;

    // --- Uno de Sangre / Meteor ---
    public static float METEOR_COST = 12f, METEOR_HP = 0.5f;
    public static int METEOR_GRADE = 0, METEOR_MASTERY = 1, METEOR_COOLDOWN = 30;
    public static float METEOR_DAMAGE = 5f;
    public static double METEOR_RANGE = 32, METEOR_SPEED = 2.6;

    // --- Hoja de Sangre / Blade (toggle) ---
    public static float BLADE_COST = 15f, BLADE_UPKEEP = 4f, BLADE_HP_PER_SECOND = 0.15f;
    public static int BLADE_GRADE = 1, BLADE_MASTERY = 4, BLADE_COOLDOWN = 100;
    public static float BLADE_MELEE_MULT = 1.35f;
    public static float BLADE_BLEED = 2f;

    // --- Plataforma de Sangre / Platform ---
    public static float PLATFORM_COST = 15f, PLATFORM_HP = 0.5f;
    public static int PLATFORM_GRADE = 0, PLATFORM_MASTERY = 1, PLATFORM_COOLDOWN = 60;
    public static double PLATFORM_UP = 1.15, PLATFORM_FORWARD = 0.9;
    /** Tics de amortiguación de la caída (80 = 4 s). */
    public static int PLATFORM_SAFE_TICKS = 80;

    // --- Alas Sanguíneas / Wings (toggle) ---
    public static float WING_COST = 60f, WING_UPKEEP = 10f, WING_HP_PER_SECOND = 0.3f;
    public static int WING_GRADE = 3, WING_MASTERY = 8, WING_COOLDOWN = 400;
    public static float WING_FLY_SPEED = 0.06f;
    public static int WING_STRONG_OUTPUT = 50;

    /** Daño escalado por Salida y un multiplicador de esfuerzo. */
    public static float scaled(float base, int output, float effort) {
        // Output 20 at effort 1 turns METEOR_DAMAGE 5 into 5 × 1.5 = 7.5. With output 0 and effort
        // 1 the base is returned, and effort 0 gives 0.
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
