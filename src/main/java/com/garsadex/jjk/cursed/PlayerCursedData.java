/*
 * Holds all per-player jujutsu state as a Cardinal Components entity component: the shared caster
 * data (stats, energy, combat, technique), progression, vows, learned art scrolls, a companion
 * reference and two item storages. Most getters and setters forward to the sub-parts and mark the
 * component dirty, and gameplay rules are handed to static handler classes through the
 * PlayerCaster view. Changes that affect the energy pool funnel into updateMaxCE, which recomputes
 * max CE from origin, level, production, vows, innate factors and technique. Dirty flags collect
 * changes during a server tick, and serverTick flushes them once at its end, sending either a
 * small energy packet, an owner-only resync or a full sync to everyone.
 */
package com.garsadex.jjk.cursed;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.config.origin.GeneticProfile;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.data.CasterData;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.data.EnergyPart;
import com.garsadex.jjk.cursed.data.ProgressionPart;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.cursed.data.TechniquePart;
import com.garsadex.jjk.cursed.handler.JjkBlackFlash;
import com.garsadex.jjk.cursed.handler.JjkGuard;
import com.garsadex.jjk.cursed.handler.JjkPlayerTickHandler;
import com.garsadex.jjk.cursed.handler.JjkProgressionSystem;
import com.garsadex.jjk.cursed.handler.JjkRct;
import com.garsadex.jjk.cursed.handler.JjkReinforcement;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.vow.JjkVow;
import com.garsadex.jjk.item.custom.early.EarlyItemsConfig;
import com.garsadex.jjk.ritual.caster.PlayerCaster;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1262;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;
import org.ladysnake.cca.api.v3.entity.RespawnableComponent;

/**
 * Slim component class: composes the sub-parts and delegates to them and to
 * the handlers.
 */
