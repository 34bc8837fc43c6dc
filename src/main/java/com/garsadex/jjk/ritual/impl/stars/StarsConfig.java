package com.garsadex.jjk.ritual.impl.stars;

/**
 * Ajustes centrales de Cita de Amor. La potencia:
 * {@code daño = base × (1 + k × output) × esfuerzo}.
 *
 * <h3>Cómo funciona</h3>
 * <ul>
 * <li>Quien lleva una estrella no puede acercarse a menos de {@link #STAR_REPEL}.</li>
 * <li>Cada estrella dura {@link #STAR_TICKS}; al pasar ese tiempo desaparece. Máx {@link #STAR_MAX}.</li>
 * <li>Las estrellas forman una cadena de hilos de luz entre sí.</li>
 * </ul>
 */
public final class StarsConfig {
    /**
     * Holds only static settings and is never instantiated.
     */
    private StarsConfig() {}

    /**
     * Each point of output adds 2.5% to the base, so output 40 doubles it.
     */
    public static float DAMAGE_PER_OUTPUT = 0.025F;
    /** Color de las estrellas y sus hilos de luz. */
    public static int STAR_COLOR = 0xFF8AD8;

    /** Máximo de estrellas y cuánto duran ({@link #STAR_TICKS} = 30 s a 20/s). */
    public static int STAR_MAX = 5;
    public static int STAR_TICKS = 600;

    /** Distancia en bloques dentro de la cual una persona con estrella es empujada lejos de ti. */
    public static double STAR_REPEL = 5.0;
    /** Fuerza del empujón de rechazo. */
    public static double STAR_REPEL_PUSH = 0.5;

    /* ══ 1) GOLPE ESTELAR — pone la estrella ══ */
    public static float MARK_COST = 15F;
    public static int MARK_GRADE = 0;
    public static int MARK_MASTERY = 1;
    public static int MARK_COOLDOWN = 20;
    /** Alcance para poner la estrella. */
    public static double MARK_RANGE = 20.0;
    public static float MARK_DAMAGE = 3.0F;

    /* ══ 2) ATRACCIÓN — cada estrella sale hacia la siguiente ══ */
    public static float PULL_COST = 30F;
    public static int PULL_GRADE = 1;
    public static int PULL_MASTERY = 3;
    public static int PULL_COOLDOWN = 100;
    public static double PULL_SPEED = 1.4;
    /**
     * Squared before comparing: 2.0 blocks checks against 4.0.
     */
    public static double PULL_HIT_RADIUS = 2.0;
    public static float PULL_DAMAGE = 8.0F;
    /**
     * Ticks between the launch and the collision check.
     */
    public static int PULL_DELAY = 10;
    /**
     * The pull description shows this as seconds (20 → 1.0 s).
     */
    public static int PULL_STUN_TICKS = 20;

    /* ══ 3) CONSTELACIÓN ══ */
    public static float CONSTELLATION_COST = 40F;
    public static int CONSTELLATION_GRADE = 2;
    public static int CONSTELLATION_MASTERY = 5;
    public static int CONSTELLATION_COOLDOWN = 200;
    public static double CONSTELLATION_RADIUS = 12.0;

    /* ══ 4) DISPARO ESTELAR ══ */
    public static float SHOOTING_COST = 25F;
    public static int SHOOTING_GRADE = 1;
    public static int SHOOTING_MASTERY = 2;
    public static int SHOOTING_COOLDOWN = 80;
    public static double SHOOTING_RANGE = 32.0;

    /* ══ 5) CRUZ DEL SUR ══ */
    public static float CROSS_COST = 240F;
    public static int CROSS_GRADE = 3;
    public static int CROSS_MASTERY = 7;
    public static int CROSS_COOLDOWN = 1200;
    public static float CROSS_DAMAGE = 48F;
    public static int CROSS_DELAY = 12;
    public static int CROSS_STUN_TICKS = 60;

    /* ══ 6) CIELO ESTRELLADO — dominio ══ */
    public static int SKY_GRADE = 4; public static int SKY_MASTERY = 10;
    public static int SKY_COOLDOWN = 2400;
    /** Radio base. */
    public static double SKY_RADIUS = 12.0;
    public static double SKY_RADIUS_PER_BARRIER = 0.05;
    /** Tope del radio efectivo del cielo. */
    public static double SKY_RADIUS_MAX = 17.0;
    public static int SKY_INTERVAL = 40; public static float SKY_DAMAGE = 14F;

    /** Potencia escalada de una habilidad de estrella. */
    public static float scaled(float base, int output, float effort) {
        // With effort 0 the result is always 0. Output below zero scales the base down, and output
        // -40 reaches zero. Example: MARK_DAMAGE 3, output 20, effort 1 gives 4.5.
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
