/*
 * Holds the tunable numbers for the five Boogie Woogie abilities as mutable public statics, plus
 * the damage formula they share. Cost, grade, mastery and cooldown are passed as values to each
 * ability's constructor. Ranges, damages, tick counts and multipliers are read again each time an
 * ability runs or describes itself.
 */
package com.garsadex.jjk.ritual.impl.boogie;

/**
 * Boogie Woogie: valores ajustables del kit (costes, grados, maestría,
 * recargas, alcances y daños de cada habilidad).
 */
public final class BoogieConfig {
    private BoogieConfig() {
    }

    /** Crecimiento del daño por cada punto de salida del caster. */
    public static float DAMAGE_PER_OUTPUT = 0.025F;

    /**
     * Grows the base linearly with output and then scales by effort. Example: base 6, output 10,
     * effort 1 gives 6 × (1 + 0.025 × 10) × 1 = 7.5. Output 0 returns base × effort, and effort 0
     * returns 0.
     */
    public static float scaled(float base, int output, float effort) {
        return base * (1.0F + DAMAGE_PER_OUTPUT * output) * effort;
    }

    // ── Palmada ─────────────────────────────────────────────────────────
    public static int CLAP_COLOR = 0xE8B23A;
    public static float CLAP_COST = 12;
    public static int CLAP_GRADE = 0;
    public static int CLAP_MASTERY = 1;
    public static int CLAP_COOLDOWN = 16;
    /** Alcance en bloques. */
    public static double CLAP_RANGE = 24;
    /** ±grados respecto a la mirada. */
    public static double CLAP_ANGLE = 12;

    // ── Finta ───────────────────────────────────────────────────────────
    public static float FEINT_COST = 10;
    public static int FEINT_GRADE = 1;
    public static int FEINT_MASTERY = 2;
    public static int FEINT_COOLDOWN = 60;
    public static double FEINT_RADIUS = 12;
    /**
     * Duration of the first Feint debuff; the second one lasts this plus 40 ticks.
     */
    public static int FEINT_TICKS = 30;
    public static float FEINT_MULT = 1.4F;

    // ── Ráfaga de Palmadas ──────────────────────────────────────────────
    public static float BARRAGE_COST = 45;
    public static int BARRAGE_GRADE = 2;
    public static int BARRAGE_MASTERY = 5;
    public static int BARRAGE_COOLDOWN = 160;
    /**
     * Number of scheduled runs in a barrage; a run that fails its checks cuts the rest short.
     */
    public static int BARRAGE_SWAPS = 4;
    /**
     * Also sets the barrage Slowness to this plus 4 ticks, so each slow outlasts the gap before
     * the next clap.
     */
    public static int BARRAGE_INTERVAL = 8;
    public static float BARRAGE_DAMAGE = 6;

    // ── Gran Intercambio (técnica máxima) ───────────────────────────────
    public static float SHUFFLE_COST = 240;
    public static int SHUFFLE_GRADE = 3;
    public static int SHUFFLE_MASTERY = 7;
    public static int SHUFFLE_COOLDOWN = 1000;
    /**
     * Base radius only; the shuffle multiplies it by the caster's area scaling, while the AI range
     * subtracts 4 from the unscaled value.
     */
    public static double SHUFFLE_RADIUS = 16;
    public static float SHUFFLE_DAMAGE = 30;
    /**
     * At 20 ticks per second, 40 ticks is the 2 s stun and 200 ticks the 10 s Strength that the
     * shuffle description quotes.
     */
    public static int SHUFFLE_STUN_TICKS = 40;
    public static int SHUFFLE_STRENGTH_TICKS = 200;

    // ── Escenario Idol (dominio) ────────────────────────────────────────
    public static int STAGE_GRADE = 4;
    public static int STAGE_MASTERY = 10;
    public static int STAGE_COOLDOWN = 2400;
    public static double STAGE_RADIUS = 12;
    public static double STAGE_RADIUS_PER_BARRIER = 0.05;
    public static double STAGE_RADIUS_MAX = 17;
    public static int STAGE_SWAP_TICKS = 40;
    public static float STAGE_DAMAGE = 14.5F;
    public static float STAGE_BLACK_FLASH_BONUS = 0.1F;
}
