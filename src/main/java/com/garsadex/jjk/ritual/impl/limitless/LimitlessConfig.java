package com.garsadex.jjk.ritual.impl.limitless;

/**
 * Tuning values for the Limitless technique family: Infinity, Flight,
 * Lapse: Blue, Reversal: Red, Hollow: Purple and Unlimited Void.
 *
 * Every value is a tuning knob; the comments name the quality it controls.
 */
public final class LimitlessConfig {
    /**
     * The private constructor keeps the class from being instantiated; it only holds static
     * values. None of the fields are final, so any of them can be reassigned while the program
     * runs, and code that reads the field directly picks up the new value on its next read.
     */
    private LimitlessConfig() {}

    // === Unlimited Infinity ===

    /** CE cost when the field is deployed. */
    public static float INFINITY_COST = 30f;
    /**
     * Across this file, grade runs from 0 (Infinity) to 4 (the Purple blast and Unlimited Void),
     * and mastery from 1 to 10 in the same order.
     */
    public static int INFINITY_GRADE = 0;
    public static int INFINITY_MASTERY = 1;
    public static int INFINITY_COOLDOWN = 100;
    /** Upkeep while the field is held. */
    public static float INFINITY_UPKEEP = 8f;
    /** Control lowers the Infinity drain, up to the maximum reduction. */
    public static float INFINITY_UPKEEP_REDUCTION_PER_CONTROL = 0.004f;
    /**
     * At 0.004 per control point, the 0.60 cap is reached at 0.60 / 0.004 = 150 control. Raising
     * the per-control rate lowers that point, and raising the cap raises it.
     */
    public static float INFINITY_UPKEEP_MAX_REDUCTION = 0.60f;
    /** Extra cost per blocked projectile. */
    public static float INFINITY_COST_PER_BLOCKED = 2f;
    /** Cost of blocking a technique's effect. */
    public static float INFINITY_EFFECT_COST = 4f;
    /** Cost falls with rank: rank 10 reaches the minimum factor. */
    public static float INFINITY_COST_REDUCTION_PER_RANK = 0.05f;
    /**
     * This is where the rank rule comes from: 1 − 10 × 0.05 = 0.5, so rank 10 lands exactly on
     * this floor. Changing either value moves the rank at which the floor is reached; for example,
     * 0.04 per rank would reach it only at rank 12.5.
     */
    public static float INFINITY_COST_MIN_FACTOR = 0.5f;
    /** Field radius. */
    public static double INFINITY_RADIUS = 2.5;
    /** Speed factor for projectiles inside the field. */
    public static double INFINITY_PROJECTILE_SLOW = 0.10;
    /** The field's gentle shove on mobs that start inside it. */
    public static double INFINITY_PUSH_REACH = 0.6;
    public static double INFINITY_PUSH = 0.25;
    /** True lets Hollow: Purple erase fluids as well as blocks. */
    public static boolean PURPLE_ERASES_FLUIDS = true;

    /** XP for holding Infinity, granted every interval (ticks). */
    public static int INFINITY_XP = 3;
    /**
     * At 20 ticks a second, the rate the burnout note below uses (300 ticks = 15 seconds), this
     * grants 3 XP every 2 seconds, or 90 XP per minute of holding.
     */
    public static int INFINITY_XP_INTERVAL = 40;

    // === Flight ===

    public static float FLIGHT_COST = 20f;
    public static int FLIGHT_GRADE = 1;
    public static int FLIGHT_MASTERY = 4;
    public static int FLIGHT_COOLDOWN = 60;
    public static float FLIGHT_UPKEEP = 6f;
    public static float FLIGHT_UPKEEP_REDUCTION_PER_CONTROL = 0.004f;
    /**
     * Flight caps lower than Infinity: at the same 0.004 per control point, the 0.5 cap is reached
     * at 125 control.
     */
    public static float FLIGHT_UPKEEP_MAX_REDUCTION = 0.5f;
    public static float FLIGHT_SPEED = 0.05f;
    public static float FLIGHT_SPEED_BONUS_MAX = 1.0f;
    public static int FLIGHT_SLOW_FALL_TICKS = 100;
    public static double FLIGHT_NPC_HEIGHT = 3.0;
    public static double FLIGHT_NPC_DISTANCE = 10.0;
    public static double FLIGHT_NPC_SPEED = 0.3;
    public static int FLIGHT_NPC_MAX_TICKS = 120;
    public static int FLIGHT_NPC_REST_TICKS = 240;
    public static int FLIGHT_NPC_BOSS_MAX_TICKS = 300;
    public static int FLIGHT_NPC_BOSS_REST_TICKS = 100;

    // === Lapse: Blue ===

