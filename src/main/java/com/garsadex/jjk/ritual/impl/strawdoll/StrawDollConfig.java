package com.garsadex.jjk.ritual.impl.strawdoll;

/**
 * Tuning values of the Straw Doll technique, kept as plain fields. See
 * {@link StrawDollTechnique} and the nailed-target tracker {@link StrawDollMarks}.
 * The shared formula: base·(1 + 0.025·output)·effort.
 */
public final class StrawDollConfig {

    /**
     * Holds only static fields, which are non-final. Descriptions read them on every call.
     */
    private StrawDollConfig() {}

    /** +2.5% per point of Output (shared). */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    /**
     * Colors are 0xRRGGBB values.
     */
    public static int NAIL_COLOR = 0xB8A07A;
    public static int RESONANCE_COLOR = 0xC83C5A;

    /** Max nails one caster can have in a single target. */
    public static int MARK_MAX = 5;
    /** Seconds a nail stays in the target. */
    public static int MARK_SECONDS = 30;

    /** Capacity of the nail pouch. */
    public static int POUCH_MAX = 12;
    /** One nail returns every this many ticks. */
    public static int POUCH_REGEN_TICKS = 30;
    /** CE cost of regenerating a pouch nail. */
    public static float POUCH_REGEN_COST = 2.0f;

    // ---------------------------------------------------------------- Clavos (Nails)

    public static float NAILS_COST = 20;
    public static int NAILS_GRADE = 0;
    public static int NAILS_MASTERY = 1;
    public static int NAILS_COOLDOWN = 30;
    /**
     * Base count; holding the hammer adds HAMMER_EXTRA_NAILS.
     */
    public static int NAILS_COUNT = 3;
    /**
     * The AI uses this minus 6 as its range.
     */
    public static double NAILS_RANGE = 22;
    public static double NAILS_SPEED = 1.6;
    public static double NAILS_SPREAD = 0.06;
    public static float NAILS_DAMAGE = 3.5f;

    // ----------------------------------------------------------------- Horquilla (Hairpin)

    public static float HAIRPIN_COST = 35;
    public static int HAIRPIN_GRADE = 1;
    public static int HAIRPIN_MASTERY = 3;
    public static int HAIRPIN_COOLDOWN = 120;
    /** Marked targets within this range detonate. */
    public static double HAIRPIN_RANGE = 24;
    public static double HAIRPIN_BLAST = 2.0;
    public static float HAIRPIN_DAMAGE_PER_NAIL = 6.0f;
    /** How much of each detonation's damage splashes onto whoever stands beside the target. */
    public static float HAIRPIN_SPLASH = 0.4f;

    // ------------------------------------------------------------------- Resonancia (Resonance)

    public static float RESONANCE_COST = 60;
    public static int RESONANCE_GRADE = 2;
    public static int RESONANCE_MASTERY = 5;
    public static int RESONANCE_COOLDOWN = 300;
    /** Range within which the doll reaches nailed targets. */
    public static double RESONANCE_RANGE = 64;
    /**
     * Resonance damage is this plus RESONANCE_PER_NAIL per nail, before scaling. With 3 nails that
     * is 11.
     */
    public static float RESONANCE_DAMAGE = 5;
    public static float RESONANCE_PER_NAIL = 2;
    /**
     * 40 ticks is 2 s at 20 ticks per second.
     */
    public static int RESONANCE_SLOW_TICKS = 40;

    // --------------------------------------------------------------- 共鳴り Resonancia Absoluta

    public static float ABSOLUTE_COST = 260;
    public static int ABSOLUTE_GRADE = 3;
    public static int ABSOLUTE_MASTERY = 7;
    public static int ABSOLUTE_COOLDOWN = 1000;
    public static float ABSOLUTE_DAMAGE = 20;
    public static float ABSOLUTE_PER_NAIL = 6;
    /**
     * 40 ticks, matching the "2 s" written literally in the Absolute Resonance description.
     */
    public static int ABSOLUTE_STUN_TICKS = 40;

    // ---------------------------------------------------- Domain

    public static int DOMAIN_GRADE = 4;
    public static int DOMAIN_MASTERY = 10;
    public static int DOMAIN_COOLDOWN = 2400;
    public static double DOMAIN_RADIUS = 12;
    /** Extra radius per barrier point; see DOMAIN_RADIUS_MAX. */
    public static double DOMAIN_RADIUS_PER_BARRIER = 0.05;
    /**
     * Sits 5 blocks above DOMAIN_RADIUS, a gap the 0.05 per-point step covers at 100 barrier
     * points.
     */
    public static double DOMAIN_RADIUS_MAX = 17;
    public static float DOMAIN_NAIL_DAMAGE = 6;
    public static int DOMAIN_RESONANCE_SECONDS = 4;
    public static float DOMAIN_RESONANCE_PER_NAIL = 2.5f;

    /** Scales a base value by output and effort. */
    public static float scaled(float base, int output, float effort) {
        // Output 0 leaves base·effort. Base 6, output 10, effort 1 gives 6·1.25 = 7.5. Effort 0
        // gives 0.
        return base * (1.0f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}
