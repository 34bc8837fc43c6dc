package com.garsadex.jjk.ritual.caster;

import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.handler.JjkPassiveArts;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.shikigami.MegaMechamaruEntity;
import com.garsadex.jjk.network.JjkPlayerAnims;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.arts.defense.DomainDefenseArt;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.ai.AiKnowledge;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.impl.judgement.JudgementTrials;
import com.garsadex.jjk.util.CombatLog;

import java.util.ArrayList;

import net.minecraft.class_1293;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2561;

/**
 * Runs a caster's {@link TechniqueAbility}: the gates that refuse it, the cooldown and CE payment,
 * the interceptor and toggle handling, the execution itself and the after-use surfaces (ritual hook,
 * animation, combat log, AI knowledge).
 *
 * <p>{@link #tryUse} is the entry point for players and NPCs alike; a scripted boss is told about
 * every successful use through {@link #used}.</p>
 */
public final class AbilityExecutor {

    private AbilityExecutor() {}

    /** Uses {@code ability} on {@code caster}'s side. Returns true when it actually fired. */
    public static boolean tryUse(JjkCaster caster, TechniqueAbility ability, int holdTicks) {
        // On this world side the use is refused before any gate runs, so nothing is paid, logged
        // or reported to a boss script.
        if (caster.entity().method_37908().field_9236) return false;
        // An NPC may choose the ability's alternate action; the alt key is held for the duration of the use.
        if (!caster.isPlayer() && caster.entity() instanceof class_1308 m) {
            CombatPart boss = caster.data().combat();
            if (ability.aiAltAction(caster, m.method_5968())) {
                CombatLog.event(m, "MAYÚS · " + ability.getName());
                boss.setAltHeld(true);
                try {
                    // The try/finally clears the alt flag even if the use throws, so an NPC never
                    // keeps the alt key held into its later uses.
                    return used(caster, ability, tryUseNow(caster, ability, holdTicks));
                } finally {
                    boss.setAltHeld(false);
                }
            }
        }
        return used(caster, ability, tryUseNow(caster, ability, holdTicks));
    }

    /**
     * The after-use surface: when a boss with a script actually fires a technique, its script is
     * told. Fired only on success.
     */
    private static boolean used(JjkCaster caster, TechniqueAbility ability, boolean fired) {
        // A boss without a script is skipped; only a use that returned true reaches the script.
        if (fired && caster.entity() instanceof JjkBossEntity boss && boss.script() != null) {
            boss.script().onUsed(caster, ability);
        }
        return fired;
    }

    private static boolean tryUseNow(JjkCaster caster, TechniqueAbility ability, int holdTicks) {
        // Sukuna in control of the vessel: no abilities at all.
        if (JjkVessel.isTakenOver(caster.entity())) {
            caster.feedback(class_2561.method_43470("§4Sukuna tiene el control: §7no puedes usar habilidades."));
            return false;
        }
        // A piloted Mega Mechamaru takes the use instead.
        if (!isMindBroken(caster.entity()) && MegaMechamaruEntity.pilotUse(caster)) return true;
        // A held alt key swaps in the variant, which must be unlocked on its own.
        if (caster.isPlayer() && caster.altAction()) {
            TechniqueAbility variant = ability.altVariant(caster);
            if (variant != null && variant != ability) {
                if (!caster.hasUnlocked(variant)) {
                    // A grade requirement of 4 or more shows "GE", otherwise "G" plus 4 minus the
                    // requirement. For example, requirement 1 shows "G3" and requirement 0 shows
                    // "G4".
                    caster.feedback(class_2561.method_43470("§7Aún no tienes §f" + variant.getName()
                            + " §8(" + (variant.getGradeRequirement() >= 4 ? "GE" : "G" + (4 - variant.getGradeRequirement()))
                            + " · M" + variant.getMasteryRequirement() + ")"));
                    return false;
                }
                // The variant goes back through tryUse, so it passes every gate on its own and
                // pays its own cooldown and cost instead of the base ability's.
                return tryUse(caster, variant, holdTicks);
            }
        }
        // Using an ability that is already running releases it.
        if (ability.releaseIfActive(caster)) {
            CombatLog.ability(caster, ability, 0, "TERMINA");
            return true;
        }
        if (cannotActNow(caster, ability)) return false;

        // Clicking a running toggle turns it OFF without paying the cost or a fresh cooldown.
        boolean toggle = ability.getActivationType().isSustained();
        if (toggle && caster.data().technique().isToggleActive(ability.getName())) {
            TechniqueRuntime.toggleOff(caster, ability);
            CombatLog.ability(caster, ability, 0, "APAGA");
            return true;
        }

        // The technique's own block reason takes precedence over the ability's.
        RitualTechnique ownRitual = caster.technique();
        String blocked = ownRitual == null ? null : ownRitual.useBlockReason(caster, ability);
        if (blocked == null) blocked = ability.getUseBlockReason(caster);
        if (blocked != null) { caster.feedback(class_2561.method_43470(blocked)); return false; }
        // Only CHARGE abilities keep their hold time. Any other ability always runs and is logged
        // with 0, however long the key was held.
        if (ability.getActivationType() != ActivationType.CHARGE) holdTicks = 0;
        // Payment comes after every refusal, so a blocked use costs no CE and clears no effect.
        if (!pay(caster, ability)) return false;

        // An ability may claim the paid activation itself instead of executing normally.
        if (ability.interceptUse(caster)) {
            // An intercepted use still starts the cooldown, but it skips execute and announce, so
            // no ritual hook, animation or AI knowledge fires.
            caster.startCooldown(ability);
            CombatLog.ability(caster, ability, 0, "INICIA");
            return true;
        }

        // Turning a toggle on starts no cooldown here; only one-shot abilities start it after
        // executing.
        if (toggle) {
            TechniqueRuntime.activate(caster, ability);
        } else {
            execute(caster, ability, ownRitual, holdTicks);
            caster.startCooldown(ability);
        }
        announce(caster, ability, ownRitual, holdTicks, toggle);
        return true;
    }

