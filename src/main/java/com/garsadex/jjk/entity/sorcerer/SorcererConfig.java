package com.garsadex.jjk.entity.sorcerer;

/**
 * Tunable pacing/cost values for sorcerer NPCs.
 *
 * <p>
 * Grade-indexed arrays hold one entry per slot 0..5, so {@code ARRAY[grade]}
 * maps directly onto the player-facing grade (1 weakest - 5 strongest).
 */
public final class SorcererConfig {
    /**
     * Private so the class is never instantiated, since every member is static. The non-final
     * fields are plain mutable statics rather than compile-time constants, so code reading them
     * sees any value assigned while running.
     */
    private SorcererConfig() {
    }

    // -- Spawning --
    public static int DEFAULT_GRADE = 3;
    /** Base chance an NPC is cursed. */
    public static float NPC_CURSE_CHANCE = 0.05f;

    /** Multiplier applied to trait chance when minting a random trait. */
    public static float NPC_TRAIT_CHANCE_MULT = 2.0f;

    /** Stat level granted at each grade (lowest grade first). */
    public static final int[] STAT = {0, 12, 25, 45, 70, 100};

    /** Cursed-energy capacity at each grade. */
    public static final float[] MAX_CE = {0.0f, 400.0f, 800.0f, 1400.0f, 2500.0f, 4000.0f};

    /** Base max health at each grade. */
    public static final double[] HEALTH = {0.0, 50.0, 80.0, 118.0, 167.0, 225.0};

    /** Base attack damage at each grade. */
    public static final double[] ATTACK = {0.0, 4.0, 5.0, 7.0, 9.0, 12.0};

    /** Base armor at each grade. */
    public static final double[] ARMOR = {0.0, 2.0, 4.0, 6.0, 9.0, 12.0};

    /** Reverse cursed technique trained at each grade (0 = untrained). */
    public static final int[] RCT = {0, 0, 0, 20, 50, 80};

    /** JJK technique mastery at each grade. */
    public static final int[] MASTERY = {0, 2, 4, 6, 8, 10};

    /** JJK experience at each grade. */
    public static final int[] JJK_EXP = {50, 100, 300, 900, 3000, 8000};

    /** JJK XP dropped for a player who kills one, per grade. */
    public static final int[] XP_DROP = {0, 10, 20, 35, 55, 100};

    // -- Cursed-energy recovery --
    /** Global multiplier on CE regen. */
    public static float REGEN_MULTIPLIER = 1.0f;

    // -- Cast pacing --
    /** Ticks between casts. */
    public static int CAST_INTERVAL_TICKS = 40;
    /** Fully charged at this fraction of max CE. */
    public static float MIN_CHARGE_FRACTION = 0.5f;
    /** Will still toggle on a technique at this CE fraction. */
    public static float TOGGLE_MIN_CE_FRACTION = 0.3f;
    /** Ticks without combat before the sorcerer counts as out of combat. */
    public static int OUT_OF_COMBAT_TICKS = 100;

    // -- Natural spawning --
    /** Whether the periodic natural spawner places sorcerers in the world. */
    public static boolean NATURAL_SPAWNS = true;
    /** Ticks between spawn attempts near each player. */
    public static int SPAWN_CHECK_TICKS = 600;
    /** Chance a spawn attempt succeeds. */
    public static float SPAWN_CHANCE = 0.12f;
    /** Minimum horizontal distance from the player to spawn. */
    public static int SPAWN_MIN_DISTANCE = 24;
    /** Maximum horizontal distance from the player to spawn. */
    public static int SPAWN_MAX_DISTANCE = 40;
    /** Cap on sorcerer NPCs near a single player. */
    public static int SPAWN_MAX_NEARBY = 2;
    /** Search radius for the sorcerer population cap near a spawning player. */
    public static double SPAWN_MAX_RADIUS = 96.0;
    /** Strongest grade eligible for natural spawns (1 weakest - 5 strongest). */
    public static int SPAWN_MAX_GRADE = 5;
    /** Fraction of naturally spawned sorcerers drawn from the Jujutsu faction. */
    public static float JUJUTSU_SPAWN_FRACTION = 0.5f;

