/*
 * Decides, for a server-side mob that has a target, whether to move with a technique: retreat when
 * health is low for its personality's caution or when a range-preferring caster is too close, or
 * close in when a melee caster is far away. A position-swap technique is tried first, and a plain
 * mobility technique is used only if no swap happened. A successful use starts a randomized
 * cooldown that pauses all decisions. The static helpers let other code reuse the readiness checks
 * and the aimed use.
 */
package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.boss.BossScript;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.MobCaster;

import java.util.EnumSet;
import java.util.function.Supplier;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.minecraft.class_243;

/**
 * Técnicas de movimiento: se retira con ellas cuando le compensa y cierra la
 * distancia cuando el objetivo queda lejos.
 */
public class MobilityGoal extends class_1352 {

    private final class_1308 mob;
    private final Supplier<JjkCaster> casterSupplier;
    private final boolean allowEscape; // retirada
    /**
     * Ticks left before the goal may decide again; it counts down every tick and is set only after
     * a successful use.
     */
    private int cooldown;

    public MobilityGoal(class_1308 mob, Supplier<JjkCaster> casterSupplier, boolean allowEscape) {
        this.mob = mob;
        this.casterSupplier = casterSupplier;
        this.allowEscape = allowEscape;
        // Claims no control flags, so it runs alongside goals that steer or aim the mob.
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (this.mob.method_37908().field_9236) return false;
        JjkCaster c = this.casterSupplier.get();
        return c != null && this.mob.method_5968() != null;
    }

    @Override
    public boolean method_6266() { return this.method_6264(); }

    /**
     * Ticking every game tick makes the cooldown count real ticks.
     */
    @Override
    public boolean method_38846() { return true; }

    @Override
    public void method_6268() {
        if (this.cooldown > 0) { this.cooldown--; return; }
        if (BossScript.held(this.mob)) return; // el guion del boss manda
        // Decisions happen on every fifth tick of the mob's age, while the cooldown above still
        // drops each tick.
        if (this.mob.field_6012 % 5 != 0) return;
        JjkCaster caster = this.casterSupplier.get();
        class_1309 target = this.mob.method_5968();
        if (caster == null || target == null || !target.method_5805()) return;

        double dist = this.mob.method_5739(target);
        float healthFrac = this.mob.method_6032() / Math.max(1f, this.mob.method_6063());
        boolean ranged = CombatMovementGoal.prefersRange(caster);
        // The health threshold scales with caution; for example, a threshold of 0.4 and a caution
        // of 1.5 mean retreating below 60% health when the target is within 10 blocks.
        boolean retreat = this.allowEscape && ((healthFrac < SorcererConfig.RETREAT_BELOW_HEALTH * AiState.of(this.mob).personality().caution && dist < 10)
                || (ranged && dist < SorcererConfig.KEEP_DISTANCE_MIN - 1));
        // También se usan para acercarse, no solo para huir
        boolean engage = !ranged && dist > SorcererConfig.MOBILITY_CLOSE_DISTANCE;

        // Relevo: primero intenta cambiarse de sitio con otra entidad
        TechniqueAbility swap = readySwap(caster, this.mob);
        // The short-circuit means swapTo, which scans nearby entities, runs only when the mob
        // actually wants to move.
        if (swap != null && (retreat || engage) && swapTo(caster, swap, target, retreat)) {
            // The cooldown falls between MOBILITY_INTERVAL and one tick under twice that value, so
            // an interval of 40 gives 40 to 79. Math.max keeps the bound at least 1, as nextInt
            // rejects 0.
            this.cooldown = SorcererConfig.MOBILITY_INTERVAL + this.mob.method_59922().method_43048(Math.max(1, SorcererConfig.MOBILITY_INTERVAL));
            return;
        }

        TechniqueAbility ability = ready(caster, this.mob);
        if (ability == null) return;
        boolean used = false;
        // Retreat wins over engaging. Engaging also needs the target closer than
        // MOBILITY_MAX_DISTANCE and in line of sight.
        if (this.allowEscape && ((healthFrac < SorcererConfig.RETREAT_BELOW_HEALTH * AiState.of(this.mob).personality().caution && dist < 10)
                || (ranged && dist < SorcererConfig.KEEP_DISTANCE_MIN - 1))) {
            used = use(caster, ability, away(target));
        } else if (engage && dist < SorcererConfig.MOBILITY_MAX_DISTANCE && this.mob.method_6057(target)) {
            used = use(caster, ability, null);
        }
        if (used) {
            this.cooldown = SorcererConfig.MOBILITY_INTERVAL + this.mob.method_59922().method_43048(Math.max(1, SorcererConfig.MOBILITY_INTERVAL));
        }
    }