    /**
     * The standing reasons an ability may not start: a judge's silence, burnout, a broken mind,
     * paralysis, an energy lock, a technique seal and Domain Amplification. The first matching
     * refusal writes the feedback the caster sees.
     */
    private static boolean cannotActNow(JjkCaster caster, TechniqueAbility ability) {
        String sealed = JudgementTrials.silenced(caster.entity());
        if (sealed != null) { caster.feedback(class_2561.method_43470(sealed)); return true; }

        // Burnout blocks everything on an energy burnout, otherwise only the innate technique;
        // turning off a running toggle stays allowed.
        boolean dismissing = ability.getActivationType().isSustained()
                && caster.data().technique().isToggleActive(ability.getName());
        // Unlike every other gate here, the burnout refusal writes no feedback.
        if (caster.isInBurnout() && !ability.usableInBurnout() && !dismissing
                && (caster.isEnergyBurnout() || isInnateTechnique(caster, ability))) return true;
        if (isMindBroken(caster.entity())) {
            caster.feedback(class_2561.method_43470("§dTu mente no responde: §7no puedes activar nada."));
            return true;
        }
        // Only a DomainDefenseArt may be used while stunned, asleep or holding a basket.
        if (isParalyzed(caster.entity()) && !(ability instanceof DomainDefenseArt)) {
            caster.feedback(class_2561.method_43470("§5Estás paralizado: no puedes usar técnicas."));
            return true;
        }
        if (caster.isCeLocked()) {
            caster.feedback(class_2561.method_43470(caster.energyLockedMessage()));
            return true;
        }
        String disarmed = techniqueSealMessage(caster.entity());
        // A seal blocks only innate abilities; everything else stays usable.
        if (disarmed != null && isInnateTechnique(caster, ability)) {
            caster.feedback(class_2561.method_43470(disarmed));
            return true;
        }
        // Domain Amplification shuts out the innate technique while it lasts.
        if (caster.data().combat().isAmplificationActive() && isInnateTechnique(caster, ability)) {
            caster.feedback(class_2561.method_43470(
                    "§bAmplificación de Dominio: §7no puedes usar tu técnica innata mientras dura."));
            return true;
        }
        return false;
    }

    /** Checks the cooldown and CE cost, then spends the CE and clears the catalyzed effect. */
    private static boolean pay(JjkCaster caster, TechniqueAbility ability) {
        int cd = caster.cooldownRemaining(ability);
        if (cd > 0) {
            caster.feedback(class_2561.method_43470(String.format("§7%s: enfriamiento §f%.1fs",
                    ability.getName(), cd / 20f)));
            return false;
        }
        float cost = caster.abilityCost(ability);
        // Having exactly the cost is enough. The message truncates the cost, so 12.7 is shown as
        // 12.
        if (caster.currentCE() < cost) {
            caster.feedback(class_2561.method_43470("§cEnergía insuficiente: §7" + (int) cost + " CE"));
            return false;
        }
        caster.consumeCE(cost);
        // CATALYZED is cleared only once payment succeeds; a refused use leaves it in place.
        caster.entity().method_6016(JjkStatusEffects.CATALYZED);
        return true;
    }

