package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.handler.JjkGuard;
import com.garsadex.jjk.cursed.handler.JjkRct;
import com.garsadex.jjk.cursed.handler.JjkReinforcement;
import com.garsadex.jjk.entity.boss.BossScript;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.arts.impl.AuraBurstArt;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.world.JjkEscape;

import java.util.EnumSet;
import java.util.function.Supplier;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_243;

/**
 * Artes de apoyo del mob: restauración en burnout, refuerzo, curación
 * inversa, guardia, Amplificación de Dominio y salida si queda encerrado.
 */
public class UseArtsGoal extends class_1352 {

    /** Todo lo que se le permite poner en juego cada parte de su caja de herramientas. */
    public record Settings(float reinforceMinCe, float reinforceStopCe, float rctBelowHealth,
            float rctStopHealth, float guardBelowHealth, double guardRange, int guardTicks,
            float guardChance, int outOfCombatTicks) {}

    private final class_1308 mob;
    private final Supplier<JjkCaster> casterSupplier;
    private final Settings settings;

    private int idleTicks;
    private int guardLeft;
    private int ampTicks;
    private int enclosedTicks;
    private class_243 enclosedAt;

    public UseArtsGoal(class_1308 mob, Supplier<JjkCaster> casterSupplier, Settings settings) {
        this.mob = mob;
        this.casterSupplier = casterSupplier;
        this.settings = settings;
        // An empty control set lets this run beside the movement goals.
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (this.mob.method_37908().field_9236) return false;
        return this.casterSupplier.get() != null;
    }

    @Override
    public boolean method_6266() { return this.method_6264(); }

    /**
     * Runs every tick so the guard timer and burnout handling count in ticks.
     */
    @Override
    public boolean method_38846() { return true; }

    @Override
    public void method_6268() {
        JjkCaster caster = this.casterSupplier.get();
        if (caster == null) return;
        if (BossScript.held(this.mob)) return; // el guion del boss manda
        CombatPart c = caster.data().combat();

        // Cada medio segundo comprueba si está encerrado
        if (this.mob.field_6012 % 10 == 0) escape(caster);

        // En burnout solo queda la restauración
        if (caster.isInBurnout()) {
            // While a restore channel is running, nothing else is decided this tick.
            if (c.getRestoreChannelTicks() > 0) return;
            // The RCT key is released on every tick unless a restore is started just below.
            c.setRctKeyHeld(false);
            if (this.mob.method_5968() != null && JjkArts.canRestoreNow(caster)
                    && restoreWorthIt(caster)) {
                c.setRctKeyHeld(true);
                JjkRct.tryStartRestore(caster);
                return;
            }
            // Other kinds of burnout fall through to reinforcement, RCT and guard.
            if (caster.isEnergyBurnout()) {
                return; // sin energía: no queda nada que decidir
            }
        } else c.setRctKeyHeld(false);

        // La guardia se apaga al acabar su tiempo
        if (this.guardLeft > 0) {
            this.guardLeft--;
            // The guard is switched off only by this timer, at the tick it reaches zero.
            if (this.guardLeft == 0) JjkGuard.setActive(caster, false);
        }

        if (this.mob.field_6012 % 5 != 0) return;
        class_1309 target = this.mob.method_5968();
        boolean combatish = target != null && target.method_5805();
        // Counts by 5 because this point is reached only every fifth tick.
        this.idleTicks = combatish ? 0 : this.idleTicks + 5;
        // The floor of 1 avoids dividing by zero when max CE or max health is 0.
        float ceFrac = caster.currentCE() / Math.max(1f, caster.maxCE());
        float hpFrac = this.mob.method_6032() / Math.max(1f, this.mob.method_6063());

        // Refuerzo: se activa en combate con CE suficiente y se suelta al bajar la CE
        // o tras un rato sin combate. Contra maldiciones los umbrales pueden bajar.
        boolean vsCurse = combatish && AiTargeting.isCurseLike(target);
        // Math.min means fighting a curse can only lower these thresholds, never raise them.
        float reinforceMin = vsCurse ? Math.min(this.settings.reinforceMinCe(), SorcererConfig.AI_REINFORCE_VS_CURSE_MIN) : this.settings.reinforceMinCe();
        float reinforceStop = vsCurse ? Math.min(this.settings.reinforceStopCe(), SorcererConfig.AI_REINFORCE_VS_CURSE_STOP) : this.settings.reinforceStopCe();
        boolean reinforcing = c.isReinforcementActive();
        if (!reinforcing && combatish && ceFrac >= reinforceMin) {
            JjkReinforcement.setActive(caster, true);
        } else if (reinforcing && (ceFrac < reinforceStop || this.idleTicks >= this.settings.outOfCombatTicks())) {
            JjkReinforcement.setActive(caster, false);
        }
        // Amplificación de Dominio contra el Infinito
        defenses(caster, target, combatish);

        boolean rct = c.isRctActive();
        int rctLevel = caster.data().stats().get(JjkStat.RCT);
        // Con mucho desgaste deja de curarse, salvo que la vida esté muy baja
        boolean strained = c.getRctStrain() >= SorcererConfig.AI_RCT_STOP_STRAIN
                && hpFrac >= SorcererConfig.AI_RCT_DESPERATE_HEALTH;
        if (rct && strained) {
            JjkRct.setActive(caster, false, false);
            rct = false;
        }
        // Curarse: la cautela de su personalidad ajusta el umbral de vida
        if (!rct && !strained && rctLevel >= JjkConfig.RCT.MIN_LEVEL
                && hpFrac < Math.min(0.9, this.settings.rctBelowHealth() * AiState.of(this.mob).personality().caution)
                && ceFrac >= JjkConfig.RCT.MIN_CE_PERCENT
                && c.getRctLockTicks() <= 0) {
            JjkRct.setActive(caster, true, false);
        } else if (rct && hpFrac >= this.settings.rctStopHealth()) {
            JjkRct.setActive(caster, false, false);
        }

        // Guardia con la vida baja y el objetivo cerca, según su personalidad
        if (this.guardLeft == 0 && combatish && JjkArts.knowsGuard(caster)
                && !c.isGuardActive()
                && hpFrac < this.settings.guardBelowHealth()
                && this.mob.method_5858(target) <= this.settings.guardRange() * this.settings.guardRange()
                && this.mob.method_59922().method_43057() < this.settings.guardChance() * AiState.of(this.mob).personality().guard) {
            // The timer is set only if activation succeeds, so a failed attempt can be rolled
            // again 5 ticks later.
            if (JjkGuard.setActive(caster, true)) {
                this.guardLeft = this.settings.guardTicks();
            }
        }
    }

