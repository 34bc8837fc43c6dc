package com.garsadex.jjk.ritual.caster;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.config.JjkTuning;
import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.CasterData;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.cursed.vow.JjkVow;
import com.garsadex.jjk.cursed.vow.JjkVows;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.item.custom.early.EarlyItemsConfig;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.arts.ArtAbility;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.arts.impl.HeavenlyArtsRuntime;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.impl.bodytransfer.BodyTransferTechnique;
import com.garsadex.jjk.sound.JjkSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * The cursed-energy façade — the single, <b>player-agnostic</b> surface a technique
 * ability acts through. An ability receives a {@link JjkCaster} instead of speaking to
 * {@link PlayerCursedData} or the player directly, so the same technique works for a
 * player <i>and</i> a mob.
 *
 * <p>The contract is two kinds of method:</p>
 * <ul>
 *   <li><b>Identity / data accessors</b> — who the caster is: {@link #entity()},
 *       {@link #data()}, {@link #sorcererGrade()}, {@link #aimDirection()},
 *       {@link #feedback(class_2561)} (a message the <i>caster</i> receives).</li>
 *   <li><b>CE behaviour</b> — the <i>derived</i> energy reads ({@link #currentCE},
 *       {@link #effort}, {@link #isInBurnout}), the CE <i>math</i>
 *       ({@link #abilityCost}, {@link #upkeepPerSecond}, {@link #cooldownRemaining},
 *       {@link #startCooldown}, {@link #consumeCE}, {@link #setBurnout}) and the
 *       {@link #powerContext}. These are built <b>once here</b> on the raw
 *       accessors, so every caster type gets identical CE semantics.
 *       {@link PlayerCaster} overrides {@link #markEnergyDirty} to sync only the
 *       energy payloads.</li>
 * </ul>
 */
public interface JjkCaster {

    // ── who the caster is ────────────────────────────────────────────────────

    /** The living entity — the common part of a player and a mob. Used for position, aim
     *  and collision checks. */
    class_1309 entity();

    /** The shared cursed-energy/technique/stats state — unified across caster types. */
    CasterData data();

    /** The sorcerer grade (see {@code GradeManager}). */
    int sorcererGrade();

    /** The unit aim direction — where the caster is facing/looking. Ranged techniques
     *  launch along this. */
    class_243 aimDirection();

    /** A one-line technique message shown to the caster. */
    void feedback(class_2561 message);

    /** Grants mastery experience for the caster's current technique. */
    void grantMastery(int xp);

    // ── accessors with no-op / sensible defaults ─────────────────────────────

    /** Marks the caster's synced data dirty so a change reaches the client. */
    void markDirty();

    /** Marks the caster CE state dirty. Defaults to a full {@link #markDirty()}. */
    default void markEnergyDirty() { markDirty(); }

    /** A persistent message shown to the caster; no-op by default. */
    default void message(class_2561 message) {}

    /** Whether the caster has taken the {@code vow} — default no. */
    default boolean hasVow(JjkVow vow) { return false; }

    /** Whether the caster knows the named art scroll — default no. */
    default boolean hasArtScroll(String artId) { return false; }

    /** True when the caster is a <i>player</i> — not a mob. Default false; overridden by
     *  {@link PlayerCaster}. */
    default boolean isPlayer() { return false; }

    /** Hook for a technique landing on {@code target}; no-op by default,
     *  {@link PlayerCaster} routes to {@code JjkMasterySystem}. */
    default void onTechniqueHit(TechniqueAbility ability, class_1309 target) {}

    /** Hook for an ability being cast; no-op by default. */
    default void onAbilityCast(TechniqueAbility ability) {}

    /** Hook for a Black Flash landing; no-op by default. */
    default void onBlackFlash() {}

    /** Resolves the caster behind an entity: a player's caster from its cursed data, a
     *  {@link CasterEntity}'s own caster, otherwise {@code null}. */
    static JjkCaster of(class_1297 entity) {
        // Players keep their caster on the cursed-data component rather than on the entity itself,
        // so they resolve through the component key.
        if (entity instanceof class_1657 player) {
            return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).getCaster();
        }
        if (entity instanceof CasterEntity casterEntity) {
            return casterEntity.getCaster();
        }
        // Any other entity has no caster, so callers must handle null.
        return null;
    }

    /** Whether the alternate action is requested — sneaking or the held alt key. */
    default boolean altAction() {
        // Either input is enough: sneaking, or the alt key tracked in combat state.
        return entity().method_5715() || data().combat().isAltHeld();
    }

    // ── identity / energy profile queries (per caster type) ──────────────────

    /** Whether this caster commands cursed energy. Default true. */
    default boolean isSorcerer() { return true; }

    /** The level used for ability-unlock gating. Default: the grade times ten. */
    default int level() { return sorcererGrade() * 10; }

    /** How many of Sukuna's fingers this caster has manifested. A non-vessel caster → 0. */
    default int sukunaFingers() { return 0; }

    // ── CE reads ─────────────────────────────────────────────────────────────

    /** Current stored cursed energy (CE). */
    default float currentCE() { return data().energy().getCurrentCE(); }

    /** The current Effort. */
    default float effort() { return data().energy().getEffort(); }

    /** Whether the caster is blocked from commanding cursed energy (see {@code EnergyPart.isCeLocked}). */
    default boolean isCeLocked() { return data().energy().isCeLocked(); }

    /** Whether the caster is in burnout. */
    default boolean isInBurnout() { return data().energy().isInBurnout(); }

    /** Whether the caster is in an energy burnout, distinct from {@link #isInBurnout}. */
    default boolean isEnergyBurnout() { return data().energy().isEnergyBurnout(); }

    /** The caster's maximum CE. */
    default float maxCE() { return data().energy().getMaxCE(); }

    /** Adds {@code amount} CE to the reserve and marks the energy payloads dirty. */
    default void addCE(float amount) {
        // Raw add on the reserve; only the energy payloads are marked dirty, not the whole sheet.
        data().energy().setCurrentCE(data().energy().getCurrentCE() + amount);
        markEnergyDirty();
    }

    // ── command path ─────────────────────────────────────────────────────────

    /** Arms a burnout for {@code ticks}; {@code 0} disarms. Sounds the burnout alarm when it
     *  first trips. */
    default void setBurnout(int ticks) {
        // Captured before the write so the alarm sounds only on the idle-to-burning transition;
        // re-arming a running burnout stays silent.
        boolean was = data().energy().getBurnoutTimer() > 0;
        data().energy().setBurnoutTimer(ticks);
        // A full markDirty, not markEnergyDirty, because the burnout timer travels with the full
        // sync.
        markDirty();
        if (!was && ticks > 0) JjkSounds.burnoutAlarm(entity());
    }

    /** Arms a technique-caused burnout for {@code ticks}. Sounds the alarm like
     *  {@link #setBurnout}. */
    default void setTechniqueBurnout(int ticks) {
        // Checks the same burnout timer as setBurnout, so a technique burnout started during an
        // ordinary one makes no second alarm.
        boolean was = data().energy().getBurnoutTimer() > 0;
        data().energy().setTechniqueBurnout(ticks);
        markDirty();
        if (!was && ticks > 0) JjkSounds.burnoutAlarm(entity());
    }

    /** Drains {@code amount} CE from the caster's stored reserve and marks the energy
     *  payloads dirty. */
    default void consumeCE(float amount) {
        // A negative amount adds CE; this is the mirror of addCE and syncs the same payloads.
        data().energy().setCurrentCE(data().energy().getCurrentCE() - amount);
        markEnergyDirty();
    }

    // ── derived CE math ──────────────────────────────────────────────────────

    /** The caster's cost factor — effort × zone × innate. */
    default float ceCostFactor() {
        // The three factors multiply, so a factor of 0.5 from each of two sources gives 0.25.
        return JjkScalingEngine.getEffortCostFactor(effort())
                * JjkScalingEngine.getZoneCostFactor(data().combat().isInZone())
                * JjkInnate.costFactor(this);
    }

    /** The "cannot use a CE-spending ability" message for the caster's current energy state. */
    default String energyLockedMessage() {
        return data().energy().isSuppressed()
                ? "§7Energía suprimida: sube el Esfuerzo para usarla."
                : "§7Tu energía se está reactivando…";
    }

    /** The active arts this caster can use, gated by {@link ArtAbility#isAvailableFor}.
     *  Re-evaluated each call. */
    default List<ArtAbility> unlockedArts() {
        // A fresh list on every call; it is not cached, so availability changes show up at once.
        return JjkArts.ACTIVE.stream()
                .filter(a -> a.isAvailableFor(this)).toList();
    }

    /** The caster's own cursed technique, resolved from the technique id on demand. */
    default RitualTechnique technique() {
        return TechniqueRegistry.get(data().technique().getTechniqueId());
    }

    /** The technique actually in force. For most casters that is {@link #technique()}; for
     *  Body Transfer it is the active body's technique when there is one. */
    default RitualTechnique activeTechnique() {
        RitualTechnique own = technique();
        // Only Body Transfer swaps its technique; with no active body it falls back to the
        // caster's own.
        if (own instanceof BodyTransferTechnique bt) {
            RitualTechnique body = bt.activeBody(this);
            if (body != null) return body;
        }
        return own;
    }

    /** The caster's mastery rank of its own technique. */
    default int masteryRank() { return data().technique().getMasteryRank(); }

    /** The mastery rank that drives <i>this</i> ability: an Art is always rank 0; anything
     *  else uses {@link #masteryRank}. */
    default int effectiveRank(TechniqueAbility ability) {
        // Arts are pinned to rank 0, so technique mastery never scales an Art's cost, cooldown or
        // power.
        return ability instanceof ArtAbility ? 0 : masteryRank();
    }

    /** The abilities this caster can currently use — the technique's selectable, unlocked
     *  moves plus any selectable extras. */
    default List<TechniqueAbility> unlockedAbilities() {
        RitualTechnique ritual = technique();
        // A caster with no resolvable technique has no abilities, not an error.
        if (ritual == null) return List.of();
        List<TechniqueAbility> own = ritual.getAbilities().stream()
                .filter(TechniqueAbility::isSelectable)
                .filter(this::hasUnlocked)
                .toList();
        List<TechniqueAbility> extra = ritual.extraAbilities(this);
        // With no extras the technique's own order is kept; progression ordering only runs on a
        // merged list.
        if (extra.isEmpty()) return own;
        // The list from toList() cannot be appended to, so it is copied first.
        List<TechniqueAbility> all = new ArrayList<>(own);
        // Extras only need to be selectable, because hasUnlocked treats any extra outside the own
        // move set as unlocked.
        for (TechniqueAbility a : extra) if (a.isSelectable() && !all.contains(a)) all.add(a);
        return RitualTechnique.progression(all);
    }

    /** Whether this caster has {@code ability} unlocked. */
    default boolean hasUnlocked(TechniqueAbility ability) {
        // The checks run in order and the first grant wins: extra, from birth, early, finger
        // count, then the grade and mastery gate.
        RitualTechnique own = technique();
        // An extra that is not part of the technique's own move set unlocks through being an extra.
        if (own != null && !own.getAbilities().contains(ability)
                && own.extraAbilities(this).contains(ability)) return true;
        if (own != null && own.unlockedFromBirth(ability)) return true;
        if (own != null && own.unlockedEarly(this, ability)) return true;
        // Sukuna: an ability with a finger requirement unlocks by fingers manifested;
        // a requirement of 0 falls through to the normal gate.
        int fingers = sukunaFingers();
        if (fingers > 0) {
            int need = JjkVessel.requiredFingers(ability);
            // A finger requirement decides alone; for example, 3 fingers fails a requirement of 5
            // even if grade and rank would pass.
            if (need > 0) return fingers >= need;
        }
        int gradeIndex = GradeManager.toGradeIndex(sorcererGrade());
        // A grade with no index unlocks nothing through the normal gate.
        if (gradeIndex < 0) return false;
        return ability.isUnlockedFor(gradeIndex, masteryRank());
    }

    /** The metered energy cost to fire {@code ability}. */
    default float abilityCost(TechniqueAbility ability) {
        RitualTechnique ritual = technique();
        float base = ability.getBaseCost(this);
        // A reserve charge on max CE is added to every paid ability except domains.
        if (base > 0 && !(ability instanceof DomainExpansionAbility)) base += JjkScalingEngine.reserveCharge(maxCE(), JjkConfig.Energy.COST_MAX_CE_FRACTION);
        // Every factor multiplies. For example, base 10 plus charge 2 gives 12; with one factor at
        // 0.5 and the rest at 1, the cost is 6.
        return base
                * JjkScalingEngine.getTechniqueCostFactor(
                        data().stats().get(JjkStat.CONTROL), effectiveRank(ability))
                * ceCostFactor()
                * (ritual == null ? 1.0F : ritual.costMultiplier(this, ability))
                * JjkTuning.COST
                * (entity().method_6059(JjkStatusEffects.CATALYZED)
                        ? EarlyItemsConfig.CATALYST_MULT : 1.0F);
    }

    /** The per-second upkeep of {@code ability}. A summon additionally pays a reserve charge on
     *  max CE scaled by the technique cost factor, and its upkeep grows by
     *  {@code SUMMON_UPKEEP_PER_EXTRA} per active summon past the first. */
    default float upkeepPerSecond(TechniqueAbility ability) {
        float upkeep = ability.getUpkeepPerSecond(this);
        if (upkeep > 0 && ability.isSummon()) {
            // The reserve charge scales with the same control and rank factor as a cast cost, but
            // not with ceCostFactor or tuning.
            upkeep += JjkScalingEngine.reserveCharge(maxCE(), JjkConfig.Energy.SUMMON_UPKEEP_MAX_CE_FRACTION)
                    * JjkScalingEngine.getTechniqueCostFactor(
                            data().stats().get(JjkStat.CONTROL), effectiveRank(ability));
            // Active summons past the first each add SUMMON_UPKEEP_PER_EXTRA. For example, with
            // 0.25 and three active summons the multiplier is 1 + 0.25 × 2 = 1.5. Zero or one
            // active summon gives ×1.
            upkeep *= 1.0F + JjkConfig.Technique.SUMMON_UPKEEP_PER_EXTRA
                    * Math.max(0, activeSummons() - 1);
        }
        return upkeep;
    }

    /** How many summons with upkeep this caster currently has toggled on. */
    default int activeSummons() {
        RitualTechnique ritual = technique();
        if (ritual == null) return 0;
        int n = 0;
        // Toggles are matched by name; a name the technique does not resolve is skipped, as is a
        // summon with no upkeep.
        for (String name : data().technique().getActiveToggles()) {
            TechniqueAbility a = ritual.findAbility(name);
            if (a != null && a.isSummon() && a.getUpkeepPerSecond(this) > 0) n++;
        }
        return n;
    }

    /** Ticks left before {@code ability} can be used again (0 = ready). */
    default int cooldownRemaining(TechniqueAbility ability) {
        // The end tick is absolute world time, so the remainder is end minus now, floored at 0.
        // For example, end 1200 at time 1150 leaves 50.
        return (int) Math.max(0L, data().technique().getCooldownEnd(ability.getName()) - worldTime());
    }

    /** Starts {@code ability}'s cooldown, measured on the caster's own world clock. */
    default void startCooldown(TechniqueAbility ability) {
        // When the arts runtime grants a free cooldown, nothing is stored at all.
        if (HeavenlyArtsRuntime.freeCooldown(this, ability)) return;
        RitualTechnique ritual = technique();
        // A technique can override the cooldown; a negative override means none.
        int override = ritual == null ? -1 : ritual.cooldownOverride(this, ability);
        // An override of 0 stores no cooldown, just like a computed 0.
        int ticks = override >= 0 ? override
                : JjkScalingEngine.getCooldownTicks(ability, effectiveRank(ability));
        if (ticks > 0) {
            // Stored as an absolute end tick on the caster's own world clock, which
            // cooldownRemaining reads back.
            data().technique().setCooldownEnd(ability.getName(), worldTime() + ticks);
            markDirty();
        }
    }

    // ── world helpers ────────────────────────────────────────────────────────

    /** The caster's server world. */
    default class_3218 serverWorld() { return (class_3218) entity().method_37908(); }

    /** Current game time of the caster's world. */
    default long worldTime() { return entity().method_37908().method_8510(); }

    /** Where the caster's eyes are. */
    default class_243 eyePos() { return entity().method_33571(); }

    /** The caster's cursed-energy colour (RGB). */
    default int energyColor() { return 0x8A3FE0; }

    /** The point along the caster's aim up to {@code maxDist} blocks — the first block the ray
     *  hits, or the end point if it hits nothing. */
    default class_243 aimPoint(double maxDist) {
        class_243 from = eyePos();
        // The end point is the eye position plus the unit aim scaled by maxDist. The caster is
        // passed as the context entity of the ray.
        class_243 to = from.method_1019(aimDirection().method_1021(maxDist));
        class_3965 hit = entity().method_37908().method_17742(new class_3959(
                from, to, class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348, entity()));
        // A miss reports the ray's end point, so this always returns a position.
        return hit.method_17784();
    }

    /** Shared {@link PowerContext} snapshot: the stats, technique power, effort (boosted while
     *  revealed, scaled by the vow potency multiplier) and the innate area factor. */
    default PowerContext powerContext(TechniqueAbility ability, int castDuration) {
        StatsPart s = data().stats();
        // Output passes through the vows before use; control and the other stats are taken raw.
        int output = JjkVows.output(this, s.get(JjkStat.OUTPUT));
        int control = s.get(JjkStat.CONTROL);
        int rank = effectiveRank(ability);
        float power = JjkScalingEngine.calculateTechniquePower(castDuration, rank);
        // While revealed, effort is multiplied by 1 + REVEAL_BONUS, then by the vow potency. For
        // example, effort 50 with a bonus of 0.2 and potency 1 gives 60.
        float effArt = effort() * (data().combat().getRevealTicks() > 0
                ? 1.0F + JjkConfig.Arts.REVEAL_BONUS : 1.0F)
                * JjkVows.potencyMultiplier(this);
        // The argument order must match the PowerContext constructor.
        return new PowerContext(output, control, s.get(JjkStat.BARRIER), s.get(JjkStat.PHYSICAL),
                power, s.get(JjkStat.SENSING), rank, effArt,
                JjkInnate.areaFactor(this));
    }
}
