package com.garsadex.jjk.ritual.impl.starrage;

/** Los números tuneables de Estrella Rage. */
public final class StarRageConfig {
    /**
     * This class only holds values. The fields are public, static and not final, so they can
     * change at run time. Description text reads them on each call, while ability constructors
     * receive cost, grade, mastery and cooldown when built.
     */
    private StarRageConfig() {}

    // ── Curva del Output ────────────────────────────────────────────────

    /** Porcentaje por punto de Output: +2.5% de daño/efecto por punto. */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    // ── Compartido ──────────────────────────────────────────────────────

    /** Color de la técnica (0xB78CFF): anillos y ondas del impacto. */
    public static int STAR_COLOR = 0xB78CFF;

    // ── Masa Virtual ─────────────────────────────────────────────────────

    public static float MASS_COST = 20f;
    public static float MASS_UPKEEP = 3f;
    public static int MASS_GRADE = 0;
    public static int MASS_MASTERY = 1;
    public static int MASS_COOLDOWN = 60;
    public static int MASS_MAX_LEVEL = 5;
    /** Bono de daño melee por nivel: +12%. */
    public static float MASS_MELEE_PER_LEVEL = 0.12f;
    /** Daño/efecto de las habilidades por nivel: +8%. */
    public static float MASS_SKILL_PER_LEVEL = 0.08f;
    /** Resistencia a knockback por nivel: +25%. */
    public static float MASS_KNOCKBACK_RES_PER_LEVEL = 0.25f;
    public static double MASS_KNOCKBACK = 1.4;
    public static int MASS_EXTRA_LEVEL = 3;

    public static double MASS_CRATER_PER_LEVEL = 0.25;
    public static float MASS_LAND_MIN_FALL = 4f;
    public static double MASS_LAND_CRATER = 1.5;
    public static double MASS_LAND_PER_LEVEL = 0.4;

    public static double MASS_CRATER_RADIUS = 1.6;
    /** Más Output, cráter más ancho. */
    public static double MASS_CRATER_PER_OUTPUT = 0.012;
    /** Tope del cráter. */
    public static double MASS_CRATER_MAX = 3.5;
    public static double MASS_PLOW_RADIUS = 1.4;
    public static int MASS_PLOW_TICKS = 10;

    /** Dureza del terreno que rompe la masa. */
    public static float MASS_TERRAIN_HARDNESS = 6f;

    // ── Garuda ──────────────────────────────────────────────────────────

    public static float GARUDA_COST = 30f;
    public static float GARUDA_UPKEEP = 3f;
    public static int GARUDA_GRADE = 1;
    public static int GARUDA_MASTERY = 2;
    public static int GARUDA_COOLDOWN = 60;
    public static double GARUDA_HEALTH = 20d;
    public static double GARUDA_HEALTH_PER_MASTERY = 0.1;
    /** Mordisco al enemigo. */
    public static double GARUDA_BITE_DAMAGE = 10.0;
    /** Ticks fuera tras ser destruido (30 s). */
    public static int GARUDA_DESTROYED_TICKS = 600;
    public static double GARUDA_MOUNT_SPEED = 1.1;

    // ── Látigo de Garuda (Maestría 3) ───────────────────────────────────

    public static float WHIP_COST = 20f;
    public static int WHIP_GRADE = 1;
    /**
     * The section title repeats this mastery but does not come from the field; the same holds for
     * BALL_MASTERY and WRAP_MASTERY.
     */
    public static int WHIP_MASTERY = 3;
    public static int WHIP_COOLDOWN = 50;
    /**
     * This also sets the whip's AI range (4 less) and the number in its description, which is
     * truncated to int.
     */
    public static double WHIP_RANGE = 20d;
    public static double WHIP_PUSH = 1.8;
    /**
     * The final whip hit is 9 × (1 + 0.025 × Output) × effort × the mass factor.
     */
    public static float WHIP_DAMAGE = 9f;

    // ── Impacto estelar ─────────────────────────────────────────────────

    public static float IMPACT_COST = 40f;
    public static int IMPACT_GRADE = 1;
    public static int IMPACT_MASTERY = 3;
    public static int IMPACT_COOLDOWN = 120;
    /**
     * This is the impact radius at charge multiplier 1; it scales by 0.7 + 0.3 × the multiplier.
     */
    public static double IMPACT_RADIUS = 4.0;
    public static double IMPACT_LEAP = 1.2;
    /**
     * This is also multiplied by the charge multiplier, so more charge raises damage linearly.
     */
    public static float IMPACT_DAMAGE = 12f;
    /** Ticks en el aire antes del impacto (~0.6 s). */
    public static int IMPACT_DELAY = 12;
    /** Cráter base del golpe (sin carga). */
    public static double IMPACT_CRATER_RADIUS = 3.0;
    /** Cada punto de carga abre más cráter. */
    public static double IMPACT_CRATER_PER_CHARGE = 2.5;
    /** Más Output, cráter más ancho. */
    public static double IMPACT_CRATER_PER_OUTPUT = 0.03;
    /** Tope del cráter. */
    public static double IMPACT_CRATER_MAX = 10.0;
    /**
     * Passed with the impact point to the crater's Fling.
     */
    public static float IMPACT_FLING_CHANCE = 0.08f;
    /** Lo que agranda cada nivel de masa al radio (+10% por nivel). */
    public static double IMPACT_RADIUS_PER_MASS = 0.10;
    /** Cráter extra por nivel de masa. */
    public static double IMPACT_CRATER_PER_MASS = 1.0;

