/*
 * Holds the tunable numbers for curse techniques and owned domains as public static fields grouped
 * by technique, and contains no logic. Every field except SHADOW_MULT_BY_GRADE is non-final, so
 * any code can reassign it while running, and nothing here checks ranges. SHADOW_MULT_BY_GRADE is
 * a final reference to a six-entry array. Grades 0 to 5 are valid indices, any other index throws
 * ArrayIndexOutOfBoundsException, and the elements can still be overwritten. Tick counts convert
 * at 20 per second, as the existing comments show by pairing 400 with 20s, while the fields ending
 * in SECONDS count seconds.
 */
package com.garsadex.jjk.entity.curse.behavior;

/**
 * Tunable numbers for the curse techniques and domains.
 */
public final class CurseTechniqueConfig {
    /**
     * Private and empty, so the class cannot be instantiated and all access goes through the
     * static fields.
     */
    private CurseTechniqueConfig() {}

    // — Rot —
    public static float  ROT_FRACTION = 0.01f;
    /**
     * 120 ticks, which is 6 seconds.
     */
    public static int    ROT_TICKS = 120;
    public static int    ROT_MAX_LEVEL = 4;

    // — Smallpox —
    public static float  SMALLPOX_FRACTION = 0.03f;
    public static float  SMALLPOX_PER_LEVEL = 0.5f;
    /**
     * 200 ticks, which is 10 seconds.
     */
    public static int    SMALLPOX_TICKS = 200;

    // — Coffin —
    public static int    COFFIN_TICKS = 60;
    public static int    COFFIN_COOLDOWN = 400; // 20s
    public static double COFFIN_RANGE = 14;
    public static float  COFFIN_HEALTH = 40f;
    public static float  COFFIN_ESCAPE_POWER_RATIO = 1.5f;

    // — Dragon charge —
    public static int    DRAGON_CHARGE_COOLDOWN = 120; // 6s
    /**
     * Shares the value 14 with COFFIN_RANGE, INK_JET_RANGE and TENTACLE_RANGE, but these are
     * separate fields, so changing one leaves the others as they are.
     */
    public static double DRAGON_CHARGE_RANGE = 14;
    public static double DRAGON_CHARGE_PUSH = 1.4;
    public static float  DRAGON_CHARGE_MULT = 1.4f;

    // — Blood weapons —
    public static int   BLOOD_SPIT_COOLDOWN = 60;  // 3s
    public static int   BLOOD_WINGS_COOLDOWN = 90; // 4.5s
    public static float BLOOD_DAMAGE_MULT = 0.6f;

    // — Brother's rage —
    public static int BROTHER_RAGE_TICKS = 1200;

    // — Ink jet —
    public static int    INK_JET_COOLDOWN = 60;  // 3s
    /**
     * 40 ticks, which is 2 seconds.
     */
    public static int    INK_JET_BLIND_TICKS = 40;
    public static double INK_JET_RANGE = 14;
    public static float  INK_JET_MULT = 1.0f;

    // — Slam and swoop —
    public static int    SLAM_COOLDOWN = 140;
    /**
     * 20 ticks, which is one second.
     */
    public static int    SLAM_STUN_TICKS = 20;
    public static double SLAM_RANGE = 12;
    public static double SLAM_RADIUS = 3.5;
    public static float  SLAM_MULT = 1.3f;
    /**
     * 100 ticks, which is 5 seconds; SLAM_COOLDOWN above is 140 ticks, or 7 seconds.
     */
    public static int    SWOOP_COOLDOWN = 100;
    public static double SWOOP_RANGE = 16;
    public static float  SWOOP_MULT = 1.2f;

    // — Obstacle —
    public static int    OBSTACLE_COOLDOWN = 200; // 10s
    public static double OBSTACLE_RANGE = 20;
    public static double OBSTACLE_RADIUS = 3;
    public static double OBSTACLE_LAUNCH = 2.0;
    public static double OBSTACLE_MAX_VOLUME = 6;

    // — Owned domains (see CurseOwnDomains) —