public class PlayerCursedData implements Component, AutoSyncedComponent,
        RespawnableComponent, ServerTickingComponent {

    /**
     * The owning player; used for world time, the client/server check, messages and inventory.
     */
    private final class_1657 player;

    /**
     * Single source of the stats, energy, combat and technique parts; the fields below are aliases
     * to its parts, taken once in the constructor.
     */
    private final CasterData caster = new CasterData();

    /**
     * All field initializers, including progression and vows declared below, have already run
     * here, so updateMaxCE can read them. stats, energy and tech must be assigned before that
     * call.
     */
    public PlayerCursedData(class_1657 player) {
        this.player = player;
        this.stats = caster.stats();
        this.energy = caster.energy();
        this.tech = caster.technique();
        this.combat = caster.combat();
        this.casterView = new PlayerCaster(player, this);
        // Pre-seed the CE pool from the current origin.
        updateMaxCE();
    }
    /**
     * Origin, level, host, traits and kill counters; read by updateMaxCE for origin, host, fingers
     * and level.
     */
    private final ProgressionPart progression = new ProgressionPart();

    /**
     * Aliases of the CasterData parts, so writes through them land in the same objects that caster
     * reads and writes to NBT.
     */
    private final StatsPart stats;
    private final EnergyPart energy;
    private final CombatPart combat;
    private final TechniquePart tech;

    /**
     * sync() sets dirty and syncEnergy() sets energyDirty; flushSync clears them, so many changes
     * in one tick become at most one packet.
     */
    private boolean dirty = false;     // component stats/state
    private boolean energyDirty = false;     // CE/RCT-strain only

    /**
     * Active vows; No Healing raises max CE in updateMaxCE, so vow changes must be followed by a
     * recompute.
     */
    private final java.util.EnumSet<com.garsadex.jjk.cursed.vow.JjkVow> vows = java.util.EnumSet.noneOf(com.garsadex.jjk.cursed.vow.JjkVow.class);             // active vows
    private final java.util.Set<String> artScrolls = new java.util.HashSet<>(); // learned Ritual-Art scroll ids
    /**
     * World time until which vows can't be re-rolled; saved and sent to the owner only.
     */
    private long                         vowLockUntil = 0;                                    // no re-roll until this world-time

    //companion
    private java.util.UUID companionId = null;
    /**
     * Saved companion snapshot; kept non-null by setCompanionSaved and written only when not
     * empty.
     */
    private String companionSaved = "";

    /** Shadow's extra storage. Saved with the component; items return to the
     *  player when the technique changes. */
    public static final int SHADOW_STORAGE_MAX = 36;
    /**
     * Both storages are fixed-size lists filled with empty stacks, so slots are never null; a size
     * change also changes how many slots are saved and loaded.
     */
    private static final String SHADOW_STORAGE_KEY = "ShadowStorage";
    private final class_2371<class_1799> shadowStorage =
            class_2371.method_10213(SHADOW_STORAGE_MAX, class_1799.field_8037);

    /** Rika's personal storage space (27 slots). */
    public static final int RIKA_STORAGE_MAX = 27;
    private static final String RIKA_STORAGE_KEY = "RikaStorage";
    private final class_2371<class_1799> rikaStorage =
            class_2371.method_10213(RIKA_STORAGE_MAX, class_1799.field_8037);

    /**
     * Caster view of this player, passed to the handlers, ability executor and technique runtime.
     */
    private final PlayerCaster casterView;

    public class_1657 getPlayer() {
        return player;
    }

    // === Caster ===

    /** The player as a caster. */
    public PlayerCaster getCaster() {
        return casterView;
    }

    /** The caster state (CombatPart + EnergyPart + StatsPart + TechniquePart). */
    public CasterData getCasterData() {
        return caster;
    }

    /** Progression state (origin, host, traits, kills…). */
    public ProgressionPart getProgression() { return progression; }

    // CE stats
    public int getCeControl()         { return stats.get(JjkStat.CONTROL); }
    /**
     * These getters return the scaled stat value, not the raw points from getStat.
     */
    public int getCeProduction()      { return stats.get(JjkStat.PRODUCTION); }
    public int getCeOutput()          { return stats.get(JjkStat.OUTPUT); }
    public int getReinforcement()     { return stats.get(JjkStat.REINFORCEMENT); }
    public int getRctLevel()          { return stats.get(JjkStat.RCT); }
    public int getCeSensing()         { return stats.get(JjkStat.SENSING); }
    public int getLuck()              { return stats.get(JjkStat.LUCK); }
    public int getCeBarrier()  { return stats.get(JjkStat.BARRIER); }
    public int getPhysicalProwess()    { return stats.get(JjkStat.PHYSICAL); }
    /**
     * Each setter goes through setStat, so Production changes always recompute max CE and every
     * change syncs.
     */
    public void setCeControl(int v)     { setStat(JjkStat.CONTROL, v); }
    public void setCeProduction(int v)  { setStat(JjkStat.PRODUCTION, v); }
    public void setCeOutput(int v)      { setStat(JjkStat.OUTPUT, v); }
    public void setReinforcement(int v) { setStat(JjkStat.REINFORCEMENT, v); }
    public void setRctLevel(int v)      { setStat(JjkStat.RCT, v); }
    public void setCeSensing(int v)     { setStat(JjkStat.SENSING, v); }
    public void setLuck(int v)          { setStat(JjkStat.LUCK, v); }
    public void setCeBarrier(int v)  { setStat(JjkStat.BARRIER, v); }
    public void setPhysicalProwess(int v) { setStat(JjkStat.PHYSICAL, v); }

    // === Stats ===
    //
    // getStat returns the raw points; getEffectiveStat (and the getters above)
    // return the scaled value.

    public int getStat(JjkStat stat)              { return stats.raw(stat); }
    /**
     * effectiveStat scales an arbitrary point value p instead of the stored one, for previewing a
     * stat before it is set.
     */
    public int getEffectiveStat(JjkStat stat)     { return stats.get(stat); }
    public int effectiveStat(JjkStat stat, int p) { return stats.effective(stat, p); }
    public com.garsadex.jjk.cursed.JjkAptitude getAptitude(JjkStat stat) { return stats.aptitude(stat); }
    public void setAptitude(JjkStat stat, com.garsadex.jjk.cursed.JjkAptitude a) { stats.setAptitude(stat, a); }
    public boolean hasAptitudes() { return stats.aptitudesAssigned(); }
    /**
     * Assigning aptitudes can change the scaled Production value, so max CE is recomputed before
     * syncing.
     */
    public void setAptitudesAssigned(boolean v) { stats.setAptitudesAssigned(v); updateMaxCE(); sync(); }

    /** The single writer for stat points. Cascades Production → Max-CE, then syncs. */
    public void setStat(JjkStat stat, int value) {
        // Production is the only stat updateMaxCE reads directly, so it alone triggers the
        // recompute.
        stats.set(stat, value);
        if (stat == JjkStat.PRODUCTION) updateMaxCE();
        sync();
    }

    // === Energy ===

    public float getCurrentCE()      { return energy.getCurrentCE(); }
    public float getMaxCE()          { return energy.getMaxCE(); }
    public int  getBurnoutTimer()    { return energy.getBurnoutTimer(); }
    public boolean isInBurnout()     { return energy.isInBurnout(); }
    public boolean isEnergyBurnout() { return energy.isEnergyBurnout(); }

    /**
     * Current CE changes only set energyDirty, so frequent drains and refills can go out in the
     * small energy packet instead of a full sync.
     */
    public void setCurrentCE(float ce) { energy.setCurrentCE(ce); syncEnergy(); }
    public void setMaxCE(float ce)     { energy.setMaxCE(ce); sync(); }
    /**
     * Neither recomputes max CE nor syncs; the new genetic value affects the pool at the next
     * updateMaxCE call.
     */
    public void setGeneticCE(float v)  { energy.setGeneticCE(v); }
    public void setBurnoutTimer(int t) { energy.setBurnoutTimer(t); sync(); }
    /**
     * Advances the burnout timer by one step and marks a full sync, since burnout state is in the
     * component tag.
     */
    public void tickBurnout()          {
        energy.tickBurnout();
        sync();
    }

    /**
     * Both route through setCurrentCE, so they share its bounds handling and its energy-only sync.
     */
    public void addCE(float amount)     { setCurrentCE(energy.getCurrentCE() + amount); }
    public void consumeCE(float amount) { setCurrentCE(energy.getCurrentCE() - amount); }

    /**
     * Recomputes max CE from scratch and clamps current CE to it. For example, with an own base of
     * 100, level 5 at 10 per level and a scaled Production of 3 at 20 each, max is 100 + 50 + 60 =
     * 210; No Healing makes it 262.5, then the innate factor and a Copy reserve multiply it and
     * ABSOLUTE_MAX caps it. Only a SORCERER or a POTENTIAL_VESSEL gets a pool.
     */
    public void updateMaxCE() {
        // A vessel with a host uses at least the host's baseline (sukunaFingers scales it).
        boolean vesselHost = progression.getOrigin() == PlayerOrigin.POTENTIAL_VESSEL
                && progression.getHost() != com.garsadex.jjk.cursed.vessel.JjkHost.NONE;
        // The non-vessel early return also sets current CE to 0, so a player whose origin changes
        // away from these loses their stored CE.
        boolean vessel = progression.getOrigin() == PlayerOrigin.POTENTIAL_VESSEL;
        // Only sorcerers (and vessels) have a CE pool; everyone else is capped at 0.
        if (progression.getOrigin() != PlayerOrigin.SORCERER && !vessel) { energy.setMaxCE(0f); energy.setCurrentCE(0f); return; }
        // The genetic value is floored at STARTING_CE, so a low genetic roll still gets the
        // starting pool.
        float own = Math.max(energy.getGeneticCE(), com.garsadex.jjk.config.JjkConfig.Energy.STARTING_CE);
        float baseInitial = vesselHost
                ? Math.max(own, com.garsadex.jjk.cursed.vessel.JjkVessel.baseCe(progression.getHost(),
                        progression.getSukunaFingers()))
                : own;
        // Uses the scaled Production value, so aptitudes change the bonus as well as the raw
        // points.
        float levelBonus       = progression.getLevel() * com.garsadex.jjk.config.JjkConfig.Energy.CE_PER_LEVEL;
        float productionBonus  = getCeProduction() * com.garsadex.jjk.config.JjkConfig.Energy.CE_PER_PRODUCTION;
        float max = baseInitial + levelBonus + productionBonus;
        // The No Healing vow raises the pool by 25%.
        if (vows != null && vows.contains(com.garsadex.jjk.cursed.vow.JjkVow.NO_HEALING)) {
            max *= 1.25f;
        }
        // innate (data-driven modifiers)
        max *= JjkInnate.maxCeFactor(this);
        // Copy keeps an extra reserve.
        if ("jjk:copy".equals(tech.getTechniqueId()))
            max *= com.garsadex.jjk.ritual.impl.copy.CopyConfig.RIKA_RESERVE;
        // The cap is applied after every multiplier, so no vow or technique bonus can pass
        // ABSOLUTE_MAX.
        energy.setMaxCE(Math.min(com.garsadex.jjk.config.JjkConfig.Energy.ABSOLUTE_MAX, max));
        // Runs after setMaxCE so a lowered max immediately pulls current CE down.
        energy.clampCurrent();
    }

    // === Effort / Suppression ===

    public int     getEffortPercent()      { return energy.getEffortPercent(); }
    public float   getEffort()             { return energy.getEffort(); }
    public boolean isSuppressed()          { return energy.isSuppressed(); }
    public int     getReactivationTicks()  { return energy.getReactivationTicks(); }
    public boolean isCeLocked()            { return energy.isCeLocked(); }

    /**
     * Rounds to the nearest step, then either enters Suppression at 0% or clamps the percent to
     * the configured range. For a step of 10, 47 becomes 4.7, rounds to 5 and gives 50; 4 becomes
     * 0.4, rounds to 0 and gives 0.
     */
    public void setEffortPercent(int percent) {
        int step = com.garsadex.jjk.config.JjkConfig.Effort.STEP_PERCENT;
        // Negative inputs round to 0 or below, so they also take the Suppression branch when the
        // art is known.
        int rounded = Math.round((float) percent / step) * step;
        boolean wasSuppressed = isSuppressed();

        // Without the Suppression art, a 0% request falls through to the clamp and ends at
        // MIN_PERCENT.
        if (rounded <= 0 && com.garsadex.jjk.ritual.arts.JjkArts.knowsSuppression(this)) {
            // Effort at 0% = Suppression.
            energy.setEffortPercent(0);
            // The shutdown runs only on the transition into Suppression; repeating a 0% request
            // doesn't reset combat or technique state again.
            if (!wasSuppressed) {
                combat.shutDownEnergyUse();
                tech.setAbilityActive(false);
                tech.setNextAttackMultiplier(1.0f);
                energy.setReactivationTicks(0);
            }
        } else {
            // Percent clamped to [MIN_PERCENT, MAX_PERCENT]; leaving Suppression starts a reactivation delay.
            energy.setEffortPercent(Math.max(com.garsadex.jjk.config.JjkConfig.Effort.MIN_PERCENT,
                    Math.min(com.garsadex.jjk.config.JjkConfig.Effort.MAX_PERCENT, rounded)));
            // The delay starts only when leaving Suppression; a normal percent change leaves the
            // reactivation timer untouched.
            if (wasSuppressed) {
                energy.setReactivationTicks(com.garsadex.jjk.config.JjkConfig.Arts.SUPPRESSION_EXIT_DELAY_TICKS);
            }
        }
        sync();
    }

    /**
     * Called each tick: first drops Suppression if the art is no longer known, then counts the
     * reactivation delay down by one.
     */
    public void tickSuppression() {
        // Setting MIN_PERCENT while suppressed takes the clamp branch with wasSuppressed true, so
        // losing the art also starts the reactivation delay.
        if (isSuppressed() && !com.garsadex.jjk.ritual.arts.JjkArts.knowsSuppression(this)) {
            setEffortPercent(com.garsadex.jjk.config.JjkConfig.Effort.MIN_PERCENT);   // Suppression can't persist without its art
        }
        // Reads the timer after the possible reset above, so a delay started this tick is counted
        // down once in the same tick.
        int rt = energy.getReactivationTicks();
        if (rt > 0) {
            energy.setReactivationTicks(rt - 1);
            // ReactivationTicks is owner-only and syncs only when it reaches zero, not on every
            // tick of the countdown.
            if (rt - 1 == 0) sync();
        }
    }

    /**
     * Worked out by the caster view, so CE costs follow the same factor wherever the caster is
     * used.
     */
    public float getCeCostFactor() {
        return casterView.ceCostFactor();
    }

    // === Progression ===

    public int getLevel()           { return progression.getLevel(); }
    public int getTotalExp()        { return progression.getTotalExp(); }
    public int getAvailableStatPoints() { return progression.getAvailableStatPoints(); }

    /**
     * Level feeds max CE through CE_PER_LEVEL, hence the recompute; total EXP and stat points
     * don't affect the pool.
     */
    public void setLevel(int level)                 { progression.setLevel(level); updateMaxCE(); sync(); }
    public void setTotalExp(int exp)                { progression.setTotalExp(exp); sync(); }
    public void setAvailableStatPoints(int points)  { progression.setAvailableStatPoints(points); sync(); }

    public void addExp(int exp) {
        JjkProgressionSystem.addExp(this, exp);
    }

    public PlayerOrigin getOrigin()          { return progression.getOrigin(); }
    public GeneticProfile getGeneticProfile() { return progression.getGeneticProfile(); }
    public boolean hasBirthRolled()           { return progression.hasBirthRolled(); }

    /**
     * Changes origin without recomputing max CE or syncing; the pool follows at the next
     * updateMaxCE call.
     */
    public void setOrigin(PlayerOrigin origin) { progression.setOrigin(origin); }

    public com.garsadex.jjk.cursed.vessel.JjkHost getHost() { return progression.getHost(); }
    /**
     * Host and finger count feed the vessel base CE in updateMaxCE, so their setters recompute it.
     */
    public void setHost(com.garsadex.jjk.cursed.vessel.JjkHost h) { progression.setHost(h); updateMaxCE(); sync(); }
    public boolean hasHostGreatOutput() { return progression.hasHostGreatOutput(); }
    public void setHostGreatOutput(boolean v) { progression.setHostGreatOutput(v); sync(); }
    public int getSukunaFingers() { return progression.getSukunaFingers(); }
    public void setSukunaFingers(int v) { progression.setSukunaFingers(v); updateMaxCE(); sync(); }
    public long getTakeoverUntil() { return progression.getTakeoverUntil(); }
    public void setTakeoverUntil(long v) { progression.setTakeoverUntil(v); sync(); }
    public int getTakeoverLength() { return progression.getTakeoverLength(); }
    /**
     * Not synced; the new length goes out with the next sync caused elsewhere.
     */
    public void setTakeoverLength(int v) { progression.setTakeoverLength(v); }
    public long getHostPactDay() { return progression.getHostPactDay(); }
    public void setHostPactDay(long v) { progression.setHostPactDay(v); sync(); }
    public int getQuestStep() { return progression.getQuestStep(); }
    public int getQuestProgress() { return progression.getQuestProgress(); }
    public void setQuest(int step, int progress) { progression.setQuest(step, progress); sync(); }
    /** Daily scroll counter (day + earned-today). Not synced. */
    public long getScrollDay() { return progression.getScrollDay(); }
    /**
     * Scroll counters are set together and never mark the component dirty; they reach the owner
     * only with another full sync.
     */
    public int getScrollsToday() { return progression.getScrollsToday(); }
    public void setScrollDay(long day, int count) { progression.setScrollDay(day, count); }

    // === Cursed Creatures ===

    public com.garsadex.jjk.cursed.innate.JjkSpecies getSpecies()              { return progression.getSpecies(); }
    /**
     * Species, trait and body-restriction changes recompute max CE, since the innate factor in
     * updateMaxCE reads this component.
     */
    public void setSpecies(com.garsadex.jjk.cursed.innate.JjkSpecies s)        { progression.setSpecies(s); updateMaxCE(); sync(); }
    public boolean hasTrait(com.garsadex.jjk.cursed.innate.JjkTrait t)         { return progression.getTraits().contains(t); }
    public java.util.Set<com.garsadex.jjk.cursed.innate.JjkTrait> getTraits()  { return java.util.Collections.unmodifiableSet(progression.getTraits()); }
    /**
     * Traits must be changed through addTrait and removeTrait; getTraits returns a read-only view
     * so the recompute can't be bypassed.
     */
    public void addTrait(com.garsadex.jjk.cursed.innate.JjkTrait t)            { progression.getTraits().add(t); updateMaxCE(); sync(); }
    public void removeTrait(com.garsadex.jjk.cursed.innate.JjkTrait t)         { progression.getTraits().remove(t); updateMaxCE(); sync(); }
    public boolean hasTraitsRolled()                                           { return progression.hasTraitsRolled(); }
    public boolean hasUsedRelic(String id)                                     { return progression.getRelics().contains(id); }
    /**
     * Relic ids form a set on the progression part, so marking the same relic twice leaves one
     * entry.
     */
    public void markRelicUsed(String id)                                       { progression.getRelics().add(id); sync(); }
    public void setTraitsRolled(boolean v)                                     { progression.setTraitsRolled(v); sync(); }

    // Latent traits.
    public java.util.List<com.garsadex.jjk.cursed.innate.JjkTrait> getLatentTraits() {
        return java.util.Collections.unmodifiableList(progression.getLatent());
    }
    /**
     * Replaces the whole latent list, keeping the order of the given list.
     */
    public void setLatentTraits(java.util.List<com.garsadex.jjk.cursed.innate.JjkTrait> list) {
        progression.getLatent().clear();
        progression.getLatent().addAll(list);
        sync();
    }
    public int getLatentAwakened() { return progression.getLatentAwakened(); }
    public void setLatentAwakened(int v) { progression.setLatentAwakened(v); sync(); }
    public boolean hasLatentRolled() { return progression.hasLatentRolled(); }
    public void setLatentRolled(boolean v) { progression.setLatentRolled(v); sync(); }
    public boolean hasBodyRestriction() { return progression.hasBodyRestriction(); }
    public void setBodyRestriction(boolean v) { progression.setBodyRestriction(v); updateMaxCE(); sync(); }

    // Setters without recalculation or sync
    public void setGeneticProfile(GeneticProfile profile) {
        // Used during birth rolls; callers recompute and sync themselves after setting these.
        progression.setGeneticProfile(profile);
    }
    public void setBirthRolled(boolean rolled) {
        progression.setBirthRolled(rolled);
    }

    public int getCeColorIndex()      { return progression.getCeColorIndex(); }
    public void setCeColorIndex(int i){ progression.setCeColorIndex(i); sync(); }

    public int getSorcererGrade()              { return progression.getSorcererGrade(); }
    public void setSorcererGrade(int grade)    { progression.setSorcererGrade(grade); sync(); }

    // Promotion kills (global counters)
    public int getKillsG4()        { return progression.getKillsG4(); }
    public int getKillsG3()        { return progression.getKillsG3(); }
    public int getKillsG2()        { return progression.getKillsG2(); }
    public int getKillsG1()        { return progression.getKillsG1(); }
    public int getKillsSpecial()   { return progression.getKillsSpecial(); }
    /**
     * Kill counters don't mark the component dirty; new counts go out with the next sync triggered
     * elsewhere.
     */
    public void incrementKillsG4()      { progression.incrementKillsG4(); }
    public void incrementKillsG3()      { progression.incrementKillsG3(); }
    public void incrementKillsG2()      { progression.incrementKillsG2(); }
    public void incrementKillsG1()      { progression.incrementKillsG1(); }
    public void incrementKillsSpecial() { progression.incrementKillsSpecial(); }

    // Per-grade sorcerer kills
    public int  getSorcererKills(int spiritGrade)      { return progression.getSorcererKills(spiritGrade); }
    /**
     * Per-grade and mob-category kills do sync immediately, unlike the promotion counters above.
     */
    public void incrementSorcererKills(int spiritGrade){ progression.incrementSorcererKills(spiritGrade); sync(); }

    // Mob category kills
    public int  getMobKills(MobCategory category)      { return progression.getMobKills(category); }
    public void incrementMobKills(MobCategory category){ progression.incrementMobKills(category); sync(); }
    public int  getTechniqueKills()                    { return progression.getTechniqueKills(); }
    public void incrementTechniqueKills()              { progression.incrementTechniqueKills(); sync(); }

    // Combat stats
    public float getMaxHitDamage()                 { return progression.getMaxHitDamage(); }
    /**
     * Syncs only when progression.recordHit returns true, so ordinary hits cause no packet.
     */
    public void  recordHit(float damage)           { if (progression.recordHit(damage)) sync(); }
    public int   getBlackFlashCount()              { return progression.getBlackFlashCount(); }
    public void  incrementBlackFlashCount()        { progression.incrementBlackFlashCount(); sync(); }

    // === Progression handler delegation ===

    public void onKilledEntity(class_1309 victim) {
        JjkProgressionSystem.onKilledEntity(this, victim);
    }

    public void awakenTechnique() {
        JjkProgressionSystem.awakenTechnique(this);
    }

    // === Black Flash ===

    public boolean tryBlackFlash() {
        return JjkProgressionSystem.tryBlackFlash(this);
    }

    // === Reinforcement ===

    public boolean isReinforcementActive() { return combat.isReinforcementActive(); }

    // === RCT ===

    public boolean isRCTActive() { return combat.isRctActive(); }

    // === Combat toggles ===

    public boolean isSensingActive()       { return combat.isSensingActive(); }
    public boolean isGuardActive()         { return combat.isGuardActive(); }
    public boolean isRctExternal()         { return combat.isRctExternal(); }
    public boolean isRctKeyHeld()          { return combat.isRctKeyHeld(); }
    public void setReinforcementActive(boolean active) { combat.setReinforcementActive(active); sync(); }
    public void setSensingActive(boolean active)       { combat.setSensingActive(active); sync(); }

    /** Canonical reinforcement toggle: routed through JjkReinforcement. */
    public void toggleReinforcement() {
        // Goes through JjkReinforcement rather than the plain setter, so the handler's activation
        // rules apply to the toggle.
        JjkReinforcement.setActive(getCaster(), !isReinforcementActive());
    }

    // === Zone ===

    public int     getZoneTicks()            { return combat.getZoneTicks(); }
    public boolean isInZone()                { return combat.isInZone(); }
    public void    setZoneTicks(int ticks)   { combat.setZoneTicks(ticks); sync(); }

    public void tickZone() {
        // Zone ticking lives in the Black Flash handler, which works on the caster view.
        JjkBlackFlash.tickZone(getCaster());
    }

    public boolean canUseRCT() {
        // The RCT level and the current and max CE decide whether RCT can be toggled; toggleRCT
        // ignores the key when this is false.
        return JjkScalingEngine.meetsRCTRequirements(getRctLevel(), getCurrentCE(), getMaxCE());
    }

    public void toggleRCT() {
        // The check only gates this toggle; setRCTActive below is not gated here.
        if (!canUseRCT()) return;
        setRCTActive(!isRCTActive());
    }

    public void setRCTActive(boolean active) {
        setRCTActive(active, false);
    }

    /**
     * external is passed through to JjkRct, which owns the activation logic for both internal and
     * external RCT.
     */
    public void setRCTActive(boolean active, boolean external) {
        JjkRct.setActive(getCaster(), active, external);
    }

    // ── RCT Restore getters / setters (not synced) ─────────────────────────────

    public int  getRestoreChannelTicks()                { return combat.getRestoreChannelTicks(); }
    /**
     * Restore channel and cooldown timers never mark the component dirty.
     */
    public void setRestoreChannelTicks(int t)            { combat.setRestoreChannelTicks(t); }
    public int  getRestoreCooldownTicks()               { return combat.getRestoreCooldownTicks(); }
    public void setRestoreCooldownTicks(int t)          { combat.setRestoreCooldownTicks(t); }

    public void onRctKey(boolean pressed, boolean external) {
        // Keeping the previous state lets restore start only on the press edge, not again on every
        // held tick.
        boolean wasHeld = combat.isRctKeyHeld();   // read before overwriting
        combat.setRctKeyHeld(pressed);
        // In burnout, a press that qualifies for restore is used for restore and never toggles
        // RCT.
        if (pressed && isInBurnout() && (getCaster().isEnergyBurnout() || com.garsadex.jjk.ritual.arts.JjkArts.canRestoreNow(getCaster()))) {
            // A held key returns here without doing anything, so holding through burnout starts
            // one restore attempt.
            if (!wasHeld) JjkRct.tryStartRestore(getCaster());
            return;
        }
        // Outside that case RCT follows the key: pressing activates, releasing deactivates.
        setRCTActive(pressed, external);
    }

    /**
     * Guard activation is delegated to JjkGuard, which applies its own rules.
     */
    public void    setGuardActive(boolean active)       { JjkGuard.setActive(getCaster(), active); }

    // === Sensing ===

    public double getSensingRange() {
        // Heavenly players use their own range and skip every multiplier below.
        if (com.garsadex.jjk.cursed.innate.JjkHeavenly.is(this))
            return com.garsadex.jjk.cursed.innate.JjkHeavenly.senseRange(this);
        // Computed on every call, so it follows the current sensing/control levels.
        double range = JjkScalingEngine.getSensingRange(getCeSensing(), getCeControl());

        // Multipliers stack: a base of 10 with Six Eyes gives 20, and a held lens and Hunter Eyes
        // multiply that further before the Suppression factor.
        if (hasTrait(com.garsadex.jjk.cursed.innate.JjkTrait.SIX_EYES)) range *= 2.0;

        // A held lens and the Hunter Eyes effect extend the range.
        if (com.garsadex.jjk.item.custom.early.AmethystLensItem.holds(getPlayer())) range *= EarlyItemsConfig.LENS_SENSING_MULT;
        if (getPlayer() != null && getPlayer().method_6059(com.garsadex.jjk.effect.JjkStatusEffects.HUNTER_EYES))
            range *= EarlyItemsConfig.HUNTER_SENSING_MULT;
        // Applied last, so Suppression scales the fully boosted range.
        if (isSuppressed()) {
            range *= com.garsadex.jjk.config.JjkConfig.Arts.SUPPRESSION_SENSING_RANGE_MULT;
        }
        return range;
    }

    // === Effort CE ===

    /** Flags a CE strike; consumed once by consumeCeStrike(). */
    public void markCeStrike()     { combat.markCeStrike(); }
    /**
     * Returns whether a strike was flagged and clears the flag, so each mark is consumed once.
     */
    public boolean consumeCeStrike(){ return combat.consumeCeStrike(); }
    public long getLastResistHintTime()       { return combat.getLastResistHintTime(); }
    public void setLastResistHintTime(long t) { combat.setLastResistHintTime(t); }

    // === Technique State ===

    public String getTechniqueId()            { return tech.getTechniqueId(); }
    /**
     * id must be non-null because equals is called on it. A new id deactivates running abilities,
     * resets technique state and empties both storages; the same id only re-stores it, recomputes
     * max CE and syncs.
     */
    public void setTechniqueId(String id) {
        // Deactivation runs before the id changes so the old technique's abilities are shut down.
        if (!id.equals(tech.getTechniqueId())) {
            // Technique swap: deactivate running abilities and reset the technique's state.
            com.garsadex.jjk.ritual.TechniqueRuntime.deactivateAll(casterView);
            tech.resetTechniqueState();
            // Return stored items to the player (server-side only).
            if (!player.method_37908().field_9236) {
                // Each non-empty stack is offered to the player's inventory and the slot is
                // cleared; this runs only on the server.
                for (int i = 0; i < shadowStorage.size(); i++) {
                    if (!shadowStorage.get(i).method_7960()) player.method_31548().method_7398(shadowStorage.get(i));
                    // Slots are set to the empty stack, never null, matching how the lists were
                    // created.
                    shadowStorage.set(i, class_1799.field_8037);
                }
                for (int i = 0; i < rikaStorage.size(); i++) {
                    if (!rikaStorage.get(i).method_7960()) player.method_31548().method_7398(rikaStorage.get(i));
                    rikaStorage.set(i, class_1799.field_8037);
                }
            }
        }
        // Set after the reset, so Copy's reserve in updateMaxCE sees the new id.
        tech.setTechniqueId(id);
        updateMaxCE();   // a copy's reserve scales max CE
        sync();
    }

    public java.util.Set<String> getActiveToggles() { return tech.getActiveToggles(); }
    public boolean isToggleActive(String abilityName) { return tech.isToggleActive(abilityName); }
    /**
     * A null ability counts as inactive instead of failing on getName.
     */
    public boolean isToggleActive(com.garsadex.jjk.ritual.base.TechniqueAbility ability) {
        return ability != null && tech.isToggleActive(ability.getName());
    }
    public void setToggleActive(String abilityName, boolean active) {
        // Syncs only when the technique part reports that the toggle actually changed.
        if (tech.setToggleActive(abilityName, active)) sync();
    }

    public class_2487 getTechniqueState() { return tech.getTechniqueState(); }
    /**
     * Callers mutate the technique state tag directly and then call this to send it.
     */
    public void markTechniqueStateDirty() { sync(); }

    public int getMasteryRank()   { return tech.getMasteryRank(); }
    public int getMasteryXp()     { return tech.getMasteryXp(); }
    public long getDummyMasteryDay() { return tech.getDummyMasteryDay(); }
    public int getDummyMasteryToday() { return tech.getDummyMasteryToday(); }
    public void setMasteryRank(int r) { tech.setMasteryRank(r); sync(); }
    public void setMasteryXp(int xp)  { tech.setMasteryXp(xp); sync(); }
    /**
     * Dummy mastery counters change without syncing.
     */
    public void setDummyMastery(long day, int today) { tech.setDummyMastery(day, today); }

    public boolean isAbilityActive()                { return tech.isAbilityActive(); }
    public float   getNextAttackMultiplier()        { return tech.getNextAttackMultiplier(); }
    public void    setAbilityActive(boolean active) { tech.setAbilityActive(active); sync(); }
    public void    setNextAttackMultiplier(float v) { tech.setNextAttackMultiplier(v); sync(); }

    // === Abilities ===
    public List<com.garsadex.jjk.ritual.base.TechniqueAbility> getUnlockedAbilities() {
        // The list comes from the caster view, with the technique's hidden abilities removed; slot
        // numbers index this filtered list.
        List<com.garsadex.jjk.ritual.base.TechniqueAbility> all = casterView.unlockedAbilities();
        com.garsadex.jjk.ritual.base.RitualTechnique def = casterView.technique();
        // Without a technique definition nothing can be hidden, so the raw list is returned.
        if (def == null) return all;
        // Technique-defined exclusions from the list.
        return all.stream().filter(a -> !def.hiddenFromList(casterView, a)).toList();
    }

    public int  getSelectedAbilitySlot()      { return tech.getSelectedAbilitySlot(); }
    public void setSelectedAbilitySlot(int slot) {
        // Wraps the slot into range, so -1 with 5 abilities gives 4 and 5 gives 0; an empty list
        // stores 0.
        int count = getUnlockedAbilities().size();
        tech.setSelectedAbilitySlot(count > 0 ? Math.floorMod(slot, count) : 0);
        sync();
    }

    public com.garsadex.jjk.ritual.base.TechniqueAbility getSelectedAbility() {
        List<com.garsadex.jjk.ritual.base.TechniqueAbility> unlocked = getUnlockedAbilities();
        int slot = tech.getSelectedAbilitySlot();
        // The stored slot can point past a list that has since shrunk; that returns null rather
        // than wrapping.
        if (slot < 0 || slot >= unlocked.size()) return null;
        return unlocked.get(slot);
    }

    /**
     * Runs {@code change} and then keeps the selection pointing at the same
     * ability if it is still unlocked.
     */
    public void preserveSelection(Runnable change) {
        // Captured before the change, while the old slot still points at the old list.
        com.garsadex.jjk.ritual.base.TechniqueAbility prev = getSelectedAbility();
        change.run();
        if (prev != null) {
            // indexOf uses equals, so the selection follows the same ability to its new position.
            int idx = getUnlockedAbilities().indexOf(prev);
            // If the ability is gone the old slot is kept as is, and getSelectedAbility returns
            // null when it is out of range.
            if (idx >= 0) tech.setSelectedAbilitySlot(idx);
        }
        sync();
    }

    // === Active Jujutsu Arts (separate selection) ==

    /** unlocked active arts, in registry order. */
    public List<com.garsadex.jjk.ritual.arts.ArtAbility> getUnlockedArts() {
        // Filtered per player on every call, so unlocking or losing an art changes the list right
        // away.
        return com.garsadex.jjk.ritual.arts.JjkArts.ACTIVE.stream()
                .filter(a -> a.isAvailableFor(this)).toList();
    }

    public int getSelectedArtSlot() { return tech.getSelectedArtSlot(); }

    /** the slotted active art, or null if none unlocked. */
    public com.garsadex.jjk.ritual.arts.ArtAbility getSelectedArt() {
        List<com.garsadex.jjk.ritual.arts.ArtAbility> arts = getUnlockedArts();
        if (arts.isEmpty()) return null;
        // Unlike abilities, arts wrap the stored slot, so a shrinking list still selects an art.
        return arts.get(Math.floorMod(tech.getSelectedArtSlot(), arts.size()));
    }

    public void setSelectedArtSlot(int slot) {
        int count = getUnlockedArts().size();
        // Same wrapping as the ability slot; 0 when no art is unlocked.
        tech.setSelectedArtSlot(count > 0 ? Math.floorMod(slot, count) : 0);
        sync();
    }

    public float getAbilityCost(com.garsadex.jjk.ritual.base.TechniqueAbility ability) {
        return casterView.abilityCost(ability);
    }

    public int getCooldownRemaining(com.garsadex.jjk.ritual.base.TechniqueAbility ability) {
        return casterView.cooldownRemaining(ability);
    }

    public void startCooldown(com.garsadex.jjk.ritual.base.TechniqueAbility ability) {
        casterView.startCooldown(ability);
    }

    /**
     * Stored with the current world time, so the recency check compares world ticks.
     */
    public void markTechniqueHit(UUID targetUuid) {
        tech.markTechniqueHit(targetUuid, player.method_37908().method_8510());
    }

    public boolean wasRecentlyHitByTechnique(UUID targetUuid) {
        return tech.wasRecentlyHitByTechnique(targetUuid, player.method_37908().method_8510());
    }

    // ability release
    public void processAbilityRelease(int holdTicks) { processAbilityRelease(holdTicks, false); }

    /** @param art true for an Active Jujutsu Art, false for a Technique Ability.
     *             Arts are not blocked by burnout unless it is an energy burnout. */
    public void processAbilityRelease(int holdTicks, boolean art) {
        // Technique abilities are blocked during any burnout; arts only during an energy burnout.
        if (isInBurnout() && !art) {
            // Burnout locks techniques unless the ability is flagged usableInBurnout().
            com.garsadex.jjk.ritual.base.TechniqueAbility sel = getSelectedAbility();
            // A running ability can still be released during burnout before the block below
            // applies.
            if (sel != null && sel.releaseIfActive(casterView)) return;
            // With nothing selected, or an ability not usable in burnout, the player gets a
            // message and nothing runs.
            if (sel == null || !sel.usableInBurnout()) {
                player.method_7353(class_2561.method_43470("§c✘ Técnica Agotada"), true);
                return;
            }
        } else if (isInBurnout() && getCaster().isEnergyBurnout()) {
            // An art released during an energy burnout gets the same message as a blocked
            // technique.
            player.method_7353(class_2561.method_43470("§c✘ Técnica Agotada"), true);
            return;
        }
        // The CE lock is checked after burnout, so its message appears only when burnout didn't
        // already stop the release.
        if (isCeLocked()) {
            player.method_7353(class_2561.method_43470(lockedMessage()), true);
            return;
        }
        // The art flag picks between the two separate selections.
        com.garsadex.jjk.ritual.base.TechniqueAbility ability = art ? getSelectedArt() : getSelectedAbility();
        if (ability == null) {
            player.method_7353(class_2561.method_43470(
                    art ? "§7Aún no tienes Artes Jujutsu activas." : "§7No tienes habilidades desbloqueadas todavía."), true);
            return;
        }
        // Cost, cooldown and hold-time handling are left to the executor.
        com.garsadex.jjk.ritual.caster.AbilityExecutor.tryUse(casterView, ability, holdTicks);
    }

    /** Message shown while energy is locked. */
    private String lockedMessage() {
        return casterView.energyLockedMessage();
    }

    // === Sync ===

    public void sync() {
        // Only marks the full sync; nothing is sent until flushSync.
        dirty = true;     // full sync — flushed by flushSync()
    }

    public void syncEnergy() {
        // A full sync also sends CE, so this flag matters only when dirty is false at flush time.
        energyDirty = true;   // CE/strain only — flushed by flushSync()
    }

    /** Keys that reach the owner only and are stripped from the payload sent to other players. */
    private static final java.util.Set<String> OWNER_ONLY = java.util.Set.of(
            "JjkHealth", "Vows", "VowLockUntil", "ArtScrolls",
            // Energy-only changes go out in the separate EnergyPayload.
            "CurrentCE", "BurnoutTimer", "ReactivationTicks",
            "SelectedAbilitySlot", "SelectedArtSlot", "MasteryXp", "DummyMasteryDay", "DummyMasteryToday", "Cooldowns",
            "TechniqueState", "nextAttackMultiplier",
            "SimpleDomainHp", "SimpleBrokenUntil",
            "RestoreChannel", "RestoreCooldown", "RestoreStrain", "RctStrain", "RctLock", "DomainBurnoutEnd", "LastRestoreTime",
            "ZoneTicks", "RevealTicks", "EnemyDomain", "EnemyDomainColor",
            "TotalExp", "availablePoints",
            "geneticProfile", "birthRolled", "TraitsRolled", "LatentTraits", "LatentAwakened", "LatentRolled", "Relics",
            "HostPactDay", "HostGreatOutput", "QuestStep", "QuestProgress", "QuestVer",
            "ScrollDay", "ScrollsToday",
            "ExorcismRegistry", "CeFlowPractice",
            "killsG4", "killsG3", "killsG2", "killsG1", "killsSpecial", "SorcererKills", "MobKills",
            "TechniqueKills", "MaxHitDamage", "BlackFlashCount");

    /**
     * Starts null, so the first full flush always syncs to everyone.
     */
    private class_2487 lastPublic = null; // last public payload sent to everyone

    /** Flush a coalesced dirty set: full sync (to the owner only if the public tag is unchanged) and/or the standalone energy packet. */
    public void flushSync() {
        // Syncing runs only on the server side.
        if (player.method_37908().field_9236) return;
        // With only energy changes, the small EnergyPayload is sent when the client can receive
        // it.
        if (!dirty) {              // energy-only flush
            if (energyDirty) {
                energyDirty = false;
                if (player instanceof class_3222 sp
                        && net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.canSend(sp, com.garsadex.jjk.network.JjkNetworking.EnergyPayload.ID)) {
                    net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(sp,
                            new com.garsadex.jjk.network.JjkNetworking.EnergyPayload(energy.getCurrentCE(), caster.combat().getRctStrain()));
                } else {
                    // A client that can't take the energy packet gets the CE value through a full
                    // sync instead.
                    dirty = true;  // fall back to the full payload
                }
            }
            // If the energy packet was sent there is nothing else to do this flush.
            if (!dirty) return;
        }
        // Both flags clear, since the full payload carries CE and strain to the owner.
        dirty = false;
        energyDirty = false;
        // Only send to everyone when the public payload actually changed.
        class_2487 pub = publicTag();
        // Compares with the last public payload so watchers are resent only when their view
        // changed.
        if (!pub.equals(lastPublic)) {
            lastPublic = pub;
            // Syncs to the owner and watchers; writeSyncPacket gives each recipient the owner or
            // public tag.
            JjkComponents.CURSED_DATA_COMPONENT_KEY.sync(player);
        } else {
            // Public payload unchanged: resend to the owner only.
            JjkComponents.CURSED_DATA_COMPONENT_KEY.sync(player, this,
                    org.ladysnake.cca.api.v3.component.sync.PlayerSyncPredicate.only(player));
        }
    }

    /** Full component tag minus the owner-only keys — what watchers receive. */
    private class_2487 publicTag() {
        // Builds the same tag the owner receives and then removes owner-only keys, so public data
        // can't diverge from owner data.
        class_2487 tag = new class_2487();
        writeData(tag);
        // Removing a key the tag lacks has no effect, so the set may list keys written only in
        // some states.
        for (String key : OWNER_ONLY) tag.method_10551(key);
        return tag;
    }

    // === ServerTickingComponent ===

    @Override
    public void serverTick() {
        // Ticks first and flushes after, so changes made during this tick go out in the same tick.
        JjkPlayerTickHandler.tick(this);
        flushSync();
    }

    // Always copy the component data across respawn.
    @Override
    public boolean shouldCopyForRespawn(boolean lossless, boolean keepInventory, boolean sameCharacter) {
        // Data is copied on every respawn, death included, whether or not inventory is kept.
        return true;
    }

    // === Persistence ===
    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        // The saved health is held aside until consumePendingHealth takes it; -1 means none was
        // saved.
        pendingHealth = tag.method_10545("JjkHealth") ? tag.method_10583("JjkHealth") : -1f;
        // Caster and progression are read before the vows and max CE, since updateMaxCE reads
        // origin, level, host, stats and technique.
        caster.readNbt(tag);
        progression.readNbt(tag);

        // The vows are read before max CE is recomputed, so the No Healing boost keeps the saved
        // CE above the unboosted max.
        vows.clear();
        // Unknown vow ids are skipped rather than failing the load.
        for (class_2520 el : tag.method_10554("Vows", 8)) {
            JjkVow v = JjkVow.byId(el.method_10714());
            if (v != null) vows.add(v);
        }
        updateMaxCE();
        // A missing key reads as 0, which means no lock.
        vowLockUntil = tag.method_10537("VowLockUntil");
        artScrolls.clear();
        for (class_2520 el : tag.method_10554("ArtScrolls", 8)) artScrolls.add(el.method_10714());
        updateMaxCE();   // recompute with the loaded vows and technique
        // Without a stored companion UUID, the id is null.
        companionId = tag.method_25928("JjkCompanionId") ? tag.method_25926("JjkCompanionId") : null;
        companionSaved = tag.method_10558("JjkCompanionSaved");
        if (tag.method_10545("ShadowStorage")) {
            // Slots are emptied first because the reader only fills slots present in the saved
            // list; if the key is absent the storage is left as it is.
            for (int i = 0; i < shadowStorage.size(); i++) shadowStorage.set(i, class_1799.field_8037);
            class_1262.method_5429(tag.method_10562("ShadowStorage"), shadowStorage, registryLookup);
        }
        if (tag.method_10545("RikaStorage")) {
            for (int i = 0; i < rikaStorage.size(); i++) rikaStorage.set(i, class_1799.field_8037);
            class_1262.method_5429(tag.method_10562("RikaStorage"), rikaStorage, registryLookup);
        }
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        // Disk data is the shared core plus storages and companion; those extras are never part of
        // sync packets.
        writeData(tag);
        class_2487 nbt = new class_2487();
        // Each storage is written under its own key and read back by readFromNbt under the same
        // name.
        class_1262.method_5426(nbt, shadowStorage, registryLookup);
        tag.method_10566("ShadowStorage", nbt);
        class_2487 nbt2 = new class_2487();
        class_1262.method_5426(nbt2, rikaStorage, registryLookup);
        tag.method_10566("RikaStorage", nbt2);
        // Companion keys are written only when set, and readFromNbt then restores null and empty
        // values.
        if (companionId != null) tag.method_25927("JjkCompanionId", companionId);
        if (!companionSaved.isEmpty()) tag.method_10582("JjkCompanionSaved", companionSaved);
    }

    /** The player's companion — UUID + saved snapshot, persisted with the component. */
    public java.util.UUID getCompanionId()  { return companionId; }
    public void setCompanionId(java.util.UUID id) { companionId = id; }
    public String getCompanionSaved()       { return companionSaved; }
    /**
     * null is stored as an empty string, so the writer's isEmpty check never sees null.
     */
    public void setCompanionSaved(String s) { companionSaved = s == null ? "" : s; }

    /** Core data shared by persistence and sync. */
    private void writeData(class_2487 tag) {
        // While a loaded health is pending, it is written back instead of the player's current
        // health, so a save before it is applied keeps the loaded value.
        tag.method_10548("JjkHealth", pendingHealth > 0f ? pendingHealth : player.method_6032());

        // Drop expired cooldowns before serialising.
        tech.pruneCooldowns(player.method_37908().method_8510());
        // Cooldowns are pruned first, so every save and every sync payload carries only running
        // cooldowns.
        caster.writeNbt(tag);
        progression.writeNbt(tag);
        class_2499 vl = new class_2499();
        for (var v : vows) vl.add(class_2519.method_23256(v.id));
        tag.method_10566("Vows", vl);
        tag.method_10544("VowLockUntil", vowLockUntil);
        class_2499 al = new class_2499();
        for (String s : artScrolls) al.add(class_2519.method_23256(s));
        tag.method_10566("ArtScrolls", al);
    }

    @Override
    public void writeSyncPacket(class_9129 buf, class_3222 recipient) {
        class_2487 tag;
        // The owner receives all shared data; watchers get the tag stripped of OWNER_ONLY keys.
        if (recipient == player) {
            // The owner gets the full data.
            tag = new class_2487();
            writeData(tag);
        } else {
            // Watchers get the public subset only.
            tag = publicTag();
        }
        // Storages and companion data are never in this packet, since neither branch writes them.
        buf.method_10794(tag);
    }

    /**
     * -1 means no pending health; writeData only uses values above 0.
     */
    private float pendingHealth = -1f;

    /** Returns the loaded health once (-1 if none) and clears it. */
    public float consumePendingHealth() {
        // Hands out the value once and resets it, so a second call returns -1.
        float h = pendingHealth;
        pendingHealth = -1f;
        return h;
    }

    // === Vows ===
    public boolean hasVow(JjkVow vow)            { return vows.contains(vow); }
    public java.util.Set<JjkVow> getVows()       { return java.util.Collections.unmodifiableSet(vows); }
    public long getVowLockUntil()                { return vowLockUntil; }
    public boolean hasArtScroll(String id)       { return artScrolls.contains(id); }
    public void learnArtScroll(String id)        { artScrolls.add(id); sync(); }
    public void clearVowLock()                   { vowLockUntil = 0; sync(); }
    /**
     * lockUntil is always overwritten, whether the vow is added or removed.
     */
    public void setVow(JjkVow vow, boolean active, long lockUntil) {
        // The set ignores duplicates, so adding an active vow or removing an absent one changes
        // nothing.
        if (active) vows.add(vow); else vows.remove(vow);
        vowLockUntil = lockUntil;
        updateMaxCE();   // No Healing's pool bonus tracks the vow live
        sync();
    }

    // === Persistent Storage ===
    public class_2371<class_1799> getShadowStorage() { return shadowStorage; }
    public class_2371<class_1799> getRikaStorage()   { return rikaStorage; }

}
