/*
 * Holds one holder's combat state: on/off toggles for reinforcement, RCT, sensing, guard, basket,
 * simple domain and amplification, plus tick counters, strain values, timestamps, the current
 * enemy domain and a few one-shot flags. Other code drives it entirely through accessors, and many
 * setters floor their value at zero so that counting down past zero stays at 0. readNbt and
 * writeNbt persist a subset of the fields under matching keys; the rest live only in memory.
 * shutDownEnergyUse is the one bulk operation and clears every toggle except sensing.
 */
package com.garsadex.jjk.cursed.data;

import net.minecraft.class_2487;

public final class CombatPart implements DataPart {

    /**
     * Plain flags set only through their setters; shutDownEnergyUse resets all of these except
     * sensingActive.
     */
    private boolean reinforcementActive = false;
    private boolean rctActive     = false;
    private boolean rctExternal   = false;
    private boolean sensingActive = false;

    private boolean guardActive      = false;
    private boolean basketActive     = false;
    private boolean simpleDomainActive = false;
    private boolean amplificationActive = false;

    /**
     * The three int counters below are floored at 0 by their setters, e.g.
     * setRestoreCooldownTicks(-4) stores 0. lastRestoreTime starts at -100000, and readNbt
     * restores that same value when its key is absent.
     */
    private int  restoreChannelTicks  = 0;
    private int  restoreCooldownTicks = 0;
    private int  restoreStrain        = 0;
    private long lastRestoreTime      = -100_000L;

    // RCT strain, clamped to 0..100
    private float rctStrain    = 0f;
    /**
     * Floored at 0 by setRctLockTicks, so a caller decrementing it each tick cannot drive it
     * negative.
     */
    private int   rctLockTicks = 0;

    // Domain burnout end time; -1 = not in burnout
    private long domainBurnoutEnd = -1L;

    /**
     * Floored at 0 by setRevealTicks; persisted as RevealTicks.
     */
    private int revealTicks = 0;

    /**
     * Floored at 0 by setChantTicks; unlike revealTicks it is not written to or read from the tag.
     */
    private int chantTicks = 0;

    private boolean altHeld = false;
    private int     chantProgress = 0;
    public int  getChantProgress()            { return chantProgress; }
    /**
     * A negative value becomes 0, e.g. setChantProgress(-3) stores 0.
     */
    public void setChantProgress(int v)       { chantProgress = Math.max(0, v); }
    public boolean isAltHeld()                { return altHeld; }
    public void    setAltHeld(boolean v)      { altHeld = v; }

    // Charged CE attack charge state
    private boolean chargingNow    = false;
    private long    chargeStartTick = -1L;

    // Enemy domain name and color
    private String enemyDomainName  = "";
    /**
     * Starts as an empty name and color 0; setEnemyDomain only writes when either one differs from
     * these stored values.
     */
    private int    enemyDomainColor = 0;

    // Ticks remaining while the zone is active
    private int  zoneTicks   = 0;
    private boolean rctKeyHeld = false;

    /**
     * One-shot flag: markCeStrike raises it and consumeCeStrike lowers it while reporting whether
     * it was raised.
     */
    private boolean ceStrikePending = false;
    /**
     * Floored at 0 by setBlackFlashBonus; not saved to the tag.
     */
    private float   blackFlashBonus = 0f;
    private long    lastResistHintTime = -1_000L;

    public boolean isReinforcementActive() { return reinforcementActive; }
    public void    setReinforcementActive(boolean v) { reinforcementActive = v; }

    public boolean isRctActive()   { return rctActive; }
    public void    setRctActive(boolean v) { rctActive = v; }

    public boolean isRctExternal() { return rctExternal; }
    public void    setRctExternal(boolean v) { rctExternal = v; }

    public boolean isSensingActive() { return sensingActive; }
    public void    setSensingActive(boolean v) { sensingActive = v; }

    public boolean isBasketActive() { return basketActive; }
    public void    setBasketActive(boolean v) { basketActive = v; }

    public boolean isSimpleDomainActive() { return simpleDomainActive; }
    /**
     * Starts at 100, and readNbt also falls back to 100 when the key is missing, so a fresh object
     * and a tag without SimpleDomainHp agree.
     */
    private float simpleDomainHp = 100f;
    /**
     * Not persisted, unlike the HP and broken-until values next to it.
     */
    private int   simpleAirTicks = 0;
    /**
     * Stored as a long and saved under SimpleBrokenUntil; starts at 0.
     */
    private long  simpleBrokenUntil = 0L;

