/*
 * Holds the tunable numbers for every ability of this technique as public static fields, grouped
 * by ability. Abilities such as RatioCollapse and RatioDomain read them at each call instead of
 * keeping their own copies. The fields are not final, so any code can reassign them, and later
 * reads pick up the new value.
 */
package com.garsadex.jjk.ritual.impl.ratio;

/**
 * Configuración de la técnica RATIO.
 */
public final class RatioConfig {

    /**
     * A private constructor means the holder is never instantiated.
     */
    private RatioConfig() {}

    // ── 7:3 Strike — golpe proporcional ──
    public static float STRIKE_COST = 35f;
    public static int STRIKE_GRADE = 0;
    public static int STRIKE_MASTERY = 1;
    public static int STRIKE_COOLDOWN = 80;
    /**
     * RatioDomain builds its per-hit multiplier from this value and the next: output 25 gives 0.75
     * + 0.25 = 1.0 before effort scaling.
     */
    public static float STRIKE_BASE_MULT = 0.75f;
    public static float STRIKE_MULT_PER_OUTPUT = 0.01f;

    // ── Colapso — área con derrumbe real ──
    public static float COLLAPSE_COST = 45f;
    public static int COLLAPSE_GRADE = 1;
    public static int COLLAPSE_MASTERY = 3;
    public static int COLLAPSE_COOLDOWN = 160;
    public static float COLLAPSE_RADIUS = 4.0f;
    /**
     * The fraction of the base radius added per charge unit in RatioCollapse.radius.
     */
    public static float COLLAPSE_RADIUS_PER_CHARGE = 0.20f;
    public static float COLLAPSE_DAMAGE = 12f;
    public static float COLLAPSE_DAMAGE_PER_OUTPUT = 0.02f;
    public static float COLLAPSE_KNOCKBACK = 0.5f;
    /**
     * Sets the terrain sphere radius as a share of the final hit radius: a hit radius of 5.2 gives
     * about 3.4 blocks.
     */
    public static float COLLAPSE_TERRAIN_RADIUS_FRACTION = 0.65f;
    public static float COLLAPSE_TERRAIN_MAX_HARDNESS = 3.0f;
    public static float COLLAPSE_TERRAIN_BREAK_CHANCE = 0.75f;
    public static float COLLAPSE_TERRAIN_DROP_CHANCE = 0.10f;
    public static int COLLAPSE_TERRAIN_MAX_BLOCKS = 160;

    // ── Lanzar ──
    public static float THROW_COST = 15f;
    public static int THROW_GRADE = 0;
    public static int THROW_MASTERY = 1;
    public static int THROW_COOLDOWN = 20;
    public static float THROW_SPEED = 2.5f;
    public static double THROW_DAMAGE = 5.0;
    public static float THROW_DAMAGE_PER_OUTPUT = 0.005f;

    // ── Residual ──
    public static float RESIDUAL_COST = 60f;
    public static int RESIDUAL_GRADE = 2;
    public static int RESIDUAL_MASTERY = 5;
    public static int RESIDUAL_COOLDOWN = 600;
    public static int RESIDUAL_DURATION_TICKS = 200;
    public static int RESIDUAL_STRENGTH_AMPLIFIER = 1;
    public static float RESIDUAL_HIGH_EFFORT = 0.50f;

    // ── Siete golpes ──
    public static float SEVEN_COST = 200f;
    public static int SEVEN_GRADE = 3;
    public static int SEVEN_MASTERY = 7;
    public static int SEVEN_COOLDOWN = 900;
    public static int SEVEN_HITS = 7;
    public static int SEVEN_INTERVAL_TICKS = 4;
    public static double SEVEN_RANGE = 6.0;
    public static double SEVEN_LEASH = 10.0;
    public static double SEVEN_REACH = 2.5;
    public static float SEVEN_HIT_FRACTION = 0.60f;
    public static float SEVEN_FINAL_FRACTION = 1.50f;
    public static double SEVEN_FINAL_KNOCKBACK = 1.6;
    public static float SEVEN_BLACK_FLASH_BONUS = 0.08f;

    // ── Expansión de Dominio: Despacho 7:3 ──
    public static int DOMAIN_GRADE = 4;
    public static int DOMAIN_MASTERY = 10;
    public static int DOMAIN_COOLDOWN = 2400;
    /**
     * RatioDomain.radiusFor adds 0.04 per Barrier point and caps the result at the max. Barrier 50
     * gives 12, and the cap of 15 is reached at Barrier 125.
     */
    public static double DOMAIN_RADIUS = 10.0;
    public static double DOMAIN_RADIUS_PER_BARRIER = 0.04;
    public static double DOMAIN_RADIUS_MAX = 15.0;
    /**
     * The domain description shows this as a rounded percent, so 0.05 becomes 5.
     */
    public static float DOMAIN_BLACK_FLASH_BONUS = 0.05f;
    /**
     * Amplifier 0 is the lowest slowness level.
     */
    public static int DOMAIN_SLOWNESS_AMPLIFIER = 0;
}