    /**
     * ¿Merece la pena restaurar? Con poco nivel o poco riesgo para el cerebro,
     * sí; si no, solo con la vida muy baja o dentro de un dominio enemigo.
     */
    private boolean restoreWorthIt(JjkCaster caster) {
        // Below restore level 2, restoring is always worth it.
        if (JjkArts.restoreLevel(caster) < 2) return true;
        if (JjkRct.brainDamageChance(caster) <= SorcererConfig.AI_RESTORE_MAX_RISK) return true;
        return this.mob.method_6032() < this.mob.method_6063() * SorcererConfig.AI_RESTORE_DESPERATE_HEALTH
                || DomainManager.enemyDomainAt(this.mob) != null;
    }

    /**
     * Si queda encerrado sin moverse, primero prueba la Explosión de Aura y,
     * si sigue atascado, rompe por la fuerza.
     */
    private void escape(JjkCaster caster) {
        boolean stuck = JjkEscape.enclosed(this.mob)
                // si apenas se ha movido desde que quedó encerrado, está atascado
                && (this.enclosedAt == null
                        || this.mob.method_19538().method_1025(this.enclosedAt) < 0.25);
        if (!stuck) {
            this.enclosedTicks = 0;
            this.enclosedAt = null;
            return;
        }
        // The first stuck check marks where the mob became enclosed.
        if (this.enclosedAt == null) this.enclosedAt = this.mob.method_19538();
        this.enclosedTicks += 10;
        // Antes de romper por la fuerza, la Explosión de Aura si la tiene lista
        AuraBurstArt aura = JjkArts.AURA_BURST;
        // If the Aura Burst is missing, cooling down, too costly or fails, the count keeps rising
        // until the forced break.
        if (this.enclosedTicks >= JjkConfig.Arts.ESCAPE_AURA_TICKS
                && caster.unlockedArts().contains(aura)
                && caster.cooldownRemaining(aura) == 0
                && caster.currentCE() >= caster.abilityCost(aura)
                && AbilityExecutor.tryUse(caster, aura, 0)) {
            this.enclosedTicks = 0;
            this.enclosedAt = null;
        } else if (this.enclosedTicks >= JjkConfig.Arts.ESCAPE_FORCE_TICKS) {
            JjkEscape.breakOut(caster, this.mob);
            this.enclosedTicks = 0;
            this.enclosedAt = null;
        }
    }

    /** Amplificación de Dominio contra un objetivo con Infinito que ya conoce. */
    private void defenses(JjkCaster caster, class_1309 target, boolean combatish) {
        CombatPart combat = caster.data().combat();
        // With no live target the distance is infinite, so an active Amplification is always
        // released.
        double dist = combatish ? this.mob.method_5739(target) : Double.MAX_VALUE;
        boolean infinityMatters = combatish && AiTargeting.hasInfinity(target)
                && AiKnowledge.knows(this.mob, target, AiKnowledge.Fact.INFINITY);
        boolean enemyDomain = DomainManager.enemyDomainAt(this.mob) != null;
        boolean ranged = CombatMovementGoal.prefersRange(caster);
        // Quien prefiere la distancia solo amplifica si ya está en cuerpo a cuerpo
        boolean closeCombat = !ranged || AiState.of(this.mob).inCloseCombat(this.mob);

        if (combat.isAmplificationActive()) {
            // Counts by 5 because this method runs every fifth tick.
            this.ampTicks += 5;
            if (!infinityMatters
                    || dist > SorcererConfig.AI_AMP_RELEASE_RANGE
                    || this.ampTicks > SorcererConfig.AI_AMP_MAX_TICKS
                    || !closeCombat) {
                JjkDomainDefense.set(caster, JjkDomainDefense.Kind.AMPLIFICATION, false);
                this.ampTicks = 0;
            }
            // Once active, this call only decides whether to release it; it never turns on again
            // in the same call.
            return;
        }
        // It is not started inside an enemy domain or while the caster has a domain of its own.
        if (infinityMatters
                && dist <= SorcererConfig.AI_AMP_RANGE
                && !enemyDomain && !DomainManager.hasDomain(caster)
                && closeCombat
                && JjkDomainDefense.knowsAmplification(caster)) {
            JjkDomainDefense.set(caster, JjkDomainDefense.Kind.AMPLIFICATION, true);
            this.ampTicks = 0;
            AiLog.log(this.mob, "Amplificación de Dominio contra el Infinito"
                    + (ranged ? " (se lanza al cuerpo a cuerpo)" : ""));
        }
    }

    @Override
    public void method_6270() {
        JjkCaster caster = this.casterSupplier.get();
        // Stopping the goal releases the RCT key so it is not left held.
        if (caster != null) caster.data().combat().setRctKeyHeld(false);
    }
}
