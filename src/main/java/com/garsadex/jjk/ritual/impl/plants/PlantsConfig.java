package com.garsadex.jjk.ritual.impl.plants;

/**
 * Disaster Plants tuning — Hanami's technique.
 */
public final class PlantsConfig {

    /**
     * Holder of static tuning only; never instantiated.
     */
    private PlantsConfig() {}

    /** Damage bonus per point of output. */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    /** Plant green. */
    public static int PLANT_COLOR = 0x4FA83A;
    /** Wood. */
    public static int WOOD_COLOR = 0x6B4A2B;

    // --- 1. Roots — ground thorns -------------------------------------

    public static float ROOTS_COST = 25f;
    public static int ROOTS_GRADE = 0, ROOTS_MASTERY = 1, ROOTS_COOLDOWN = 40;
    public static double ROOTS_RANGE = 14.0;
    public static double ROOTS_WIDTH = 1.2;
    public static float ROOTS_DAMAGE = 7f;
    /** How long a rooted enemy cannot move. */
    public static int ROOTS_HOLD_TICKS = 50;
    /** How many seconds the roots linger. */
    public static int ROOTS_LINGER_SECONDS = 8;

    // --- 2. Cursed buds — CE-eating projectiles -----------------------

    public static float BUDS_COST = 35f;
    /**
     * If each pulse drains the full 15 CE, growth rises 15 × 0.02 = 0.3 per pulse, 1.5 over 5
     * pulses, under the 2.0 cap.
     */
    public static int BUDS_GRADE = 1, BUDS_MASTERY = 3, BUDS_COOLDOWN = 140;
    public static double BUDS_RANGE = 16.0;
    public static int BUDS_PULSES = 5;
    public static float BUDS_DAMAGE = 3f;
    /** CE the bud drains from the target per pulse. */
    public static float BUDS_CE_DRAIN = 15f;
    /** Growth gained per point of CE drained, capped at BUDS_GROWTH_MAX. */
    public static float BUDS_GROWTH_PER_CE = 0.02f;
    /**
     * 2.0 / 0.02 means the cap is reached after 100 CE drained.
     */
    public static float BUDS_GROWTH_MAX = 2.0f;

    // --- 2b. Bud barrage ----------------------------------------------

    public static int BUDS_BARRAGE_COUNT = 8;
    public static int BUDS_BARRAGE_INTERVAL = 3;
    public static float BUDS_BARRAGE_DAMAGE = 4f;
    /** CE drained by the barrage. */
    public static float BUDS_BARRAGE_DRAIN = 8f;

    // --- 3. Wooden ball — hovering pursuer ----------------------------

    public static float BALL_COST = 40f;
    public static int BALL_GRADE = 1, BALL_MASTERY = 4, BALL_COOLDOWN = 160;
    public static int BALL_COUNT = 2;
    public static int BALL_SHOTS = 4;
    public static int BALL_INTERVAL = 8;
    public static double BALL_RANGE = 24.0;
    public static float BALL_DAMAGE = 5f;
    /** How high the ball floats. */
    public static double BALL_HOVER_LIFT = 0.9;
    /** Hover time. */
    public static int BALL_HOVER_TICKS = 100;

    // --- 4. Bark armor ------------------------------------------------

    public static float BARK_COST = 40f;
    public static int BARK_GRADE = 2, BARK_MASTERY = 5, BARK_COOLDOWN = 400;
    public static int BARK_ABSORPTION_TICKS = 300;
    public static int BARK_ABSORPTION_LEVEL = 1;
    public static int BARK_RESISTANCE_TICKS = 200;
    /** Radius of the wooden wall. */
    public static double BARK_WALL_RADIUS = 2.0;
    /** Fill fraction of the wall. */
    public static float BARK_WALL_FILL = 0.7f;

    // --- 5. Flower field — mass charm ---------------------------------

    public static float FIELD_COST = 60f;
    /**
     * The flower field's pulse count and model lifetime both use FIELD_SECONDS, 6 s or 120 ticks.
     */
    public static int FIELD_GRADE = 2, FIELD_MASTERY = 6, FIELD_COOLDOWN = 400;
    /** Maximum distance to the field's centre. */
    public static double FIELD_RANGE = 16.0;
    public static double FIELD_RADIUS = 7.0;
    public static int FIELD_SECONDS = 6;

    /** Chance for each ground block inside the field to bloom. */
    public static float FIELD_FLOWER_CHANCE = 0.45f;

    // --- 6. Flower — the blossom beam ---------------------------------

    public static float FLOWER_COST = 110f;
    public static int FLOWER_GRADE = 3, FLOWER_MASTERY = 7, FLOWER_COOLDOWN = 500;
    /** Flower colour. */
    public static int FLOWER_COLOR = 0xF2E6B0;
    public static double FLOWER_RANGE = 40.0;
    public static double FLOWER_WIDTH = 1.2;
    public static double FLOWER_WITHER_RADIUS = 10.0;

    public static float FLOWER_DAMAGE = 24f;

    public static float FLOWER_HARDNESS = 6.0f;
    public static int FLOWER_MAX_BLOCKS = 500;

    /**
     * At 0.01 per block the 0.6 cap is met after 60 blocks, well below FLOWER_MAX_BLOCKS.
     */
    public static float FLOWER_LIFE_PER_BLOCK = 0.01f, FLOWER_LIFE_MAX = 0.6f;

    // --- 7. Cursed forest ---------------------------------------------

    public static float FOREST_COST = 260f;
    public static int FOREST_GRADE = 3, FOREST_MASTERY = 8, FOREST_COOLDOWN = 1000;
    public static double FOREST_RADIUS = 30.0;
    public static int FOREST_GROW_TICKS = 30;
    public static float FOREST_DAMAGE = 40f;
    public static int FOREST_STUN_TICKS = 60;
    public static float FOREST_TREE_CHANCE = 0.035f;
    /** Tree size range. */
    public static int FOREST_TREE_MIN = 3, FOREST_TREE_MAX = 7;
    /** Strangling duration and damage. */
    public static int FOREST_STRANGLE_SECONDS = 5;
    public static float FOREST_STRANGLE_DAMAGE = 4f;
    public static double FOREST_SAFE_RADIUS = 3.0;

    // --- 8. Disaster garden — domain ----------------------------------

    public static int GARDEN_GRADE = 4, GARDEN_MASTERY = 10, GARDEN_COOLDOWN = 2400;
    public static double GARDEN_RADIUS = 12.0;
    public static double GARDEN_RADIUS_PER_BARRIER = 0.05;
    /**
     * Caps the radius from GARDEN_RADIUS plus per-barrier growth; at 0.05 per point the cap is 5
     * blocks above base after 100 points.
     */
    public static double GARDEN_RADIUS_MAX = 17.0;
    /** Thorn damage. */
    public static float GARDEN_THORNS = 6f;
    public static float GARDEN_CE_DRAIN = 10f;
    public static float GARDEN_HEAL_PER_VICTIM = 1.0f;

    /** base * (1 + DAMAGE_PER_OUTPUT * output) * effort */
    public static float scaled(float base, int output, float effort) {
        // E.g. base 7, output 20, effort 1 gives 7 × (1 + 0.5) × 1 = 10.5.
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