    // -- AI --
    /** Scan radius for picking the nearest hostile. */
    public static double THREAT_RADIUS = 5.0;
    /** Only re-target to a threat this much closer than the current target. */
    public static double THREAT_SWITCH_DISTANCE = 6.0;
    /** Hostiles within this radius of the owner may be drawn into the fight. */
    public static double AI_OWNER_FOCUS_RANGE = 16.0;
    /** Chance per hostile within {@link #AI_OWNER_FOCUS_RANGE} to draw it into the fight. */
    public static float AI_OWNER_FOCUS_CHANCE = 0.35f;
    /** How long an owner-focus decision is held before it is re-decided. */
    public static int AI_OWNER_FOCUS_TICKS = 120;
    /** Ranged techniques are used at targets this far or farther. */
    public static double RANGED_ABILITY_RANGE = 8.0;
    /** Chance (0..1) to use a ranged technique once not point-blank. */
    public static float RANGED_FRACTION = 0.5f;
    /** Keep fighting from at least this far... */
    public static double KEEP_DISTANCE_MIN = 6.0;
    /** ...and at most this far. */
    public static double KEEP_DISTANCE_MAX = 14.0;
    /** Periodically close to melee regardless of ability preference. */
    public static int RUSH_EVERY_TICKS = 240;
    /** Duration of one forced rush. */
    public static int RUSH_TICKS = 80;
    /** Minimum physical power for the periodic rush. */
    public static int RUSH_MIN_PHYSICAL = 60;
    /** Minimum physical power a sorcerer needs before it will rush into melee at all. */
    public static int AI_RUSH_MIN_PHYSICAL_ANY = 20;
    /** Physical power ratio threshold for counting as clearly stronger. */
    public static float AI_RUSH_STRONG_RATIO = 0.75f;
    /** Physical power ratio threshold for rushing. */
    public static float AI_RUSH_RATIO = 1.15f;
    /** Candidate positions sampled per retreat attempt. */
    public static int AI_RETREAT_SAMPLES = 6;
    /** Ticks between retreat path recalculations. */
    public static int AI_RETREAT_REPATH_TICKS = 15;
    /** Whether the sorcerer retreats while burnt out. */
    public static boolean AI_BURNOUT_RETREAT = true;
    /** Below this health fraction the sorcerer backs off past its keep distance. */
    public static float RETREAT_BELOW_HEALTH = 0.35f;
    /** Stops backing off once healed above this health fraction. */
    public static float RETREAT_STOP_HEALTH = 0.8f;
    /** Upper bound on a single low-health retreat. */
    public static int RETREAT_MAX_TICKS = 200;
    /** Once broken off low health, don't re-engage until this many ticks pass. */
    public static int RETREAT_COOLDOWN = 400;
    /** Distance, in blocks, of a retreat. */
    public static int RETREAT_DISTANCE = 16;
    /** Movement speed while retreating. */
    public static double RETREAT_SPEED = 1.25;
    /** Per-grade chance to dodge an incoming projectile aimed at this sorcerer. */
    public static final float[] DODGE_CHANCE = {0.0f, 0.10f, 0.20f, 0.35f, 0.50f, 0.65f};
    /** Ticks between dodges. */
    public static int DODGE_COOLDOWN = 30;
    /** Only dodge a projectile due to hit within this many ticks. */
    public static int DODGE_LOOKAHEAD = 12;
    /** Only scan for incoming projectiles within this radius. */
    public static double DODGE_SCAN = 10.0;
    /** Dodge impulse magnitude. */
    public static double DODGE_STRENGTH = 0.65;

