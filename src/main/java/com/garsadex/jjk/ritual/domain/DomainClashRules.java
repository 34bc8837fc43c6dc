package com.garsadex.jjk.ritual.domain;

import com.garsadex.jjk.config.JjkConfig;

import net.minecraft.class_3532;

/** Domain-clash math, kept free of game state. Outcome is what {@link DomainClash} acts on. */
final class DomainClashRules {
    private DomainClashRules() {}

    enum Outcome { ONGOING, WIN, LOSE, TIME_WIN, TIME_LOSE, TIE }

    /** Base refinement: barrier, plus 5 per mastery, 10 per grade and the Six Eyes bonus. */
    static float refinementBase(int barrier, int mastery, int grade, boolean sixEyes) {
        float sixEyesBonus = sixEyes ? JjkConfig.Domain.SIX_EYES_REFINEMENT : 0f;
        // Example: barrier 20, mastery 3, grade 2 and no Six Eyes give 20 + 15 + 20 = 55.
        return barrier + 5f * mastery + 10f * grade + sixEyesBonus;
    }

    /** Strengths too close (diff < CLASH_SUSTAIN_GAP) → sustained. */
    static boolean sustained(float mine, float theirs) {
        return Math.abs(mine - theirs) < JjkConfig.Domain.CLASH_SUSTAIN_GAP;
    }

    /** mine vs theirs by strength — a tie counts as a defeat. */
    static boolean beats(float strength, float otherStrength) {
        return !(otherStrength >= strength);
    }

    /** Score of this side's front: base + weighted share of its starting CE + weighted random roll. */
    static float pressure(float base, float ce, float ceStart, float roll) {
        // The CE share is capped at 1, so holding more CE than at the start adds nothing. ceStart
        // is at least 1, set in the Clash constructor.
        return base + JjkConfig.Domain.CLASH_CE_WEIGHT * Math.min(1f, ce / ceStart) + roll * JjkConfig.Domain.CLASH_RANDOM;
    }

    /** Balance shift towards whoever scored better, as ±{@code CLASH_STEP}, calibrated against {@code CLASH_SUSTAIN_GAP}. */
    static float step(float pMe, float pThem) {
        // Example: a gap of 10 and a step of 0.1 mean a 5-point lead moves the balance 0.05. Any
        // lead of 10 or more moves the full 0.1.
        return class_3532.method_15363((pMe - pThem) / JjkConfig.Domain.CLASH_SUSTAIN_GAP, -1f, 1f)
            * JjkConfig.Domain.CLASH_STEP;
    }

    /** New balance from the shift, capped at ±1. */
    static float nextBalance(float balance, float step) {
        return class_3532.method_15363(balance + step, -1f, 1f);
    }

    /** Outcome of the clash: first a balance at ±1, then the time limit (near zero is a tie). */
    static Outcome outcome(float balance, int ticks) {
        // Reaching ±1 wins even at the time limit. The limit only decides balances that are still
        // open.
        if (balance >= 1f) return Outcome.WIN;
        if (balance <= -1f) return Outcome.LOSE;
        if (ticks >= JjkConfig.Domain.CLASH_MAX_TICKS) {
            // The comparison is strict. With a margin of 0.1, a balance of 0.05 at the limit is a
            // tie, and 0.2 is a time win.
            if (Math.abs(balance) < JjkConfig.Domain.CLASH_TIE_MARGIN) return Outcome.TIE;
            return balance > 0 ? Outcome.TIME_WIN : Outcome.TIME_LOSE;
        }
        return Outcome.ONGOING;
    }

}
