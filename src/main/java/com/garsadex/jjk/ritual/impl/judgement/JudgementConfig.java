package com.garsadex.jjk.ritual.impl.judgement;

/** Números de la Técnica del Juez (Higuruma). */
public final class JudgementConfig {
    private JudgementConfig() {}

    /** Daño extra relativo que suma cada punto de Output. */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    /** Dorado del mazo y del tribunal. */
    public static int GOLD = 0xD4AF37;

    // --- Mazo (golpe) ---
    public static float GAVEL_COST = 15f;
    public static int GAVEL_GRADE = 0, GAVEL_MASTERY = 1, GAVEL_COOLDOWN = 30;
    public static float GAVEL_DAMAGE = 7f;
    /** Alcance y apertura (grados desde el eje) del golpe. */
    public static double GAVEL_RANGE = 3.5, GAVEL_ANGLE = 50, GAVEL_KNOCKBACK = 0.9;
    /** Ticks que el mazo se queda en la mano tras cada uso. */
    public static int GAVEL_HOLD_TICKS = 40;

    // --- Lanzamiento de mazo ---
    public static float THROW_COST = 25f;
    public static int THROW_GRADE = 0, THROW_MASTERY = 2, THROW_COOLDOWN = 60;
    public static float THROW_DAMAGE = 9f;
    public static double THROW_RANGE = 20, THROW_SPEED = 1.4, THROW_KNOCKBACK = 1.1;

    // --- Mazo extendido ---
    public static float EXTEND_COST = 35f;
    public static int EXTEND_GRADE = 1, EXTEND_MASTERY = 3, EXTEND_COOLDOWN = 100;
    public static float EXTEND_DAMAGE = 12f;
    public static double EXTEND_RANGE = 12, EXTEND_WIDTH = 0.9, EXTEND_KNOCKBACK = 1.6;
    public static int EXTEND_MAX_TARGETS = 4;

    // --- ¡Objeción! ---
    public static float OBJECTION_COST = 40f;
    public static int OBJECTION_GRADE = 2, OBJECTION_MASTERY = 5, OBJECTION_COOLDOWN = 200;
    public static float OBJECTION_DAMAGE = 10f;
    /** Inmovilizado del atacante y ventana de la objeción, en ticks. */
    public static int OBJECTION_STUN = 40, OBJECTION_WINDOW = 40;

    // --- Espada del Verdugo ---
    public static float SWORD_COST = 80f;
    public static int SWORD_GRADE = 3, SWORD_MASTERY = 7, SWORD_COOLDOWN = 600;
    public static float SWORD_DAMAGE = 1000f;
    public static double SWORD_RANGE = 12;
    /** Ticks que dura la condena tras una pena de muerte. */
    public static int SWORD_WINDOW = 1200;

    // --- Sentencia Mortal (dominio) ---
    public static int DOMAIN_GRADE = 4, DOMAIN_MASTERY = 10, DOMAIN_COOLDOWN = 2400, DOMAIN_BURNOUT = 1200;
    public static double DOMAIN_RADIUS = 12, DOMAIN_RADIUS_PER_BARRIER = 0.05, DOMAIN_RADIUS_MAX = 17;
    /** Ticks de confiscación de la técnica y los que suma cada rango de maestría. */
    public static int CONFISCATION_TICKS = 1200, CONFISCATION_PER_MASTERY = 120;

    // --- Juicio ---
    /** Fases del juicio, en ticks: cargo, defensa, deliberación y cierre. */
    public static int TRIAL_CHARGE = 60, TRIAL_DEFENSE = 200, TRIAL_DELIBERATION = 60, TRIAL_CLOSE = 40;
    /** Probabilidad de culpa según la gravedad del cargo (0..3). */
    public static double[] GUILT_CHANCE = {0.35, 0.5, 0.65, 0.8};
    public static double GUILT_PER_MASTERY = 0.01, GUILT_SILENCE_BONUS = 0.15;

    /**
     * Example: EXTEND_DAMAGE 12, Output 20, effort 1 gives 12 × 1.5 × 1 = 18. Zero effort gives
     * zero damage.
     */
    public static float scaled(float base, int output, float effort) {
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