    // -- Technique choice (single weighted pick) --
    /** Weight for technique-type techniques. */
    public static double AI_TECH_WEIGHT = 3.0;
    /** Weight for ARTISTRY techniques. */
    public static double AI_ART_WEIGHT = 1.0;
    /** At most one ARTISTRY per this many ticks. */
    public static int AI_ART_INTERVAL_TICKS = 100;
    /** Don't use AREA_BLAST point-blank. */
    public static double AI_BLAST_MIN_DISTANCE = 7.0;
    /** Multiplier applied to the weight of a just-used technique. */
    public static double AI_REPEAT_PENALTY = 0.3;
    /** Near the target (within this) melee-kind techniques are favored... */
    public static double AI_CLOSE_DISTANCE = 4.0;
    /** ...by these adjustments applied to their weight. */
    public static double AI_CLOSE_MELEE_BONUS = 2.0;
    /**
     * The ranged-side half of the close-range adjustment described above, paired with
     * AI_CLOSE_MELEE_BONUS and used within AI_CLOSE_DISTANCE.
     */
    public static double AI_CLOSE_RANGED_PENALTY = 0.5;
    /** Weight for maximum techniques. */
    public static double AI_MAX_WEIGHT = 3.0;
    /** Base weight for DOMAIN techniques. */
    public static double AI_DOMAIN_WEIGHT = 3.0;
    /** Domain casting is skipped below this remaining CE share. */
    public static float AI_DOMAIN_MIN_CE_LEFT = 0.2f;
    /** Maximum risk accepted for the healing technique. */
    public static float AI_RESTORE_MAX_RISK = 0.25f;
    /** At low health restore is effectively always acceptable. */
    public static float AI_RESTORE_DESPERATE_HEALTH = 0.3f;
    /** RCT stops when strain reaches this value. */
    public static float AI_RCT_STOP_STRAIN = 70.0f;
    /** At low health RCT is always acceptable. */
    public static float AI_RCT_DESPERATE_HEALTH = 0.2f;
    /** Health fraction at or below which the sorcerer counts as desperate. */
    public static float AI_DESPERATE_HEALTH = 0.3f;
    /** Domain weight used against Infinity. */
    public static double AI_VS_INFINITY_DOMAIN = 3.0;
    /** Weight multiplier applied to techniques used against Infinity. */
    public static double AI_VS_INFINITY_PENALTY = 0.4;
    /** Weight multiplier applied to techniques used against Amplification. */
    public static double AI_VS_AMPLIFICATION_PENALTY = 0.5;
    /** Distance band within which mobility techniques are used. */
    public static double MOBILITY_CLOSE_DISTANCE = 8.0;
    /**
     * Upper end of the mobility band that starts at MOBILITY_CLOSE_DISTANCE. Keep it above that
     * value (8.0) or the band is empty.
     */
    public static double MOBILITY_MAX_DISTANCE = 24.0;
    /** Ticks between mobility technique attempts. */
    public static int MOBILITY_INTERVAL = 30;
    /** Whether mobility techniques may be used to dodge. */
    public static boolean MOBILITY_DODGE = true;

    /** Begin closing to start Amplification charge at this range. */
    public static double AI_AMP_RANGE = 8.0;
    /** Abandon an active charge once this far out of range. */
    public static double AI_AMP_RELEASE_RANGE = 14.0;
    /** Hard cap on an Amplification charge. */
    public static int AI_AMP_MAX_TICKS = 240;

    // -- Curse reinforcement (Curse Manipulation) --
    /** Minimum nearby curse strength, as a fraction of this sorcerer's own CE,
     *  before reinforcing against curses. */
    public static float AI_REINFORCE_VS_CURSE_MIN = 0.10f;
    /** Stop reinforcing once that strength drops below this fraction. */
    public static float AI_REINFORCE_VS_CURSE_STOP = 0.04f;
    /** A crowd of at least this many hostiles within {@link #AI_GROUP_RADIUS}. */
    public static int AI_GROUP_CROWD = 2;
    /**
     * The radius named by AI_GROUP_CROWD. With the defaults, two or more hostiles within 16 blocks
     * make a crowd.
     */
    public static double AI_GROUP_RADIUS = 16.0;
    /** A hostile at least this strong relative to us counts as worthy. */
    public static float AI_WORTHY_POWER = 0.4f;
    /** Minimum CE fraction needed to open the reinforce window. */
    public static float REINFORCE_MIN_CE = 0.35f;
    /** Close the reinforce window once CE drains back to this fraction. */
    public static float REINFORCE_STOP_CE = 0.12f;