    public static float BLUE_COST = 40f;
    public static int BLUE_GRADE = 1;
    public static int BLUE_MASTERY = 3;
    public static int BLUE_COOLDOWN = 120;
    /** The farthest an orb can be summoned in front of the caster. */
    public static double BLUE_RANGE = 16.0;
    public static double BLUE_ORB_SPEED = 0.55;
    public static float BLUE_RADIUS = 3f;
    public static float BLUE_RADIUS_PER_CHARGE = 0.75f;
    public static float BLUE_DAMAGE = 7f;
    public static float BLUE_DAMAGE_PER_OUTPUT = 0.02f;
    /** Attraction toward the orb per tick. */
    public static double BLUE_PULL = 0.45;
    /** A pulse every N ticks... */
    public static int BLUE_PULSE_TICKS = 8;
    /** ...at this fraction of the current radius. */
    public static float BLUE_PULSE_FRACTION = 0.25f;
    /** The final release at this fraction of the current radius. */
    public static float BLUE_FINAL_FRACTION = 0.6f;
    /** Blocks within this fraction of the radius are ripped away. */
    public static float BLUE_RIP_RADIUS_FRACTION = 1.0f;
    /** Only blocks up to this hardness rip. */
    public static float BLUE_RIP_MAX_HARDNESS = 2.0f;
    public static int BLUE_RIP_PER_TICK = 3;
    /** Rip caps for the resting and the directed orb. */
    public static int BLUE_RIP_MAX = 100;
    public static int BLUE_DIRECTED_RIP_MAX = 300;
    public static double BLUE_RIP_SPEED = 0.7;
    public static double BLUE_CRUSH_DISTANCE = 0.8;
    // Blue at maximum charge.
    public static float BLUE_MAX_CHARGE = 0.95f;
    public static float BLUE_MAX_RADIUS_FRACTION = 1.0f;
    public static float BLUE_MAX_HARDNESS = 4.0f;
    public static float BLUE_MAX_FLING_CHANCE = 0.12f;
    public static int BLUE_MAX_INTERVAL = 4;

    // === Lapse: Blue — directed ===

    public static float BLUE_DIRECTED_COST = 35f;
    public static int BLUE_DIRECTED_GRADE = 2;
    public static int BLUE_DIRECTED_MASTERY = 6;
    public static int BLUE_DIRECTED_COOLDOWN = 200;
    public static float BLUE_DIRECTED_UPKEEP = 14f;
    /** Maximum lifetime of the directed orb. */
    public static int BLUE_DIRECTED_MAX_TICKS = 120;
    public static double BLUE_DIRECTED_RANGE = 12.0;
    public static double BLUE_DIRECTED_SPEED = 0.7;
    public static int BLUE_DIRECTED_PULSE_TICKS = 10;
    public static float BLUE_DIRECTED_PULSE_FRACTION = 0.3f;
    public static float BLUE_DIRECTED_RADIUS_MULT = 2.0f;
    public static float BLUE_DIRECTED_POWER = 2.0f;

    /**
     * A packed 0xRRGGBB value with no alpha byte, so the top eight bits are zero.
     */
    public static int BLUE_COLOR = 0x3F7FFF;

    // === Reversal: Red ===

    public static float RED_COST = 70f;
    public static int RED_GRADE = 2;
    public static int RED_MASTERY = 5;
    public static int RED_COOLDOWN = 200;
    public static double RED_RANGE = 14.0;
    public static double RED_RANGE_PER_CHARGE = 3.0;
    public static double RED_ORB_SPEED = 1.2;
    /** Detonation radius. */
    public static float RED_BLAST_RADIUS = 4.5f;
    public static float RED_BLAST_RADIUS_PER_CHARGE = 1.5f;
    public static float RED_PROXIMITY_FRACTION = 0.35f;
    public static float RED_TRAIL_RADIUS_FRACTION = 0.6f;
    public static double RED_TRAIL_PUSH = 0.9;
    public static float RED_TRAIL_DAMAGE_FRACTION = 0.25f;
    public static float RED_TRAIL_DEBRIS_CHANCE = 0.4f;
    /** Blocks carved along the orb's path. */
    public static double RED_PATH_RADIUS = 1.2;
    public static double RED_PATH_RADIUS_PER_CHARGE = 0.5;
    public static float RED_PATH_MAX_HARDNESS = 3.0f;
    public static int RED_PATH_MAX_BLOCKS = 80;
    /** The crater carves at this fraction of the blast radius. */
    public static float RED_CRATER_FRACTION = 0.7f;
    public static float RED_CRATER_MAX_HARDNESS = 3.0f;
    public static int RED_CRATER_MAX_BLOCKS = 140;
    /** Cap on debris thrown by the burst. */
    public static int RED_DEBRIS_MAX = 35;
    public static double RED_DEBRIS_SPEED = 0.9;
    public static float RED_DAMAGE = 9f;
    public static float RED_DAMAGE_PER_OUTPUT = 0.02f;
    public static double RED_KNOCKBACK = 1.8;
    /** Minimum RCT for Reversal: Red. */
    public static int RED_MIN_RCT = 30;
    /** How close the caster must be for a cast to count as point blank. */
    public static double RED_POINT_BLANK_RANGE = 3.5;
    /** ...and the damage and push bonus at point blank. */
    public static float RED_POINT_BLANK_DAMAGE_MULT = 1.3f;
    public static double RED_POINT_BLANK_PUSH_MULT = 2.2;

