/*
 * Holds the tunable numbers for the Kenjaku abilities, grouped by ability, plus the shared damage
 * formula scaled. Fields are public, static and not final. Cost, grade, mastery and cooldown are
 * passed into each ability's constructor as primitives, so for the static instances in
 * KenjakuTechnique they are fixed once created. Damage, range and radius fields are read again on
 * every call.
 */
package com.garsadex.jjk.ritual.impl.kenjaku;

/** Configuración del jefe Kenjaku. */
public final class KenjakuConfig {

    private KenjakuConfig() {}

    public static float DAMAGE_PER_OUTPUT = 0.025f;

    public static int ANTIGRAVITY_COLOR = 0x9AE0C8;

    /**
     * Linear in output and effort: REPEL_DAMAGE 9 with output 20 and effort 1 gives 9 × (1 + 0.025
     * × 20) × 1 = 13.5, and output 0 leaves the base times effort.
     */
    public static float scaled(float base, int output, float effort) {
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }

    // ── Repulsión / Sistema Antigravedad ──
    public static float REPEL_COST = 35f;
    public static int REPEL_GRADE = 2;
    public static int REPEL_MASTERY = 3;
    public static int REPEL_COOLDOWN = 80;
    public static double REPEL_RANGE = 10;
    public static double REPEL_ANGLE = 70;
    public static double REPEL_PUSH = 2.2;
    public static double REPEL_LIFT = 0.6;
    public static float REPEL_DAMAGE = 9f;

    // ── Ingravidez ──
    public static float WEIGHTLESS_COST = 40f;
    public static int WEIGHTLESS_GRADE = 2;
    public static int WEIGHTLESS_MASTERY = 4;
    public static int WEIGHTLESS_COOLDOWN = 160;
    public static double WEIGHTLESS_RANGE = 20;
    /**
     * The description divides this by 20 to show seconds, so 40 reads as 2.0 s.
     */
    public static int WEIGHTLESS_TICKS = 40;
    public static float WEIGHTLESS_DAMAGE = 12f;

    // ── Pulso Antigravedad ──
    public static float PULSE_COST = 50f;
    public static int PULSE_GRADE = 3;
    public static int PULSE_MASTERY = 5;
    public static int PULSE_COOLDOWN = 200;
    public static double PULSE_RADIUS = 6;
    public static double PULSE_LIFT = 1.3;
    public static float PULSE_DAMAGE = 10f;

    // ── Profusión de Vientres ──
    public static int WOMB_GRADE = 4;
    public static int WOMB_MASTERY = 10;
    public static int WOMB_COOLDOWN = 2400;
    public static double WOMB_RADIUS = 12;
    /** Radio añadido por cada barrera. */
    public static double WOMB_RADIUS_PER_BARRIER = 0.05;
    public static double WOMB_RADIUS_MAX = 17;
    public static boolean WOMB_OPEN = true;
    /** Distancia de los núcleos del dominio. */
    public static double WOMB_CORE_DISTANCE = 5;
    /** Multiplicador de vida de los núcleos. */
    public static float WOMB_CORE_HEALTH_MULT = 0.5f;
    public static int WOMB_INTERVAL = 40;
    public static float WOMB_DAMAGE = 14f;
}
