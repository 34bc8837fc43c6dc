package com.garsadex.jjk.entity.boss;

/**
 * All JJK boss tuning values, kept as individual mutable statics.
 */
public final class BossConfig {

	/**
	 * Holds only statics, so it is never instantiated.
	 */
	private BossConfig() {
	}

	/* ==================================================================
	 * GOJO
	 * ================================================================== */
	public static int GOJO_STAT = 120;
	public static int GOJO_RCT = 150;
	public static int GOJO_MASTERY = 10;
	/**
	 * Sukuna's MAX_CE of 20_000 is 2.5 times Gojo's 8_000.
	 */
	public static float GOJO_MAX_CE = 8_000f;
	public static double GOJO_HEALTH = 340.0;
	public static double GOJO_ATTACK = 14.0;
	public static double GOJO_ARMOR = 12.0;
	public static double GOJO_SPEED = 0.33;
	public static float GOJO_SCALE = 1.0f;
	public static String GOJO_SKIN = "kai";

	/* ==================================================================
	 * SUKUNA
	 * ================================================================== */
	public static int SUKUNA_STAT = 125;
	public static int SUKUNA_RCT = 120;
	public static int SUKUNA_MASTERY = 10;
	public static float SUKUNA_MAX_CE = 20_000f;
	public static double SUKUNA_HEALTH = 360.0;
	public static double SUKUNA_ATTACK = 18.0;
	public static double SUKUNA_ARMOR = 14.0;
	public static double SUKUNA_SPEED = 0.31;
	public static float SUKUNA_SCALE = 1.15f;
	/** Heian mode multipliers for attack and scale. */
	public static float SUKUNA_HEIAN_ATTACK_MULT = 1.3f;
	/**
	 * In Heian mode Sukuna's attack 18 becomes 23.4 (×1.3) and his scale 1.15 becomes about 1.44
	 * (×1.25).
	 */
	public static float SUKUNA_HEIAN_SCALE_MULT = 1.25f;
	public static String SUKUNA_SKIN = "efe";

	/* ==================================================================
	 * GETO
	 * ================================================================== */
	public static int GETO_STAT = 115;
	public static int GETO_RCT = 60;
	public static int GETO_MASTERY = 10;
	public static float GETO_MAX_CE = 5_500f;
	public static double GETO_HEALTH = 310.0;
	public static double GETO_ATTACK = 12.0;
	public static double GETO_ARMOR = 10.0;
	public static double GETO_SPEED = 0.32;
	public static float GETO_SCALE = 1.0f;
	public static String GETO_SKIN = "noor";
	public static float GETO_TECHNIQUE_DAMAGE_MULT = 0.45f;
	/** Extra curses summoned by Geto. */
	public static int GETO_EXTRA_CURSES = 8;
	public static int BOSS_CURSE_REST_TICKS = 6_000; // 300 s
	/**
	 * Chances are fractions from 0 to 1, so 0.50 is a 50% roll.
	 */
	public static float GETO_NIGHT_CHANCE = 0.50f;

	/* ==================================================================
	 * KENJAKU
	 * ================================================================== */
	public static int KENJAKU_STAT = 118;
	public static int KENJAKU_RCT = 100;
	public static int KENJAKU_MASTERY = 10;
	public static float KENJAKU_MAX_CE = 6_000f;
	public static double KENJAKU_HEALTH = 330.0;
	public static double KENJAKU_ATTACK = 13.0;
	public static double KENJAKU_ARMOR = 12.0;
	public static double KENJAKU_SPEED = 0.32;
	public static float KENJAKU_SCALE = 1.0f;
	public static String KENJAKU_SKIN = "noor";
	public static float KENJAKU_TECHNIQUE_DAMAGE_MULT = 0.45f;
	public static int KENJAKU_EXTRA_CURSES = 10;
	public static float KENJAKU_NIGHT_CHANCE = 0.25f;

	/** Prison Realm: range, duration on players and on bosses, cooldown. */
	public static double PRISON_RANGE = 6.0;
	public static int PRISON_TICKS = 100;           // 5 s
	/**
	 * 30 ticks is 1.5 s, far shorter than the 100 ticks a player is held.
	 */
	public static int PRISON_BOSS_TICKS = 30;
	public static int PRISON_COOLDOWN = 1_200;      // 60 s

	/* ==================================================================
	 * TOJI
	 * ================================================================== */
	public static int TOJI_STAT = 120;
	public static int TOJI_RCT = 0;
	public static int TOJI_MASTERY = 1;
	public static int TOJI_PHYSICAL = 160;
	/**
	 * Toji has zero MAX_CE and RCT, as does Maki, and only these two carry a PHYSICAL stat.
	 */
	public static float TOJI_MAX_CE = 0f;
	public static double TOJI_HEALTH = 300.0;
	public static double TOJI_ARMOR = 10.0;
	public static double TOJI_SPEED = 0.40;
	public static double TOJI_ATTACK = 20.0;
	public static float TOJI_SCALE = 1.0f;
	public static String TOJI_SKIN = "zuri";
	public static float TOJI_TECHNIQUE_DAMAGE_MULT = 1.0f;
	/** Chance of a lunge toward the target. */
	public static float TOJI_LUNGE_CHANCE = 0.25f;
	public static float TOJI_NIGHT_CHANCE = 0.15f;

