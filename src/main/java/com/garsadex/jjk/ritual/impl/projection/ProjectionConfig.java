package com.garsadex.jjk.ritual.impl.projection;

/**
 * Ajustes de Proyección. Todas las distancias son en bloques; los tiempos en ticks
 * (20 por segundo).
 */
public final class ProjectionConfig {
    /**
     * This is a static holder only. The fields are public and non-final, so they can change at
     * runtime, and each use reads the current value.
     */
    private ProjectionConfig() {
    }

    /** +2,5 % de daño por punto de Salida. */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    /** Color de los fotogramas. */
    public static int FRAME_COLOR = 0xBFD8FF;

    // === Aceleración ===
    public static int ACCEL_MAX = 5;
    /** Ticks de decaimiento de la Aceleración. */
    public static int ACCEL_DECAY_TICKS = 80;
    /** +8 % de daño cuerpo a cuerpo por carga. */
    public static float ACCEL_MELEE_BONUS = 0.08f;
    /** Duración del congelado de fotograma (1 segundo). */
    public static int FRAME_TICKS = 20;

    // === Dash ===
    public static float DASH_COST = 15f;
    public static int DASH_GRADE = 0;
    public static int DASH_MASTERY = 1;
    /**
     * 10 ticks = 0.5 s.
     */
    public static int DASH_COOLDOWN = 10;

    /** Distancia base del dash: 7 bloques. */
    public static double DASH_DISTANCE = 7.0;
    /** +1,2 bloques de dash por carga de Aceleración. */
    public static double DASH_PER_ACCEL = 1.2;
    /** Pasos en los que se traza el dash. */
    public static int DASH_FRAMES = 4;

    public static float FRAME_COST = 25f;
    public static int FRAME_GRADE = 1;
    public static int FRAME_MASTERY = 3;
    /**
     * 100 ticks = 5 s.
     */
    public static int FRAME_COOLDOWN = 100;
    /** Un poco más de daño que un golpe normal, con el fotograma encima. */
    public static float FRAME_MULT = 1.3f;

    public static float RUSH_COST = 50f;
    public static int RUSH_GRADE = 2;
    public static int RUSH_MASTERY = 5;
    /**
     * 200 ticks = 10 s.
     */
    public static int RUSH_COOLDOWN = 200;
    /** Recorrido en línea recta proyectando cada fotograma. */
    public static double RUSH_DISTANCE = 14.0;
    /** Anchura de golpeo a ambos lados de la línea. */
    public static double RUSH_WIDTH = 1.6;
    /** Pasos de traza. */
    public static int RUSH_FRAMES = 6;
    /** Daño por entidad golpeada (más Acelerado). */
    public static float RUSH_DAMAGE = 9f;
    /**
     * At ACCEL_MAX (5), this gives ×1.5 damage.
     */
    public static float RUSH_PER_ACCEL = 0.10f;

    public static float SONIC_COST = 260f;
    public static int SONIC_GRADE = 3;
    public static int SONIC_MASTERY = 7;
    /**
     * 1000 ticks = 50 s.
     */
    public static int SONIC_COOLDOWN = 1000;
    /** Alcance. */
    public static double SONIC_RANGE = 40.0;
    /** Radio de la explosión en el punto de impacto. */
    public static double SONIC_BLAST = 4.0;
    /** Daño base. */
    public static float SONIC_DAMAGE = 29.5f;
    public static float SONIC_PER_ACCEL = 0.15f;
    public static float SONIC_SPLASH = 0.5f;

    // === Dominio: Palacio Lunar de la Celda del Tiempo ===
    public static int PALACE_GRADE = 4;
    public static int PALACE_MASTERY = 10;
    /**
     * 2400 ticks = 120 s.
     */
    public static int PALACE_COOLDOWN = 2400;
    public static double PALACE_RADIUS = 12.0;
    /** +0,05 bloques por punto de Barrera. */
    public static double PALACE_RADIUS_PER_BARRIER = 0.05;
    /**
     * This cap is reached at 100 points of Barrier.
     */
    public static double PALACE_RADIUS_MAX = 17.0;
    /** Daño por bloque movido en cada comprobación (más Salida). */
    public static float PALACE_DAMAGE_PER_BLOCK = 5f;
    /** Movimiento mínimo para contar. */
    public static double PALACE_MIN_MOVE = 0.15;
    /** Tope de bloques contados por comprobación de 0,5 s. */
    public static double PALACE_MAX_BLOCKS = 4.0;

    /** Escalado por salida compartido: {@code base × (1 + DAMAGE_PER_OUTPUT × salida) × esfuerzo}. */
    public static float scaled(float base, int output, float effort) {
        // Example: base 9, output 20 and effort 1 gives 9 × 1.5 = 13.5. An effort of 0 gives 0.
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
