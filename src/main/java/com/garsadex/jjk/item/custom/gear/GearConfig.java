package com.garsadex.jjk.item.custom.gear;

/** Tunables del equipo. */
public final class GearConfig {
    private GearConfig() {}

    // Mitigaciones del set (escaladas por el grado de cada PIEZA).
    public static float UNIFORM_CURSE_CUT = 0.08f;     // por pieza de uniforme bajo maldición
    /**
     * A multiplier on CE drain: lower values make reinforcement cheaper.
     */
    public static float UNIFORM_SET_DRAIN = 0.90f;     // x0.9 al drenado de CE
    public static float RENEGADE_SORCERER_CUT = 0.08f; // por pieza de traje bajo hechicero
    /**
     * Only an upper bound: a sensing range already below this is kept.
     */
    public static double RENEGADE_SENSE_RANGE = 12.0;  // bloques con traje completo

    // Puesta
    public static float PLATE_MAX_CHARGE = 100f;
    /**
     * Fraction of technique damage, capped by the charge left on the plate.
     */
    public static float PLATE_ABSORB = 0.5f;
    public static float PLATE_RECHARGE = 2f;           // CE→carga por segundo
    public static float PLATE_FRAGMENT_CHARGE = 30f;

    // Cadena de cobre
    public static double CHAIN_REACH = 1.5;            // alcance extra
    public static double CHAIN_PULL = 0.45;            // impulso de atracción por golpe

    // Gancho de alpinismo
    public static double GRAPPLE_RANGE = 24.0;
    public static double GRAPPLE_PULL = 1.6;
    public static int GRAPPLE_COOLDOWN = 30;           // ticks

    // Talega
    public static int SLOT_CHARGE_TICKS = 40;          // 2 s
    public static int POUCH_SLOTS = 3;                 // base
    public static int POUCH_SLOTS_RESTRICTED = 5;      // base del restringido
    public static int POUCH_SLOTS_PER_GRADE = 1;       // por grado
    public static int POUCH_SLOTS_PER_GRADE_RESTRICTED = 1; // por grado, restringido
    public static int POUCH_SWAP_COOLDOWN = 10;        // ticks entre cambios
    public static int POUCH_SWAP_COOLDOWN_RESTRICTED = 0; // ticks entre cambios, restringido

    // Grado de los atuendos: se sube y se repara en el yunque con Residuos malditos.
    public static int[] GEAR_UPGRADE_RESIDUES = {4, 8, 16, 32};  // coste de g4→g3 .. g1→g0
    /**
     * Both upgrade arrays are indexed by 4 - current grade. A grade without a residue entry cannot
     * be upgraded, and a missing level entry costs 10.
     */
    public static int[] GEAR_UPGRADE_LEVELS = {3, 6, 10, 15};
    public static float GEAR_REPAIR_PER_RESIDUE = 0.25f; // fracción de durabilidad reparada por residuo
    /**
     * Five entries, from grade 4 down to 0. Four pieces sum to 5 only when all are grade 0 (4 ×
     * 1.25).
     */
    public static float[] GEAR_GRADE_CUT_MULT = {1.0f, 1.0625f, 1.125f, 1.1875f, 1.25f}; // índice = 4 - grado
    /**
     * Scaled by (4 - grade)/4, so grade 4 has no toughness.
     */
    public static float GEAR_SPECIAL_TOUGHNESS = 3f;   // dureza de armadura en el grado tope

    // Multiplicador de durabilidad de armaduras, interpolado según el grado.
    public static int GEAR_DURABILITY_G4 = 8;          // grado 4
    /**
     * Interpolated by (4 - grade)/4: grade 2 gets round(8 + 29 × 0.5) = round(22.5) = 23.
     */
    public static int GEAR_DURABILITY_SPECIAL = 37;    // grado tope
}
