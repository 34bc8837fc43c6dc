/*
 * Decides which technique a mob uses on each call of method_6268. That method reads the caster
 * from the supplier and refreshes the shared AiState. It then does one of three things: continues
 * a held technique, advances a charge, or, once wait reaches zero and field_6012 is a multiple of
 * five, runs decide. decide first tries to switch on a toggle, then digs toward a target it senses
 * but cannot see, or else filters candidates and draws one by weighted chance to start as hold,
 * charge or instant use. The fields charging, holding, wait, lastChoice, comboNext and nextArtTick
 * carry state between calls, and rest and afterUse set the pause and the combo window after each
 * use.
 */
package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.balance.JjkPower;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.boss.BossScript;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.network.JjkPlayerAnims;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.arts.impl.CursedEnergyBlastArt;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.limitless.FlightAbility;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

/**
 * Objetivo de IA que decide qué técnica lanza el mob: cargas, técnicas sostenidas, modos,
 * dominios y artes, según distancia, CE, salud, cooldowns y estado del objetivo.
 */
public class CastTechniqueGoal extends class_1352 {

    /**
     * Tuning for one goal instance. castIntervalTicks is the base pause that rest scales by
     * personality tempo, and it is halved after a toggle or a cancelled charge. minChargeFraction
     * is the floor of chargeFraction and the fixed fraction used when digging. toggleMinCeFraction
     * is the CE share a toggle needs outside the water escape. outOfCombatTicks is the idle count
     * at which every toggle is switched off.
     */
    public record Settings(int castIntervalTicks, float minChargeFraction, float toggleMinCeFraction, int outOfCombatTicks) {}

    private final class_1308 mob;
    /**
     * Queried again on every use rather than cached; a null result makes method_6264 false and
     * makes method_6268 return at once.
     */
    private final Supplier<JjkCaster> casterSupplier;
    private final Settings settings;

    /**
     * Countdown of calls before decide may run again. rest sets it, toggles and cancelled charges
     * set it to half the cast interval, afterUse caps it at the combo rest, and the interrupt and
     * punish shortcuts cut it to AI_INTERRUPT_REACT_TICKS.
     */
    private int wait;
    /**
     * Consecutive calls without a living target; it is reset as soon as one appears, and toggles
     * go off only on the call where it equals outOfCombatTicks, not on later ones.
     */
    private int idleTicks;

    // TÉCNICAS QUE CARGA, SOSTIENE O REPITE
    private TechniqueAbility charging;
    /**
     * HOLD ability being sustained; while it is non-null keepHolding runs before anything else,
     * and method_6270 releases it.
     */
    private TechniqueAbility holding;
    /**
     * Calls left for the current hold, set to 40 plus a draw from method_43048 with bound 41, and
     * decremented inside the keepHolding check.
     */
    private int holdLeft;
    /**
     * Calls spent charging so far; tickCharging passes it to tryUse as the charge amount on
     * release.
     */
    private int chargeTicks;
    /**
     * Target charge length, never below 1, so chargeParticles never divides by zero.
     */
    private int chargeGoal;

    /**
     * Last ability picked or dug; pick multiplies its weight by AI_REPEAT_PENALTY to make repeats
     * less likely.
     */
    private TechniqueAbility lastChoice;
    /**
     * Value of field_6012 from which candidates adds arts to the options again.
     */
    private long nextArtTick;
    /**
     * Follow-up suggested by AiCombos; pick favours it only while field_6012 is below comboUntil.
     */
    private TechniqueAbility comboNext;
    private int comboUntil;