    /** Begin an active Reverse Cursed Technique channel below this health fraction. */
    public static float RCT_BELOW_HEALTH = 0.45f;
    /** Stop channeling once healed to this health fraction. */
    public static float RCT_STOP_HEALTH = 0.9f;

    // -- Deliberate guard --
    /** Below this health fraction the sorcerer may hold a guard stance in melee. */
    public static float GUARD_BELOW_HEALTH = 0.7f;
    /** Chance to take up guard stance. */
    public static float GUARD_CHANCE = 0.25f;
    /** Only guard when the target is this close. */
    public static double GUARD_RANGE = 3.5;
    /** Upper bound on a guard. */
    public static int GUARD_TICKS = 30;

    // -- Boss effectiveness --
    /** Debug: log AI choices. */
    public static boolean AI_LOG = false;
    /** Debug: log AI choices for every NPC. */
    public static boolean AI_LOG_ALL_NPC = false;
    /** Ticks between information probes. */
    public static int AI_PROBE_TICKS = 160;
    /** Jitter on the probe interval (fraction of the base). */
    public static float AI_PROBE_JITTER = 0.25f;
    /** Ticks without a fight before a sorcerer forgets per-target fight history. */
    public static int AI_FIGHT_FORGET_TICKS = 200;
    /** A target at or below this health fraction is considered finishable. */
    public static float AI_FINISH_HEALTH = 0.35f;
    /** Domain weight multiplier during an exchange... */
    public static double AI_EXCHANGE_DOMAIN_MULT = 0.6;
    /** ...and against a finishable target. */
    public static double AI_FINISH_DOMAIN_MULT = 1.5;
    /** Weight multiplier for maximum techniques against a finishable target. */
    public static double AI_FINISH_MAX_MULT = 1.5;
    /** Chance to use a maximum technique when desperate. */
    public static float AI_DESPERATE_MAX_CHANCE = 0.5f;
    /** Weight for answering an enemy domain. */
    public static double AI_DOMAIN_RESPONSE_WEIGHT = 5.0;
    /** Ticks for the vs-Infinity adjustment to reach its full value. */
    public static int AI_VS_INFINITY_RAMP_TICKS = 300;
    /** Random jitter applied to charging. */
    public static float AI_CHARGE_JITTER = 0.2f;
    /** Ticks without line of sight before the target counts as lost. */
    public static int AI_LOST_SIGHT_TICKS = 20;
    /** Range multiplier applied when the target is out of range. */
    public static double AI_OUT_OF_RANGE_MULT = 1.3;
    /** A charging sorcerer releases early once the target is this close... */
    public static double AI_EARLY_RELEASE_DISTANCE = 3.0;
    /** ...after charging at least this many ticks. */
    public static int AI_EARLY_RELEASE_MIN_TICKS = 8;
    /** Weight bonus for punishing an opponent's observed state. */
    public static double AI_PUNISH_WEIGHT = 2.5;
    /** Weight multiplier against a guarding opponent. */
    public static double AI_VS_GUARD_PENALTY = 0.4;
    /** Weight bonus for interrupting an opponent winding up a cast... */
    public static double AI_INTERRUPT_WEIGHT = 2.5;
    /** ...once the wind-up has run this long. */
    public static int AI_INTERRUPT_REACT_TICKS = 8;
    /** Health fraction governing the CE reserve. */
    public static float AI_CE_RESERVE_HEALTH = 0.6f;
    /** Lead moving targets in ranged-skill aim. */
    public static boolean AI_AIM_LEAD = true;
    /** Most ticks of target movement to lead by. */
    public static int AI_AIM_LEAD_MAX_TICKS = 20;
    /** Maximum aim-lead correction, in degrees. */
    public static double AI_AIM_LEAD_MAX_ANGLE = 12.0;
    /** Enemy count threshold for aura use... */
    public static int AI_AURA_MIN_ENEMIES = 2;
    /** ...and self-health fraction threshold for aura use. */
    public static float AI_AURA_LOW_HEALTH = 0.5f;
    /** Weight bonus for ranged techniques vs a target with no walkable path to us. */
    public static double AI_UNREACHABLE_RANGED_BONUS = 2.0;
    /** Ticks between pathability probes. */
    public static int AI_UNREACHABLE_CHECK_TICKS = 20;
    /** Ticks a target stays flagged unreachable. */
    public static int AI_UNREACHABLE_HOLD_TICKS = 80;
    /** A target within this distance counts as point-blank. */
    public static double AI_POINT_BLANK_DISTANCE = 2.5;
    /** Duration of a point-blank reaction. */
    public static int AI_POINT_BLANK_TICKS = 40;
    /** Ticks before the next point-blank reaction. */
    public static int AI_POINT_BLANK_COOLDOWN = 80;

