package com.garsadex.jjk.ritual.impl.flames;

/**
 * Ajustes de <b>Control de las Llamas</b>. Los nombres van prefijados por habilidad (EMBER_, SWARM_, ERUPTION_, BLAZE_, METEOR_, COFFIN_, HEAT_…).
 */
public final class FlamesConfig {

    /**
     * This class only holds static settings and cannot be instantiated.
     */
    private FlamesConfig() {}

    // ── Escalado de la técnica ─────────────────────────────────────────────
    /** Fracción de daño extra por cada punto de Salida. */
    public static float DAMAGE_PER_OUTPUT = 0.025f;
    /** Color temático de partículas: naranja llama (RRGGBB). */
    public static int FIRE_COLOR = 0xFF5A1A;

    // ── Brasa ──────────────────────────────────────────────────────────────
    public static float EMBER_COST = 25.0f;
    /**
     * These settings are public, static and not final, so they can be changed while running.
     * EruptionAbility reads its damage, radius, bomb and timing values on each cast, so changes
     * apply to the next one.
     */
    public static int EMBER_GRADE = 0;
    public static int EMBER_MASTERY = 1;
    public static int EMBER_COOLDOWN = 70;
    /** Número de brasas. */
    public static int EMBER_COUNT = 3;
    /** Alcance (bloques). */
    public static double EMBER_RANGE = 20.0;
    /** Radio en que quema cada brasa al caer. */
    public static double EMBER_BLAST = 1.8;
    /** Daño por brasa. */
    public static float EMBER_DAMAGE = 6.0f;
    /** Segundos de fuego que prende al acertar. */
    public static int EMBER_FIRE_SECONDS = 3;
    /** Probabilidad de dejar fuego en el suelo. */
    public static float EMBER_GROUND_FIRE = 0.6f;

    // ── Enjambre de llamas ─────────────────────────────────────────────────
    public static float SWARM_COST = 30.0f;
    public static int SWARM_GRADE = 1;
    public static int SWARM_MASTERY = 2;
    public static int SWARM_COOLDOWN = 60;
    /** Coste de mantenimiento del enjambre. */
    public static float SWARM_UPKEEP = 3.0f;
    /** Velocidad de vuelo de los orbes. */
    public static float SWARM_FLY_SPEED = 0.06f;

    // ── Erupción (volcán que escupe bombas de lava) ────────────────────────
    public static float ERUPTION_COST = 60.0f;
    /**
     * Eruption derived values: the radius is ERUPTION_RADIUS plus up to
     * ERUPTION_RADIUS_PER_CHARGE, times the area factor. The cone height is round(0.8 × radius ×
     * ERUPTION_HEIGHT_FACTOR), at least 2. The bomb count is ERUPTION_BOMB_SECONDS ×
     * ERUPTION_BOMBS_PER_SECOND, 12 with the defaults. Bombs fall at least radius + 3 around the
     * crater even if ERUPTION_BOMB_SPREAD is smaller. ERUPTION_BOMB_DAMAGE ignores charge, while
     * the column damage is multiplied by the raw charge multiplier.
     */
    public static int ERUPTION_GRADE = 1;
    public static int ERUPTION_MASTERY = 3;
    /**
     * ERUPTION_BOMBS_PER_SECOND is turned into an interval of 20 / rate ticks with integer
     * division. Rates that do not divide 20 stretch the bomb period: 3 gives 6 ticks, so 72 ticks
     * instead of 80. The crater lava is still removed at ERUPTION_BOMB_SECONDS × 20 ticks, and the
     * volcano crumbles ERUPTION_VOLCANO_SECONDS × 20 ticks after it finishes growing.
     */
    public static int ERUPTION_COOLDOWN = 220;
    /** Brota un volcán en cualquier punto apuntado hasta estos bloques. */
    public static double ERUPTION_RANGE = 20.0;
    /** Radio base del volcán (bloques) con la carga mínima. */
    public static double ERUPTION_RADIUS = 3.0;
    /** Bloques de radio extra con la carga opcional completa. */
    public static double ERUPTION_RADIUS_PER_CHARGE = 3.0;
    /** Ticks de aviso antes de la erupción. */
    public static int ERUPTION_DELAY = 20;
    /** Daño de la columna (quien está encima); se multiplica por la carga. */
    public static float ERUPTION_DAMAGE = 14.0f;
    /** Segundos de fuego al acertar. */
    public static int ERUPTION_FIRE_SECONDS = 5;
    /** Altura del volcán respecto a su radio. */
    public static double ERUPTION_HEIGHT_FACTOR = 1.1;
    /** Velocidad vertical con la que lanza a quien está encima. */
    public static double ERUPTION_LAUNCH = 1.3;
    /** Segundos que el volcán sigue escupiendo bombas de lava tras estallar. */
    public static int ERUPTION_BOMB_SECONDS = 4;
    /** Bombas de lava lanzadas por segundo. */
    public static int ERUPTION_BOMBS_PER_SECOND = 3;
    /** Daño de cada bomba (escala con la Salida, no con la carga). */
    public static float ERUPTION_BOMB_DAMAGE = 4.0f;
    /** Radio en que estalla cada bomba. */
    public static double ERUPTION_BOMB_RADIUS = 2.0;
    /** Radio sobre el volcán en el que caen las bombas. */
    public static double ERUPTION_BOMB_SPREAD = 12.0;
    /** Segundos hasta que el volcán se desmorona. 0 = no se derrumba. */
    public static int ERUPTION_VOLCANO_SECONDS = 20;