	/* ==================================================================
	 * YUTA
	 * ================================================================== */
	public static int YUTA_STAT = 118;
	public static int YUTA_RCT = 130;
	public static int YUTA_MASTERY = 10;
	public static float YUTA_MAX_CE = 10_000f;
	public static double YUTA_HEALTH = 330.0;
	public static double YUTA_ATTACK = 14.0;
	public static double YUTA_ARMOR = 10.0;
	public static double YUTA_SPEED = 0.33;
	public static float YUTA_SCALE = 1.0f;
	public static String YUTA_SKIN = "steve";
	public static float YUTA_TECHNIQUE_DAMAGE_MULT = 0.6f;
	public static float YUTA_DAY_CHANCE = 0.35f;

	public static float MAKI_DAY_CHANCE = 0.25f;
	/** Multiplier applied to technique damage dealt by the boss. */
	public static float GOJO_TECHNIQUE_DAMAGE_MULT = 1.0f;
	/**
	 * At 0.55, a 20-point technique hit comes out as 11.
	 */
	public static float SUKUNA_TECHNIQUE_DAMAGE_MULT = 0.55f;
	/** Combat debug logging. */
	public static boolean COMBAT_LOG = false;
	public static int BOSS_LUCK = 60;

	/* ==================================================================
	 * MAKI
	 * ================================================================== */
	public static int MAKI_STAT = 118;
	public static int MAKI_RCT = 0;
	public static int MAKI_MASTERY = 1;
	public static int MAKI_PHYSICAL = 150;
	public static float MAKI_MAX_CE = 0f;
	public static double MAKI_HEALTH = 300.0;
	public static double MAKI_ATTACK = 18.0;
	public static double MAKI_ARMOR = 10.0;
	public static double MAKI_SPEED = 0.40;
	public static float MAKI_SCALE = 1.0f;
	public static String MAKI_SKIN = "alex";
	public static float MAKI_TECHNIQUE_DAMAGE_MULT = 1.0f;
	/** Bone store rate and cap. */
	public static float MAKI_BONE_STORE = 0.5f;
	/**
	 * At 0.5 per store step, reaching the 12-bone minimum takes 24 steps and the 40 cap takes 80.
	 */
	public static float MAKI_BONE_MAX = 40f;
	/** Minimum bones needed for a bone volley. */
	public static float MAKI_BONE_MIN = 12f;
	/**
	 * 15 ticks is 0.75 s.
	 */
	public static int MAKI_BONE_WINDUP = 15;
	/** Bone attack cooldown and range. */
	public static int MAKI_BONE_COOLDOWN = 200;
	public static double MAKI_BONE_RANGE = 10.0;

	public static int YUTA_RIKA_TICKS = 1_800;     // 90 s
	public static int YUTA_EXHAUSTED_TICKS = 100;  // 5 s
	public static int YUTA_COPY_MAX = 1;
	/**
	 * 40 ticks is 2 s of windup, and the 900-tick cooldown is 45 s.
	 */
	public static int YUTA_PURE_LOVE_WINDUP = 40;
	public static int YUTA_PURE_LOVE_COOLDOWN = 900;

	/* ==================================================================
	 * FIGHT PACING
	 * ================================================================== */
	/** Health fraction that starts a phase, and the fraction healed on entering it. */
	public static float PHASE2_HEALTH = 0.66f;
	/**
	 * For Gojo's 340 health, phase 2 begins at about 224.4 and phase 3 at about 112.2.
	 */
	public static float PHASE2_HEAL = 0.15f;
	public static float PHASE3_HEALTH = 0.33f;
	public static float PHASE3_HEAL = 0.10f;
	/** Invulnerability ticks granted by a phase transition. */
	public static int PHASE_INVULN_TICKS = 30;
	/** Signature techniques (Fuga, Purple, Kamutoke, …). */
	public static boolean SIGNATURES = true;
	/** Minimum gap between signatures. */
	public static int SIGNATURE_GAP_TICKS = 300;   // 15 s
	/** Punish window after a signature cast. */
	public static int SIGNATURE_PUNISH_TICKS = 40;
	/** Players within this range receive signature announcements. */
	public static double SIGNATURE_ANNOUNCE_RANGE = 40.0;
	/** Each boss may open at most one domain per phase. */
	public static boolean ONE_DOMAIN_PER_PHASE = true;
	/** Sukuna slash turns per cast. */
	public static int SUKUNA_SLASH_TURNS = 2;