    public float getSimpleDomainHp()  { return simpleDomainHp; }

    private float defenseWear = 0f;
    public float getDefenseWear()        { return defenseWear; }
    public void  setDefenseWear(float v) { defenseWear = v; }

    public void   setSimpleDomainHp(float v)   { simpleDomainHp = v; }
    public int    getSimpleAirTicks()          { return simpleAirTicks; }
    public void   setSimpleAirTicks(int t)     { simpleAirTicks = t; }
    public long   getSimpleBrokenUntil()       { return simpleBrokenUntil; }
    public void   setSimpleBrokenUntil(long v) { simpleBrokenUntil = v; }
    public void setSimpleDomainActive(boolean v) { simpleDomainActive = v; }

    public boolean isAmplificationActive() { return amplificationActive; }
    public void    setAmplificationActive(boolean v) { amplificationActive = v; }

    public boolean isGuardActive() { return guardActive; }
    public void    setGuardActive(boolean v) { guardActive = v; }

    public int  getRestoreChannelTicks()  { return restoreChannelTicks; }
    public void setRestoreChannelTicks(int t) { restoreChannelTicks = Math.max(0, t); }

    public int  getRestoreCooldownTicks() { return restoreCooldownTicks; }
    public void setRestoreCooldownTicks(int t) { restoreCooldownTicks = Math.max(0, t); }

    public float getRctStrain()           { return rctStrain; }
    /**
     * Clamps to 0..100 on every call, e.g. 130 becomes 100 and -5 becomes 0.
     */
    public void  setRctStrain(float v)    { rctStrain = Math.max(0f, Math.min(100f, v)); }

    public int getRctLockTicks()          { return rctLockTicks; }
    public void setRctLockTicks(int v)    { rctLockTicks = Math.max(0, v); }

    public long getDomainBurnoutEnd()    { return domainBurnoutEnd; }
    /**
     * Stores the value unchanged, so passing -1 returns to the not-in-burnout state.
     */
    public void setDomainBurnoutEnd(long v) { domainBurnoutEnd = v; }

    public int getRestoreStrain()        { return restoreStrain; }
    public void setRestoreStrain(int v)  { restoreStrain = Math.max(0, v); }

    public long getLastRestoreTime()        { return lastRestoreTime; }
    public void setLastRestoreTime(long t)  { lastRestoreTime = t; }

    public int  getRevealTicks() { return revealTicks; }
    public void setRevealTicks(int t) { revealTicks = Math.max(0, t); }
    public String getEnemyDomainName()  { return enemyDomainName; }
    public int    getEnemyDomainColor() { return enemyDomainColor; }

    /** Updates the enemy domain; returns true only when it actually changed. */
    public boolean setEnemyDomain(String name, int color) {
        // Comparing both parts lets callers react only to real changes; calling
        // setEnemyDomain("X", 5) twice returns true then false. A null name throws a
        // NullPointerException here.
        if (name.equals(enemyDomainName) && color == enemyDomainColor) return false;
        enemyDomainName  = name;
        enemyDomainColor = color;
        return true;
    }

    public boolean isChargingNow()      { return chargingNow; }
    public void    setChargingNow(boolean v) { chargingNow = v; }

    public long getChargeStartTick()         { return chargeStartTick; }
    public void setChargeStartTick(long tick) { chargeStartTick = tick; }

    public int  getChantTicks() { return chantTicks; }
    public void setChantTicks(int t) { chantTicks = Math.max(0, t); }

    public int  getZoneTicks() { return zoneTicks; }
    public void setZoneTicks(int t) { zoneTicks = Math.max(0, t); }
    /**
     * Because setZoneTicks floors at 0, this turns false exactly when the countdown reaches 0.
     */
    public boolean isInZone() { return zoneTicks > 0; }

    public boolean isRctKeyHeld() { return rctKeyHeld; }
    public void    setRctKeyHeld(boolean v) { rctKeyHeld = v; }

    public void    markCeStrike() { ceStrikePending = true; }

    /**
     * Reading and clearing in one call means each markCeStrike is reported at most once; a second
     * call returns false until the next mark.
     */
    public boolean consumeCeStrike() {
        boolean v = ceStrikePending;
        ceStrikePending = false;
        return v;
    }

    public float getBlackFlashBonus() { return blackFlashBonus; }
    public void  setBlackFlashBonus(float v) { blackFlashBonus = Math.max(0f, v); }