    // — Cemetery —
    public static int CEMETERY_RETRAP_TICKS = 100; // 5s

    // — Plague nest —
    public static float PLAGUE_NEST_DAMAGE = 2f;
    public static float PLAGUE_NEST_PER_STACK = 0.25f;
    public static int   PLAGUE_NEST_MAX_STACKS = 8;
    public static int   PLAGUE_NEST_SWARM = 4;

    // — Fox shrine —
    public static float FOX_SHRINE_DAMAGE = 4f;
    public static int   FOX_SHRINE_TURN_TICKS = 80;
    /**
     * Counted in seconds, unlike FOX_SHRINE_TURN_TICKS above, which is 80 ticks, or 4 seconds.
     */
    public static int   FOX_SHRINE_FIRE_SECONDS = 2;

    // — Oni fortress —
    public static float ONI_FORTRESS_DAMAGE = 7f;
    public static float ONI_FORTRESS_SLAM_DAMAGE = 4f;
    /**
     * 60 ticks, which is 3 seconds.
     */
    public static int   ONI_FORTRESS_QUAKE_TICKS = 60;
    public static double ONI_FORTRESS_LIFT = 0.9;

    // — Obstacle temple —
    public static int   OBSTACLE_TEMPLE_TICKS = 50;       // 2.5s
    public static float OBSTACLE_TEMPLE_DAMAGE = 3f;
    public static float OBSTACLE_TEMPLE_LAND_DAMAGE = 9f;
    /**
     * Holds the same 13 as CurseDomainAbility.RADIUS, but as a separate field, so changing one
     * does not change the other.
     */
    public static double OBSTACLE_TEMPLE_RADIUS = 13;
    public static double OBSTACLE_TEMPLE_CORE_DISTANCE = 6;

    // -- Eishu -----------------------------------------
    public static int   EISHU_MATURE_TICKS = 3600;  // 3min
    public static float EISHU_WARN_FRACTION = 0.75f;

    // -- Growth per kill --
    public static int   GROW_MAX_STACKS = 5;
    public static double GROW_HEALTH_PER_KILL = 0.15;
    public static double GROW_DAMAGE_PER_KILL = 0.10;
    public static double GROW_SCALE_PER_KILL = 0.08;
    public static boolean GROW_ONLY_PEOPLE = true;
    /** Size bounds for the body scale. */
    public static double SIZE_MIN = 0.9;
    public static double SIZE_MAX = 1.2;
    public static boolean SIZE_SCALES_HEALTH = true;

    public static float GROW_FULL_HEAL = 0.25f;

    // -- Worm escape --
    public static double WORM_FLEE_RANGE = 16;
    public static double WORM_FLEE_SPEED = 1.5;
    /**
     * 600 ticks, which is 30 seconds.
     */
    public static int   WORM_ESCAPE_TICKS = 600;
    public static int   FLEE_SUN_SEARCH = 10;

    // -- Quake --
    public static int   QUAKE_COOLDOWN = 240;     // 12s
    /**
     * 60 ticks, which is 3 seconds; QUAKE_COOLDOWN above is 240 ticks, or 12 seconds.
     */
    public static int   QUAKE_SLOW_TICKS = 60;
    public static double QUAKE_RANGE = 12;
    public static double QUAKE_RADIUS = 7;
    public static float  QUAKE_MULT = 1.2f;

    // -- Roly-poly --
    public static float ROLY_POLY_CHANCE = 0.5f;
    public static double ROLY_POLY_PUSH = 0.9;

    // -- Tentacles --
    public static int   TENTACLE_COOLDOWN = 160;  // 8s
    public static int   TENTACLE_COUNT = 4;
    /**
     * 15 ticks, which is three quarters of a second.
     */
    public static int   TENTACLE_DELAY = 15;
    /**
     * 40 ticks, which is 2 seconds.
     */
    public static int    TENTACLE_HOLD_TICKS = 40;
    public static double TENTACLE_RANGE = 14;
    public static float  TENTACLE_MULT = 0.8f;

