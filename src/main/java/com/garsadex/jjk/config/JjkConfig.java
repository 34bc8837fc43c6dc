/*
 * Holds the game's tunable numbers as public static fields, grouped into nested holder classes by
 * subsystem, and other code reads them by qualified name such as JjkConfig.Stats.SOFT_CAP. Nothing
 * here computes anything: every value is a literal or a constant expression. The fields are the
 * only state. Every scalar field is non-final, so any code can reassign it at run time and later
 * reads see the new value. Arrays marked final keep their reference, but their elements can still
 * be written. Several groups pair min and max bounds or hold per-index tables, and an array's
 * length bounds every index a reader may use.
 */
package com.garsadex.jjk.config;

/**
 * Serves only as a namespace: the private constructor and the final modifier keep it from being
 * instantiated or subclassed from outside. Each nested class repeats that same pattern.
 */
public final class JjkConfig {
    private JjkConfig() {}

    // ==== STATS ====
    public static final class Stats {
        private Stats() {}
        /**
         * At these values the soft cap is half the hard cap (100 of 200), which leaves a 100-point
         * band between them; HARD_CAP is also well below Heavenly.PHYSICAL_CAP (300).
         */
        public static int SOFT_CAP = 100;
        public static int HARD_CAP = 200;
        /**
         * Shares its name with Heavenly.OVERCAP_BONUS (0.25f), so always qualify it by the nested
         * class; an unqualified static import of both would not compile.
         */
        public static float OVERCAP_BONUS = 0.5f;
        /**
         * The aptitude values are ordered S > A > C, with S and A above 1.0 and C below it. As
         * float literals they hold the nearest binary value, so exact equality tests against them
         * are unreliable.
         */
        public static float APTITUDE_S = 1.15f;
        public static float APTITUDE_A = 1.05f;
        public static float APTITUDE_C = 0.9f;
    }

    // ==== LEVEL ====
    public static final class Level {
        private Level() {}
        /**
         * Both point counts are plain ints, so any fractional scaling applied to them needs an
         * explicit conversion back to int.
         */
        public static int POINTS_PER_LEVEL = 8;
        public static int GRADE_ASCENSION_POINTS = 10;

        /**
         * EXP_BASE is an int while EXP_CURVE is a double, so any expression mixing them is
         * evaluated in double and must be cast back to store an int result.
         */
        public static int EXP_BASE = 100;
        public static double EXP_CURVE = 1.3;

        /**
         * The share is a 0–1 fraction (0.60), unlike the Birth chances, which use a hundred-point
         * scale.
         */
        public static float ASSIST_EXP_SHARE = 0.60f;
        /**
         * At the 20 ticks per second implied by the file's own comments (KILL_WINDOW_TICKS 40
         * marked 2s), 600 ticks is 30 seconds.
         */
        public static int ASSIST_WINDOW_TICKS = 600;
        /**
         * The radius is a double while most other values in this class are float or int.
         */
        public static double ASSIST_RADIUS = 64.0;

        public static boolean REGEN_SCALES_WITH_HEALTH = true;

        /**
         * The kill rewards rise by tier, 5, 25, 75 and 1000, so the boss value is forty times the
         * hostile one.
         */
        public static int EXP_PASSIVE = 5;
        public static int EXP_HOSTILE = 25;
        public static int EXP_ELITE = 75;
        public static int EXP_BOSS = 1000;

        /**
         * Stored as a float health value (40.0f), not a fraction, unlike the 0–1 multipliers
         * around it.
         */
        public static float ELITE_MIN_HEALTH = 40.0f;

        /**
         * Above 1.0, so at 1.20 a base of 25 would become 30.
         */
        public static float REINFORCEMENT_EXP_MULT = 1.20f;
    }

    // ==== BIRTH / AWAKENING ====
    public static final class Birth {
        private Birth() {}

        /**
         * These chances cannot be 0–1 fractions, since 45.0 and 30.0 exceed 1; they sit on a
         * hundred-point scale and must be divided by 100 before being mixed with fractions such as
         * Level.ASSIST_EXP_SHARE.
         */
        public static double CHANCE_HEAVENLY_RESTRICTION = 5.0;
        public static double CHANCE_PRODIGY = 10.0;
        public static double CHANCE_TALENTED = 20.0;
        public static double CHANCE_NORMAL_SORCERER = 45.0;
        public static double CHANCE_BODY_RESTRICTION = 30.0;

        /**
         * Health and speed here are below 1.0 (0.4, 0.15), while CE and area are above it (1.5,
         * 1.25).
         */
        public static float BODY_RESTRICTION_HEALTH = 0.4f;
        public static float BODY_RESTRICTION_SPEED = 0.15f;
        public static float BODY_RESTRICTION_CE = 1.5f;
        public static float BODY_RESTRICTION_AREA = 1.25f;

        /**
         * The birth points drop by 10 per tier: 40, 30, 20.
         */
        public static int BIRTH_POINTS_PRODIGY = 40;
        public static int BIRTH_POINTS_TALENTED = 30;
        public static int BIRTH_POINTS_NORMAL = 20;

        public static int POINTS_HEAVENLY_RESTRICTION = 30;
        public static int POINTS_VESSEL = 30;

        /**
         * The ordering runs opposite to the birth points: the higher tier gets the lower level
         * (prodigy 1, talented 3, normal 5).
         */
        public static int AWAKEN_LEVEL_NORMAL = 5;
        public static int AWAKEN_LEVEL_TALENTED = 3;
        public static int AWAKEN_LEVEL_PRODIGY = 1;

        /**
         * SORCERER_BASE_CE equals Energy.STARTING_CE (both 200.0f), but the two are separate
         * fields, so changing one leaves the other as is.
         */
        public static float SORCERER_BASE_CE = 200.0f;
        public static float SORCERER_RANDOM_CE = 100.0f;
    }

    // ==== ENERGY ====
    public static final class Energy {
        private Energy() {}
        /**
         * STARTING_CE plus CE_PER_LEVEL makes a first step from 200 to 225 if they are simply
         * added; the CE_PER_PRODUCTION step is twice CE_PER_LEVEL (50 against 25).
         */
        public static float STARTING_CE = 200.0f;
        public static float CE_PER_LEVEL = 25.0f;
        public static float CE_PER_PRODUCTION = 50.0f;
        /**
         * The underscore in 20_000.0f is only a digit separator, so the value is 20000.
         * RESERVE_CE_CAP (10_000) is exactly half of it.
         */
        public static float ABSOLUTE_MAX = 20_000.0f;

        public static float REGEN_BASE = 0.5f;
        public static float REGEN_PER_CONTROL = 0.05f;
        public static float REGEN_PER_PRODUCTION = 0.2f;

        /**
         * For scale against ABSOLUTE_MAX, 0.008 of 20,000 is 160, 0.0005 of 20,000 is 10 and
         * 0.0010 of 20,000 is 20.
         */
        public static float COST_MAX_CE_FRACTION = 0.008f;

        public static float REINFORCEMENT_MAX_CE_FRACTION = 0.0005f;

        public static float SUMMON_UPKEEP_MAX_CE_FRACTION = 0.0005f;

        public static float DOMAIN_UPKEEP_MAX_CE_FRACTION = 0.0010f;

        /**
         * Half of ABSOLUTE_MAX (10,000 of 20,000).
         */
        public static float RESERVE_CE_CAP = 10_000.0f;

        /**
         * At 20 ticks a second, 60 ticks is 3 seconds and 200 ticks is 10 seconds.
         */
        public static int BURNOUT_TICKS_REINFORCEMENT = 60;
        public static int BURNOUT_TICKS_RCT = 200;
    }

    // ==== PHYSICAL ====
    public static final class Physical {
        private Physical() {}
        /**
         * HEALTH_BONUS_MAX is an absolute amount (130.0f); the other three are fractions, with 1.0
         * for damage and 0.30 for speed and jump.
         */
        public static float HEALTH_BONUS_MAX = 130.0f;
        public static float DAMAGE_PERCENT_MAX = 1.0f;
        public static float SPEED_BONUS_MAX = 0.30f;
        public static float JUMP_BONUS_MAX = 0.30f;
    }