    /**
     * Packed the same way as BLUE_COLOR, with no alpha byte.
     */
    public static int RED_COLOR = 0xFF3030;

    // === Hollow: Purple ===

    public static int PURPLE_COLOR = 0x9B30FF;
    /** Anything harder than this survives the erasure. */
    public static float PURPLE_MAX_HARDNESS = 100f;

    public static float PURPLE_COST = 250f;
    public static int PURPLE_GRADE = 3;
    public static int PURPLE_MASTERY = 7;
    public static int PURPLE_COOLDOWN = 600;
    public static float PURPLE_DAMAGE = 35f;
    public static float PURPLE_DAMAGE_PER_OUTPUT = 0.02f;
    public static float PURPLE_RADIUS = 2f;
    public static float PURPLE_RADIUS_PER_CHARGE = 1f;
    public static double PURPLE_RANGE = 48.0;
    public static double PURPLE_RANGE_PER_CHARGE = 16.0;
    public static double PURPLE_SPEED = 1.0;
    /** Cap on blocks erased along the line. */
    public static int PURPLE_MAX_BLOCKS = 12000;
    /** Hollow: Purple as an area blast. */
    public static float PURPLE_BLAST_COST = 400f;
    public static int PURPLE_BLAST_GRADE = 4;
    public static int PURPLE_BLAST_MASTERY = 9;
    public static int PURPLE_BLAST_COOLDOWN = 1200;
    /** Burnout after the blast (15 seconds). */
    public static int PURPLE_BLAST_BURNOUT_TICKS = 300;
    public static float PURPLE_BLAST_DAMAGE = 45f;
    public static float PURPLE_BLAST_DAMAGE_PER_OUTPUT = 0.02f;
    public static float PURPLE_BLAST_RADIUS = 15f;
    public static float PURPLE_BLAST_RADIUS_PER_CHARGE = 30f;
    public static double PURPLE_BLAST_RANGE = 40.0;
    /** Minimum distance from the caster. */
    public static double PURPLE_BLAST_MIN_DISTANCE = 2.0;
    public static double PURPLE_BLAST_SPEED = 0.7;
    /** Self-damage taken by the caster. */
    public static float PURPLE_BLAST_SELF_DAMAGE = 0.02f;
    /** The sphere swells over this many ticks. */
    public static int PURPLE_BLAST_EXPAND_TICKS = 20;
    /** Blocks hollowed per tick while the sphere grows. */
    public static int PURPLE_BLAST_BLOCKS_PER_TICK = 2000;

    // === Unlimited Void ===

    public static int VOID_GRADE = 4;
    public static int VOID_MASTERY = 10;
    public static int VOID_COOLDOWN = 2400;
    /** Base sure-hit radius. */
    public static double VOID_RADIUS = 12.0;
    public static double VOID_RADIUS_PER_BARRIER = 0.05;
    /**
     * Starting from the 12.0 base at 0.05 per barrier point, the 18.0 cap is reached at (18 − 12)
     * / 0.05 = 120 barrier. Raising the base or the rate reaches the cap sooner.
     */
    public static double VOID_RADIUS_MAX = 18.0;
    /** Mental damage: interval, damage and output scaling. */
    public static int VOID_MENTAL_INTERVAL = 20;
    public static float VOID_MENTAL_DAMAGE = 2f;
    public static float VOID_MENTAL_PER_OUTPUT = 0.02f;
    public static int VOID_FLASH_TICKS = 80;
    public static int VOID_FLASH_COOLDOWN = 1200;
    public static int VOID_FLASH_BURNOUT = 100;
    public static float VOID_FLASH_COST_MULT = 0.5f;
    public static float VOID_FLASH_DAMAGE_MULT = 3f;
    public static float VOID_NPC_FLASH_CE = 0.45f;

    // === Orb cost ===

    /** Orb cost with Six Eyes. */
    public static float SIX_EYES_ORB_COST = 0.08f;
    /** Orb cost without Six Eyes. */
    public static float NO_EYES_ORB_COST = 2.0f;

    // === Blue fist ===

    public static float BLUE_FIST_COST = 6.0f;
    public static float BLUE_FIST_MULT = 1.35f;
    public static double BLUE_FIST_PULL = 0.6;
}