    // ── Llama ardiente ─────────────────────────────────────────────────────
    public static float BLAZE_COST = 35.0f;
    public static int BLAZE_GRADE = 2;
    public static int BLAZE_MASTERY = 5;
    public static int BLAZE_COOLDOWN = 60;
    /** Largo del abanico (bloques). */
    public static double BLAZE_RANGE = 9.0;
    /** Apertura del abanico (grados). */
    public static double BLAZE_ANGLE = 30.0;
    /** Daño base por blanco. */
    public static float BLAZE_DAMAGE = 9.0f;
    /** Segundos de fuego a quien acierta. */
    public static int BLAZE_FIRE_SECONDS = 6;
    /** Probabilidad de fuego en el suelo. */
    public static float BLAZE_GROUND_FIRE = 0.3f;

    // ── Llovizna de magma ──────────────────────────────────────────────────
    public static float MAGMA_COST = 70.0f;
    public static int MAGMA_GRADE = 2;
    public static int MAGMA_MASTERY = 6;
    public static int MAGMA_COOLDOWN = 240;
    /** Salpicaduras base y extra por la carga. */
    public static int MAGMA_COUNT = 3;
    public static int MAGMA_COUNT_PER_CHARGE = 5;
    /** Ticks entre salpicadura y salpicadura. */
    public static int MAGMA_INTERVAL = 4;
    /** Alcance (bloques). */
    public static double MAGMA_RANGE = 40.0;
    /** Dispersión alrededor del punto apuntado (bloques). */
    public static double MAGMA_SPREAD = 5.0;
    /** Radio de cada salpicadura. */
    public static double MAGMA_RADIUS = 3.0;
    /** Daño base por salpicadura. */
    public static float MAGMA_DAMAGE = 10.0f;
    /** Segundos de fuego al acertar. */
    public static int MAGMA_FIRE_SECONDS = 5;

    // ── Llamaradas castigadoras ────────────────────────────────────────────
    public static float HANDS_COST = 90.0f;
    public static int HANDS_GRADE = 3;
    public static int HANDS_MASTERY = 6;
    public static int HANDS_COOLDOWN = 300;
    /** Alcance (bloques). */
    public static double HANDS_RANGE = 24.0;
    /** Daño por mano. */
    public static float HANDS_DAMAGE = 22.0f;
    /** Ticks que tardan las manos en alzarse del suelo. */
    public static int HANDS_RISE_TICKS = 14;
    /** Ticks de aturdimiento. */
    public static int HANDS_STUN_TICKS = 40;
    /** Segundos de fuego. */
    public static int HANDS_FIRE_SECONDS = 6;

    // ── Ola de calor abrasadora ────────────────────────────────────────────
    public static float HEATWAVE_COST = 120.0f;
    public static int HEATWAVE_GRADE = 3;
    public static int HEATWAVE_MASTERY = 7;
    public static int HEATWAVE_COOLDOWN = 600;
    /** Largo del cono. */
    public static double HEATWAVE_RADIUS = 14.0;
    /** Daño base. */
    public static float HEATWAVE_DAMAGE = 16.0f;
    /** Calor infligido. */
    public static float HEATWAVE_HEAT = 40.0f;
    /** Segundos de fuego al acertar. */
    public static int HEATWAVE_FIRE_SECONDS = 8;
    /** Probabilidad de incendiar el suelo. */
    public static float HEATWAVE_GROUND_FIRE = 0.2f;