    public static final class Heavenly {
        private Heavenly() {}

        /**
         * Higher than Stats.HARD_CAP (300 against 200), and its own OVERCAP_BONUS (0.25f) is half
         * of Stats.OVERCAP_BONUS.
         */
        public static int PHYSICAL_CAP = 300;
        public static float OVERCAP_BONUS = 0.25f;

        /**
         * Six entries, valid indexes 0 to 5, rising from 0.4 to 1.2 and reaching 1.0 at index 3.
         * The reference is final but the elements are writable. Weapons.GRADE_MULT is a separate
         * five-entry table that differs at index 4 (1.2 against 1.1 here).
         */
        public static final float[] CELESTIAL_BODY_MULT_BY_GRADE =
                new float[]{0.4f, 0.6f, 0.8f, 1.0f, 1.1f, 1.2f};

        /**
         * A 0–1 fraction; at 0.36, a hit of 100 would lose 36.
         */
        public static float BODY_REDUCTION_MAX = 0.36f;

        /**
         * The range values are doubles. SENSE_RANGE_BASE equals Sensing.RANGE_BASE (8.0), but they
         * are separate fields, and this max (48.0) is lower than Sensing.RANGE_MAX (64.0).
         */
        public static double SENSE_RANGE_BASE = 8.0;
        public static double SENSE_RANGE_PER_PHYSICAL = 0.25;
        public static double SENSE_RANGE_MAX = 48.0;

        /**
         * A float rate per second, not per tick.
         */
        public static float REGEN_PER_SECOND = 1.0f;

        /**
         * The per-progress step (0.30) is below the RESIST_MAX ceiling (0.50).
         */
        public static float RESIST_PER_PROGRESS = 0.30f;
        public static float RESIST_MAX = 0.50f;

        /**
         * The per-grade step (3) is larger than the per-level step (2).
         */
        public static int PHYSICAL_PER_LEVEL = 2;
        public static int PHYSICAL_PER_GRADE = 3;

        public static float POWER_MULT = 1.15f;
        public static float AWAKEN_POWER_BONUS = 25.0f;
    }

    // ==== REINFORCEMENT ====
    public static final class Reinforcement {
        private Reinforcement() {}
        /**
         * Each MIN/MAX pair in this class is ordered low to high: speed 0.2–1.0, flat damage 2–10,
         * percent damage 0.10–2.50, jump 0.3–2.0.
         */
        public static float SPEED_MIN = 0.2f;
        public static float SPEED_MAX = 1.0f;

        public static float DAMAGE_FLAT_MIN = 2.0f;
        public static float DAMAGE_FLAT_MAX = 10.0f;

        /**
         * The percent pair are fractions, and the upper value of 2.50 exceeds 1.0, so it allows
         * more than double.
         */
        public static float DAMAGE_PERCENT_MIN = 0.10f;
        public static float DAMAGE_PERCENT_MAX = 2.50f;

        public static float JUMP_MIN = 0.3f;
        public static float JUMP_MAX = 2.0f;

        /**
         * Matches Physical.JUMP_BONUS_MAX and Physical.SPEED_BONUS_MAX in size (0.3), but it is a
         * separate field.
         */
        public static float DAMAGE_REDUCTION_MAX = 0.3f;


        /**
         * DRAIN_MIN (0.5) sits below DRAIN_BASE (4.0), and DRAIN_PER_REINFORCEMENT is half of
         * DRAIN_BASE.
         */
        public static float DRAIN_BASE = 4.0f;
        public static float DRAIN_PER_REINFORCEMENT = 2.0f;
        public static float DRAIN_MIN = 0.5f;

        /**
         * A 0–1 fraction; at 0.75, a drain of 4.0 would be cut to 1.0.
         */
        public static float CONTROL_DRAIN_REDUCTION_MAX = 0.75f;


        /**
         * All five stage tables hold four entries (indexes 0–3) and are not final, so code can
         * replace a whole array, including with one of another length. Keep them the same length
         * as STAGE_MIN_CONTROL and STAGE_PRACTICE_MINUTES.
         */
        public static float[] STAGE_DAMAGE_MULT    = {0.9f, 1.0f, 1.0f, 1.0f};
        public static float[] STAGE_MOBILITY_MULT  = {0.3f, 0.6f, 1.0f, 1.0f};
        public static float[] STAGE_REDUCTION_MULT = {0.3f, 0.6f, 1.0f, 1.0f};
        /**
         * Unlike the other stage tables, this one rises 0.6, 0.85, 1.0 and then drops to 0.75 at
         * index 3.
         */
        public static float[] STAGE_DRAIN_MULT     = {0.6f, 0.85f, 1.0f, 0.75f};
        public static float[] STAGE_FALL_PROTECTION = {0.5f, 1.0f, 1.0f, 1.0f};

        /**
         * Both thresholds rise with the stage index: control 0, 10, 30, 70 and minutes 0, 5, 20,
         * 60, with stage 0 needing nothing.
         */
        public static int[] STAGE_MIN_CONTROL = {0, 10, 30, 70};
        public static int[] STAGE_PRACTICE_MINUTES = {0, 5, 20, 60};
        /**
         * At 20 ticks a second, 100 ticks is 5 seconds.
         */
        public static int STAGE_COMBAT_WINDOW_TICKS = 100;

        /**
         * A multiplier above 1.0; at 1.15, a base value of 70 would become 80.5.
         */
        public static float FOV_MAX_MULTIPLIER = 1.15f;
    }

    // ==== POWER ====
    public static final class Power {
        private Power() {}
        /**
         * A boolean switch; the tuning values below keep their values whether it is true or false.
         */
        public static boolean ENABLED = true;

        // vs players
        public static float ONE_HIT_MAX = 0.34f;
        /**
         * The max-technique variant (0.50) is above the plain cap (0.34). Both are 0–1 fractions.
         */
        public static float ONE_HIT_MAX_MAXTECH = 0.50f;
        public static float TOUGH_A = 2.5f;
        public static float TOUGH_B = 1.0f;
        public static float TOUGH_LOW_BONUS = 1.35f;
        public static float TOUGH_OVERCAP_MULT = 0.60f;
        /**
         * The boss caps (0.15 and 0.25) sit below the blast cap of 0.75.
         */
        public static float BOSS_HIT_CAP = 0.15f;
        public static float BOSS_MAX_HIT_CAP = 0.25f;
        /**
         * A multiplier above 1.0 (1.40), unlike the cap fractions around it.
         */
        public static float MAX_BLAST_CAP = 0.75f;
        public static float MAX_TECHNIQUE_MULT = 1.40f;

        // vs mobs
        public static float DIFFICULTY = 0.80f;
        /**
         * Below 1.0, like DIFFICULTY (0.80) just above it.
         */
        public static float MOB_MELEE_SCALE = 0.60f;

        // side systems
        public static float SUMMON_FRACTION = 0.80f;
        /**
         * RIKA_FRACTION (0.40) is half of SUMMON_FRACTION (0.80).
         */
        public static float RIKA_FRACTION = 0.40f;
        public static float RIKA_BASE_POWER = 100.0f;
        public static boolean RIKA_POWER_MELEE = true;
        public static float RIKA_CURSE_DAMAGE_MULT = 2.0f;
        /**
         * Five entries, valid indexes 0 to 4, falling from 100 to 10. The reference is final but
         * the elements are writable, and it has the same length as Sensing.CURSE_PRESENCE_CE.
         */
        public static final int[] CURSE_POWER = {100, 70, 45, 25, 10};

        // contest
        public static float EXECUTE_THRESHOLD = 100_000.0f;

