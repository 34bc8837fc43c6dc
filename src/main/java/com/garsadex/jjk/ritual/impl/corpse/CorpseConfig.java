package com.garsadex.jjk.ritual.impl.corpse;

/**
 * Tuning knobs for the Cursed Corpse / Puppeteer technique.
 */
public final class CorpseConfig {
	private CorpseConfig() {
	}

	public static float DAMAGE_PER_OUTPUT = 0.025f;
	/** Max health gained per mastery rank, as a fraction of base. */
	public static float HEALTH_PER_MASTERY = 0.1f;

	public static int CORPSE_COLOR = 0xC8A070;

	public static int CORPSE_DESTROYED_TICKS = 600; // 30 seconds
	public static double CORPSE_SPEED = 0.32;

	public static float CORPSE_COST = 30;
	public static float CORPSE_UPKEEP = 3f;
	public static int CORPSE_GRADE = 0;
	public static int CORPSE_MASTERY = 1;
	public static int CORPSE_COOLDOWN = 100;
	public static double CORPSE_HEALTH = 20;
	public static double CORPSE_DAMAGE = 4;
	public static int CORPSE_SECOND_MASTERY = 5;

	public static float REPAIR_COST = 20;
	public static int REPAIR_GRADE = 1;
	public static int REPAIR_MASTERY = 2;
	public static int REPAIR_COOLDOWN = 200;
	public static int REPAIR_REGEN_TICKS = 100;

	public static float RUSH_COST = 25;
	public static int RUSH_GRADE = 1;
	public static int RUSH_MASTERY = 3;
	public static int RUSH_COOLDOWN = 100;
	public static double RUSH_RANGE = 20;
	public static float RUSH_DAMAGE = 10;
	public static int RUSH_DELAY = 8;
	public static int RUSH_STUN_TICKS = 15;

	public static float GORILLA_COST = 40;
	public static int GORILLA_GRADE = 2;
	public static int GORILLA_MASTERY = 5;
	public static int GORILLA_COOLDOWN = 400;
	public static int GORILLA_TICKS = 300;

	public static float ARMY_COST = 240;
	public static int ARMY_GRADE = 3;
	public static int ARMY_MASTERY = 7;
	public static int ARMY_COOLDOWN = 1200;
	public static int ARMY_COUNT = 6;
	public static int ARMY_TICKS = 600;

	public static int WORKSHOP_GRADE = 4;
	public static int WORKSHOP_MASTERY = 10;
	public static int WORKSHOP_COOLDOWN = 2400;
	public static double WORKSHOP_RADIUS = 12;
	public static double WORKSHOP_RADIUS_PER_BARRIER = 0.05;
	public static double WORKSHOP_RADIUS_MAX = 17;
	public static int WORKSHOP_INTERVAL = 40;
	public static int WORKSHOP_BIND_TICKS = 15;
	public static float WORKSHOP_DAMAGE = 14;

	public static int PUPPET_CAPACITY_BASE = 1;
	public static int PUPPET_CAPACITY_MASTERY_STEP = 3;
	public static int PUPPET_CAPACITY_MAX = 5;

	/** CE/s to keep each puppet type deployed. */
	public static float YAGA_UPKEEP = 1.5f;
	public static float COMBAT_UPKEEP = 3f;
	public static float ANOMALOUS_UPKEEP = 4f;
	/** Per-type caps on how many can be deployed at once. */
	public static int YAGA_MAX = 4;
	public static int COMBAT_MAX = 2;
	/** Health and damage multipliers per puppet type. */
	public static double COMBAT_HEALTH_MULT = 1.75;
	public static double COMBAT_DAMAGE_MULT = 1.2;
	public static double ANOMALOUS_HEALTH_MULT = 1.75;
	public static double ANOMALOUS_DAMAGE_MULT = 1.5;
	public static double MEGA_HEALTH_MULT = 2.5;
	public static double MEGA_DAMAGE_MULT = 2.5;
	/** Combat puppet cannon: damage multiplier, cooldown and range. */
	public static float COMBAT_CANNON_MULT = 1.5f;
	public static int COMBAT_CANNON_COOLDOWN = 60;
	public static double COMBAT_CANNON_RANGE = 18;
	public static int CANNON_COLOR = 0x9FE0FF;

	public static float MEGA_CANNON_MULT = 4f;
	public static int MEGA_CANNON_COOLDOWN = 80;
	public static double MEGA_CANNON_RANGE = 45;
	public static double MEGA_CANNON_WIDTH = 3;
	public static double MEGA_HEIGHT = 15;
	public static double MEGA_WIDTH = 6.5;
	public static double MEGA_STEP_HEIGHT = 3;
	public static double MEGA_MOUNT_SPEED = 0.32;
	public static float MEGA_PUNCH_MULT = 1.5f;
	public static int MEGA_PUNCH_COOLDOWN = 20;

	/** CE crafting cost for each puppet type. */
	public static float YAGA_CRAFT_CE = 50f;
	public static float COMBAT_CRAFT_CE = 150f;
	public static float ANOMALOUS_CRAFT_CE = 300f;
	public static float MEGA_CRAFT_CE = 500f;
	public static int YAGA_WOOL = 4;
	public static int COMBAT_IRON = 6;
	public static int COMBAT_REDSTONE = 4;
	public static int ANOMALOUS_SOULS = 3;
	public static double MEGA_TANK_RADIUS = 6.0;

	public static double SOUL_DROP_SPECIAL = 0.40;
	public static double SOUL_DROP_G1 = 0.20;
	public static double SOUL_DROP_G2 = 0.10;
	/** CE stored per Tanque de CE, transfer amount, and supply radius. */
	public static float TANK_CAPACITY = 1000f;
	public static float TANK_TRANSFER = 100f;
	public static double TANK_RADIUS = 16.0;
	/** Max Tanques de CE in a connected group. */
	public static int TANK_GROUP_MAX = 27;

	/** Gorilla Mode tuning. */
	public static int GORILLA_STRENGTH = 1;
	public static float GORILLA_SCALE = 1.25f;
	/** Triceratops Mode: scale and on-charge knockback. */
	public static float TRICERATOPS_SCALE = 1.12f;
	public static double TRICERATOPS_KNOCKBACK = 1.6;

	public static float CORE_SWAP_COST = 15;
	public static int CORE_SWAP_GRADE = 1;
	public static int CORE_SWAP_MASTERY = 4;
	public static int CORE_SWAP_COOLDOWN = 40;

	// Mega Mechamaru ability:
	public static float MEGA_COST = 260f;
	public static int MEGA_GRADE = 3;
	public static int MEGA_MASTERY = 8;
	public static int MEGA_COOLDOWN = 1400;
	public static int MEGA_TICKS = 600;

	/** Scaled puppet/corpse outgoing magnitude: base × (1 + perOutput × output) × effort. */
	public static float scaled(float base, int output, float effort) {
		return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
	}
}