    /**
     * Passes an empty EnumSet of class_4134 to method_6265, so this goal declares none of those
     * values.
     */
    public CastTechniqueGoal(class_1308 mob, Supplier<JjkCaster> casterSupplier, Settings settings) {
        this.mob = mob;
        this.casterSupplier = casterSupplier;
        this.settings = settings;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    /**
     * Runs only when field_9236 of the mob's world is false and a caster exists; method_6266
     * repeats the same test, so the goal stops as soon as either condition changes.
     */
    @Override public boolean method_6264() { return !mob.method_37908().field_9236 && casterSupplier.get() != null; }
    @Override public boolean method_6266() { return method_6264(); }
    @Override public boolean method_38846() { return true; }

    /**
     * Drops a charge without resetting the combat charging flag. A held technique is released only
     * if a caster can still be obtained, and holding is cleared in both cases.
     */
    @Override
    public void method_6270() {
        charging = null;
        var caster = casterSupplier.get();
        if (holding != null && caster != null) AbilityExecutor.releaseHeld(caster);
        holding = null;
    }

    @Override
    public void method_6268() {
        var caster = casterSupplier.get();
        if (caster == null) return;
        // A boss script that holds the mob suspends the whole goal, including any hold or charge
        // in progress, which simply pause.
        if (BossScript.held(mob)) return;

        var target = mob.method_5968();
        var ai = AiState.of(mob);
        // Refreshed before any branch reads AiState, including keepHolding, which uses its
        // lostSight counter.
        ai.update(mob);

        // A hold has priority; when keepHolding lets go, the rest of the call still runs, so a new
        // choice can follow in the same call.
        if (holding != null && keepHolding(caster, target, ai)) return;

        // Without a living target any charge is dropped and the flag cleared. The pre-increment
        // means toggles go off exactly once: with outOfCombatTicks 200, on the 200th idle call.
        if (target == null || !target.method_5805()) {
            if (charging != null) caster.data().combat().setChargingNow(false);
            charging = null;
            if (++idleTicks == settings.outOfCombatTicks()) turnOffToggles(caster);
            return;
        }
        idleTicks = 0;
        ai.logPhase(mob);

        // EN BURNOUT SOLO PUEDE USAR LO QUE SE PERMITE EN BURNOUT
        if (caster.isInBurnout() && !caster.isCeLocked() && mob.field_6012 % 10 == 0) {
            // This loop runs even though canAct below returns false in burnout. It fires at most
            // one burnout-usable ability, the first ready one in unlock order, and only when
            // field_6012 is a multiple of ten.
            for (TechniqueAbility a : caster.unlockedAbilities()) {
                if (a.usableInBurnout() && isReady(caster, a)) {
                    AbilityExecutor.tryUse(caster, a, 0);
                    break;
                }
            }
        }

        // Stunned, asleep, brain-damaged, confiscated, CE-locked or burnt-out mobs lose any charge
        // and make no decision this call.
        if (!canAct(caster)) {
            if (charging != null) caster.data().combat().setChargingNow(false);
            charging = null;
            return;
        }

        // Toggles are reviewed when field_6012 is a multiple of 20, which is why manageToggles
        // adds 20 to each idle entry.
        if (mob.field_6012 % 20 == 0) manageToggles(caster, target);

        // The first call after charging is set still sees the flag false, so the start sound,
        // onChargeStart and the animation play once per charge; after that the flag simply mirrors
        // whether charging is set.
        boolean startingCharge = charging != null && !caster.data().combat().isChargingNow();
        if (startingCharge) JjkSounds.chargeStart(caster.entity());
        caster.data().combat().setChargingNow(charging != null);
        if (startingCharge) {
            charging.onChargeStart(caster);
            JjkPlayerAnims.play(caster.entity(), JjkPlayerAnims.forCharge(charging));
        }
        // While charging, no new decision is made and wait does not count down.
        if (charging != null) { tickCharging(caster, target, ai); return; }

        double distance = mob.method_5739(target);

        // SI EL OBJETIVO ESTÁ CARGANDO, SE ACORTA LA ESPERA PARA INTERRUMPIRLO
        if (wait > SorcererConfig.AI_INTERRUPT_REACT_TICKS && distance < 24
                && AiTargeting.charging(target)) {
            wait = SorcererConfig.AI_INTERRUPT_REACT_TICKS;
            AiLog.every(mob, "interrupt", 40, "el objetivo está cargando: se adelanta para interrumpirle");
        }
        // SI EL OBJETIVO ESTÁ INDEFENSO, SE ACORTA LA ESPERA PARA CASTIGARLE
        if (wait > SorcererConfig.AI_INTERRUPT_REACT_TICKS && distance < 24
                && AiTargeting.vulnerable(target)) {
            wait = SorcererConfig.AI_INTERRUPT_REACT_TICKS;
            AiLog.every(mob, "punish", 40, "el objetivo está indefenso: se adelanta para castigarle");
        }
        // wait drops by one per call, and deciding resumes on the first call that finds it at
        // zero.
        if (wait > 0) { wait--; return; }

        // NO SE PONE A ELEGIR CADA TICK, SINO CADA 5
        if (mob.field_6012 % 5 != 0) return;

        decide(caster, target, ai, distance);
    }

    /**
     * Mantiene la técnica sostenida mientras siga activa, le quede tiempo, pueda actuar
     * y no haya perdido al objetivo; si no, la suelta.
     */
    private boolean keepHolding(JjkCaster caster, class_1309 target, AiState ai) {
        // lostTarget is evaluated only while the toggle is active and the target alive, because it
        // also updates ai.lostSight.
        boolean active = caster.data().technique().isToggleActive(holding.getName());
        boolean lost = active && target != null && target.method_5805()
                && lostTarget(ai, target, holding);
        // holdLeft is decremented only when active is true, because of short-circuiting; with
        // holdLeft at 1 the pre-decrement gives 0 and the hold ends.
        if (active && --holdLeft > 0 && target != null && target.method_5805() && canAct(caster) && !lost) {
            mob.method_5988().method_6226(target, 30.0f, 30.0f);
            return true;
        }
        // The release is sent only while the toggle is still active; either way holding is cleared
        // and rest schedules the next decision.
        if (active) AbilityExecutor.releaseHeld(caster);
        if (lost) {
            AiLog.log(mob, "suelta " + holding.getName() + ": perdió de vista o de alcance al objetivo");
        }
        holding = null;
        rest();
        return false;
    }

    /**
     * Avanza la carga en curso y la suelta al llegar a la meta, o antes si el objetivo se le echa encima.
     */
    private void tickCharging(JjkCaster caster, class_1309 target, AiState ai) {
        mob.method_5988().method_6226(target, 30.0f, 30.0f);
        chargeTicks++;
        // Particles appear every fourth charge call.
        if (chargeTicks % 4 == 0) chargeParticles(caster);

        // A lost target cancels the charge without any use and with only half the cast interval as
        // pause, which is shorter than rest.
        if (lostTarget(ai, target, charging)) {
            AiLog.log(mob, "cancela la carga de " + charging.getName() + " (" + chargeTicks
                    + " ticks): perdió de vista o de alcance al objetivo");
            charging = null;
            caster.data().combat().setChargingNow(false);
            wait = settings.castIntervalTicks() / 2;
            return;
        }

        // Early release applies only to ranged abilities, after AI_EARLY_RELEASE_MIN_TICKS and
        // before the goal, when the target has closed to AI_EARLY_RELEASE_DISTANCE, so a partial
        // charge is fired instead of being lost to a rushing target.
        boolean earlyRelease = chargeTicks >= SorcererConfig.AI_EARLY_RELEASE_MIN_TICKS
                && chargeTicks < chargeGoal
                && charging.getAiRange() >= SorcererConfig.RANGED_ABILITY_RANGE
                && mob.method_5739(target) <= SorcererConfig.AI_EARLY_RELEASE_DISTANCE;
        if (chargeTicks >= chargeGoal || earlyRelease) {
            if (earlyRelease) {
                AiLog.log(mob, "suelta antes " + charging.getName() + " (" + chargeTicks + "/" + chargeGoal
                        + " ticks): el objetivo se le echa encima");
            }
            // On early release tryUse receives fewer ticks than chargeGoal, so the charge amount
            // reflects the partial charge.
            boolean used = AbilityExecutor.tryUse(caster, charging, chargeTicks);
            // choice keeps the ability because charging is cleared first. rest runs whether or not
            // the use succeeded, and afterUse runs only on success.
            TechniqueAbility choice = charging;
            charging = null;
            rest();
            if (used) afterUse(choice);
        }
    }

    /* ---------------------------------------------------------- */
    /*  DECISIÓN                                                   */
    /* ---------------------------------------------------------- */

    /**
     * Enciende modos si toca; si no ve al objetivo intenta abrirse paso; si lo ve, elige
     * una técnica o arte entre las candidatas y la lanza, carga o sostiene.
     */
    private void decide(JjkCaster caster, class_1309 target, AiState ai, double distance) {
        boolean canSee = mob.method_5985().method_6369(target);
        var unlocked = caster.unlockedAbilities();
        // The divisor is floored at 1, so a zero max CE cannot divide by zero; 50 of 200 gives
        // 0.25.
        float ceFraction = caster.currentCE() / Math.max(1.0f, caster.data().energy().getMaxCE());

        // Switching on a toggle uses up the whole decision for this call.
        if (tryToggles(caster, target, ai, unlocked, distance, ceFraction)) return;

        // SI NO LO VE PERO LO NOTA TRAS LOS BLOQUES, ABRE PASO
        if (!canSee) {
            // Digging needs the target unseen for AI_DIG_AFTER_TICKS and still sensed. Otherwise
            // nothing happens and wait stays 0, so deciding retries at the next multiple of five.
            if (ai.unseenTicks >= SorcererConfig.AI_DIG_AFTER_TICKS && AiSenses.senses(mob, target))
                dig(caster, target, distance);
            return;
        }

        AiState.Phase ph = ai.phase(mob);
        // Records that the target is restricted when the caster's own domain is up and the target
        // is within 24 blocks; domainHold later uses this fact to withhold domains.
        if (DomainManager.hasDomain(caster) && distance < 24 && JjkInnate.isCeRestricted(target))
            AiKnowledge.learn(mob, target, AiKnowledge.Fact.RESTRICTED, "su dominio no le afecta");
        // Being inside an enemy domain counts only if the caster has no domain of its own and is
        // not in a clash.
        boolean inEnemyDomain = DomainManager.enemyDomainAt(mob) != null
                && !DomainManager.hasDomain(caster) && !DomainManager.inClash(caster);
        List<TechniqueAbility> options = candidates(caster, target, ai, unlocked, ph, inEnemyDomain, distance);
        // With no candidates wait stays 0, so deciding retries at the next multiple of five.
        if (options.isEmpty()) return;

        TechniqueAbility choice = pick(caster, options, distance, target, ai, ph, inEnemyDomain);
        lastChoice = choice;
        // TRAS USAR UN ARTE, LA SIGUIENTE TARDA UN RATO EN PODER ELEGIRSE
        if (!unlocked.contains(choice)) {
            int base = SorcererConfig.AI_ART_INTERVAL_TICKS;
            nextArtTick = mob.field_6012 + base + mob.method_59922().method_43048(Math.max(1, base / 2));
        }
        mob.method_5988().method_6226(target, 30.0f, 30.0f);

        // A hold starts only if tryUse succeeds, and the hold length is then drawn. A charge
        // starts without calling tryUse; the use happens when tickCharging releases it.
        if (choice.getActivationType() == ActivationType.HOLD) {
            if (AbilityExecutor.tryUse(caster, choice, 0)) {
                holding = choice;
                holdLeft = 40 + mob.method_59922().method_43048(41);
                // lostSight restarts so that lostTarget counts afresh for the new technique.
                ai.lostSight = 0;
                afterUse(choice);
            }
        } else if (choice.getActivationType() == ActivationType.CHARGE) {
            int maxTicks = JjkScalingEngine.getMaxChargeTicks(caster.effectiveRank(choice));
            float fraction = chargeFraction(target, distance);
            charging = choice;
            chargeTicks = 0;
            // The goal is the maximum ticks for the effective rank, times the fraction, rounded,
            // and at least 1; for example, 60 maximum ticks at 0.55 gives 33.
            chargeGoal = Math.max(1, Math.round(maxTicks * fraction));
            ai.lostSight = 0;
        } else if (AbilityExecutor.tryUse(caster, choice, 0)) {
            // rest and afterUse run only on success, so a failed instant use is retried after five
            // calls.
            rest();
            afterUse(choice);
        }
    }

    /**
     * Switches on the first suitable inactive toggle in unlock order, returns true and pauses for
     * half the cast interval. Flight is skipped while simpleDomainBlocksFlight holds. In the
     * water-escape case, flight ignores range, the toggle CE threshold, aiShouldUse and the upkeep
     * test, needs only 5 % CE, and has its cooldown cleared so that isReady can pass.
     */
    private boolean tryToggles(JjkCaster caster, class_1309 target, AiState ai,
                               List<TechniqueAbility> unlocked, double distance, float ceFraction) {
        boolean flightBlocked = simpleDomainBlocksFlight(caster);
        for (TechniqueAbility a : unlocked) {
            if (a.getActivationType() != ActivationType.TOGGLE) continue;
            if (caster.data().technique().isToggleActive(a.getName())) continue;
            boolean flight = a instanceof FlightAbility;
            if (flight && flightBlocked) continue;
            // SI LLEVA RATO EN EL AGUA Y NO ES ACUÁTICO, VUELA PARA SALIR AUNQUE ESTÉ EN COOLDOWN
            boolean waterEscape = flight
                    && ai.waterTicks >= SorcererConfig.AI_WATER_FLIGHT_TICKS
                    && !AiTargeting.waterNative(mob);
            if (waterEscape) {
                if (ceFraction < 0.05f) continue;
                if (caster.cooldownRemaining(a) > 0)
                    caster.data().technique().setCooldownEnd(a.getName(), 0L);
            } else {
                if (distance > a.getAiRange() || ceFraction < settings.toggleMinCeFraction()) continue;
            }
            if (!isReady(caster, a)) continue;
            if (!waterEscape && !a.aiShouldUse(caster, target)) continue;
            // Max techniques need a worthy target and a phase other than PROBE, even when they are
            // toggles.
            if (a instanceof MaxTechniqueAbility && (!worthy(caster, target) || ai.phase(mob) == AiState.Phase.PROBE)) continue;
            // Outside the water escape, a toggle whose upkeep the caster cannot sustain is
            // skipped, and the log is throttled to every 100.
            if (!waterEscape && !affordsUpkeep(caster, a, ceFraction)) {
                AiLog.every(mob, "upkeep", 100,
                        "no enciende " + a.getName() + ": su regeneración no paga tanto mantenimiento");
                continue;
            }
            if (AbilityExecutor.tryUse(caster, a, 0)) {
                AiLog.log(mob, (waterEscape ? "en el agua: " : "") + "enciende " + a.getName());
                wait = settings.castIntervalTicks() / 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the list that pick draws from. It starts with the unlocked abilities and adds arts
     * once field_6012 reaches nextArtTick. It removes toggles, passives, holds that are already
     * active, mobility and swap abilities, options out of range or not ready, and any the ability
     * itself declines through aiShouldUse.
     */
    private List<TechniqueAbility> candidates(JjkCaster caster, class_1309 target, AiState ai,
                                              List<TechniqueAbility> unlocked, AiState.Phase phase,
                                              boolean inEnemyDomain, double distance) {
        boolean terrainBlocks = ai.unreachable(mob);
        List<TechniqueAbility> options = new ArrayList<>();
        List<TechniqueAbility> considered = new ArrayList<>(unlocked);
        if (mob.field_6012 >= nextArtTick) considered.addAll(caster.unlockedArts());

        for (TechniqueAbility a : considered) {
            var type = a.getActivationType();
            if (type == ActivationType.TOGGLE || type == ActivationType.PASSIVE) continue;
            if (type == ActivationType.HOLD && caster.data().technique().isToggleActive(a.getName())) continue;
            if (a.isAiMobility()) continue;
            if (a.isAiSwap()) continue;
            if (distance > a.getAiRange()) continue;
            if (!isReady(caster, a)) continue;
            if (!a.aiShouldUse(caster, target)) continue;
            // Domains and max techniques need a worthy target; a domain also needs domainHold to
            // return null, and its reason is logged at most every 100.
            if ((a instanceof DomainExpansionAbility || a instanceof MaxTechniqueAbility)
                    && !worthy(caster, target)) continue;
            if (a instanceof DomainExpansionAbility) {
                String why = domainHold(caster, a, target, ai, phase, inEnemyDomain);
                if (why != null) {
                    AiLog.every(mob, "domain", 100, "retiene " + a.getName() + ": " + why);
                    continue;
                }
            }
            if (a instanceof MaxTechniqueAbility && phase == AiState.Phase.PROBE) continue;
            // Melee modifiers are skipped while isAbilityActive reports true.
            if (a instanceof MeleeModifierAbility && caster.data().technique().isAbilityActive()) continue;
            // The blast art is skipped closer than AI_BLAST_MIN_DISTANCE unless the terrain makes
            // the target unreachable.
            if (a instanceof CursedEnergyBlastArt && distance < SorcererConfig.AI_BLAST_MIN_DISTANCE && !terrainBlocks) continue;
            // GUARDA CE PARA LA RCT CUANDO VA BAJO DE VIDA
            if (!(a instanceof DomainExpansionAbility) && reserveBlocks(caster, a, phase)) {
                AiLog.every(mob, "reserve", 100,
                        "guarda CE para la RCT (no usa " + a.getName() + ")");
                continue;
            }
            options.add(a);
        }
        return options;
    }

    /**
     * Tras usar una técnica, abre la ventana de combo hacia la siguiente y, si fue cuerpo a cuerpo,
     * alarga el tiempo en que busca pelear de cerca.
     */
    private void afterUse(TechniqueAbility used) {
        // The combo partner must itself be an unlocked ability, so an art never becomes comboNext.
        // wait is only capped at AI_COMBO_REST_TICKS, never raised.
        TechniqueAbility next = AiCombos.next(used);
        if (next != null && caster().unlockedAbilities().contains(next)) {
            comboNext = next;
            comboUntil = mob.field_6012 + SorcererConfig.AI_COMBO_WINDOW_TICKS;
            wait = Math.min(wait, SorcererConfig.AI_COMBO_REST_TICKS);
            AiLog.log(mob, "combo: tras " + used.getName() + " busca " + next.getName());
        }
        // closeCombatUntil only moves later, so a second melee use extends the rush and never
        // shortens it.
        if (used instanceof MeleeModifierAbility) {
            AiState ai = AiState.of(mob);
            ai.closeCombatUntil = Math.max(ai.closeCombatUntil,
                    mob.field_6012 + SorcererConfig.AI_PREPARED_RUSH_TICKS);
        }
    }

    /**
     * Fresh lookup for afterUse, which receives no caster.
     */
    private JjkCaster caster() { return casterSupplier.get(); }

    /**
     * Abre paso hacia un objetivo que no ve pero nota, con una técnica que rompa terreno.
     */
    private void dig(JjkCaster caster, class_1309 target, double distance) {
        // Only INSTANT or CHARGE abilities that break terrain, are within range and are ready
        // qualify; arts are never considered for digging.
        List<TechniqueAbility> diggers = new ArrayList<>();
        for (TechniqueAbility a : caster.unlockedAbilities()) {
            var type = a.getActivationType();
            if (!a.aiBreaksTerrain()) continue;
            if (type != ActivationType.INSTANT && type != ActivationType.CHARGE) continue;
            if (distance > a.getAiRange()) continue;
            if (!isReady(caster, a)) continue;
            diggers.add(a);
        }
        if (diggers.isEmpty()) {
            AiLog.every(mob, "dig", 100, "nota a " + target.method_5477().getString()
                    + " tras los bloques pero no tiene con qué abrir paso");
            return;
        }
        // One digger is drawn with method_43048 bounded by the list size, with no weighting.
        TechniqueAbility a = diggers.get(mob.method_59922().method_43048(diggers.size()));
        AiLog.log(mob, "no ve a " + target.method_5477().getString() + " pero lo nota (a "
                + AiLog.f(distance) + " bl): abre paso con " + a.getName());
        mob.method_5988().method_6226(target, 30.0f, 30.0f);
        lastChoice = a;
        if (a.getActivationType() == ActivationType.CHARGE) {
            int maxTicks = JjkScalingEngine.getMaxChargeTicks(caster.effectiveRank(a));
            charging = a;
            chargeTicks = 0;
            // Digging charges only to minChargeFraction of the maximum, without the distance
            // scaling of chargeFraction, and it starts no combo.
            chargeGoal = Math.max(1, Math.round(maxTicks * settings.minChargeFraction()));
            AiState.of(mob).lostSight = 0;
        } else if (AbilityExecutor.tryUse(caster, a, 0)) {
            rest();
        }
    }

    /* ---------------------------------------------------------- */
    /*  AHORRO DE ENERGÍA                                          */
    /* ---------------------------------------------------------- */

    private static float activeUpkeep(JjkCaster caster) {
        // Sums upkeep per second over every active toggle the technique can resolve; keys it
        // cannot resolve add nothing, and having no technique gives 0.
        RitualTechnique tech = caster.technique();
        if (tech == null) return 0.0f;
        float sum = 0.0f;
        for (String key : caster.data().technique().getActiveToggles()) {
            TechniqueAbility a = tech.findAbility(key);
            if (a != null) sum += caster.upkeepPerSecond(a);
        }
        return sum;
    }

    /**
     * Regeneration per second, which the scaling engine derives from the CONTROL and PRODUCTION
     * stats.
     */
    private static float regen(JjkCaster caster) {
        StatsPart stats = caster.data().stats();
        return JjkScalingEngine.getRegenPerSecond(
                stats.get(JjkStat.CONTROL), stats.get(JjkStat.PRODUCTION));
    }

    /**
     * Toggles with no cost, and any toggle when the CE share is at or above AI_TOGGLE_RICH_CE,
     * always pass. Otherwise the running upkeep plus the new cost must fit within regeneration
     * times AI_TOGGLE_UPKEEP_REGEN_MULT; 3 CE/s running plus 2 new against 4 regen with a
     * multiplier of 1.5 gives 5 ≤ 6, so the toggle is allowed.
     */
    private boolean affordsUpkeep(JjkCaster caster, TechniqueAbility ability,
                                  float ceFraction) {
        float cost = caster.upkeepPerSecond(ability);
        if (cost <= 0.0f || ceFraction >= SorcererConfig.AI_TOGGLE_RICH_CE) return true;
        return activeUpkeep(caster) + cost
                <= regen(caster) * SorcererConfig.AI_TOGGLE_UPKEEP_REGEN_MULT;
    }

    /** Nombre del MODO -> ticks que lleva sin servirle contra el objetivo. */
    private final Map<String, Integer> toggleIdle = new HashMap<>();

    /**
     * Walks a copy of the active toggle keys, so switching off during the loop never touches the
     * live collection. Flight and any key that does not resolve to a TOGGLE are ignored.
     */
    private void manageToggles(JjkCaster caster, class_1309 target) {
        RitualTechnique tech = caster.technique();
        if (tech == null) return;
        float ce = caster.currentCE() / Math.max(1.0f, caster.data().energy().getMaxCE());

        // EL QUE MÁS CE COME, PARA SI LE VOY A APAGAR ALGO, QUE SEA ESE
        TechniqueAbility costliest = null;
        float most = 0.0f;
        for (String key : new ArrayList<>(caster.data().technique().getActiveToggles())) {
            TechniqueAbility a = tech.findAbility(key);
            if (a == null || a.getActivationType() != ActivationType.TOGGLE) continue;
            if (a instanceof FlightAbility) continue;
            float upkeep = caster.upkeepPerSecond(a);
            if (upkeep > most) { most = upkeep; costliest = a; }

            // Max techniques, and any toggle while there is no living target, never build up idle
            // time, and their entries are cleared.
            if (a instanceof MaxTechniqueAbility || target == null || !target.method_5805()) {
                toggleIdle.remove(key);
                continue;
            }
            if (a.aiShouldUse(caster, target)) { toggleIdle.remove(key); continue; }
            // SI EL MODO LLEVA UN RATO SIN SERVIRLE CONTRA EL OBJETIVO, LO APAGA
            int idle = toggleIdle.merge(key, 20, Integer::sum);
            if (idle >= SorcererConfig.AI_TOGGLE_OFF_TICKS) {
                toggleIdle.remove(key);
                TechniqueRuntime.toggleOff(caster, a);
                AiLog.log(mob, "apaga " + a.getName() + ": ya no le sirve");
                // Returning here switches off at most one toggle per review and skips the low-CE
                // check that round.
                return;
            }
        }

        // costliest covers only toggles visited so far and needs positive upkeep, since most
        // starts at 0. Below AI_TOGGLE_LOW_CE, the most expensive of them is switched off.
        if (costliest != null && ce < SorcererConfig.AI_TOGGLE_LOW_CE) {
            TechniqueRuntime.toggleOff(caster, costliest);
            AiLog.log(mob, "apaga " + costliest.getName() + ": se queda sin CE ("
                    + Math.round(ce * 100) + " %, " + AiLog.f(most) + " CE/s)");
        }
    }

    /**
     * Withholds an ability when paying its cost would leave CE below the RCT minimum share. This
     * applies only when the mob is not DESPERATE, has RCT at least at the minimum level, and has
     * health below AI_CE_RESERVE_HEALTH of its maximum. With 100 max CE, 25 current, cost 10 and a
     * 20 % minimum, 15 < 20 blocks it.
     */
    private boolean reserveBlocks(JjkCaster caster, TechniqueAbility ability, AiState.Phase phase) {
        if (phase == AiState.Phase.DESPERATE) return false;
        if (caster.data().stats().get(JjkStat.RCT) < JjkConfig.RCT.MIN_LEVEL) return false;
        if (mob.method_6032() >= mob.method_6063() * SorcererConfig.AI_CE_RESERVE_HEALTH) return false;
        float max = Math.max(1.0f, caster.data().energy().getMaxCE());
        return caster.currentCE() - caster.abilityCost(ability) < max * JjkConfig.RCT.MIN_CE_PERCENT;
    }

    /**
     * Fracción de la carga máxima que busca: completa si el objetivo está indefenso; si no,
     * más cuanto más lejos esté, con algo de personalidad y azar.
     */
    private float chargeFraction(class_1309 target, double distance) {
        float min = settings.minChargeFraction();
        if (AiTargeting.vulnerable(target)) return 1.0f;
        // t places the distance between AI_CLOSE_DISTANCE and KEEP_DISTANCE_MAX, passed through
        // method_15350 with bounds 0 and 1, and the span is floored at 1. With min 0.4, t 0.5 and
        // no personality or jitter, f is 0.4 + 0.6 × 0.5 = 0.7, then held within min and 1.
        double t = class_3532.method_15350((distance - SorcererConfig.AI_CLOSE_DISTANCE)
                / Math.max(1.0, SorcererConfig.KEEP_DISTANCE_MAX - SorcererConfig.AI_CLOSE_DISTANCE), 0.0, 1.0);
        float f = (float) (min + (1.0f - min) * t + AiState.of(mob).personality().charge)
                + (mob.method_59922().method_43057() - 0.5f) * SorcererConfig.AI_CHARGE_JITTER;
        return class_3532.method_15363(f, min, 1.0f);
    }

    /**
     * Cuenta los ticks sin ver ni notar al objetivo; lo da por perdido si pasan demasiados
     * o si se sale del alcance de la técnica.
     */
    private boolean lostTarget(AiState ai, class_1309 target, TechniqueAbility ability) {
        // Each call advances or clears the shared ai.lostSight counter, so two calls in one update
        // would count twice. Leaving range counts at once when the distance exceeds the ability
        // range times AI_OUT_OF_RANGE_MULT.
        if (!mob.method_5985().method_6369(target) && !AiSenses.senses(mob, target)) {
            ai.lostSight++;
        } else {
            ai.lostSight = 0;
        }
        return ai.lostSight > SorcererConfig.AI_LOST_SIGHT_TICKS
                || mob.method_5739(target) > ability.getAiRange() * SorcererConfig.AI_OUT_OF_RANGE_MULT;
    }

    // CON DOMINIO SIMPLE ACTIVO, O SI TENDRÍA QUE USARLO DENTRO DE UN DOMINIO ENEMIGO, NO VUELA
    private boolean simpleDomainBlocksFlight(JjkCaster caster) {
        // Flight is blocked while simple domain is active, or inside an enemy domain when the
        // caster knows simple domain but not basket.
        if (caster.data().combat().isSimpleDomainActive()) return true;
        return DomainManager.enemyDomainAt(mob) != null && JjkDomainDefense.knowsSimpleDomain(caster)
                && !JjkDomainDefense.knowsBasket(caster);
    }

    /* ---------------------------------------------------------- */
    /*  ELECCIÓN                                                   */
    /* ---------------------------------------------------------- */

    /**
     * Elige una opción al azar ponderando cada una según fase, distancia, defensas del objetivo,
     * personalidad y combos.
     */
    private TechniqueAbility pick(JjkCaster caster, List<TechniqueAbility> options, double distance,
                                  class_1309 target, AiState ai, AiState.Phase phase, boolean inEnemyDomain) {
        // The infinity adjustments apply only when the target has Infinity and the mob has already
        // learned that fact.
        boolean infinity = AiTargeting.hasInfinity(target) && AiKnowledge.knows(mob, target, AiKnowledge.Fact.INFINITY);
        double ramp = ai.infinityRamp();
        boolean amplified = JjkDomainDefense.hasAmplification(target);
        boolean vulnerable = AiTargeting.vulnerable(target);
        boolean guarded = AiTargeting.guarding(target);
        boolean targetCharging = AiTargeting.charging(target);
        boolean terrainBlocks = ai.unreachable(mob);
        AiPersonality p = ai.personality();
        List<TechniqueAbility> unlocked = caster.unlockedAbilities();
        boolean close = distance <= SorcererConfig.AI_CLOSE_DISTANCE;

        double[] w = new double[options.size()];
        double total = 0;
        for (int i = 0; i < options.size(); i++) {
            TechniqueAbility a = options.get(i);
            boolean isMax = a instanceof MaxTechniqueAbility;
            boolean isDomain = a instanceof DomainExpansionAbility;

            // DESESPERADO: PUEDE IR DIRECTO AL MÁXIMO
            if (isMax && phase == AiState.Phase.DESPERATE
                    && mob.method_59922().method_43057() < SorcererConfig.AI_DESPERATE_MAX_CHANCE * p.max) {
                AiLog.log(mob, "desesperado (" + Math.round(100f * mob.method_6032() / mob.method_6063())
                        + " % de vida): " + a.getName());
                return a;
            }

            // The base weight differs between unlocked abilities and arts, and the last choice is
            // penalised before the other factors multiply in.
            double weight = unlocked.contains(a) ? SorcererConfig.AI_TECH_WEIGHT : SorcererConfig.AI_ART_WEIGHT;
            if (a == lastChoice) weight *= SorcererConfig.AI_REPEAT_PENALTY;

            // MÁXIMO
            if (isMax) {
                weight *= SorcererConfig.AI_MAX_WEIGHT * p.max
                        * (phase == AiState.Phase.FINISH ? SorcererConfig.AI_FINISH_MAX_MULT : 1.0);
            }

            // DOMINIO
            if (isDomain) {
                weight *= SorcererConfig.AI_DOMAIN_WEIGHT * p.domain;
                if (phase == AiState.Phase.EXCHANGE) weight *= SorcererConfig.AI_EXCHANGE_DOMAIN_MULT;
                else if (phase == AiState.Phase.FINISH) weight *= SorcererConfig.AI_FINISH_DOMAIN_MULT;
                if (inEnemyDomain) weight *= SorcererConfig.AI_DOMAIN_RESPONSE_WEIGHT;
            }

            // Against Infinity, the weight blends toward AI_VS_INFINITY_DOMAIN for domains, or
            // toward the penalty otherwise, by ramp; a penalty of 0.2 at ramp 0.5 gives a factor
            // of 1 + (0.2 − 1) × 0.5 = 0.6.
            if (infinity) {
                double target_ = isDomain ? SorcererConfig.AI_VS_INFINITY_DOMAIN : SorcererConfig.AI_VS_INFINITY_PENALTY;
                weight *= 1.0 + (target_ - 1.0) * ramp;
            }

            if (amplified && !isDomain && !(a instanceof MeleeModifierAbility)) {
                weight *= SorcererConfig.AI_VS_AMPLIFICATION_PENALTY;
            }

            boolean chargeCast = a.getActivationType() == ActivationType.CHARGE;

            // The punish, guard and interrupt factors go through personality sharpen before
            // multiplying; interrupt favours instant non-domain options only.
            if (vulnerable && (chargeCast || isMax)) weight *= p.sharpen(SorcererConfig.AI_PUNISH_WEIGHT);
            if (guarded && (chargeCast || isMax)) weight *= p.sharpen(SorcererConfig.AI_VS_GUARD_PENALTY);
            if (targetCharging && a.getActivationType() == ActivationType.INSTANT && !isDomain) {
                weight *= p.sharpen(SorcererConfig.AI_INTERRUPT_WEIGHT);
            }

            boolean ranged = !(a instanceof MeleeModifierAbility)
                    && a.getAiRange() >= SorcererConfig.RANGED_ABILITY_RANGE;

            // DISTANCIA
            if (a instanceof MeleeModifierAbility) {
                // Melee modifiers are halved when not close; ranged options at close range take
                // AI_CLOSE_RANGED_PENALTY.
                weight *= close ? SorcererConfig.AI_CLOSE_MELEE_BONUS : 0.5;
            } else if (ranged && close) {
                weight *= SorcererConfig.AI_CLOSE_RANGED_PENALTY;
            }

            // INALCANZABLE
            if (terrainBlocks) {
                // When the target is unreachable, ranged options get a bonus, melee modifiers drop
                // to 0.2, and others are unchanged.
                weight *= ranged ? SorcererConfig.AI_UNREACHABLE_RANGED_BONUS
                        : (a instanceof MeleeModifierAbility ? 0.2 : 1.0);
            }

            // COMBO
            if (a == comboNext && mob.field_6012 < comboUntil) weight *= SorcererConfig.AI_COMBO_WEIGHT;

            // The ability's own aiWeight multiplies last, so an ability can zero itself out
            // regardless of the earlier factors.
            weight *= a.aiWeight(caster, target);

            w[i] = weight;
            total += weight;
        }

        // r starts at a draw times total and each weight is subtracted until r falls to zero or
        // below. The default of the last index covers rounding that leaves r positive.
        double r = mob.method_59922().method_43058() * total;
        int chosen = options.size() - 1;
        for (int i = 0; i < options.size(); i++) {
            r -= w[i];
            if (r <= 0) { chosen = i; break; }
        }

        // The summary is built only when logging is on for this mob.
        if (AiLog.on(mob)) {
            logPick(options, w, total, chosen, phase, distance, target, infinity, ramp,
                    vulnerable, guarded, targetCharging, terrainBlocks, inEnemyDomain);
        }
        return options.get(chosen);
    }

    /**
     * Motivo por el que retiene el dominio, o null si puede expandirlo.
     */
    private String domainHold(JjkCaster caster, TechniqueAbility ability, class_1309 target,
                              AiState ai, AiState.Phase phase, boolean inEnemyDomain) {
        // Checks run in order: CE left after the cost below the AI_DOMAIN_MIN_CE_LEFT share of
        // max, then a known restricted target. Inside an enemy domain every later check is
        // skipped, so the domain can answer at once. Then comes the target's domain shield, and
        // finally the PROBE phase.
        if (caster.currentCE() - caster.abilityCost(ability)
                < caster.data().energy().getMaxCE() * SorcererConfig.AI_DOMAIN_MIN_CE_LEFT) {
            return "sin CE para sostenerlo";
        }
        if (JjkInnate.isCeRestricted(target) && AiKnowledge.knows(mob, target, AiKnowledge.Fact.RESTRICTED)) {
            return "el objetivo no tiene energía maldita";
        }
        if (inEnemyDomain) return null;
        String shield = AiTargeting.domainShield(target);
        if ("Pétalos Caídos".equals(shield)) {
            // SOLO CUENTA SI LOS CONOCE; LOS IGNORA SI AL OBJETIVO LE QUEDA POCA CE O SI SE LE ACABA LA PACIENCIA
            if (!AiKnowledge.knows(mob, target, AiKnowledge.Fact.PETALS)) shield = null;
            else {
                // A target without a caster counts as having 0 CE, so with known vitals the petals
                // are ignored.
                JjkCaster tc = JjkCaster.of(target);
                float ce = tc == null ? 0f : tc.currentCE() / Math.max(1f, tc.maxCE());
                if ((AiKnowledge.knowsVitals(mob, target) && ce < SorcererConfig.AI_PETALS_MIN_CE)
                        || ai.fightTicks(mob) >= SorcererConfig.AI_PETALS_PATIENCE_TICKS) shield = null;
            }
        }
        if (shield != null) return "el objetivo tiene " + shield;
        if (phase == AiState.Phase.PROBE) {
            // Counts are divided by 20 to show seconds.
            return "tanteo (" + AiLog.f((double) ai.fightTicks(mob) / 20) + " s de "
                    + AiLog.f((double) ai.probeTicks() / 20) + ")";
        }
        return null;
    }

    /**
     * Sorts option indices by weight, highest first, and lists up to six with their share of
     * total, the divisor floored at 1e-9; weights 3 and 1 show 75% and 25%. Options beyond six are
     * summarised as a count.
     */
    private void logPick(List<TechniqueAbility> options, double[] w, double total, int chosen,
                         AiState.Phase phase, double distance, class_1309 target,
                         boolean infinity, double ramp, boolean vulnerable, boolean guarded,
                         boolean charging, boolean terrainBlocks, boolean inEnemyDomain) {
        StringBuilder b = new StringBuilder("elige ").append(options.get(chosen).getName())
                .append(" · fase ").append(phase.label)
                .append(" · a ").append(AiLog.f(distance)).append(" bl");
        if (infinity) b.append(" · Infinito ").append(Math.round(ramp * 100)).append(" %");
        if (vulnerable) b.append(" · objetivo indefenso");
        if (guarded) b.append(" · objetivo en Guardia");
        if (charging) b.append(" · objetivo cargando");
        if (terrainBlocks) b.append(" · inalcanzable");
        if (inEnemyDomain) b.append(" · dentro de un dominio enemigo");
        Integer[] idx = new Integer[options.size()];
        for (int i = 0; i < idx.length; i++) idx[i] = i;
        Arrays.sort(idx, (x, y) -> Double.compare(w[y], w[x]));
        b.append(" · opciones:");
        for (int k = 0; k < Math.min(6, idx.length); k++) {
            int i = idx[k];
            b.append(' ').append(options.get(i).getName()).append(' ')
                    .append(Math.round(100.0 * w[i] / Math.max(1e-9, total))).append('%');
            if (k < Math.min(6, idx.length) - 1) b.append(',');
        }
        if (idx.length > 6) b.append(" (+").append(idx.length - 6).append(")");
        AiLog.log(mob, b.toString());
    }

    /**
     * Los jugadores siempre merecen máximos y dominios; los demás solo si su poder está a la altura.
     */
    static boolean worthy(JjkCaster caster, class_1309 target) {
        // Players always qualify. Otherwise the target's power must reach AI_WORTHY_POWER times
        // the caster's; a factor of 0.5 against a caster power of 80 needs 40.
        if (target instanceof class_1657) return true;
        float mine = JjkPower.power(caster.entity());
        float his = JjkPower.power(target);
        return his >= mine * SorcererConfig.AI_WORTHY_POWER;
    }

    /**
     * The pause is castIntervalTicks times personality tempo, rounded, plus a draw bounded by half
     * of it. Interval 40 with tempo 1.5 gives a base of 60, and the bound is floored at 1 for tiny
     * bases.
     */
    private void rest() {
        int base = (int) Math.round(settings.castIntervalTicks() * AiState.of(mob).personality().tempo);
        wait = base + mob.method_59922().method_43048(Math.max(1, base / 2));
    }

    /**
     * Any of these states blocks every technique use except the burnout loop in method_6268.
     */
    private boolean canAct(JjkCaster caster) {
        if (caster.isInBurnout() || caster.isCeLocked()) return false;
        return !mob.method_6059(JjkStatusEffects.STUNNED)
                && !mob.method_6059(JjkStatusEffects.ASLEEP)
                && !mob.method_6059(JjkStatusEffects.BRAIN_DAMAGE)
                && !mob.method_6059(JjkStatusEffects.CONFISCATED);
    }

    /**
     * Every check must pass: no cooldown left, enough CE, no block reason from the owning
     * technique (skipped when there is none) or from the ability, and no boss script block.
     */
    private static boolean isReady(JjkCaster caster, TechniqueAbility ability) {
        var own = caster.technique();
        return caster.cooldownRemaining(ability) == 0
                && caster.currentCE() >= caster.abilityCost(ability)
                && (own == null || own.useBlockReason(caster, ability) == null)
                && ability.getUseBlockReason(caster) == null
                && !BossScript.blocks(caster, ability);
    }

    /**
     * Iterates a copy of the keys, so switching off during the loop never walks the live
     * collection; keys that do not resolve are left alone.
     */
    private static void turnOffToggles(JjkCaster caster) {
        RitualTechnique tech = caster.technique();
        if (tech == null) return;
        for (String key : new ArrayList<>(caster.data().technique().getActiveToggles())) {
            TechniqueAbility a = tech.findAbility(key);
            if (a != null) TechniqueRuntime.toggleOff(caster, a);
        }
    }

    /** Partículas del color de su energía que crecen con la carga. */
    private void chargeParticles(JjkCaster caster) {
        // Only in a class_3218 world. Size grows from 0.6 toward 1.4 as chargeTicks nears
        // chargeGoal, so halfway gives 1.0, and it stays capped at 1.4 once past the goal.
        if (!(mob.method_37908() instanceof class_3218 world)) return;
        float size = 0.6f + 0.8f * Math.min(1.0f, (float) chargeTicks / chargeGoal);
        FxBatch.spawn(world, JjkColors.dust(caster.energyColor(), size),
                mob.method_23317(), mob.method_23318() + mob.method_17682() * 0.55, mob.method_23321(),
                4, 0.35, 0.25, 0.35, 0.0);
    }
}