        // domains
        public static float DOMAIN_BARRIER_FACTOR = 0.01f;
        /**
         * The bounds are reciprocals around 1.0 (0.5 = 1 / 2.0), so the range reaches as far below
         * 1.0 as above it in ratio terms.
         */
        public static float DOMAIN_FACTOR_MIN = 0.5f;
        public static float DOMAIN_FACTOR_MAX = 2.0f;
    }

    // ==== TECHNIQUE ====
    public static final class Technique {
        private Technique() {}
        /**
         * Same value as Power.MOB_MELEE_SCALE (0.60), but a separate field.
         */
        public static float MOB_VS_PLAYER_DAMAGE = 0.60f;
        /**
         * At 20 ticks a second, 1200 ticks is 60 seconds.
         */
        public static int SUMMON_STORED_HEAL_TICKS = 1200;
        public static float SUMMON_UPKEEP_PER_EXTRA = 0.50f;
        public static float SUMMON_MELEE_POWER_FRACTION = 0.35f;
        /**
         * At 20 ticks a second, 60 ticks is 3 seconds.
         */
        public static int TICKS_FOR_MAX_CHARGE = 60;
        public static float BASE_MULTIPLIER = 1.0f;
        /**
         * BASE_MULTIPLIER (1.0) and MAX_CHARGE_MULTIPLIER (2.0) bracket the charge range, so a
         * full charge doubles the base.
         */
        public static float MAX_CHARGE_MULTIPLIER = 2.0f;
        public static float CONTROL_COST_REDUCTION_MAX = 0.4f;
        public static float PLAYER_POWER_BONUS_MAX = 2.0f;
        public static float MOB_POWER_BONUS_MAX = 2.0f;

        /**
         * The area bounds run from 0.6 to 1.5 and enclose 1.0.
         */
        public static float AREA_SCALE_MIN = 0.6f;
        public static float AREA_SCALE_MAX = 1.5f;
        /**
         * An int tick count (5 ticks, a quarter second at 20 ticks a second).
         */
        public static int TECHNIQUE_HIT_GAP = 5;

    }

    // ==== MASTERY ====
    public static final class Mastery {
        private Mastery() {}
        /**
         * Equals the last entry of Grade.REQ_MASTERY (10), but the two are separate fields.
         */
        public static int MAX_RANK = 10;
        /**
         * XP_BASE is an int and XP_EXPONENT a double, so any power computed from them is a double
         * that must be converted back to an int.
         */
        public static int XP_BASE = 200;
        public static double XP_EXPONENT = 1.8;
        /**
         * Over ten ranks (MAX_RANK), the per-rank values multiply out to 0.30 for cost, 0.50 for
         * charge and 0.40 for cooldown.
         */
        public static float COST_REDUCTION_PER_RANK = 0.03f;
        public static float CHARGE_REDUCTION_PER_RANK = 0.05f;
        public static float COOLDOWN_REDUCTION_PER_RANK = 0.04f;
        public static int XP_PER_HIT_DEFAULT = 5;
        public static int XP_KILL_BONUS = 15;
        public static int XP_BLACK_FLASH = 50;
        public static float STRONGER_SPIRIT_MULT = 1.5f;
        /**
         * DUMMY_MULT halves a value (0.5). DUMMY_DAILY_CAP is an int total.
         */
        public static float DUMMY_MULT = 0.5f;
        public static int DUMMY_DAILY_CAP = 600;
        public static int KILL_WINDOW_TICKS = 40; // 2s
        /**
         * An int count of targets (3).
         */
        public static int AREA_MAX_TARGETS_XP = 3;
        public static double SUMMON_COMBAT_RANGE = 16.0;
    }

    // ==== EFFORT ====
    public static final class Effort {
        private Effort() {}
        /**
         * Stepping from 10 by 10 reaches 100 in nine steps, which gives ten evenly spaced
         * percentages. These are int percents on a 0–100 scale, not fractions.
         */
        public static int MIN_PERCENT = 10;
        public static int MAX_PERCENT = 100;
        public static int STEP_PERCENT = 10;
        /**
         * A 0–1 fraction (0.25f), unlike the int percents above it.
         */
        public static float MIN_COST_FACTOR = 0.25f;
    }

    // ==== REVERSE CURSED TECHNIQUE ====
    public static final class RCT {
        private RCT() {}
        /**
         * An int level threshold.
         */
        public static int MIN_LEVEL = 15;
        /**
         * Despite PERCENT in its name, this holds a 0–1 fraction (0.40), unlike the int percents
         * in Effort; the same holds for HEAL_PERCENT_MAX_HEALTH and RESTORE_CE_PERCENT.
         */
        public static float MIN_CE_PERCENT = 0.40f;
        public static float HEAL_BASE = 0.5f;
        /**
         * The per-RCT heal (5.0) is five times the per-control heal (1.0), and both are far above
         * HEAL_BASE (0.5).
         */
        public static float HEAL_PER_RCT = 5.0f;
        public static float HEAL_PER_CONTROL = 1.0f;
        /**
         * A fraction of max health (0.04).
         */
        public static float HEAL_PERCENT_MAX_HEALTH = 0.04f;
        public static int PULSE_MIN_RCT = 60;
        /**
         * At 20 ticks a second, PULSE_COOLDOWN's 400 ticks is 20 seconds.
         */
        public static float PULSE_HEAL = 0.15f;
        public static int PULSE_COOLDOWN = 400;
        /**
         * CE_PER_HP_HEALED is a ratio: at 8.0, healing 10 HP corresponds to 80 CE.
         */
        public static float CE_PER_HP_HEALED = 8.0f;
        public static float DRAIN_BASE = 10.0f;
        /**
         * DRAIN_MIN (3.0) sits below DRAIN_BASE (10.0), and DRAIN_EFFICIENCY_MAX is a 0–1
         * fraction.
         */
        public static float DRAIN_MIN = 3.0f;
        public static float DRAIN_EFFICIENCY_MAX = 0.80f;
        public static float DRAIN_EFFICIENCY_RCT_WEIGHT = 0.7f;
        /**
         * At 20 ticks a second, PURGE_INTERVAL_TICKS is one second.
         */
        public static int PURGE_MIN_RCT = 25;
        public static int PURGE_INTERVAL_TICKS = 20;
        public static float PURGE_COST = 5.0f;

        /**
         * EXTERNAL_MIN_RCT (60) matches PULSE_MIN_RCT and RESTORE_MIN_RCT, but each is a separate
         * field.
         */
        public static int EXTERNAL_MIN_RCT = 60;
        public static int EXTERNAL_MIN_GRADE = 3;
        public static double EXTERNAL_RANGE = 4.0;
        /**
         * EXTERNAL_RANGE and EXTERNAL_MAX_ANGLE are doubles. The cost multiplier (2.0) is double
         * the heal multiplier (1.0).
         */
        public static double EXTERNAL_MAX_ANGLE = 15.0;
        public static float EXTERNAL_COST_MULTIPLIER = 2.0f;
        public static float EXTERNAL_HEAL_MULTIPLIER = 1.0f;

        /**
         * Every RESTORE2 threshold is higher than its RESTORE counterpart: RCT 100 against 60,
         * control 80 against 40, grade 5 against 4.
         */
        public static int RESTORE_MIN_RCT = 60;
        public static int RESTORE_MIN_CONTROL = 40;
        public static int RESTORE_MIN_GRADE = 4;
        public static int RESTORE2_MIN_RCT = 100;
        public static int RESTORE2_MIN_CONTROL = 80;
        public static int RESTORE2_MIN_GRADE = 5;

        /**
         * The brain chances are 0–1 fractions. The domain window (2400 ticks) is twice the strain
         * window (1200 ticks), or 2 minutes against 1 minute at 20 ticks a second.
         */
        public static float RESTORE_BRAIN_BASE_CHANCE = 0.10f;
        public static float RESTORE_BRAIN_CHANCE_PER_RECENT = 0.25f;
        public static float RESTORE_BRAIN_CONTROL_REDUCTION = 0.5f;
        public static int RESTORE_STRAIN_WINDOW_TICKS = 1200;
        public static float RESTORE_DOMAIN_BRAIN_CHANCE = 0.30f;
        public static int RESTORE_DOMAIN_WINDOW_TICKS = 2400;

