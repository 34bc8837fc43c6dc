package com.garsadex.jjk.item.custom.gestation;

/**
 * Parámetros de la gestación de maldiciones, de los compañeros y de la ofrenda de reliquias.
 */
public final class GestationConfig {

    private GestationConfig() {}

    // ── Drop de residuos malditos (índice = grado 0..4) ─────────
    /** Probabilidad de soltar residuos malditos. */
    public static final double[] RESIDUE_DROP_CHANCE = {0.0, 0.0, 0.25, 0.70, 0.50};
    /** Máximo de residuos soltados. */
    public static final int[] RESIDUE_DROP_MAX = {0, 0, 1, 2, 1};

    // ── Costo de gestación de UNA copia (índice = grado maldición objetivo) ───
    /** CE base de gestar. */
    public static final float[] GESTATE_CE = {0f, 20000f, 12000f, 6000f, 3000f};
    /** Residuos malditos requeridos. */
    public static final int[] GESTATE_RESIDUES = {0, 20, 14, 10, 6};
    /** Núcleos de alma requeridos. */
    public static final int[] GESTATE_SOUL_CORES = {0, 4, 2, 1, 0};
    /** Duración de la gestación en ticks. */
    public static final int[] GESTATE_TICKS = {0, 0, 0, 48000, 24000};

    /** Radio (bloques) dentro del cual el altar toma CE de los Tanques de CE. */
    public static double ALTAR_TANK_RADIUS = 8.0;

    /** Grado más alto gestable en el altar. */
    public static int MAX_GRADE = 3;

    /** Grado más alto que Geto puede obtener en el altar. */
    public static int GETO_MAX_GRADE = 1;
    /** Multiplicador del costo en CE para Geto. */
    public static float GETO_CE_MULT = 0.6f;

    // ── Compañeros gestados ────────────────────────────

    public static int COMPANION_MIN_GRADE = 3;

    public static float COMPANION_OWNER_SCALING = 1.0f;

    public static double COMPANION_LEASH = 32.0;

    public static double COMPANION_FOLLOW = 5.0;

    public static float COMPANION_REGEN_PER_SECOND = 0.01f;

    public static float COMPANION_COWARD_HEALTH = 0.4f;

    public static float COMPANION_GLUTTON_HEAL = 0.25f;

    public static float RESIDUE_TANK_CE = 100f;

    public static float COMPANION_RESIDUE_HEAL = 0.25f;

    public static int COMPANION_RESIDUE_COOLDOWN = 100;

    // ── Ofrecer reliquias al altar ───────

    /** Residuos que devuelve el altar por reliquia. */
    public static int RELIC_OFFER_RESIDUES = 16;
    /** Núcleos de alma que devuelve por reliquia. */
    public static int RELIC_OFFER_SOUL_CORES = 2;
    /** EXP que recompensa la ofrenda. */
    public static int RELIC_OFFER_EXP = 2000;
}
