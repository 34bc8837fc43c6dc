/*
 * Holds the tunable numbers for the sky abilities as public static mutable fields grouped by
 * ability prefix, along with one shared damage formula. The abilities read these fields directly
 * each time they cast, tick or build a description, so a change applies on the next read.
 */
package com.garsadex.jjk.ritual.impl.sky;

/**
 * Números de Manipulación del Cielo. Mutables.
 */
public final class SkyConfig {
    /**
     * Cannot be instantiated; only the static fields are used.
     */
    private SkyConfig() {}

    /**
     * Used both by scaled and by the vault domain's damage. For example, output 40 gives a factor
     * of 1 + 1.0 = 2.
     */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    public static int SKY_COLOR = 0x6FA8FF; // celeste

    public static float BREAKER_COST = 25f;
    public static int BREAKER_GRADE = 0;
    public static int BREAKER_MASTERY = 1;
    public static int BREAKER_COOLDOWN = 80;
    public static double BREAKER_RANGE = 18;
    public static double BREAKER_WIDTH = 1.3;
    public static double BREAKER_LIFT = 0.6;
    public static double BREAKER_PUSH = 1.0;
    public static float BREAKER_DAMAGE = 8f;

    public static float WALK_COST = 15f;
    public static float WALK_UPKEEP = 4f;
    public static int WALK_GRADE = 1;
    public static int WALK_MASTERY = 2;
    public static int WALK_COOLDOWN = 60;
    public static int WALK_PLATFORM_TICKS = 20;
    public static int WALK_PLATFORM_RADIUS = 1;

    public static float FLIP_COST = 35f;
    public static int FLIP_GRADE = 2;
    public static int FLIP_MASTERY = 4;
    public static int FLIP_COOLDOWN = 160;
    public static double FLIP_RANGE = 16;
    public static double FLIP_LIFT = 1.6;
    public static double FLIP_SLAM = 2.2;
    public static float FLIP_DAMAGE = 9f;
    public static int FLIP_DELAY = 14;

    public static float DEFLECT_COST = 25f;
    public static float DEFLECT_UPKEEP = 8f;
    public static int DEFLECT_GRADE = 2;
    public static int DEFLECT_MASTERY = 5;
    public static int DEFLECT_COOLDOWN = 200;
    public static double DEFLECT_RADIUS = 3.5;
    public static float DEFLECT_PROJECTILE_REDUCTION = 0.5f;

    public static float INVERT_COST = 240f;
    public static int INVERT_GRADE = 3;
    public static int INVERT_MASTERY = 7;
    /**
     * 1200 ticks.
     */
    public static int INVERT_COOLDOWN = 20 * 60;
    public static double INVERT_RADIUS = 14;
    public static double INVERT_LIFT = 1.8;
    public static float INVERT_DAMAGE = 36f;
    public static int INVERT_DELAY = 25;
    public static int INVERT_STUN_TICKS = 40;

    public static int VAULT_GRADE = 4;
    public static int VAULT_MASTERY = 10;
    public static int VAULT_COOLDOWN = 20 * 120;
    public static double VAULT_RADIUS = 12;
    public static double VAULT_RADIUS_PER_BARRIER = 0.05;
    /**
     * Radius is 12 + 0.05 × barrier, capped at 17, so the cap is reached at barrier 100.
     */
    public static double VAULT_RADIUS_MAX = 17;
    /**
     * 40 ticks between flips gives 0.5 hits per second in the simulation and "2 s" in the text.
     * The text uses integer division by 20, so values that are not multiples of 20 round down.
     */
    public static int VAULT_INTERVAL = 40;  // ticks entre vuelcos
    public static float VAULT_DAMAGE = 14f;

    /**
     * Multiplies base damage by the output bonus and then by effort. For example, base 36, output
     * 20 and effort 1 give 36 × 1.5 = 54.
     */
    public static float scaled(float base, int output, float effort) {
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