        /**
         * RCT_STRAIN_RISK_START (60.0) sits above RCT_STRAIN_COST_HALF (50.0) and below
         * RCT_STRAIN_PER_MAX_HEALTH (100.0).
         */
        public static float RCT_STRAIN_PER_MAX_HEALTH = 100.0f;
        public static float RCT_STRAIN_DECAY = 2.0f;
        public static float RCT_STRAIN_COST_HALF = 50.0f;
        public static float RCT_STRAIN_RISK_START = 60.0f;
        public static float RCT_STRAIN_BRAIN_CHANCE = 0.15f;
        public static int RCT_OVERLOAD_LOCK_TICKS = 200;      // 10s

        /**
         * BRAIN_DAMAGE_SEVERE_TICKS (100) is half of BRAIN_DAMAGE_TICKS (200).
         */
        public static int BRAIN_DAMAGE_TICKS = 200;           // 10s
        /**
         * BRAIN_DAMAGE_RCT_EXTRA_PER_SECOND is an int count, not a fraction.
         */
        public static int BRAIN_DAMAGE_SEVERE_TICKS = 100;
        public static float BRAIN_DAMAGE_BURNOUT_FACTOR = 1.5f;
        public static int BRAIN_DAMAGE_RCT_EXTRA_PER_SECOND = 20;

        /**
         * At 20 ticks a second, RESTORE_CHANNEL_TICKS is one second.
         */
        public static int RESTORE_CHANNEL_TICKS = 20;
        public static float RESTORE_CE_PERCENT = 0.15f;
        /**
         * The RESTORE2 cooldown is half the RESTORE one (1200 against 2400 ticks, 1 minute against
         * 2 minutes at 20 ticks a second).
         */
        public static int RESTORE_COOLDOWN_TICKS = 2400;
        public static int RESTORE2_COOLDOWN_TICKS = 1200;
        public static float RESTORE2_BIG_COOLDOWN_REDUCTION = 0.5f;
    }

    // ==== SENSING ====
    public static final class Sensing {
        private Sensing() {}
        /**
         * The range values are doubles. RANGE_PER_SENSING (0.5) is larger than RANGE_PER_CONTROL
         * (0.06), and RANGE_MAX is 64.0.
         */
        public static double RANGE_BASE = 8.0;
        public static double RANGE_PER_SENSING = 0.5;
        public static double RANGE_PER_CONTROL = 0.06;
        public static double RANGE_MAX = 64.0;
        public static float DRAIN_PER_SECOND = 0.5f;
        /**
         * The sensing thresholds rise as DETAIL 25, READ_FLOW 50 and READ_FINE 80.
         */
        public static int DETAIL_MIN_SENSING = 25;
        public static int DETAIL_MIN_CONTROL = 20;
        public static int READ_FLOW_MIN_SENSING = 50;
        public static int READ_FINE_MIN_SENSING = 80;
        /**
         * The presence levels rise 0.5, 1.5, 4.0. PRESENCE_SUPPRESSED_MULT cuts to a tenth.
         */
        public static float PRESENCE_TENUE = 0.5f;
        public static float PRESENCE_SIMILAR = 1.5f;
        public static float PRESENCE_LARGE = 4.0f;
        public static float PRESENCE_SUPPRESSED_MULT = 0.1f;
        /**
         * The flow levels fall 0.75, 0.40, 0.15, the reverse order of the presence levels above.
         */
        public static float FLOW_FULL = 0.75f;
        public static float FLOW_STEADY = 0.40f;
        public static float FLOW_LOW = 0.15f;
        /**
         * At 20 ticks a second, TREND_TICKS is one second.
         */
        public static int TREND_TICKS = 20;
        public static float TREND_MIN_CHANGE = 0.005f;
        /**
         * Five entries falling from 6000 to 200. The reference is final but the elements are
         * writable, and it has the same length as Power.CURSE_POWER.
         */
        public static final float[] CURSE_PRESENCE_CE = {6000f, 3000f, 1500f, 600f, 200f};
    }

    // ==== BLACK FLASH ====
    public static final class BlackFlash {
        private BlackFlash() {}
        /**
         * A multiplier above 1.0 (2.5). CHANCE_BASE (0.01) is twenty times CHANCE_PER_LUCK
         * (0.0005).
         */
        public static float DAMAGE_MULTIPLIER = 2.5f;
        public static float CHANCE_BASE = 0.01f;
        public static float CHANCE_PER_LUCK = 0.0005f;
        public static int EXP_BASE = 250;
        public static int EXP_PER_LEVEL = 10;
        /**
         * CE_PERCENT_OF_MAX is a 0–1 fraction (0.15) despite its name.
         */
        public static float CE_BASE = 250.0f;
        public static float CE_PERCENT_OF_MAX = 0.15f;
        public static float MELEE_EFFECT_MIN_CHARGE = 0.9f;
        /**
         * At 20 ticks a second, 400 ticks is 20 seconds. The zone bonus and reduction are
         * fractions.
         */
        public static int ZONE_DURATION_TICKS = 400;
        public static float ZONE_CHANCE_BONUS = 0.05f;
        public static float ZONE_COST_REDUCTION = 0.2f;
    }

    // ==== GRADES ====
    public static final class Grade {
        private Grade() {}
        /**
         * Four parallel tables of five entries each (indexes 0–4). REQ_LEVEL rises 5 to 60, while
         * REQ_SPIRIT_GRADE falls 4 to 0. The references are final but the elements are writable.
         */
        public static final int[] REQ_LEVEL = {5, 15, 30, 45, 60};
        public static final int[] REQ_SPIRIT_GRADE = {4, 3, 2, 1, 0};
        public static final int[] REQ_KILLS = {10, 5, 1, 1, 1};
        /**
         * Rises 0 to 10. The last entry equals Mastery.MAX_RANK (10).
         */
        public static final int[] REQ_MASTERY = {0, 2, 4, 6, 10};
        public static float CURSE_SORCERER_KILL_FACTOR = 0.5f;
    }

    // ==== SPIRITS ====
    public static final class Spirits {
        private Spirits() {}
        /**
         * The physical resistances rise by tier: G2 0.75, G1 0.90, special 0.95.
         */
        public static float G2_PHYSICAL_RESISTANCE = 0.75f;
        public static float G1_PHYSICAL_RESISTANCE = 0.90f;
        public static float SPECIAL_PHYSICAL_RESISTANCE = 0.95f;
        public static int RESIST_HINT_COOLDOWN = 80;

        /**
         * The G4 stats are the lowest tier: health 45, attack 3, speed 0.22, armor 0. The EXP
         * values are ints while the stats are doubles.
         */
        public static double G4_HEALTH = 45.0;
        public static double G4_ATTACK = 3.0;
        public static double G4_SPEED = 0.22;
        public static double G4_ARMOR = 0.0;
        public static int G4_EXP = 80;
        public static int G4_SMALL_EXP = 40;
        public static int ROACH_EXP = 5;
        /**
         * The G3 stats sit between G4 and G2: health 105, attack 6, EXP 250.
         */
        public static double G3_HEALTH = 105.0;
        public static double G3_ATTACK = 6.0;
        public static double G3_SPEED = 0.26;
        public static double G3_ARMOR = 2.0;
        public static int G3_EXP = 250;
        /**
         * The G2 stats are health 157, attack 10, armor 6 and EXP 900, and this tier adds
         * knockback resistance (0.5).
         */
        public static double G2_HEALTH = 157.0;
        public static double G2_ATTACK = 10.0;
        public static double G2_SPEED = 0.30;
        public static double G2_ARMOR = 6.0;
        public static double G2_KNOCKBACK_RESISTANCE = 0.5;
        public static int G2_EXP = 900;
        /**
         * G1 adds a follow range (48.0), and its EXP (3500) is nearly four times G2's.
         */
        public static double G1_HEALTH = 222.0;
        public static double G1_ATTACK = 15.0;
        public static double G1_SPEED = 0.34;
        public static double G1_ARMOR = 10.0;
        public static double G1_KNOCKBACK_RESISTANCE = 1.0;
        public static double G1_FOLLOW_RANGE = 48.0;
        public static int G1_EXP = 3500;
        /**
         * The special tier is the highest: health 300, attack 25, EXP 12000. Its speed (0.32) is
         * below G1's 0.34.
         */
        public static double SPECIAL_HEALTH = 300.0;
        public static double SPECIAL_ATTACK = 25.0;
        public static double SPECIAL_SPEED = 0.32;
        public static double SPECIAL_ARMOR = 15.0;
        public static double SPECIAL_KNOCKBACK_RESISTANCE = 1.0;
        public static double SPECIAL_FOLLOW_RANGE = 64.0;
        public static int SPECIAL_EXP = 12000;

