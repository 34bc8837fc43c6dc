package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.item.custom.early.DiscordTalismanItem;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1657;

/**
 * Revisa el objetivo propio: suelta aliados y muertos, a veces prioriza al
 * dueño de un dominio enemigo o de un shikigami, reparte al grupo entre
 * enemigos y responde a la amenaza más cercana.
 */
public class TargetSanityGoal extends class_1352 {

    private final class_1308 mob;
    /**
     * This is compared against the mob's own age in ticks.
     */
    private int ownerFocusUntil; // tick hasta el que mantiene el foco en un dueño

    public TargetSanityGoal(class_1308 mob) {
        this.mob = mob;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() { return !this.mob.method_37908().field_9236; }

    @Override
    public boolean method_6266() { return this.method_6264(); }

    @Override
    public void method_6268() {
        // Se revisa una vez por segundo
        if (this.mob.field_6012 % 20 != 0) return;
        // Enfrentado por un talismán de discordia: no se toca el objetivo
        if (DiscordTalismanItem.inFeud(this.mob)) return;
        class_1309 target = this.mob.method_5968();
        // Allied or dead targets are dropped first, so none of the checks below ever keep one.
        if (target != null && (GetoAllies.friendly(this.mob, target) || !target.method_5805())) {
            this.mob.method_5980(null);
            target = null;
        }
        // Dentro de un dominio enemigo, a veces va a por su dueño
        DomainInstance here = DomainManager.enemyDomainAt(this.mob);
        if (here != null && here.owner() != null) {
            class_1309 owner = here.owner().entity();
            // The owner must be alive, a valid non-allied enemy in sight, and not a creative or
            // spectator player; even then it is picked only by chance.
            if (owner != null && owner != target && owner != this.mob && owner.method_5805()
                    && TechniqueCombat.isValidTarget(this.mob, owner)
                    && !GetoAllies.friendly(this.mob, owner)
                    && this.mob.method_6057(owner)
                    && (!(owner instanceof class_1657 op)
                            || (!op.method_7337() && !op.method_7325()))
                    && this.mob.method_59922().method_43057() < SorcererConfig.AI_DOMAIN_OWNER_FOCUS_CHANCE) {
                this.mob.method_5980(owner);
                // During this window the nearest-threat switch below leaves the owner as the
                // target.
                this.ownerFocusUntil = this.mob.field_6012 + SorcererConfig.AI_OWNER_FOCUS_TICKS;
                AiLog.log(this.mob, "dentro del dominio de " + owner.method_5477().getString()
                        + ": va a por su dueño");
                return;
            }
        }
        // Si hay demasiados aliados sobre el mismo objetivo, se reparte
        if (target != null && this.mob.field_6012 % 40 == 0) {
            spread(target);
            // If spreading picked a new target, the shikigami and threat checks wait for a later
            // check.
            if (this.mob.method_5968() != target) return;
        }
        // Si el objetivo es un shikigami, a veces va a por su dueño
        if (target != null && this.mob.field_6012 % 40 == 0) {
            JjkCaster owner = ShikigamiLogic.ownerOf(target);
            class_1309 ownerE = owner == null ? null : owner.entity();
            // Unlike the domain owner, a shikigami owner also has to be within the focus range.
            if (ownerE != null && ownerE != this.mob && ownerE.method_5805()
                    && TechniqueCombat.isValidTarget(this.mob, ownerE)
                    && this.mob.method_5739(ownerE) <= SorcererConfig.AI_OWNER_FOCUS_RANGE
                    && this.mob.method_6057(ownerE)
                    && (!(ownerE instanceof class_1657 op2)
                            || (!op2.method_7337() && !op2.method_7325()))
                    && this.mob.method_59922().method_43057() < SorcererConfig.AI_OWNER_FOCUS_CHANCE) {
                this.mob.method_5980(ownerE);
                this.ownerFocusUntil = this.mob.field_6012 + SorcererConfig.AI_OWNER_FOCUS_TICKS;
                return;
            }
        }
        // Mientras dura el foco en el dueño no cambia de objetivo
        if (this.mob.field_6012 < this.ownerFocusUntil && target != null && target.method_5805()) return;
        class_1309 threat = nearestThreat(target);
        if (threat != null && threat != target) {
            // Cambia si no tiene objetivo, si el actual está lejos o si la amenaza le ha atacado
            if (target == null || this.mob.method_5739(target) > SorcererConfig.THREAT_SWITCH_DISTANCE
                    || this.mob.method_6065() == threat) {
                this.mob.method_5980(threat);
            }
        }
    }

    /**
     * Si bastantes aliados ya van a por el mismo objetivo, busca el enemigo más
     * cercano que ataque a su bando y que ningún aliado tenga cubierto.
     */
    private void spread(class_1309 target) {
        double radius = SorcererConfig.AI_GROUP_RADIUS;
        List<class_1308> allies = this.mob.method_37908().method_8390(
                class_1308.class,
                this.mob.method_5829().method_1014(radius),
                e -> e != this.mob && e.method_5805()
                        && TechniqueCombat.sameSide(this.mob, e));
        // The mob itself is excluded, so this counts only other allies already on the target.
        long onTarget = allies.stream().filter(a -> a.method_5968() == target).count();
        // Pocos aliados sobre el objetivo: se queda con él
        if (onTarget < SorcererConfig.AI_GROUP_CROWD) return;
        class_1309 pick = null;
        double bestD = Double.MAX_VALUE;
        for (class_1309 e : this.mob.method_37908().method_8390(
                class_1309.class,
                this.mob.method_5829().method_1014(radius),
                e -> e != this.mob && e != target && e.method_5805()
                        && TechniqueCombat.isValidTarget(this.mob, e)
                        && !GetoAllies.friendly(this.mob, e)
                        && (!(e instanceof class_1657 player)
                                || (!player.method_7337() && !player.method_7325())))) {
            // Solo enemigos que atacan a su bando
            class_1309 itsTarget = e instanceof class_1308 m ? m.method_5968() : e.method_6052();
            // Enemies with no target, or whose target is neither this mob nor on its side, are
            // skipped.
            if (itsTarget == null || (itsTarget != this.mob
                    && !TechniqueCombat.sameSide(this.mob, itsTarget))) continue;
            // Enemies that any nearby ally already targets are skipped, so allies spread out.
            if (allies.stream().anyMatch(a -> a.method_5968() == e)) continue;
            double d = this.mob.method_5858(e);
            if (d < bestD) { bestD = d; pick = e; }
        }
        // If nobody qualifies, the target stays unchanged.
        if (pick != null) this.mob.method_5980(pick);
    }

    /** El enemigo más cercano que le amenaza a él o a su objetivo actual. */
    private class_1309 nearestThreat(class_1309 target) {
        class_1309 best = null;
        double bestD = Double.MAX_VALUE;
        for (class_1309 e : this.mob.method_37908().method_8390(
                class_1309.class,
                this.mob.method_5829().method_1014(SorcererConfig.THREAT_RADIUS),
                e -> e != this.mob && e.method_5805()
                        && TechniqueCombat.isValidTarget(this.mob, e)
                        && !GetoAllies.friendly(this.mob, e)
                        && (!(e instanceof class_1657 player)
                                || (!player.method_7337() && !player.method_7325())))) {
            // A threat targets this mob, last attacked it, or is an ally of its current target.
            boolean threat = (e instanceof class_1308 m && m.method_5968() == this.mob)
                    || this.mob.method_6065() == e
                    || (target != null && GetoAllies.friendly(target, e));
            if (!threat) continue;
            // Squared distances are enough to compare nearness.
            double d = this.mob.method_5858(e);
            if (d < bestD) { bestD = d; best = e; }
        }
        return best;
    }
}
