package com.garsadex.jjk.ritual.impl.granite;

/**
 * Técnicas de Granito. Motor compartido: cada haz escalable acepta un
 * {@code output} (Output efectivo del caster) y un {@code effort}:
 * <ul>
 *   <li>daño      = base * (1 + DAMAGE_PER_OUTPUT * output) * effort</li>
 *   <li>grosor    = base + WIDTH_PER_OUTPUT * output</li>
 * </ul>
 */
public final class GraniteConfig {
    /**
     * Static holder only; never instantiated.
     */
    private GraniteConfig() {
    }

    // -- Motor de haces --
    public static float DAMAGE_PER_OUTPUT = 0.035f; // +3,5 % de daño por punto de Output
    public static double WIDTH_PER_OUTPUT = 0.006;  // +grosor de haz por punto de Output
    public static float BEAM_MAX_HARDNESS = 3.0f;   // dureza máxima de bloque que rompe un haz normal
    public static int BEAM_COLOR = 0xCFEFFF;        // energía maldita (RGB)

    // -- Blast --
    public static float BLAST_COST = 30f;
    /**
     * Costs, grades, masteries and cooldowns are read once, when each ability singleton is
     * constructed. Changing these fields later has no effect on them. Damage, range and width
     * fields are read on every use.
     */
    public static int BLAST_GRADE = 0;
    public static int BLAST_MASTERY = 1;
    public static int BLAST_COOLDOWN = 100;
    public static float BLAST_DAMAGE = 9.0f;
    public static double BLAST_RANGE = 22.0;
    public static double BLAST_RANGE_PER_CHARGE = 4.0;
    public static double BLAST_WIDTH = 0.7;
    public static int BLAST_MAX_TARGETS = 5;
    public static int BLAST_MAX_BLOCKS = 50;

    // -- Scatter --
    public static float SCATTER_COST = 45f;
    public static int SCATTER_GRADE = 1;
    public static int SCATTER_MASTERY = 3;
    public static int SCATTER_COOLDOWN = 100;
    public static float SCATTER_DAMAGE = 5.0f;
    public static int SCATTER_BEAMS = 5;            // rayos por uso
    public static double SCATTER_SPREAD = 0.13;     // apertura del abanico
    public static double SCATTER_RANGE = 16.0;
    public static double SCATTER_WIDTH = 0.4;       // fino: es perdigonada, no haz
    public static int SCATTER_BLOCKS = 8;

    // -- Point Blank --
    public static float POINT_BLANK_COST = 35f;
    public static int POINT_BLANK_GRADE = 2;
    public static int POINT_BLANK_MASTERY = 5;
    public static int POINT_BLANK_COOLDOWN = 60;
    public static float POINT_BLANK_BASE = 1.4f;
    public static float POINT_BLANK_PER_OUTPUT = 0.03f;
    public static double POINT_BLANK_KNOCKBACK = 2.2;
    public static double POINT_BLANK_SPLASH_RADIUS = 3.0; // descarga también a los cercanos
    public static float POINT_BLANK_SPLASH_DAMAGE = 5.0f;

    // -- Overflow / Desbordamiento --
    public static float OVERFLOW_COST = 380f;
    public static int OVERFLOW_GRADE = 3;
    public static int OVERFLOW_MASTERY = 7;
    public static int OVERFLOW_COOLDOWN = 1200;
    public static float OVERFLOW_DAMAGE = 19.5f;
    public static double OVERFLOW_RANGE = 48.0;
    public static double OVERFLOW_WIDTH = 2.5;
    public static double OVERFLOW_WIDTH_PER_OUTPUT = 0.015;
    /**
     * With base 2.5 and 0.015 per point, the cap is reached at output 167, since 2.5 + 0.015 * 167
     * ≈ 5.0.
     */
    public static double OVERFLOW_WIDTH_MAX = 5.0;  // tope de grosor
    public static float OVERFLOW_MAX_HARDNESS = 50.0f; // llega a romper obsidiana
    public static int OVERFLOW_MAX_BLOCKS = 900;
    public static double OVERFLOW_RECOIL = 1.2;

    // -- Vault / Bóveda de Granito --
    public static int VAULT_GRADE = 4;
    public static int VAULT_MASTERY = 10;
    public static int VAULT_COOLDOWN = 2400;
    public static double VAULT_RADIUS = 12.0;
    public static double VAULT_RADIUS_PER_BARRIER = 0.05;
    /**
     * Reached at Barrier 120: 12 + 0.05 * 120 = 18.
     */
    public static double VAULT_RADIUS_MAX = 18.0;
    /**
     * Must stay above zero, because the domain uses it as a divisor and as a modulus.
     */
    public static int VAULT_BEAM_INTERVAL = 20;     // ticks entre rayos a cada víctima
    public static float VAULT_BEAM_DAMAGE = 5.0f;
    /**
     * Vault beams scale with this factor instead of DAMAGE_PER_OUTPUT, and they take no effort
     * term.
     */
    public static float VAULT_BEAM_PER_OUTPUT = 0.04f;
    public static int VAULT_SLOWNESS_AMPLIFIER = 0;

    /** Daño de un haz de técnica: base * (1 + k*output) * esfuerzo. */
    public static float scaled(float base, int output, float effort) {
        // Example: base 9, output 20, effort 1 gives 9 * (1 + 0.035 * 20) = 15.3. Output 0 leaves
        // the base unchanged, and effort 0 gives zero damage.
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }

    /** Grosor de un haz lineal: base + k*output. */
    public static double width(double base, int output) {
        // Example: base 0.7 at output 20 gives 0.7 + 0.006 * 20 = 0.82. There is no cap here;
        // Overflow applies its own cap.
        return base + WIDTH_PER_OUTPUT * output;
    }
}