        /**
         * Five entries rising from 1 to 40. The reference is final but the elements are writable.
         */
        public static final int[] SPAWN_WEIGHT_BY_GRADE = {1, 4, 12, 25, 40};
        /**
         * Five entries falling from 3 to 0, the same length as SPAWN_WEIGHT_BY_GRADE.
         */
        public static final int[] SPAWN_MIN_PLAYER_GRADE = {3, 2, 1, 0, 0};
        public static double SPAWN_PLAYER_RADIUS = 64.0;
        public static float DAY_SPAWN_CHANCE = 0.12f;
        public static float SMALL_DAY_SPAWN_CHANCE = 0.25f;
        public static float SMALL_SPAWN_WEIGHT_MULT = 1.5f;
        public static float PACK_NEST_CHANCE = 0.15f;
        public static int PACK_NEST_MIN = 2;
        public static int PACK_NEST_MAX = 4;

        public static boolean SWARM_BY_GRADE = true;
        /**
         * The four swarm tables hold six entries each (indexes 0–5). At every index the MIN entry
         * is less than or equal to the MAX entry, and indexes 0 and 1 are zero in all four.
         */
        public static final int[] SWARM_FLY_EXTRA_MIN = {0, 0, 1, 4, 6, 8};
        public static final int[] SWARM_FLY_EXTRA_MAX = {0, 0, 2, 6, 9, 12};
        /**
         * Same six-entry shape as the flying pair, topping out at 7 and 10.
         */
        public static final int[] SWARM_EXTRA_MIN = {0, 0, 1, 3, 5, 7};
        public static final int[] SWARM_EXTRA_MAX = {0, 0, 2, 4, 6, 10};
        /**
         * The flying group cap (12) is below the general cap (16).
         */
        public static int SWARM_MAX_GROUP = 16;
        public static int SWARM_MAX_GROUP_FLYING = 12;
        public static float SWARM_NEARBY_MULT = 1.5f;
        public static float SWARM_EXTRA_EXP_MULT = 0.5f;
        public static int FLYING_REST_TICKS = 25;
        public static float FLYING_TARGET_MARGIN = 0.35f;
        public static double LOW_FLYER_MAX_HEIGHT = 4.0;
        public static int LOW_GRADE_RANGED_COOLDOWN = 200;
        /**
         * Both of these booleans are false at these values.
         */
        public static boolean CURSE_SLOW_STACKS = false;
        public static boolean LOW_GRADE_WEAKNESS = false;
        /**
         * The night cap (20) is 2.5 times the day cap (8).
         */
        public static int DAY_MAX_NEARBY = 8;
        public static int NIGHT_MAX_NEARBY = 20;
        public static double SPAWN_CHECK_RADIUS = 48.0;

        /**
         * BIOME_RARE_WEIGHT is an int, while the other biome values are float multipliers or a
         * boolean.
         */
        public static float BIOME_WASTELAND_MULT = 3.0f;
        public static boolean BIOME_WASTELAND_DAY = true;
        public static float BIOME_FAVORED_MULT = 4.0f;
        public static int BIOME_RARE_WEIGHT = 2;
        public static float BIOME_MAX_NEARBY_MULT = 2.0f;

        /**
         * A pitch value below 1.0 (0.7).
         */
        public static float SOUND_PITCH = 0.7f;
    }

    // ==== JUJUTSU ARTS ====
    public static final class Arts {
        private Arts() {}

        /**
         * The CE blast costs and damage are floats, while the level, cooldown and lifetime are int
         * counts.
         */
        public static int CE_BLAST_MIN_LEVEL = 5;
        public static float CE_BLAST_COST = 25.0f;
        public static int CE_BLAST_COOLDOWN = 30;
        public static float CE_BLAST_DAMAGE = 6.0f;
        public static float CE_BLAST_DAMAGE_PER_OUTPUT = 0.035f;
        public static float CE_BLAST_SPEED = 2.0f;
        public static float CE_BLAST_SPEED_PER_CHARGE = 0.5f;
        public static int CE_BLAST_LIFETIME = 40;

        /**
         * ESCAPE_ENCLOSED is a 0–1 fraction (0.75), and ESCAPE_MAX_BLOCKS is an int count.
         */
        public static float ESCAPE_ENCLOSED = 0.75f;
        public static int ESCAPE_AURA_TICKS = 20;
        /**
         * The constant expression 6 * 10 evaluates to 60 ticks, which is 3 seconds at 20 ticks a
         * second.
         */
        public static int ESCAPE_FORCE_TICKS = 6 * 10;
        public static float ESCAPE_RADIUS = 1.5f;
        public static float ESCAPE_MAX_HARDNESS = 3.0f;
        public static int ESCAPE_MAX_BLOCKS = 60;

        /**
         * The per-output steps are small fractions: 0.03 on radius, 0.01 on knockback, 0.04 on
         * damage.
         */
        public static int AURA_MIN_GRADE = 2;
        public static float AURA_COST = 40.0f;
        public static int AURA_COOLDOWN = 400;
        public static float AURA_RADIUS = 5.0f;
        public static float AURA_RADIUS_PER_OUTPUT = 0.03f;
        public static float AURA_KNOCKBACK = 1.2f;
        public static float AURA_KNOCKBACK_PER_OUTPUT = 0.01f;
        public static float AURA_LIFT = 0.4f;
        public static float AURA_DAMAGE = 2.0f;
        public static float AURA_DAMAGE_PER_OUTPUT = 0.04f;

        /**
         * DODGE_INVULN_TICKS (8) is well under DODGE_COOLDOWN (60).
         */
        public static int DODGE_MIN_GRADE = 1;
        public static int DODGE_COOLDOWN = 60;
        public static float DODGE_SPEED = 1.3f;
        public static double DODGE_NPC_BACK_RANGE = 4.0;
        public static int DODGE_INVULN_TICKS = 8;

        /**
         * STRIKE_MULT (1.8) has a separate per-physical step of 0.008.
         */
        public static int STRIKE_MIN_GRADE = 2;
        public static int STRIKE_COOLDOWN = 200;
        public static float STRIKE_MULT = 1.8f;
        public static float STRIKE_MULT_PER_PHYSICAL = 0.008f;
        public static float STRIKE_KNOCKBACK = 1.6f;
        public static float DODGE_SPEED_PER_PROGRESS = 0.6f;
        public static float DODGE_LIFT_PER_PROGRESS = 0.15f;
        /**
         * STEALTH_GRACE (30) is shorter than STEALTH_TICKS (40), and STEALTH_AMBUSH_MULT doubles.
         */
        public static int STEALTH_MIN_GRADE = 1;
        public static int STEALTH_TICKS = 40;
        public static int STEALTH_GRACE = 30;
        public static double STEALTH_RADIUS = 32.0;
        public static float STEALTH_AMBUSH_MULT = 2.0f;

        /**
         * The speed, range and AI distance are doubles; the cooldown is an int tick count.
         */
        public static int THROW_MIN_GRADE = 2;
        public static int THROW_COOLDOWN = 60;
        public static float THROW_MULT = 1.3f;
        public static double THROW_SPEED = 1.8;
        public static double THROW_RANGE = 32.0;
        public static double THROW_AI_MIN_DISTANCE = 5.0;

