/*
 * Gathers the tuning numbers of the tide technique as public static fields grouped per ability,
 * plus a damage-scaling helper. None of the fields is final, so any code can retune them while
 * running. A reader that copies a value once, as the domain constructor does, keeps the copied
 * value. Other values are read at use time, as in radiusFor, bite and teleport, so changes to
 * those fields apply on the next call.
 */
package com.garsadex.jjk.ritual.impl.tides;

/**
 * Tuning de Mareas del Desastre (Dagon).
 */
public final class TidesConfig {

	/**
	 * Private so the class is only a holder of statics and is never instantiated.
	 */
	private TidesConfig() {}

	/**
	 * Each output point adds 2.5 % to a base value: output 40 doubles it, output 0 leaves it
	 * unchanged.
	 */
	public static float DAMAGE_PER_OUTPUT       = 0.025f;
	/**
	 * Shared by the domain's colour and by the water dust in the domain and bite particles.
	 */
	public static int   WATER_COLOR             = 0x2F8FD0;

	// ==================== I: Death Swarm ====================
	public static float SWARM_COST        = 25f;
	public static int   SWARM_GRADE       = 0;
	public static int   SWARM_MASTERY     = 1;
	public static int   SWARM_COOLDOWN    = 70;

	public static double SWARM_RANGE       = 18.0;
	public static double SWARM_BITE_RADIUS = 2.0;
	public static int    SWARM_BITES       = 4;
	public static float  SWARM_DAMAGE      = 4.0f;

	// ==================== II: Levitación ====================
	public static float LEVITATE_COST      = 30f;
	public static int   LEVITATE_GRADE     = 1;
	public static int   LEVITATE_MASTERY   = 2;
	public static int   LEVITATE_COOLDOWN  = 60;
	public static float LEVITATE_UPKEEP    = 3f;
	public static float LEVITATE_FLY_SPEED = 0.045f;

	// ==================== III: Ola ====================
	public static float WAVE_COST         = 35f;
	public static int   WAVE_GRADE        = 1;
	public static int   WAVE_MASTERY      = 3;
	public static int   WAVE_COOLDOWN     = 80;

	public static double WAVE_RANGE       = 10.0;
	public static double WAVE_ANGLE       = 40.0;
	public static double WAVE_PUSH        = 1.6;
	public static float  WAVE_DAMAGE      = 8.0f;
	public static float  WAVE_WATER_CHANCE = 0.5f;
	public static int    WAVE_WATER_TICKS  = 50;

	// ==================== IV: Escudo de agua ====================
	public static float SHIELD_COST       = 30f;
	public static int   SHIELD_GRADE      = 1;
	public static int   SHIELD_MASTERY    = 4;
	public static int   SHIELD_COOLDOWN   = 200;
	public static float SHIELD_UPKEEP     = 2.5f;
	public static float SHIELD_REDUCTION  = 0.5f;
	public static float SHIELD_CE_PER_DAMAGE = 1.5f;
	public static float SHIELD_CE_PER_PROJECTILE = 6f;
	public static double SHIELD_PUSH      = 0.8;

	// ==================== V: Prisión de agua ====================
	public static float PRISON_COST       = 45f;
	public static int   PRISON_GRADE      = 2;
	public static int   PRISON_MASTERY    = 5;
	public static int   PRISON_COOLDOWN   = 200;

	public static double PRISON_RANGE     = 14.0;
	public static int    PRISON_PULSES    = 4;
	public static float  PRISON_DAMAGE    = 3.0f;
	public static int    PRISON_AIR_PER_SECOND = 90;
	public static double PRISON_SPHERE_RADIUS  = 1.8;

	// ==================== VI: Tiburón ====================
	public static float SHARK_COST        = 60f;
	public static int   SHARK_GRADE       = 2;
	public static int   SHARK_MASTERY     = 6;
	public static int   SHARK_COOLDOWN    = 180;

	public static double SHARK_RANGE        = 20.0;
	public static double SHARK_DRAG         = 1.2;
	public static float  SHARK_DAMAGE       = 16.0f;
	public static float  SHARK_WATER_MULT   = 1.5f;

	// ==================== VII: Inundación ====================
	public static float FLOOD_COST        = 120f;
	public static int   FLOOD_GRADE       = 3;
	public static int   FLOOD_MASTERY     = 7;
	public static int   FLOOD_COOLDOWN    = 600;

	public static double FLOOD_RADIUS     = 12.0;
	public static double FLOOD_PULL       = 1.0;
	public static float  FLOOD_DAMAGE     = 8.0f;
	public static float  FLOOD_BITE       = 10.0f;
	public static int    FLOOD_SECONDS    = 5;

	// ==================== VIII: Tsunami ====================
	public static float TSUNAMI_COST       = 280f;
	public static int   TSUNAMI_GRADE      = 3;
	public static int   TSUNAMI_MASTERY    = 8;
	public static int   TSUNAMI_COOLDOWN   = 1000;

	public static double  TSUNAMI_RANGE           = 30.0;
	public static double  TSUNAMI_PUSH            = 3.0;
	public static double  TSUNAMI_RANGE_PER_CHARGE = 15.0;
	public static float   TSUNAMI_DAMAGE          = 28.0f;
	public static double  TSUNAMI_WIDTH           = 8.0;
	public static double  TSUNAMI_WIDTH_PER_CHARGE = 8.0;
	public static double  TSUNAMI_SPEED           = 0.8;
	public static int     TSUNAMI_HEIGHT           = 3;
	public static int     TSUNAMI_HEIGHT_PER_CHARGE = 3;
	public static int     TSUNAMI_LINGER_SECONDS   = 6;

	// ==================== Skandha Horizonte ====================
	public static int   HORIZON_GRADE            = 4;
	public static int   HORIZON_MASTERY          = 10;
	public static int   HORIZON_COOLDOWN         = 2400;

	/**
	 * The domain radius is 13 plus 0.05 per barrier point, capped at HORIZON_RADIUS_MAX; the cap
	 * of 18 is reached at barrier 100.
	 */
	public static double HORIZON_RADIUS            = 13.0;
	public static double HORIZON_RADIUS_PER_BARRIER = 0.05;
	public static double HORIZON_RADIUS_MAX         = 18.0;
	/**
	 * Base bite damage before the output factor; the domain computes it itself with the same
	 * per-output rate, without an effort factor.
	 */
	public static float  HORIZON_BITE              = 7.0f;
	/**
	 * Compared against world-time ticks in teleport, so 20 allows one jump per 20 ticks per
	 * entity.
	 */
	public static int    HORIZON_TELEPORT_COOLDOWN = 20;

	public static float scaled(float base, int output, float effort) {
		// Multiplies a base by the output factor and an effort factor: base 4, output 20, effort
		// 0.5 gives 4 × 1.5 × 0.5 = 3; effort 0 yields 0 whatever the output.
		return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
	}
}
