package com.garsadex.jjk.ritual.impl.crow;

/**
 * Números de la técnica del cuervo. Todos los números de Crow viven aquí.
 */
public final class CrowConfig {
    /**
     * Holds constants only and is never instantiated.
     */
    private CrowConfig() {}

    // ---- Crecimiento: un 2,5 % más de daño por punto de output ----
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    // ---- Color marca (violeta cuervo) ----
    public static int CROW_COLOR = 0x5A4A7A;

    // Cuervos — bandada que vuela sobre el usuario
    public static float FLOCK_COST = 15;
    public static float FLOCK_UPKEEP = 3;
    public static int FLOCK_GRADE = 0, FLOCK_MASTERY = 1, FLOCK_COOLDOWN = 60;
    public static double FLOCK_RANGE = 16, FLOCK_SIGHT = 24;
    public static float FLOCK_DAMAGE = 4;
    /**
     * Measured in ticks: 30 ticks is 1.5 s, matching the division by 20 in the description.
     */
    public static int FLOCK_INTERVAL = 30;

    // Bandada — todos a la vez
    public static float SWARM_COST = 25;
    public static int SWARM_GRADE = 1, SWARM_MASTERY = 2, SWARM_COOLDOWN = 80;
    public static double SWARM_RANGE = 22;
    public static float SWARM_DAMAGE = 3;
    public static int SWARM_COUNT = 6;

    // Hachazo — el siguiente golpe barre alrededor
    public static float AXE_COST = 20;
    public static int AXE_GRADE = 1, AXE_MASTERY = 3, AXE_COOLDOWN = 60;
    public static float AXE_MULT = 1.6f;
    public static float AXE_SWEEP_DAMAGE = 6;
    public static double AXE_SWEEP_RADIUS = 2.5;

    /** Llevar el hacha de batalla en la mano añade radio al barrido. */
    public static double AXE_SWEEP_AXE_BONUS = 1.5;

    // Ataque de Pájaro — sacrificio vinculante: daño garantizado
    public static float STRIKE_COST = 60;
    public static int STRIKE_GRADE = 2, STRIKE_MASTERY = 5, STRIKE_COOLDOWN = 300;
    public static double STRIKE_RANGE = 30;
    public static double STRIKE_SPEED = 2.2;
    public static float STRIKE_DAMAGE = 18;

    // Cuervo Kamikaze
    public static float KAMIKAZE_COST = 250;
    public static int KAMIKAZE_GRADE = 3, KAMIKAZE_MASTERY = 7, KAMIKAZE_COOLDOWN = 1200;
    public static double KAMIKAZE_RANGE = 30;
    public static float KAMIKAZE_DAMAGE = 7;
    public static int KAMIKAZE_COUNT = 8, KAMIKAZE_INTERVAL = 10;

    // Cielo de Cuervos — expansión de dominio
    public static int ROOST_GRADE = 4, ROOST_MASTERY = 10, ROOST_COOLDOWN = 2400;
    /**
     * Radius grows 0.05 per barrier point from 12 and reaches the cap of 17 at barrier 100.
     */
    public static double ROOST_RADIUS = 12, ROOST_RADIUS_PER_BARRIER = 0.05, ROOST_RADIUS_MAX = 17;
    /**
     * 20 ticks gives one domain hit per second; simHitsPerSecond derives from this.
     */
    public static int ROOST_INTERVAL = 20;
    public static float ROOST_DAMAGE = 7;

    /** Daño escalado: base × (1 + crecimiento × output) × esfuerzo. */
    public static float scaled(float base, int output, float effort) {
        // Example: base 4, output 20, effort 1.5 gives 4 × 1.5 × 1.5 = 9. Output 0 leaves only the
        // base times effort.
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