        /**
         * The decoy lasts 60 ticks, under the 160-tick cooldown.
         */
        public static int AFTERIMAGE_MIN_GRADE = 3;
        public static int AFTERIMAGE_COOLDOWN = 160;
        public static int AFTERIMAGE_DECOY_TICKS = 60;
        public static double AFTERIMAGE_DIST = 6.0;
        public static double AFTERIMAGE_DIST_PER_PROGRESS = 4.0;
        public static double AFTERIMAGE_WIDTH = 1.2;
        public static float AFTERIMAGE_MULT = 1.0f;

        /**
         * DEFLECT_TICKS (12) is a short window, and the reflect multiplier (1.5) exceeds the
         * counter multiplier (1.0).
         */
        public static int DEFLECT_MIN_GRADE = 3;
        public static int DEFLECT_COOLDOWN = 100;
        public static int DEFLECT_TICKS = 12;
        public static double DEFLECT_RADIUS = 3.0;
        public static float DEFLECT_REFLECT_MULT = 1.5f;
        public static float DEFLECT_COUNTER_MULT = 1.0f;

        /**
         * The trail range (128.0) is four times the mark range (32.0).
         */
        public static int MARK_MIN_GRADE = 3;
        public static int MARK_COOLDOWN = 200;
        public static double MARK_RANGE = 32.0;
        public static double MARK_TRAIL_RANGE = 128.0;
        public static float MARK_BONUS = 0.15f;

        /**
         * WIND_MIN_GRADE (4) is above most other MIN_GRADE values in this class.
         */
        public static int WIND_MIN_GRADE = 4;
        public static int WIND_COOLDOWN = 160;
        public static double WIND_RANGE = 14.0;
        public static double WIND_WIDTH = 1.0;
        public static double WIND_KNOCKBACK = 1.2;
        public static float WIND_MULT = 1.2f;

        /**
         * AWAKEN_COOLDOWN's 6000 ticks is 5 minutes at 20 ticks a second, matching
         * Domain.FATIGUE_WINDOW_TICKS.
         */
        public static int AWAKEN_MIN_GRADE = 5;
        public static int AWAKEN_COOLDOWN = 6000;
        public static int AWAKEN_TICKS = 400;
        public static int AWAKEN_FATIGUE_TICKS = 600;
        public static float AWAKEN_SPEED = 0.3f;

        /**
         * CAMO_BASE (3) and CAMO_PER_GRADE (2) are ints. CAMO_STORE_MAX (30) is a separate
         * ceiling.
         */
        public static int CAMO_MIN_GRADE = 2;
        public static int CAMO_COOLDOWN = 400;
        public static int CAMO_TICKS = 200;
        /**
         * AWAKEN_KNOCKDOWN is declared among the camo values but belongs to the awaken group by
         * name.
         */
        public static int CAMO_STORE_MAX = 30;
        public static int CAMO_BASE = 3;
        public static int CAMO_PER_GRADE = 2;
        public static double CAMO_RADIUS = 24.0;
        public static double AWAKEN_KNOCKDOWN = 1.0;

        /**
         * The guard reduction bounds run from 0.4 to 0.75.
         */
        public static int GUARD_MIN_GRADE = 1;
        public static float GUARD_REDUCTION_MIN = 0.4f;
        public static float GUARD_REDUCTION_MAX = 0.75f;
        public static float GUARD_FRONT_HALF_ANGLE = 60.0f;
        public static float GUARD_CE_PER_DAMAGE = 3.0f;
        /**
         * A 0–1 fraction (0.5). GUARD_BREAK_BURNOUT_TICKS matches
         * Energy.BURNOUT_TICKS_REINFORCEMENT (60) but is a separate field.
         */
        public static float GUARD_CONTROL_DISCOUNT_MAX = 0.5f;
        public static float GUARD_SLOW = 0.4f;
        public static int GUARD_BREAK_BURNOUT_TICKS = 60;

        /**
         * SUPPRESSION_SENSING_RANGE_MULT halves a value (0.5).
         */
        public static int SUPPRESSION_MIN_GRADE = 2;
        public static int SUPPRESSION_MIN_CONTROL = 30;
        public static float SUPPRESSION_SENSING_RANGE_MULT = 0.5f;
        public static int SUPPRESSION_EXIT_DELAY_TICKS = 20;

        /**
         * The imbue bounds are fractions from 0.10 to 0.50.
         */
        public static int IMBUE_MIN_GRADE = 1;
        public static float IMBUE_DAMAGE_PERCENT_MIN = 0.10f;
        public static float IMBUE_DAMAGE_PERCENT_MAX = 0.50f;

        /**
         * 0.15 plus 200 × 0.0015 comes to exactly DIVERGENT_MAX (0.45), and 200 is Stats.HARD_CAP.
         */
        public static int DIVERGENT_MIN_GRADE = 2;
        public static int DIVERGENT_MIN_REINFORCEMENT = 40;
        public static int DIVERGENT_DELAY_TICKS = 6;
        public static float DIVERGENT_BASE = 0.15f;
        public static float DIVERGENT_PER_REINFORCEMENT = 0.0015f;
        public static float DIVERGENT_MAX = 0.45f;

        /**
         * IMBUED_THROW_PIERCE is an int count.
         */
        public static int IMBUED_THROW_MIN_GRADE = 1;
        public static float IMBUED_THROW_BASE = 1.3f;
        public static float IMBUED_THROW_PER_OUTPUT = 0.007f;
        public static int IMBUED_THROW_PIERCE = 2;

        /**
         * REVEAL_COOLDOWN (3600 ticks, 3 minutes at 20 ticks a second) is six times
         * REVEAL_DURATION (600).
         */
        public static int REVEAL_MIN_GRADE = 1;
        public static float REVEAL_COST = 20.0f;
        public static int REVEAL_COOLDOWN = 3600;
        public static int REVEAL_DURATION = 600;
        public static float REVEAL_BONUS = 0.25f;
        public static double REVEAL_RADIUS = 24.0;

        /**
         * A fraction (0.4).
         */
        public static int CHANT_MIN_GRADE = 3;
        public static float CHANT_BONUS = 0.4f;

        /**
         * 24.0 plus 100 × 0.16 comes to exactly VEIL_DOME_RADIUS_MAX (40.0), and 100 is
         * Stats.SOFT_CAP.
         */
        public static int VEIL_MIN_GRADE = 2;
        public static int VEIL_MIN_BARRIER = 10;
        public static float VEIL_COST = 40.0f;
        public static int VEIL_COOLDOWN = 200;
        /**
         * VEIL_DURATION (1200 ticks) is a base, and VEIL_DURATION_PER_BARRIER is an int step of
         * 10.
         */
        public static double VEIL_DOME_RADIUS = 24.0;
        public static double VEIL_DOME_RADIUS_PER_BARRIER = 0.16;
        public static double VEIL_DOME_RADIUS_MAX = 40.0;
        public static int VEIL_DURATION = 1200;
        public static int VEIL_DURATION_PER_BARRIER = 10;

        /**
         * An int sensing threshold, between Sensing.DETAIL_MIN_SENSING (25) and
         * Sensing.READ_FLOW_MIN_SENSING (50).
         */
        public static int FLOW_MIN_SENSING = 40;

        /**
         * VOW_MAX_ACTIVE is an int count (2).
         */
        public static int VOW_MIN_GRADE = 2;
        public static int VOW_MAX_ACTIVE = 2;
        /**
         * At 20 ticks a second, 24000 ticks is 20 minutes.
         */
        public static int VOW_CHANGE_COOLDOWN = 24000;
        /**
         * Declared among the vow values but named for imbue; it is a fraction (0.15).
         */
        public static float IMBUE_DRAIN_EXTRA = 0.15f;
    }

    // ==== CURSED ENERGY COLORS ====
    public static final class CeColor {
        private CeColor() {}