	/* ==================================================================
	 * BOSS TECHNIQUES
	 * ================================================================== */
	public static boolean GOJO_INFINITY_BURNOUT = true;
	/** Gojo Hollow Purple windup + cooldown. */
	public static int GOJO_PURPLE_WINDUP = 50;
	/**
	 * 50 ticks of windup is 2.5 s, and the 900-tick cooldown is 45 s.
	 */
	public static int GOJO_PURPLE_COOLDOWN = 900;
	/** Damage multiplier applied to Purple. */
	public static float GOJO_PURPLE_MULT = 2.0f;
	/** Sukuna Fuga windup + cooldown. */
	public static int SUKUNA_FUGA_WINDUP = 40;
	/**
	 * 40 ticks of windup is 2 s, and the 900-tick cooldown is 45 s.
	 */
	public static int SUKUNA_FUGA_COOLDOWN = 900;
	/** Sukuna Kamutoke windup, cooldown, radius and damage multiplier. */
	public static int SUKUNA_KAMUTOKE_WINDUP = 20;
	/**
	 * A 240-tick (12 s) cooldown lets Kamutoke come far more often than Fuga's 45 s.
	 */
	public static int SUKUNA_KAMUTOKE_COOLDOWN = 240;
	public static double SUKUNA_KAMUTOKE_RADIUS = 2.5;
	public static float SUKUNA_KAMUTOKE_MULT = 0.5f;
	/** Maximum Uzumaki windup, cooldown and damage per absorbed curse. */
	public static int UZUMAKI_MAX_WINDUP = 40;
	public static int UZUMAKI_MAX_COOLDOWN = 900;
	/**
	 * At 0.05 per curse, 20 absorbed curses add 1.0.
	 */
	public static float UZUMAKI_MAX_PER_CURSE = 0.05f;
	/** Toji chain windup, cooldown, range and pull strength. */
	public static int TOJI_CHAIN_WINDUP = 10;
	/**
	 * 160 ticks is 8 s.
	 */
	public static int TOJI_CHAIN_COOLDOWN = 160;
	public static double TOJI_CHAIN_RANGE = 16.0;
	public static double TOJI_CHAIN_PULL = 1.6;

	public static double TOJI_BERSERK_SPEED = 0.20;

	/** Deflect AI range, arrival ticks, orb chance and orb cooldown. */
	public static double DEFLECT_AI_RANGE = 8.0;
	public static int DEFLECT_AI_ARRIVE_TICKS = 8;
	public static float DEFLECT_AI_ORB_CHANCE = 0.5f;
	/**
	 * 8 arrival ticks is 0.4 s, and the 300-tick orb cooldown is 15 s.
	 */
	public static int DEFLECT_AI_ORB_COOLDOWN = 300;

	public static boolean TOJI_MEGUMI = true;
	/** Health fraction at which Megumi appears. */
	public static float TOJI_MEGUMI_HEALTH = 0.15f;

	/* ==================================================================
	 * SUKUNA RELIC
	 * ================================================================== */
	public static int SUKUNA_FINGERS_MIN = 3;
	/**
	 * Both bounds are inclusive in BossLoot, so 3 and 5 give 3, 4 or 5 fingers.
	 */
	public static int SUKUNA_FINGERS_MAX = 5;
	public static int RELIC_STAT_BONUS = 100;
	/** Kill rewards: vanilla XP and JJK EXP. */
	public static int XP_DROP = 1000;
	public static int JJK_EXP = 20_000;
	public static float GUARDIAN_EXP_MULT = 1.5f;

	/* ==================================================================
	 * NATURAL SPAWNING + ALTAR SPAWNING
	 * ================================================================== */
	public static int ALTAR_COOLDOWN = 168_000; // 7 in-game days
	public static boolean NATURAL_SPAWNS = true;
	/** Minimum player grade for a natural spawn. */
	public static int SPAWN_MIN_PLAYER_GRADE = 5;
	/**
	 * 1_200 ticks is 60 s between checks.
	 */
	public static int SPAWN_CHECK_TICKS = 1_200;
	/**
	 * A 0.02 chance averages one success in 50 rolls.
	 */
	public static float SPAWN_CHANCE = 0.02f;
	public static int PLAYER_COOLDOWN_DAYS = 3;
	/** Distance range from the player at which a boss spawns. */
	public static int SPAWN_MIN_DISTANCE = 24;
	/**
	 * Spawns fall in a 12-wide band between 24 and 36.
	 */
	public static int SPAWN_MAX_DISTANCE = 36;
	public static double ANNOUNCE_RANGE = 96.0;

	/* ==================================================================
	 * GUARDIAN SPAWNING
	 * ================================================================== */
	public static double SPAWN_EXCLUSION_RADIUS = 256.0;
	public static float GUARDIAN_HEALTH_MULT = 1.5f;
	/**
	 * A 1.5 health multiplier turns Gojo's 340 into 510.
	 */
	public static float GUARDIAN_DAMAGE_MULT = 1.2f;
	public static double ALTAR_WARN_RANGE = 24.0;
	/** Guardian resets when no player stays within this range for the given ticks. */
	public static double GUARDIAN_RESET_RANGE = 48.0;
	/**
	 * 600 ticks is 30 s.
	 */
	public static int GUARDIAN_RESET_TICKS = 600;
	/** Offsets behind the altar for the boss spawn and the chest. */
	public static int ALTAR_SPAWN_BACK = 8;
	/**
	 * The chest sits 3 back, nearer the altar than the boss spawn at 8.
	 */
	public static int ALTAR_CHEST_BACK = 3;
}