    // ── Meteoro ────────────────────────────────────────────────────────────
    public static float METEOR_COST = 300.0f;
    public static int METEOR_GRADE = 3;
    public static int METEOR_MASTERY = 8;
    public static int METEOR_COOLDOWN = 1200;
    /** Escala del meteorito, de MIN a MAX según la carga. */
    public static float METEOR_SCALE_MIN = 0.5f;
    public static float METEOR_SCALE_MAX = 1.5f;
    /** Multiplicador de daño, de MIN a MAX según la carga. */
    public static float METEOR_DAMAGE_MIN = 0.75f;
    public static float METEOR_DAMAGE_MAX = 1.25f;
    /** Alcance para apuntar. */
    public static double METEOR_RANGE = 60.0;
    /** Altura a la que aparece sobre el blanco. */
    public static double METEOR_HEIGHT = 60.0;
    /** Velocidad de caída (bloques/tick). */
    public static double METEOR_SPEED = 0.55;
    public static double METEOR_DOMAIN_CEILING = 0.8;
    /** Tamaño del meteorito. */
    public static float METEOR_SIZE = 5.0f;
    public static float METEOR_RADIUS = 25.0f;
    public static float METEOR_DAMAGE = 41.0f;
    public static float METEOR_CRATER_FRACTION = 0.45f;
    public static float METEOR_CRATER_DEPTH = 0.5f;
    public static float METEOR_MAX_HARDNESS = 30.0f;
    public static float METEOR_WAVE_FRACTION = 0.85f;
    public static float METEOR_WAVE_HARDNESS = 6.0f;
    public static float METEOR_WAVE_FLING_CHANCE = 0.03f;
    public static int METEOR_WAVE_TICKS = 20;
    public static int METEOR_WAVE_HEIGHT = 40;
    public static float METEOR_SCORCH_EDGE = 0.15f;

    // ── Coffin of the Iron Mountain ────────────────────────────────────────
    public static int COFFIN_GRADE = 4;
    public static int COFFIN_MASTERY = 10;
    public static int COFFIN_COOLDOWN = 2400;
    /** Radio base del dominio. */
    public static double COFFIN_RADIUS = 12.0;
    /** Radio extra por cada punto de potencia de barrera. */
    public static double COFFIN_RADIUS_PER_BARRIER = 0.05;
    /** Tope del radio. */
    public static double COFFIN_RADIUS_MAX = 17.0;
    /** Daño de quemadura. */
    public static float COFFIN_BURN = 7.0f;

    // ── Punto de calor ─────────────────────────────────────────────────────
    /** Radio del aura del punto de calor (bloques). */
    public static double HEAT_AURA_RADIUS = 6.0;
    /** Calor por segundo en el aura. */
    public static float HEAT_AURA_PER_SECOND = 6.0f;
    /** Multiplicador de calor si el objetivo ya arde. */
    public static float HEAT_ON_FIRE_MULT = 1.5f;
    /** Calor por golpe de una técnica de llamas. */
    public static float HEAT_PER_HIT = 12.0f;
    /** Calor por segundo dentro del dominio. */
    public static float HEAT_DOMAIN_PER_SECOND = 18.0f;
    /** Exponente del factor de calor; el factor se limita entre FACTOR_MIN y FACTOR_MAX. */
    public static float HEAT_POWER_EXPONENT = 1.5f;
    public static float HEAT_FACTOR_MIN = 0.1f;
    public static float HEAT_FACTOR_MAX = 3.0f;
    /** Daño al agotarse el calor. */
    public static float HEAT_BURST_DAMAGE = 10.0f;
    /** Daño extra al agotarse, como fracción de la vida máxima. */
    public static float HEAT_BURST_MAX_HEALTH = 0.35f;
    /** Segundos de fuego al agotarse. */
    public static int HEAT_BURST_FIRE_SECONDS = 6;
    /** Retraso antes de que el calor empiece a decaer. */
    public static int HEAT_DECAY_DELAY = 60;
    /** Ticks tras un combate durante los que el calor no decae. */
    public static int HEAT_COMBAT_WINDOW = 200;
    /** Calor perdido por segundo al decaer. */
    public static float HEAT_DECAY_PER_SECOND = 8.0f;

    /**
     * Daño base escalado por la Salida y el esfuerzo.
     *
     * @param base   daño base de la técnica.
     * @param output Salida.
     * @param effort multiplicador de esfuerzo.
     * @return daño escalado.
     */
    public static float scaled(float base, int output, float effort) {
        // Output adds DAMAGE_PER_OUTPUT of the base per point, and effort multiplies the result.
        // Example: base 14, output 40, effort 1 gives 14 × (1 + 0.025 × 40) = 28. Output 0 leaves
        // base × effort, and a negative output lowers the damage.
        return base * (1.0f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