    /** Dirección opuesta al objetivo con un ángulo aleatorio ±35°. */
    private class_243 away(class_1309 target) {
        class_243 d = this.mob.method_19538().method_1020(target.method_19538());
        d = new class_243(d.field_1352, 0, d.field_1350);
        // When the mob stands straight above or below the target, the flattened vector is almost
        // zero, so a fixed +X direction stands in for it.
        if (d.method_1027() < 1.0E-4) d = new class_243(1, 0, 0);
        // A random value in [0,1), minus 0.5 and times 70, gives an angle between -35 and +35
        // degrees; 0.75 gives 17.5 degrees.
        double a = Math.toRadians((this.mob.method_59922().method_43058() - 0.5) * 70);
        double cos = Math.cos(a), sin = Math.sin(a);
        // This is a 2D rotation of the horizontal (x, z) vector by that angle.
        double x = d.field_1352 * cos - d.field_1350 * sin;
        double z = d.field_1352 * sin + d.field_1350 * cos;
        // A small upward part is added before normalizing, so the result is a unit vector that
        // leans slightly upward.
        return new class_243(x, 0.05, z).method_1029();
    }

    private static boolean canAct(JjkCaster caster, class_1308 mob) {
        // Burnout, locked CE, any of the four listed effects, or active Amplification or Simple
        // Domain blocks every mobility and swap technique.
        if (caster == null || caster.isInBurnout() || caster.isCeLocked()) return false;
        if (mob.method_6059(JjkStatusEffects.STUNNED)
                || mob.method_6059(JjkStatusEffects.ASLEEP)
                || mob.method_6059(JjkStatusEffects.BRAIN_DAMAGE)
                || mob.method_6059(JjkStatusEffects.CONFISCATED)) return false;
        // con Amplificación o Dominio Simple activos no se mueve
        return !caster.data().combat().isAmplificationActive()
                && !caster.data().combat().isSimpleDomainActive();
    }

    public static TechniqueAbility ready(JjkCaster caster, class_1308 mob) {
        if (!canAct(caster, mob)) return null;
        // The first match in unlockedAbilities order wins, so that order sets priority.
        for (TechniqueAbility a : caster.unlockedAbilities()) {
            if (!a.isAiMobility()) continue;
            if (caster.cooldownRemaining(a) != 0) continue;
            if (caster.currentCE() < caster.abilityCost(a)) continue;
            if (a.getUseBlockReason(caster) != null) continue;
            return a;
        }
        return null;
    }

    /** Primera técnica de relevo de posición ya preparada. */
    public static TechniqueAbility readySwap(JjkCaster caster, class_1308 mob) {
        if (!canAct(caster, mob)) return null;
        for (TechniqueAbility a : caster.unlockedAbilities()) {
            // Unlike ready, this check does not consult getUseBlockReason.
            if (!a.isAiSwap()) continue;
            if (caster.cooldownRemaining(a) != 0) continue;
            if (caster.currentCE() < caster.abilityCost(a)) continue;
            return a;
        }
        return null;
    }

    /**
     * Relevo de posición: en retirada elige la entidad más alejada del
     * objetivo; al acercarse, la más cercana a él.
     */
    private boolean swapTo(JjkCaster caster, TechniqueAbility swap, class_1309 target, boolean retreat) {
        // The entity query uses a box, whose corners reach beyond range; the distance check in the
        // loop trims it to a sphere.
        double range = swap.getAiRange() + 4.0; // pequeño margen
        class_1309 pick = null;
        // Distancia al cuadrado mínima (retirada) o máxima (acercamiento) al objetivo
        double desired = retreat ? 100.0 : 16.0;
        java.util.List<class_1309> cands = this.mob.method_37908().method_8390(
                class_1309.class,
                this.mob.method_5829().method_1014(range),
                e -> e != this.mob && e != target && e.method_5805()
                        && TechniqueCombat.isValidTarget(this.mob, e)
                        && this.mob.method_6057(e)
                        && (!(e instanceof class_1657 player)
                                || (!player.method_7337() && !player.method_7325())));
        for (class_1309 e : cands) {
            if (this.mob.method_5739(e) > range) continue;
            // Lejos del objetivo (retirada) o cerca de él (acercamiento)
            double score = retreat ? e.method_5858(target) : e.method_5858(target);
            if (retreat ? score > desired : score < desired) {
                desired = score;
                pick = e;
            }
        }
        if (pick == null) return false;
        // Apunta al centro de la entidad elegida
        net.minecraft.class_238 b = pick.method_5829();
        class_243 aim = b.method_1005();
        // The aim is the unnormalized vector from the caster's eyes to the centre of the chosen
        // entity's box. With no candidate, false is returned and nothing is used.
        return use(caster, swap, aim.method_1020(caster.eyePos()));
    }

    /**
     * Usa una técnica apuntando en la dirección dada (sin dirección, con la
     * puntería normal) y después quita la dirección forzada.
     */
    public static boolean use(JjkCaster caster, TechniqueAbility ability, class_243 direction) {
        MobCaster mc = caster instanceof MobCaster m ? m : null;
        if (direction != null) {
            // A forced direction only works on a MobCaster, so other casters return false without
            // trying.
            if (mc == null) return false;
            mc.setAimOverride(direction);
        }
        try {
            return AbilityExecutor.tryUse(caster, ability, 0);
        } finally {
            // The finally block clears the override even if tryUse throws, so later uses go back
            // to normal aim.
            if (mc != null) mc.setAimOverride(null);
        }
    }
}