        /**
         * An int cost.
         */
        public static int CHANGE_COST = 100;

        /**
         * Twelve entries, indexes 0–11, the same length as RGB, so any index valid in one is valid
         * in the other. The reference is final but the elements are writable.
         */
        public static final String[] NAMES = {
                "Violeta", "Índigo", "Azul", "Turquesa", "Verde", "Dorado",
                "Naranja", "Rojo", "Carmesí", "Rosa", "Blanco", "Obsidiana"
        };

        /**
         * Twelve int entries written in hex.
         */
        public static final int[] RGB = {
                0x8A3FE0, 0x5A4FD8, 0x3F7FE0, 0x2FC4C4, 0x3FBF5F, 0xE0B83F,
                0xE07A2F, 0xE03F3F, 0x8C1C2C, 0xE05FA8, 0xE8E8F0, 0x4A3468
        };

        /**
         * A separate non-final int outside the RGB table.
         */
        public static int NONE_RGB = 0x808080;
    }

    // ==== CURSED WEAPONS ====
    public static final class Weapons {
        private Weapons() {}
        /**
         * The damage steps are fractions per point: 0.10 per reinforcement and 0.6 per heavenly
         * physical.
         */
        public static float DAMAGE_PER_REINFORCEMENT = 0.10f;
        public static float DAMAGE_PER_PHYSICAL_HEAVENLY = 0.6f;
        public static float AFFINITY_STRIKE_BONUS = 0.25f;
        public static float AFFINITY_TECHNIQUE = 1.15f;

        /**
         * MELEE_SOFT_CAP (4.0) is paired with a rate of 0.5.
         */
        public static float KATANA_IMBUED_BONUS = 0.40f;
        public static float MELEE_SOFT_CAP = 4.0f;
        public static float MELEE_SOFT_CAP_RATE = 0.5f;
        public static int HAMMER_EXTRA_NAILS = 2;

        /**
         * SOUL_VESSEL_MULT triples (3.0).
         */
        public static float SOUL_BASE = 4.0f;
        public static float SOUL_PER_REINFORCEMENT = 0.08f;
        public static float SOUL_VESSEL_MULT = 3.0f;
        public static float CLOUD_PER_PHYSICAL = 0.12f;
        public static double CLOUD_KNOCKBACK = 1.2;
        public static double CHAIN_REACH = 5.0;
        public static double CHAIN_PULL = 0.7;
        public static double CHAIN_OFFHAND_REACH = 3.0;
        public static double CHAIN_OFFHAND_PULL = 0.5;
        public static float DRAGON_STORE = 0.5f;
        public static float DRAGON_MAX = 40.0f;
        public static boolean SPEAR_DISPELS = true;
        public static float BLACK_ROPE_MULT = 0.4f;
        public static int BLACK_ROPE_DURABILITY = 48;
        public static float KUSAKABE_COUNTER = 1.5f;
        /**
         * The Kamutoke group mixes float costs and damage with double ranges and an int cooldown.
         */
        public static float KAMUTOKE_COST = 60.0f;
        public static float KAMUTOKE_BASE = 14.0f;
        public static float KAMUTOKE_PER_OUTPUT = 0.12f;
        public static double KAMUTOKE_RANGE = 30.0;
        public static double KAMUTOKE_CHAIN_RADIUS = 3.0;
        public static int KAMUTOKE_COOLDOWN = 100;

        /**
         * Five entries rising from 0.4 to 1.2. It is independent of
         * Heavenly.CELESTIAL_BODY_MULT_BY_GRADE, which has six entries.
         */
        public static final float[] GRADE_MULT = {0.4f, 0.6f, 0.8f, 1.0f, 1.2f};
        public static int IMBUE_LEVELS = 5;
        /**
         * Both tables hold three entries, and the fragments double each step: 4, 8, 16.
         */
        public static final int[] UPGRADE_FRAGMENTS = {4, 8, 16};
        public static final int[] UPGRADE_LEVELS = {8, 15, 25};
        /**
         * REPAIR_PER_FRAGMENT is a fraction (0.25), and REPAIR_LEVELS_PER_FRAGMENT is an int.
         */
        public static float REPAIR_PER_FRAGMENT = 0.25f;
        public static int REPAIR_LEVELS_PER_FRAGMENT = 1;
        public static float SLAUGHTER_DEMON_LOW_GRADE_MULT = 1.5f;

        /**
         * The naginata reach and sweep radius are both 1.5, and the sweep fraction is 0.4.
         */
        public static double NAGINATA_REACH = 1.5;
        public static double NAGINATA_SWEEP_RADIUS = 1.5;
        public static float NAGINATA_SWEEP_FRACTION = 0.4f;
        public static float MIWA_SIMPLE_DOMAIN_MULT = 1.4f;
        public static int SHADOW_SHORT_BLADE_GRADE = 3;
        /**
         * REVOLVER_AFFINITY_COST halves a value (0.5). REVOLVER_COOLDOWN is 12 ticks.
         */
        public static float REVOLVER_COST = 12.0f;
        public static float REVOLVER_BASE = 5.0f;
        public static float REVOLVER_PER_OUTPUT = 0.10f;
        public static float REVOLVER_AFFINITY_COST = 0.5f;
        public static float REVOLVER_AFFINITY_MULT = 1.25f;
        public static float REVOLVER_NUGGET_DAMAGE = 7.0f;
        public static double REVOLVER_RANGE = 40.0;
        public static int REVOLVER_COOLDOWN = 12;
        public static float KAMO_BLOOD_ARROW_MULT = 1.3f;
        public static double BROOM_SPEED = 0.6;
        public static float BROOM_CE_PER_SECOND = 6.0f;
        public static int BROOM_SLOW_FALL_TICKS = 60;
        public static float NAIL_ITEM_DAMAGE_MULT = 1.25f;

        /**
         * MAKI_GLASSES_RESTRICTED_MULT (1.5) is a double, unlike the float multipliers nearby.
         */
        public static double MAKI_GLASSES_RADIUS = 32.0;
        public static double MAKI_GLASSES_RESTRICTED_MULT = 1.5;
        public static float BLINDFOLD_SIX_EYES_COST = 0.9f;
        public static float GUITAR_COST = 25.0f;
        public static float GUITAR_BASE = 8.0f;
        public static float GUITAR_PER_OUTPUT = 0.10f;
        public static double GUITAR_RANGE = 9.0;
        public static double GUITAR_ANGLE = 40.0;
        public static double GUITAR_KNOCKBACK = 1.0;
        public static int GUITAR_COOLDOWN = 60;

        /**
         * At 20 ticks a second, 1200 ticks is 60 seconds.
         */
        public static int DEATH_PAINTING_TICKS = 1200;
        public static float FRAGMENT_CHANCE = 0.10f;
        public static int FRAGMENT_NAILS = 3;

        /**
         * The curse tool drop chances are doubles, while the NPC chances below are floats; the
         * special chance (0.08) is above G1's 0.03.
         */
        public static double CURSE_TOOL_DROP_SPECIAL = 0.08;
        public static double CURSE_TOOL_DROP_G1 = 0.03;
        public static float NPC_SPARE_TOOL_CHANCE = 0.20f;
        public static float NPC_TOOL_DROP_CHANCE = 0.08f;
    }

    // ==== WORLD IMPACT ====
    public static final class World {
        private World() {}
        /**
         * Both booleans are true at these values.
         */
        public static boolean TERRAIN_DAMAGE = true;
        public static boolean CLEAR_DROPS = true;
        /**
         * CALAMITY_BLOCKS_PER_TICK equals ICE_BLOCKS_PER_TICK (1500), but they are separate
         * fields.
         */
        public static int CALAMITY_BLOCKS_PER_TICK = 1500;
        public static int CALAMITY_FLING_PER_TICK = 12;