    public long getLastResistHintTime()        { return lastResistHintTime; }
    public void setLastResistHintTime(long t)  { lastResistHintTime = t; }

    /** Turns off the CE-consuming toggles (sensing is left as is). */
    public void shutDownEnergyUse() {
        // Only the toggles change; timers, strain, HP and the enemy domain keep their values.
        reinforcementActive = false;
        rctActive           = false;
        rctExternal         = false;
        guardActive         = false;
        basketActive        = false;
        simpleDomainActive  = false;
        amplificationActive = false;
    }

    /**
     * Loads each saved field from the tag; fields not listed here (chant, alt, charge, key-held,
     * strike, bonus, air ticks and hint time) keep their current in-memory values.
     */
    @Override
    public void readNbt(class_2487 tag) {
        reinforcementActive = tag.method_10577("ReinforcementActive");
        rctActive           = tag.method_10577("RCTActive");
        rctExternal         = tag.method_10577("RCTExternal");
        sensingActive       = tag.method_10577("sensingActive");
        guardActive         = tag.method_10577("GuardActive");
        basketActive        = tag.method_10577("BasketActive");
        simpleDomainActive  = tag.method_10577("SimpleDomainActive");
        // Presence check: without it, a tag lacking the key would not restore the full 100
        // starting value.
        simpleDomainHp      = tag.method_10545("SimpleDomainHp") ? tag.method_10583("SimpleDomainHp") : 100f;
        defenseWear         = tag.method_10583("DefenseWear");
        simpleBrokenUntil   = tag.method_10537("SimpleBrokenUntil");
        amplificationActive = tag.method_10577("AmplificationActive");
        restoreChannelTicks  = tag.method_10550("RestoreChannel");
        restoreCooldownTicks = tag.method_10550("RestoreCooldown");
        restoreStrain        = tag.method_10550("RestoreStrain");
        rctStrain       = tag.method_10583("RctStrain");
        rctLockTicks    = tag.method_10550("RctLock");
        // Absent key falls back to -1 so a tag without it means not in burnout rather than a
        // burnout ending at time 0.
        domainBurnoutEnd = tag.method_10545("DomainBurnoutEnd") ? tag.method_10537("DomainBurnoutEnd") : -1L;
        lastRestoreTime     = tag.method_10545("LastRestoreTime") ? tag.method_10537("LastRestoreTime") : -100_000L;
        zoneTicks           = tag.method_10550("ZoneTicks");
        revealTicks         = tag.method_10550("RevealTicks");
        // Read back without the equality check of setEnemyDomain.
        enemyDomainName  = tag.method_10558("EnemyDomain");
        enemyDomainColor = tag.method_10550("EnemyDomainColor");
    }

    /**
     * Writes every key that readNbt reads, with identical spelling, including the lower-case
     * sensingActive; renaming one side only would make that field reset on load.
     */
    @Override
    public void writeNbt(class_2487 tag) {
        tag.method_10556("ReinforcementActive", reinforcementActive);
        tag.method_10556("RCTActive",           rctActive);
        tag.method_10556("RCTExternal",         rctExternal);
        tag.method_10556("sensingActive",       sensingActive);
        tag.method_10556("GuardActive",         guardActive);
        tag.method_10556("BasketActive",        basketActive);
        tag.method_10556("SimpleDomainActive",  simpleDomainActive);
        tag.method_10548("SimpleDomainHp",      simpleDomainHp);
        tag.method_10548("DefenseWear",         defenseWear);
        tag.method_10544("SimpleBrokenUntil",   simpleBrokenUntil);
        tag.method_10556("AmplificationActive", amplificationActive);
        tag.method_10569("RestoreChannel",      restoreChannelTicks);
        tag.method_10569("RestoreCooldown",     restoreCooldownTicks);
        tag.method_10569("RestoreStrain",       restoreStrain);
        tag.method_10548("RctStrain",       rctStrain);
        tag.method_10569("RctLock",         rctLockTicks);
        tag.method_10544("DomainBurnoutEnd", domainBurnoutEnd);
        tag.method_10544("LastRestoreTime",  lastRestoreTime);
        tag.method_10569("ZoneTicks",        zoneTicks);
        tag.method_10569("RevealTicks",      revealTicks);
        tag.method_10582("EnemyDomain",      enemyDomainName);
        tag.method_10569("EnemyDomainColor", enemyDomainColor);
    }
}
