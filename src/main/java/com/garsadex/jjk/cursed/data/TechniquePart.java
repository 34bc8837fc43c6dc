/*
 * Keeps a caster's technique state and round-trips it through NBT with readNbt and writeNbt. The
 * state covers the technique id, the selected slots, mastery rank and XP, a per-day dummy mastery
 * counter, cooldown end ticks, active toggles and a free-form compound for each technique's own
 * data. Cooldowns hold absolute world-time end ticks, so callers compare them with the current
 * time, and pruneCooldowns drops the ones that have passed. Technique hits map a target UUID to
 * the tick of the hit and are consumed within the mastery kill window. preparedMelee and the
 * recent hits are never written to NBT.
 */
package com.garsadex.jjk.cursed.data;

import com.garsadex.jjk.config.JjkConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2487;

/**
 * Estado de la técnica del jugador: el id de técnica, los slots seleccionados,
 * cooldowns, toggles activos, marcadores en runtime y el progreso de maestría.
 * El estado arbitrario de cada técnica se guarda en {@link #techniqueState}.
 */
public final class TechniquePart implements DataPart {

    private String techniqueId = "none";
    private int selectedAbilitySlot = 0;
    private int selectedArtSlot = 0;

    private int masteryRank = 1;
    private int masteryXp = 0;
    /**
     * A value of -1 means no day is recorded, and readNbt restores -1 when the key is absent.
     */
    private long dummyMasteryDay = -1;
    private int dummyMasteryToday = 0;

    private final Map<String, Long> cooldownEndTimes = new HashMap<>();
    private final Set<String> activeToggles = new LinkedHashSet<>();
    /**
     * Reset and readNbt replace this compound instead of clearing it, so a reference taken earlier
     * from getTechniqueState keeps the old data.
     */
    private class_2487 techniqueState = new class_2487();

    // marcadores en runtime de la habilidad activa y el siguiente ataque
    private boolean abilityActive = false;
    private float nextAttackMultiplier = 1.0F;
    private String preparedMelee = null;

    /** golpes de técnica recientes (uuid del objetivo → tick del golpe) */
    private final Map<UUID, Long> recentTechniqueHits = new HashMap<>();

    public String getTechniqueId() {
        return techniqueId;
    }

    public void setTechniqueId(String id) {
        this.techniqueId = id;
    }

    public int getSelectedAbilitySlot() {
        return selectedAbilitySlot;
    }

    public void setSelectedAbilitySlot(int slot) {
        this.selectedAbilitySlot = slot;
    }

    public int getSelectedArtSlot() {
        return selectedArtSlot;
    }

    public void setSelectedArtSlot(int slot) {
        this.selectedArtSlot = slot;
    }

    public int getMasteryRank() {
        return masteryRank;
    }

    public void setMasteryRank(int rank) {
        // Clamps the rank to between 1 and MAX_RANK, so 0 is stored as 1.
        this.masteryRank = Math.max(1, Math.min(JjkConfig.Mastery.MAX_RANK, rank));
    }

    public int getMasteryXp() {
        return masteryXp;
    }

    public void setMasteryXp(int xp) {
        // Negative XP is stored as 0.
        this.masteryXp = Math.max(0, xp);
    }

    public long getDummyMasteryDay() {
        return dummyMasteryDay;
    }

    public int getDummyMasteryToday() {
        return dummyMasteryToday;
    }

    public void setDummyMastery(long day, int today) {
        this.dummyMasteryDay = day;
        this.dummyMasteryToday = today;
    }

    public long getCooldownEnd(String abilityName) {
        // An ability with no entry reads as ending at tick 0, so it counts as already off
        // cooldown.
        return cooldownEndTimes.getOrDefault(abilityName, 0L);
    }

    public void setCooldownEnd(String abilityName, long worldTime) {
        cooldownEndTimes.put(abilityName, worldTime);
    }

    public void clearCooldowns() {
        cooldownEndTimes.clear();
    }

    public Set<String> getActiveToggles() {
        // Read-only view over the live set, so it reflects later toggles.
        return Collections.unmodifiableSet(activeToggles);
    }

    public boolean isToggleActive(String abilityName) {
        return activeToggles.contains(abilityName);
    }

    /** @return true si el estado del conjunto cambió. */
    public boolean setToggleActive(String abilityName, boolean active) {
        // A duplicate add or a remove of an absent name returns false and leaves the set as it
        // was.
        return active ? activeToggles.add(abilityName) : activeToggles.remove(abilityName);
    }

    /** Datos arbitrarios de la técnica. */
    public class_2487 getTechniqueState() {
        return techniqueState;
    }

