/*
 * Tracks a current CE amount capped by maxCE, a separate genetic CE value, a burnout countdown
 * that is either technique-only or full energy burnout, an effort percent and a reactivation
 * countdown. The two burnout setters share the techniqueOnlyBurnout flag to decide which kind wins
 * when both are set. isCeLocked folds effort and reactivation into one check. readNbt and writeNbt
 * save and restore all seven fields.
 */
package com.garsadex.jjk.cursed.data;

import com.garsadex.jjk.config.JjkConfig;

import net.minecraft.class_2487;

public final class EnergyPart implements DataPart {

    private float currentCE      = JjkConfig.Energy.STARTING_CE;
    private float maxCE          = JjkConfig.Energy.STARTING_CE;
    private float geneticCE      = 0f;
    private int   burnoutTimer   = 0;
    private boolean techniqueOnlyBurnout = false;
    private int    effortPercent   = JjkConfig.Effort.MAX_PERCENT;
    private int    reactivationTicks = 0;

    public float getCurrentCE()      { return currentCE; }
    public float getMaxCE()          { return maxCE; }
    public float getGeneticCE()      { return geneticCE; }
    public int   getBurnoutTimer()   { return burnoutTimer; }
    public int   getEffortPercent()  { return effortPercent; }
    public int   getReactivationTicks() { return reactivationTicks; }

    /**
     * Clamps into 0..maxCE; with maxCE 50, setting 80 stores 50 and setting -3 stores 0.
     */
    public void setCurrentCE(float ce) {
        currentCE = Math.max(0f, Math.min(ce, maxCE));
    }

    /**
     * Does not adjust currentCE; call clampCurrent after lowering the cap.
     */
    public void setMaxCE(float ce) { maxCE = ce; }

    public void clampCurrent() {
        if (currentCE > maxCE) currentCE = maxCE;
    }

    public void setGeneticCE(float ce) { geneticCE = ce; }

    // An energy burnout overrides a technique-only one, keeping the longer remaining time
    public void setBurnoutTimer(int ticks) {
        // ticks <= 0 clears the burnout outright. Otherwise, over a technique burnout with 40
        // left, setBurnoutTimer(20) keeps 40, but over an energy burnout with 40 left it replaces
        // the timer with 20. Either way the result is an energy burnout.
        burnoutTimer = ticks <= 0 ? 0 : Math.max(ticks, techniqueOnlyBurnout ? burnoutTimer : 0);
        techniqueOnlyBurnout = false;
    }
    public void setTechniqueBurnout(int ticks) {
        // During an energy burnout this can only extend the timer (30 then 50 gives 50) and the
        // burnout stays energy-type; otherwise it replaces the timer, and the flag is set only
        // when ticks > 0.
        if (burnoutTimer > 0 && !techniqueOnlyBurnout) burnoutTimer = Math.max(burnoutTimer, ticks);
        else {
            burnoutTimer = ticks;
            techniqueOnlyBurnout = ticks > 0;
        }
    }
    /**
     * Leaves the flag untouched; both burnout checks test burnoutTimer > 0, so a stale flag has no
     * effect at 0.
     */
    public void tickBurnout() { if (burnoutTimer > 0) burnoutTimer--; }

    public void setEffortPercent(int percent) { effortPercent = percent; }

    public void setReactivationTicks(int ticks) { reactivationTicks = Math.max(0, ticks); }

    public boolean isInBurnout() { return burnoutTimer > 0; }
    public boolean isEnergyBurnout() { return burnoutTimer > 0 && !techniqueOnlyBurnout; }

    /**
     * Converts the percent to a fraction, e.g. 75 gives 0.75; setEffortPercent does not clamp.
     */
    public float getEffort() { return effortPercent / 100f; }

    public boolean isSuppressed() { return effortPercent == 0; }
    /**
     * CE is locked either at 0 percent effort or while a reactivation countdown is running.
     */
    public boolean isCeLocked() { return isSuppressed() || reactivationTicks > 0; }

    @Override
    public void readNbt(class_2487 tag) {
        currentCE    = tag.method_10583("CurrentCE");
        maxCE        = tag.method_10583("MaxCE");
        geneticCE    = tag.method_10583("GeneticCE");
        burnoutTimer = tag.method_10550("BurnoutTimer");
        techniqueOnlyBurnout = tag.method_10577("BurnoutTechniqueOnly");
        // Without the presence check an absent key would read as 0, which isSuppressed treats as
        // suppressed.
        effortPercent = tag.method_10545("EffortPercent") ? tag.method_10550("EffortPercent") : JjkConfig.Effort.MAX_PERCENT;
        reactivationTicks = tag.method_10550("ReactivationTicks");
    }

    @Override
    public void writeNbt(class_2487 tag) {
        tag.method_10548("CurrentCE",    currentCE);
        tag.method_10548("MaxCE",        maxCE);
        tag.method_10548("GeneticCE",    geneticCE);
        tag.method_10569("BurnoutTimer", burnoutTimer);
        tag.method_10556("BurnoutTechniqueOnly", techniqueOnlyBurnout);
        tag.method_10569("EffortPercent",  effortPercent);
        tag.method_10569("ReactivationTicks", reactivationTicks);
    }
}