    // -- Flanking --
    public static boolean AI_FLANK = true;
    /**
     * Distance in blocks, much smaller than AI_FLANK_MAX_DISTANCE below. Both are paired with the
     * AI_FLANK switch above.
     */
    public static double AI_FLANK_RADIUS = 2.5;
    /**
     * Upper distance in blocks for flanking. Keep it above AI_FLANK_RADIUS (2.5).
     */
    public static double AI_FLANK_MAX_DISTANCE = 10.0;

    // -- Water handling --
    public static int AI_WATER_FLIGHT_TICKS = 10;
    public static int AI_WATER_LAND_TICKS = 30;
    /**
     * A distance in blocks held as an int, unlike the double ranges elsewhere in this class.
     */
    public static int AI_WATER_LAND_RANGE = 16;
    /**
     * Bound in ticks, well above AI_WATER_LAND_TICKS (30). Equal to RETREAT_MAX_TICKS.
     */
    public static int AI_WATER_LAND_MAX_TICKS = 200;

    /** Owner-focus chance while a domain is active. */
    public static float AI_DOMAIN_OWNER_FOCUS_CHANCE = 0.6f;

    // -- Six Eyes sensing --
    public static boolean AI_SIX_EYES_SENSE = true;
    /**
     * Distance in blocks, paired with the AI_SIX_EYES_SENSE switch. Twice AI_LINE_RANGE and three
     * times AI_GROUP_RADIUS.
     */
    public static double AI_SIX_EYES_SENSE_RANGE = 48.0;
    /**
     * Same length as RETREAT_COOLDOWN and AI_LINE_COOLDOWN_TICKS, 400 ticks.
     */
    public static int AI_SIX_EYES_MEMORY_TICKS = 400;

    /** Ticks before the sorcerer starts digging. */
    public static int AI_DIG_AFTER_TICKS = 30;

    // -- Petals --
    public static float AI_PETALS_MIN_CE = 0.5f;
    /**
     * Same length as SPAWN_CHECK_TICKS, 600 ticks.
     */
    public static int AI_PETALS_PATIENCE_TICKS = 600;

    // -- Toggled techniques --
    public static float AI_TOGGLE_UPKEEP_REGEN_MULT = 2.0f;
    /**
     * As fractions of MAX_CE, a grade 3 sorcerer (1400) crosses this at 840 CE and
     * AI_TOGGLE_LOW_CE at 210 CE. Keep the rich threshold above the low one so the two leave a
     * gap.
     */
    public static float AI_TOGGLE_RICH_CE = 0.6f;
    /**
     * Lower than TOGGLE_MIN_CE_FRACTION (0.3), so there is a CE range between the two where
     * neither threshold is met.
     */
    public static float AI_TOGGLE_LOW_CE = 0.15f;
    /**
     * Same length as OUT_OF_COMBAT_TICKS and AI_ART_INTERVAL_TICKS, 100 ticks.
     */
    public static int AI_TOGGLE_OFF_TICKS = 100;

    // -- Combos --
    public static int AI_COMBO_WINDOW_TICKS = 60;
    /**
     * Twice AI_TECH_WEIGHT and AI_MAX_WEIGHT (3.0), and larger than AI_DOMAIN_RESPONSE_WEIGHT
     * (5.0).
     */
    public static double AI_COMBO_WEIGHT = 6.0;
    public static int AI_COMBO_REST_TICKS = 10;
    /**
     * Same length as RUSH_TICKS, 80 ticks.
     */
    public static int AI_PREPARED_RUSH_TICKS = 80;