    // -- Blue fire --
    public static int    BLUE_FIRE_COOLDOWN = 160;
    /**
     * Counted in seconds, unlike BLUE_FIRE_COOLDOWN above, which is 160 ticks, or 8 seconds.
     */
    public static int    BLUE_FIRE_BURN_SECONDS = 5;
    public static double BLUE_FIRE_RANGE = 10;
    /**
     * A half angle, so the full spread is twice this value: 35 gives 70.
     */
    public static double BLUE_FIRE_HALF_ANGLE = 35;
    public static float  BLUE_FIRE_MULT = 1.0f;

    /** Interval of the ambient curse particles. */
    public static int AMBIENT_FX_INTERVAL = 3;

    // -- Shell --
    public static int SHELL_TICKS = 60;
    public static int SHELL_COOLDOWN = 200; // 10s
    public static int SHELL_RESISTANCE_LEVEL = 2;

    public static double INSOMNIA_RADIUS = 24;

    public static float MIRROR_FRACTION = 0.3f;

    // -- Forget --
    public static int    FORGET_COOLDOWN = 240;
    /**
     * 60 ticks, which is 3 seconds; FORGET_COOLDOWN above is 240 ticks, or 12 seconds.
     */
    public static int    FORGET_BLIND_TICKS = 60;
    public static double FORGET_RADIUS = 8;
    // -- Follower --
    public static double FOLLOWER_WATCH_DOT = 0.8;
    public static double FOLLOWER_BLINK_MIN = 6;
    public static int    FOLLOWER_BLINK_TICKS = 160; // 8s

    /** Shadow multiplier, indexed by grade. */
    public static final double[] SHADOW_MULT_BY_GRADE = {0.5, 0.7, 0.9, 1.0, 1.3, 1.7};

    // ── Rage ──
    public static float RAGE_STEP = 0.25f;
    public static int   RAGE_MAX_LEVEL = 3;

    // -- Souls --
    public static int SOULS_COOLDOWN = 300; // 15s
    public static int SOULS_COUNT = 3;
    public static int SOULS_MAX = 6;
    public static int SOULS_LIFE_TICKS = 400; // 20s

    // -- Needles --
    public static int NEEDLES_COOLDOWN = 80; // 4s
    public static int NEEDLES_COUNT = 5;
    public static float NEEDLES_MULT = 0.35f;

    // -- Bombard --
    public static int BOMBARD_COOLDOWN = 240;
    public static int BOMBARD_SHELLS = 6;
    /**
     * 30 ticks, which is 1.5 seconds; BOMBARD_COOLDOWN above is 240 ticks, or 12 seconds.
     */
    public static int BOMBARD_DELAY = 30;
    public static double BOMBARD_RANGE = 24;
    public static double BOMBARD_SPREAD = 5;
    public static double BOMBARD_RADIUS = 2.5;
    public static float BOMBARD_MULT = 1.0f;

    // -- Isolate --
    public static int    ISOLATE_COOLDOWN = 300;
    /**
     * ISOLATE_COOLDOWN above is 300 ticks, which is 15 seconds.
     */
    public static double ISOLATE_RADIUS = 8;
    public static double ISOLATE_PUSH = 2.0;

    // -- Blackout --
    public static int    BLACKOUT_COOLDOWN = 300;
    /**
     * 160 ticks, which is 8 seconds; BLACKOUT_COOLDOWN above is 300 ticks, or 15 seconds.
     */
    public static int    BLACKOUT_TICKS = 160;
    public static double BLACKOUT_RADIUS = 16;

    // ── Trench, room and dark domains ──
    public static int DOMAIN_TRENCH_INTERVAL = 30; // 1.5s
    /**
     * The trench damage of 7 matches ONI_FORTRESS_DAMAGE and is 2 above CurseDomainAbility.DAMAGE,
     * which is 5; DOMAIN_DARK_DAMAGE below equals that 5.
     */
    public static float DOMAIN_TRENCH_DAMAGE = 7f;
    public static float DOMAIN_ROOM_DAMAGE = 4f;
    public static float DOMAIN_DARK_DAMAGE = 5f;
}
