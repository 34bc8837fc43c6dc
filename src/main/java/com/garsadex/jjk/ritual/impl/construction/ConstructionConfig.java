/*
 * Holds the tuning numbers for every Construcción ability as mutable static fields that are read
 * at use time, plus the scaled helper that adjusts a base damage for Output and effort. Durations
 * and cooldowns are in game ticks at 20 per second; costs and upkeep are in CE.
 */
package com.garsadex.jjk.ritual.impl.construction;

/** Tuning numbers for Construcción. */
public final class ConstructionConfig {
    private ConstructionConfig() {}

    /** Each point of Output adds this fraction to construction damage (see {@link #scaled}). */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    // --- Instant constructions ---
    public static float  WEAPON_COST = 40f;     public static int WEAPON_GRADE = 0;
    public static int    WEAPON_MASTERY = 1;    public static int WEAPON_COOLDOWN = 100;  // 5 s
    /**
     * Descriptions and scaling values divide this by 20 with integer math, so it shows as 60 s.
     */
    public static int WEAPON_TICKS = 1200;  // the weapon lasts 60 s
    /**
     * This pale tint is shared by the dust in constructFx and by the bullet's beam.
     */
    public static int COLOR = 0xC9D3DC;   // pale construct

    /**
     * costMultiplier returns 1 in every other case; a value above 1 here would raise costs instead
     * of lowering them.
     */
    public static float  DOMAIN_COST_MULT = 0.5f;   // cost of other abilities while the own domain is active

    public static float  BULLET_COST = 80f;     public static int BULLET_GRADE = 1;
    public static int    BULLET_MASTERY = 2;    public static int BULLET_COOLDOWN = 400;  // 20 s
    /**
     * BULLET_RANGE also sets the bullet's AI range, at 60 − 20 = 40 blocks.
     */
    public static double BULLET_RANGE = 60;     public static double BULLET_WIDTH = 0.35;
    /**
     * BULLET_DAMAGE is the base value passed to scaled. BULLET_PIERCE goes both to the beam and
     * into the description text.
     */
    public static float  BULLET_DAMAGE = 30f;   public static int BULLET_PIERCE = 2;

    // --- Liquid metal ---
    public static float  METAL_COST = 60f;      public static int METAL_GRADE = 2;
    public static int    METAL_MASTERY = 5;     public static int METAL_COOLDOWN = 160;
    public static double METAL_RANGE = 14;      public static double METAL_WIDTH = 1.0;
    public static float  METAL_DAMAGE = 10f;    public static int METAL_ROOT_TICKS = 30;   // 1.5 s
    public static double JET_SPEED = 1.6;       public static double JET_RANGE = 26;
    public static double JET_PUSH = 1.3;        public static float JET_DAMAGE = 9f;

    public static float  SHIELD_COST = 30f;     public static float SHIELD_UPKEEP = 6f;     // CE/s
    public static int    SHIELD_GRADE = 2;      public static int SHIELD_MASTERY = 4;
    public static int    SHIELD_COOLDOWN = 100; public static float SHIELD_REDUCTION = 0.6f;
    public static float  SHIELD_SCALE = 1.8f;   public static double SHIELD_ANGLE = 70;
    public static double SHIELD_DISTANCE = 1.0;

    public static float  INSECT_COST = 50f;     public static float INSECT_UPKEEP = 8f;     // CE/s
    public static int    INSECT_GRADE = 3;      public static int INSECT_MASTERY = 6;
    /**
     * Incoming damage is multiplied by 1 − 0.35 = 0.65; the description multiplies by 100 and
     * rounds to 35.
     */
    public static int    INSECT_COOLDOWN = 200; public static float INSECT_REDUCTION = 0.35f; // 35%
    /**
     * The level is turned into effect amplifier 2 by subtracting one when the effect is applied.
     */
    public static int    INSECT_JUMP_LEVEL = 3; // Jump Boost level
    /**
     * 60 ticks is shown as 3 s in the description (integer division) and as 3.0 s in the scaling
     * value.
     */
    public static int    INSECT_GLIDE_TICKS = 60;   // glide ticks granted per jump

    // --- True sphere ---
    public static float  SPHERE_COST = 300f;    public static int SPHERE_GRADE = 3;
    public static int    SPHERE_MASTERY = 7;    public static int SPHERE_COOLDOWN = 1200; // 60 s
    public static double SPHERE_SPEED = 0.6;    public static double SPHERE_RANGE = 40;
    public static double SPHERE_RADIUS = 4.0;
    public static double SPHERE_CRATER = 3.5;
    public static float  SPHERE_SIZE = 1.2f;
    /** Daño del impacto. */
    public static float  SPHERE_DAMAGE = 52f;
    public static float  SPHERE_MAX_HARDNESS = 50f;
    public static int    SPHERE_MAX_BLOCKS = 600;
    public static float  SPHERE_MODEL_SCALE = 1.6f;

    // --- Domain ---
    public static int    DOMAIN_GRADE = 4;      public static int DOMAIN_MASTERY = 10;
    public static int    DOMAIN_COOLDOWN = 2400; // 2 min
    public static double DOMAIN_RADIUS = 12;    public static double DOMAIN_RADIUS_PER_BARRIER = 0.05;
    public static double DOMAIN_RADIUS_MAX = 17;
    public static int    DOMAIN_INTERVAL = 40;  public static float DOMAIN_DAMAGE = 14.5f;

    /** Scales a base value by Output and effort. */
    public static float scaled(float base, int output, float effort) {
        // Output adds linearly before effort multiplies: base 10, output 40 and effort 0.5 give 10
        // × (1 + 1.0) × 0.5 = 10. Zero output leaves base × effort, and output −40 gives zero.
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