    // -- Personalities --
    public static boolean AI_PERSONALITIES = true;
    /**
     * A separate switch from AI_PERSONALITIES above.
     */
    public static boolean AI_PERSONALITY_LINES = true;
    /**
     * Distance in blocks, equal to SPAWN_MIN_DISTANCE and AI_CURSE_GLUTTON_CE_RANGE.
     */
    public static double AI_LINE_RANGE = 24.0;
    /**
     * Same length as AI_SIX_EYES_MEMORY_TICKS, 400 ticks.
     */
    public static int AI_LINE_COOLDOWN_TICKS = 400;

    // -- Curse temperaments --
    public static boolean AI_CURSE_TEMPERAMENTS = true;
    /**
     * Fraction, smaller than AI_CURSE_TEMPERAMENT_JITTER below.
     */
    public static float AI_CURSE_TEMPERAMENT_VARIATION = 0.15f;
    public static float AI_CURSE_TEMPERAMENT_JITTER = 0.2f;
    public static int AI_CURSE_WINDUP_TICKS = 12;
    /**
     * Same radius as AI_GROUP_RADIUS and AI_OWNER_FOCUS_RANGE, 16 blocks.
     */
    public static double AI_CURSE_PACK_RADIUS = 16.0;
    /**
     * Health fraction below AI_CURSE_CARRION_HEALTH (0.6).
     */
    public static float AI_CURSE_COWARD_HEALTH = 0.4f;
    public static double AI_CURSE_STALK_DISTANCE = 6.0;
    /**
     * Distance in blocks, larger than AI_CURSE_PACK_RADIUS.
     */
    public static double AI_CURSE_TERRITORY_RADIUS = 20.0;
    /**
     * Health fraction. Equal to AI_CE_RESERVE_HEALTH.
     */
    public static float AI_CURSE_CARRION_HEALTH = 0.6f;
    public static float AI_CURSE_GLUTTON_HEAL = 0.25f;
    public static boolean AI_CURSE_GLUTTON_CE = true;
    public static double AI_CURSE_GLUTTON_CE_RANGE = 24.0;
    /**
     * An absolute CE amount, unlike the fractional glutton values around it. At 50 it is an eighth
     * of grade 1's MAX_CE of 400.
     */
    public static float AI_CURSE_GLUTTON_CE_MIN = 50.0f;
    /**
     * Fraction paired with the absolute AI_CURSE_GLUTTON_CE_DRAIN_MIN. Against 400 CE the fraction
     * alone gives 20, against 100 CE only 5, which is below that minimum of 10.
     */
    public static float AI_CURSE_GLUTTON_CE_DRAIN = 0.05f;
    public static float AI_CURSE_GLUTTON_CE_DRAIN_MIN = 10.0f;
    /**
     * A fraction, ten times AI_CURSE_GLUTTON_CE_HEAL_MAX.
     */
    public static float AI_CURSE_GLUTTON_CE_HEAL = 0.5f;
    /**
     * Fraction-sized cap next to the larger AI_CURSE_GLUTTON_CE_HEAL (0.5). At 0.05 against grade
     * 5 health of 225 it comes to 11.25.
     */
    public static float AI_CURSE_GLUTTON_CE_HEAL_MAX = 0.05f;

    /**
     * Switch paired with AI_BOSS_MEMORY_TICKS below.
     */
    public static boolean AI_KNOWLEDGE = true;
    /**
     * The longest duration in this class, 30 times AI_FIGHT_FORGET_TICKS (200).
     */
    public static int AI_BOSS_MEMORY_TICKS = 6000;

    /**
     * Only the array reference is final. Its entries, like those of the grade arrays above, can
     * still be reassigned by any caller. Unlike those arrays, this one is not indexed by grade and
     * holds nine names.
     */
    public static final String[] SKINS = {
            "steve", "alex", "ari", "efe", "kai", "makena", "noor", "sunny", "zuri"
    };
}