    /** Executes the ability with its chant-adjusted power, as a sure hit when the ritual forces it. */
    private static void execute(JjkCaster caster, TechniqueAbility ability, RitualTechnique ownRitual,
                                int holdTicks) {
        PowerContext ctx = JjkPassiveArts.applyChant(caster, ability, holdTicks,
                caster.powerContext(ability, holdTicks));
        // endCast sits in finally so the chant state is closed even when execute throws.
        try {
            if (ownRitual != null && ownRitual.forceSureHit(caster, ability)) {
                TechniqueCombat.asSureHit(() -> { ability.execute(caster, ctx); return true; });
            } else {
                ability.execute(caster, ctx);
            }
        } finally {
            JjkPassiveArts.endCast();
        }
    }

    /** The ritual hook, animation, combat log and AI knowledge surfaces an activation always carries. */
    private static void announce(JjkCaster caster, TechniqueAbility ability, RitualTechnique ownRitual,
                                 int holdTicks, boolean toggle) {
        if (ownRitual != null) ownRitual.onAbilityUsed(caster, ability);
        caster.onAbilityCast(ability);
        JjkPlayerAnims.onUse(caster, ability);
        CombatLog.ability(caster, ability, holdTicks, toggle ? "ENCIENDE" : "USA");
        AiKnowledge.observeUse(caster, ability);
    }

    /** Stunned, asleep, or holding a basket: no technique can be used. */
    public static boolean isParalyzed(class_1309 e) {
        return e.method_6059(JjkStatusEffects.STUNNED) || e.method_6059(JjkStatusEffects.ASLEEP)
                || JjkDomainDefense.holdsBasket(e);
    }

    /** Brain damage of amplifier 1 or higher, or Infinite Void: nothing can be activated. */
    public static boolean isMindBroken(class_1309 e) {
        class_1293 bd = e.method_6112(JjkStatusEffects.BRAIN_DAMAGE);
        // Brain damage at amplifier 0 does not break the mind. It still seals the innate technique
        // through techniqueSealMessage.
        return (bd != null && bd.method_5578() >= 1) || e.method_6059(JjkStatusEffects.INFINITE_VOID);
    }

    public static boolean hasBrainDamage(class_1309 e) {
        return e.method_6059(JjkStatusEffects.BRAIN_DAMAGE);
    }

    /**
     * The refusal shown when the innate technique is sealed by brain damage or confiscation, or
     * null when it is not sealed.
     */
    public static String techniqueSealMessage(class_1309 e) {
        // Brain damage is checked first, so its message wins when the technique is also
        // confiscated.
        if (hasBrainDamage(e)) return "§dDaño cerebral: §7no puedes usar tu técnica innata ni expandir tu dominio.";
        if (e.method_6059(JjkStatusEffects.CONFISCATED)) return "§6Técnica confiscada: §7Judgeman te la quitó; no puedes usarla ni expandir tu dominio.";
        return null;
    }

    /** Domain expansions and the caster's own technique abilities count as innate. */
    public static boolean isInnateTechnique(JjkCaster caster, TechniqueAbility ability) {
        // Domain expansions count as innate even when the technique does not list them, so seals
        // and Amplification block them too.
        if (ability instanceof DomainExpansionAbility) return true;
        RitualTechnique ritual = caster.technique();
        return ritual != null && (ritual.getAbilities().contains(ability)
                || ritual.extraAbilities(caster).contains(ability));
    }

    /** Turns off every active HOLD ability of the caster's technique. */
    public static void releaseHeld(JjkCaster caster) {
        RitualTechnique ritual = caster.technique();
        // Without a technique nothing is released, even if toggles are recorded as active.
        if (ritual == null) return;
        // Snapshot: toggleOff mutates the live active-toggles set.
        for (String name : new ArrayList<>(caster.data().technique().getActiveToggles())) {
            TechniqueAbility a = ritual.findAbility(name);
            // Only HOLD abilities are turned off; other sustained toggles keep running.
            if (a != null && a.getActivationType() == ActivationType.HOLD) {
                TechniqueRuntime.toggleOff(caster, a);
            }
        }
    }
}