    // ── Bola de Garuda (Maestría 5) ─────────────────────────────────────

    public static float BALL_COST = 30f;
    public static int BALL_GRADE = 2;
    public static int BALL_MASTERY = 5;
    public static int BALL_COOLDOWN = 100;
    /**
     * Drives the description (as int), the AI range (24) and the real range, which is multiplied
     * by the area factor.
     */
    public static double BALL_RANGE = 30d;
    public static double BALL_SPEED = 1.4;
    /** Radio base de la bola. */
    public static double BALL_RADIUS = 1.5;
    /** Lo que la masa ensancha la bola (× area). */
    public static double BALL_RADIUS_PER_MASS = 0.3;
    /** Ticks enrollándose antes de rodar. */
    public static int BALL_WINDUP = 6;
    public static float BALL_DAMAGE = 12f;
    /** Dureza de cada bloque que come. */
    public static float BALL_HARDNESS = 6f;
    public static float BALL_FLING_CHANCE = 0.10f;

    // ── Envoltura de Garuda (Maestría 6) ────────────────────────────────

    public static float WRAP_COST = 30f;
    public static int WRAP_GRADE = 2;
    public static int WRAP_MASTERY = 6;
    public static int WRAP_COOLDOWN = 160;
    /**
     * The target search range for Envoltura; its AI range is 4 less.
     */
    public static double WRAP_RANGE = 20d;
    /** Cráter chico a sus pies. */
    public static double WRAP_CRATER = 2.0;
    /** Cráter extra por nivel de masa. */
    public static double WRAP_CRATER_PER_MASS = 0.4;
    /**
     * Same scaling as the whip: 8 × (1 + 0.025 × Output) × effort × the mass factor.
     */
    public static float WRAP_DAMAGE = 8f;
    /** Ticks que se queda inmóvil. */
    public static int WRAP_STUN_TICKS = 40;
    /** Más tiempo clavado por nivel de masa. */
    public static int WRAP_STUN_PER_MASS = 4;

    // ── Agujero Negro Rage (Maestría 8) ─────────────────────────────────

    public static float HOLE_COST = 300f;
    public static int HOLE_GRADE = 3;
    public static int HOLE_MASTERY = 8;
    public static int HOLE_COOLDOWN = 2400; // 2 min
    public static double HOLE_RANGE = 18d;
    public static double HOLE_PULL_RADIUS = 40d;
    public static double HOLE_CORE_RADIUS = 3d;
    /** Cráter final al colapsar. */
    public static double HOLE_FINAL_RADIUS = 6d;
    public static double HOLE_EAT_START = 2.0;
    public static double HOLE_EAT_FRACTION = 0.8;
    /** Lo más duro que come. */
    public static float HOLE_MAX_HARDNESS = 50f;
    public static float HOLE_FLING_CHANCE = 0.08f;
    /** Duración: 10 s. */
    public static int HOLE_TICKS = 200;
    public static int HOLE_BLOCKS_PER_TICK = 3000;
    public static int HOLE_SLOW_LEVEL = 2;
    public static float HOLE_TICK_DAMAGE = 2f;
    public static float HOLE_FINAL_DAMAGE = 30f;
    public static float HOLE_DAMAGE_PER_MASS = 0.5f;
    public static float HOLE_BOSS_FRACTION = 0.5f;
    public static int HOLE_KILL_MASS = 5;

    public static int HORIZON_GRADE = 4;
    public static int HORIZON_MASTERY = 10;
    public static int HORIZON_COOLDOWN = 2400;
    public static double HORIZON_RADIUS = 12d;
    public static double HORIZON_RADIUS_PER_BARRIER = 0.05;
    public static double HORIZON_RADIUS_MAX = 17d;
    public static int HORIZON_INTERVAL = 20;
    public static float HORIZON_DAMAGE = 7f;

    /**
     * Output escalado: el {@code base} sube 2.5% por punto de Output (el esfuerzo lo multiplica
     * aparte). 100 Output = x3.5 el daño.
     */
    public static float scaled(float base, int output, float effort) {
        // Output 40, effort 1: 12 × 2.0 = 24. Output 0 returns base × effort, effort 0 returns 0,
        // and Output −40 gives 0.
        return base * (1 + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