        /**
         * ICE_LIFE_TICKS (2400) is 2 minutes at 20 ticks a second, and ICE_LIFE_JITTER is a
         * quarter of it.
         */
        public static int ICE_BLOCKS_PER_TICK = 1500;
        public static int ICE_LIFE_TICKS = 2400;
        public static int ICE_LIFE_JITTER = 600;
    }

    // ==== MAXIMUM OUTPUT ====
    public static final class MaxTechnique {
        private MaxTechnique() {}
        /**
         * BURNOUT_TICKS equals SIX_EYES_MAX_BURNOUT (100), but they are separate fields.
         */
        public static int BURNOUT_TICKS = 100;
        public static int SIX_EYES_MAX_BURNOUT = 100;
        /**
         * A multiplier above 1.0 (1.5).
         */
        public static float COOLDOWN_MULT = 1.5f;
        public static double ANNOUNCE_RANGE = 48.0;
        /**
         * A 0–1 health fraction (0.6).
         */
        public static float AI_BELOW_HEALTH = 0.6f;
    }

    // ==== DOMAIN DEFENSES ====
    public static final class DomainDefense {
        private DomainDefense() {}

        /**
         * INSIDE_MULT doubles (2.0). TOGGLE_COOLDOWN is one second at 20 ticks a second.
         */
        public static float INSIDE_MULT = 2.0f;
        public static int TOGGLE_COOLDOWN = 20;

        /**
         * Across the basket, simple, petals and amp groups, the min grades rise 2, 3, 4, 5 and the
         * upkeeps rise 3, 6, 10, 12.
         */
        public static int BASKET_MIN_GRADE = 2;
        public static int BASKET_MIN_BARRIER = 10;
        public static float BASKET_UPKEEP = 3.0f;

        public static int SIMPLE_MIN_GRADE = 3;
        public static int SIMPLE_MIN_BARRIER = 25;
        public static float SIMPLE_UPKEEP = 6.0f;
        public static double SIMPLE_RADIUS = 3.0;
        /**
         * The erosion bounds are 0.25 and 4.0, reciprocals around 1.0 (0.25 = 1 / 4.0).
         */
        public static float SIMPLE_EROSION_PER_SECOND = 8.0f;
        public static float SIMPLE_EROSION_DOUBLING = 25.0f;
        public static float SIMPLE_EROSION_MIN = 0.25f;
        public static float SIMPLE_EROSION_MAX = 4.0f;
        public static int SIMPLE_AIR_TICKS = 3;
        public static int SIMPLE_BROKEN_COOLDOWN = 200;

        /**
         * PETALS_MIN_BARRIER (40) is above SIMPLE_MIN_BARRIER (25), which is above
         * BASKET_MIN_BARRIER (10).
         */
        public static int PETALS_MIN_GRADE = 4;
        public static int PETALS_MIN_BARRIER = 40;
        public static float PETALS_UPKEEP = 10.0f;
        public static double PETALS_COUNTER_RANGE = 1.5;
        public static float PETALS_COUNTER = 6.0f;
        public static int PETALS_COUNTER_INTERVAL = 5;
        public static float PETALS_WEAR_MULT = 2.0f;

        /**
         * WEAR_LOCKOUT_TICKS (400) is twice WEAR_BASE_TICKS (200).
         */
        public static int WEAR_BASE_TICKS = 200;
        public static float WEAR_PER_BARRIER = 2.0f;
        public static int WEAR_LOCKOUT_TICKS = 400;
        public static int WEAR_RESET_TICKS = 60;

        /**
         * AMP uses a control threshold (60) rather than a barrier threshold. Both reductions are
         * 0.5.
         */
        public static int AMP_MIN_GRADE = 5;
        public static int AMP_MIN_CONTROL = 60;
        public static float AMP_UPKEEP = 12.0f;
        public static float AMP_TECHNIQUE_REDUCTION = 0.5f;
        public static float AMP_SURE_HIT_REDUCTION = 0.5f;
        public static float AMP_WEAR_MULT = 1.0f;

        /**
         * Both booleans are true at these values.
         */
        public static boolean CURSES_NO_HUMAN_DEFENSES = true;
        public static boolean CURSE_G1_SIMPLE_DOMAIN = true;
    }

    // ==== INNATE DOMAINS ====
    public static final class Domain {
        private Domain() {}

        // Fatigue & Sustain
        public static int FATIGUE_WINDOW_TICKS = 6000;     // 5min
        /**
         * FATIGUE_BURNOUT_PER_USE (0.5) is twice FATIGUE_COST_PER_USE (0.25).
         */
        public static float FATIGUE_COST_PER_USE = 0.25f;
        public static float FATIGUE_BURNOUT_PER_USE = 0.5f;
        public static int BURNOUT_TICKS = 300;
        /**
         * FORCED_BURNOUT_MULT doubles (2.0).
         */
        public static float FORCED_BURNOUT_MULT = 2.0f;
        public static float SIX_EYES_REFINEMENT = 15.0f;
        /**
         * The open pressure bounds are 0.25 and 2.0, with a per-refinement step of 0.012.
         */
        public static float OPEN_PRESSURE_PER_REFINEMENT = 0.012f;
        public static float OPEN_PRESSURE_MIN = 0.25f;
        public static float OPEN_PRESSURE_MAX = 2.0f;

        // Clash
        public static float CLASH_SUSTAIN_GAP = 15.0f;
        /**
         * CLASH_MAX_TICKS (600) is 30 seconds at 20 ticks a second.
         */
        public static float CLASH_UPKEEP_MULT = 2.0f;
        public static float CLASH_CE_WEIGHT = 20.0f;
        public static float CLASH_RANDOM = 8.0f;
        public static float CLASH_STEP = 0.15f;
        public static int CLASH_MAX_TICKS = 600;
        /**
         * CLASH_MAX_CE_PER_SECOND is a fraction (0.02), unlike the flat clash weights above it.
         */
        public static float CLASH_MAX_CE_PER_SECOND = 0.02f;
        public static float CLASH_TIE_MARGIN = 0.2f;

        public static double ANNOUNCE_RANGE = 64.0;

        // Cost
        public static float COST_FRACTION = 0.40f;
        /**
         * COST_FRACTION is a 0–1 fraction (0.40), while MIN_COST is a flat amount (500).
         */
        public static float MIN_COST = 500.0f;
        public static float UPKEEP_PER_SECOND = 25.0f;
        /**
         * The constant expression 180 * 10 evaluates to 1800 ticks, which is 90 seconds at 20
         * ticks a second.
         */
        public static int MAX_DURATION_TICKS = 180 * 10;
        /**
         * DURATION_BASE_TICKS (400) is well below MAX_DURATION_TICKS (1800).
         */
        public static int DURATION_BASE_TICKS = 400;
        public static float DURATION_PER_BARRIER_TICKS = 6.0f;
        public static float DURATION_PER_MASTERY_TICKS = 20.0f;
        public static float UPKEEP_GROWTH_PER_10S = 0.1f;
        /**
         * 100 × 0.006 comes to exactly UPKEEP_REDUCTION_MAX (0.6).
         */
        public static float UPKEEP_REDUCTION_PER_BARRIER = 0.006f;
        public static float UPKEEP_REDUCTION_MAX = 0.6f;

        // Barrier
        public static float BARRIER_HP = 300.0f;
        /**
         * BARRIER_HP (300) has a step of 12 per barrier point.
         */
        public static float BARRIER_HP_PER_BARRIER = 12.0f;
        public static float BARRIER_TECH_MAX_FRACTION_PER_SECOND = 0.2f;
        public static float BARRIER_MELEE_MULT = 0.6f;
        public static float BARRIER_DAMAGE_PER_BLOCK = 2.0f;
        /**
         * 100 × 0.005 comes to exactly RESIST_MAX (0.50).
         */
        public static float RESIST_PER_BARRIER = 0.005f;
        public static float RESIST_MAX = 0.50f;
        /**
         * RESTORE_PER_TICK (600) is twice BUILD_PER_TICK (300).
         */
        public static int BUILD_PER_TICK = 300;
        public static int RESTORE_PER_TICK = 600;
    }
}
