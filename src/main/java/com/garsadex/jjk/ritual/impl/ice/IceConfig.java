package com.garsadex.jjk.ritual.impl.ice;

/**
 * All the tuning values of the ice technique branch, centralized. Base damages are scaled by
 * {@link #DAMAGE_PER_OUTPUT} per point of the caster's Output, multiplied by the effort.
 */
public final class IceConfig {
    /**
     * This holds static values only and is never instantiated. The fields aren't final, so changes
     * made at run time show up in the next cast and the next description.
     */
    private IceConfig() {}

    // ===== Progression =====
    /** Multiplier applied on each Output point over the base damage. */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    /** Color (RGB) of the ice technique's projectiles and areas. Default: light blue. */
    public static int ICE_COLOR = 0xA8E8FF;

    // ===== System-wide =====
    /** How long an instantly frozen creature stays immobile (in ticks). */
    public static int FROZEN_STUN_TICKS = 30;

    // ===== Frost =====
    public static float FROST_COST = 25;
    public static int FROST_GRADE = 0;
    public static int FROST_MASTERY = 1;
    public static int FROST_COOLDOWN = 60;
    public static double FROST_RANGE = 10.0;
    public static double FROST_ANGLE = 35.0;
    public static float FROST_DAMAGE = 5.0f;
    public static int FROST_CHILL = 80;
    /** Chance to coat a block with ice. */
    public static float FROST_COAT_CHANCE = 0.6f;

    // ===== Ice spears =====
    /** Charge technique: ice lances fired where the caster looks. */
    public static float SPEARS_COST = 30;
    public static int SPEARS_GRADE = 1;
    public static int SPEARS_MASTERY = 2;
    public static int SPEARS_COOLDOWN = 80;
    public static double SPEARS_RANGE = 26.0;
    public static double SPEARS_SPEED = 1.6;
    public static float SPEARS_DAMAGE = 6.0f;
    /** Lances fired at minimum charge / at full charge. */
    public static int SPEARS_MIN = 2;
    /**
     * count clamps to this range. If SPEARS_MAX is set below SPEARS_MIN, every volley fires
     * SPEARS_MIN lances.
     */
    public static int SPEARS_MAX = 5;
    public static int SPEARS_CHILL = 50;

    // ===== Ice fall =====
    /** Area technique: icicles fall from the sky around the targeted point. */
    public static float FALL_COST = 40;
    public static int FALL_GRADE = 1;
    public static int FALL_MASTERY = 3;
    public static int FALL_COOLDOWN = 140;
    public static double FALL_RANGE = 24.0;
    public static double FALL_RADIUS = 4.0;
    /** Hit radius of each icicle's impact. */
    public static double FALL_SPIKE_RADIUS = 1.6;
    public static float FALL_DAMAGE = 6.0f;
    public static int FALL_SPIKES = 6;
    /**
     * The first icicle launches at 15 − 8 = 7 ticks and the sixth at 15 + 15 − 8 = 22, all before
     * the 25-tick ring fades.
     */
    public static int FALL_DELAY = 15;
    public static int FALL_CHILL = 60;
    /** Height range of the real ice spike left where each icicle lands. */
    public static int FALL_ICE_MIN = 2;
    /**
     * Where this is used, a value below FALL_ICE_MIN is raised to FALL_ICE_MIN.
     */
    public static int FALL_ICE_MAX = 4;

    // ===== Direct freeze =====
    public static float DIRECT_COST = 25;
    public static int DIRECT_GRADE = 2;
    public static int DIRECT_MASTERY = 4;
    public static int DIRECT_COOLDOWN = 100;
    /** Damage multiplier. */
    public static float DIRECT_MULT = 1.3f;
    public static int DIRECT_STUN_TICKS = 40;

    // ===== Glacial Era (the Técnica Máxima) =====
    public static float ERA_COST = 240;
    public static int ERA_GRADE = 3;
    public static int ERA_MASTERY = 7;
    public static int ERA_COOLDOWN = 1200;
    /** Radius of the frozen core; scales with area. */
    public static double ERA_RADIUS = 14.0;
    public static float ERA_DAMAGE = 40.0f;
    /**
     * Keep this a multiple of 20, because the description shows it in whole seconds.
     */
    public static int ERA_STUN_TICKS = 60;

    /** Radius the ice field spreads to (also scaled by area). */
    public static double ERA_FIELD_RADIUS = 45.0;
    /** Ticks the ice field takes to spread. */
    public static int ERA_FIELD_TICKS = 30;
    /** Vertical band frozen above (faces, structures) and below (ground, terrain) the caster. */
    public static int ERA_FIELD_UP = 40;
    /**
     * This sets only the floor of the field's coated band. The spike height check uses
     * ERA_FIELD_UP on both sides.
     */
    public static int ERA_FIELD_DOWN = 8;
    /** Chill that the wave leaves in its advance. */
    public static int ERA_FIELD_CHILL = 80;
    /** Chance that each block reached by the wave is coated with ice. */
    public static float ERA_FIELD_CHANCE = 0.9f;
    /** Ice spikes that rise across the field. */
    public static int ERA_FIELD_SPIKES = 14;
    public static int ERA_SPIKE_MIN = 5;
    /**
     * Keep this at or above ERA_SPIKE_MIN, or the spike height collapses to the minimum.
     */
    public static int ERA_SPIKE_MAX = 15;

    // ===== Tundra =====
    public static int TUNDRA_GRADE = 4;
    public static int TUNDRA_MASTERY = 10;
    public static int TUNDRA_COOLDOWN = 2400;
    /** Base radius, growth per barrier point and cap. */
    public static double TUNDRA_RADIUS = 12.0;
    /**
     * At 0.05 per point, the radius goes from 12 to the 17 cap after 100 barrier points.
     */
    public static double TUNDRA_RADIUS_PER_BARRIER = 0.05;
    public static double TUNDRA_RADIUS_MAX = 17.0;
    /** How often the chill is re-applied (in ticks). */
    public static int TUNDRA_INTERVAL = 20;
    public static int TUNDRA_CHILL = 40;
    /** How often the domain freezes (in ticks). */
    public static int TUNDRA_FREEZE_EVERY = 100;
    public static float TUNDRA_DAMAGE = 7.0f;
    /** Delay before the ice coating is applied (in ticks). */
    public static int TUNDRA_COAT_DELAY = 10;
    /** Chance that a cold pulse coats blocks with ice. */
    public static float TUNDRA_COAT_CHANCE = 0.8f;

    /** base × (1 + DAMAGE_PER_OUTPUT × Output) × effort. */
    public static float scaled(float base, int output, float effort) {
        // For example, base 40 with Output 20 at effort 1 gives 40 × 1.5 = 60. Output 0 leaves
        // base × effort.
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