    /** Vacía los toggles y el estado arbitrario de técnica. */
    public void resetTechniqueState() {
        activeToggles.clear();
        techniqueState = new class_2487();
    }

    public boolean isAbilityActive() {
        return abilityActive;
    }

    public void setAbilityActive(boolean active) {
        this.abilityActive = active;
    }

    public float getNextAttackMultiplier() {
        return nextAttackMultiplier;
    }

    public void setNextAttackMultiplier(float value) {
        this.nextAttackMultiplier = value;
    }

    public String getPreparedMelee() {
        return preparedMelee;
    }

    public void setPreparedMelee(String name) {
        this.preparedMelee = name;
    }

    /** Marca un golpe de técnica a {@code target}; con más de 64 entradas purga las caducadas. */
    public void markTechniqueHit(UUID target, long now) {
        recentTechniqueHits.put(target, now);
        if (recentTechniqueHits.size() > 64) {
            // The purge runs only once the map holds more than 64 targets. With now=1000 and a
            // window of 200, a hit at 700 is dropped (300 > 200) and one at 800 is kept.
            recentTechniqueHits.values().removeIf(t -> now - t > JjkConfig.Mastery.KILL_WINDOW_TICKS);
        }
    }

    /** @return true si hubo golpe reciente al objetivo (y consume el marcador). */
    public boolean wasRecentlyHitByTechnique(UUID target, long now) {
        // The entry is removed whatever its age, so a second call for the same target returns
        // false, and an expired entry is discarded too.
        Long t = recentTechniqueHits.remove(target);
        return t != null && now - t <= JjkConfig.Mastery.KILL_WINDOW_TICKS;
    }

    /** Limpia cooldowns caducados. */
    public void pruneCooldowns(long now) {
        // An end equal to now is dropped as well, which matches getCooldownEnd's default of 0.
        cooldownEndTimes.values().removeIf(end -> end <= now);
    }

    // ===== PERSISTENCIA ======================================================

    @Override
    public void readNbt(class_2487 n) {
        techniqueId = n.method_10558("TechniqueId");
        selectedAbilitySlot = n.method_10550("SelectedAbilitySlot");
        selectedArtSlot = n.method_10550("SelectedArtSlot");
        // Clamped like setMasteryRank, so a stored rank of 0 or less loads as 1.
        masteryRank = Math.max(1, Math.min(JjkConfig.Mastery.MAX_RANK, n.method_10550("MasteryRank")));
        masteryXp = n.method_10550("MasteryXp");
        // The key is checked first so that a missing day loads as -1 instead of 0.
        dummyMasteryDay = n.method_10545("DummyMasteryDay") ? n.method_10537("DummyMasteryDay") : -1L;
        dummyMasteryToday = n.method_10550("DummyMasteryToday");

        // Cleared first so that cooldowns not present in the tag do not survive the load.
        cooldownEndTimes.clear();
        class_2487 cds = n.method_10562("Cooldowns");
        for (String key : cds.method_10541()) {
            cooldownEndTimes.put(key, cds.method_10537(key));
        }

        activeToggles.clear();
        // Toggles are stored as keys mapped to true, and only the key names are read back.
        activeToggles.addAll(n.method_10562("ActiveToggles").method_10541());

        // The compound is copied here and again on write, so later edits never share a tag with
        // the saved data.
        techniqueState = n.method_10562("TechniqueState").method_10553();

        abilityActive = n.method_10577("abilityActive");
        // preparedMelee and the hit map are left as they are.
        nextAttackMultiplier = n.method_10583("nextAttackMultiplier");
    }

    @Override
    public void writeNbt(class_2487 n) {
        n.method_10582("TechniqueId", techniqueId);
        n.method_10569("SelectedAbilitySlot", selectedAbilitySlot);
        n.method_10569("SelectedArtSlot", selectedArtSlot);
        n.method_10569("MasteryRank", masteryRank);
        n.method_10569("MasteryXp", masteryXp);
        n.method_10544("DummyMasteryDay", dummyMasteryDay);
        n.method_10569("DummyMasteryToday", dummyMasteryToday);

        class_2487 cds = new class_2487();
        // Each ability name becomes a long key holding its end tick.
        cooldownEndTimes.forEach(cds::method_10544);
        n.method_10566("Cooldowns", cds);

        class_2487 toggles = new class_2487();
        for (String name : activeToggles) {
            toggles.method_10556(name, true);
        }
        n.method_10566("ActiveToggles", toggles);

        n.method_10566("TechniqueState", techniqueState.method_10553());

        n.method_10556("abilityActive", abilityActive);
        n.method_10548("nextAttackMultiplier", nextAttackMultiplier);
    }
}
