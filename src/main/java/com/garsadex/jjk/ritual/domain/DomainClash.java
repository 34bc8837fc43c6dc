package com.garsadex.jjk.ritual.domain;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.CombatLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * Domain clash: a challenger contests a live domain. Both sides pay CE every tick and push on a
 * shared balance once per second until one wins, they tie or time runs out.
 */
final class DomainClash {
    private DomainClash() {}

    /**
     * Both sides of an active clash. The challenger holds its own data here; the defender's side is read live from its
     * {@link DomainInstance} (target). {@code balance ∈ [-1, 1]}: positive → advantage to the challenger.
     */
    static final class Clash {
        final JjkCaster challenger;
        final DomainExpansionAbility ability;
        final DomainInstance target;
        final class_2338 base;
        final double radius;
        final float base1;        // challenger's base refinement, fixed at the start
        final float ceStartMe, ceStartThem; // for the "the more CE you have, the more you push" component
        float balance;
        int ticks;

        Clash(JjkCaster challenger, DomainExpansionAbility ability, DomainInstance target, class_2338 base, double radius) {
            this.challenger = challenger;
            this.ability = ability;
            this.target = target;
            this.base = base;
            this.radius = radius;
            this.base1 = DomainManager.refinementBase(challenger);
            // Both starting values are at least 1, so the ce / ceStart ratio in pressure never
            // divides by zero.
            this.ceStartMe = Math.max(1f, challenger.currentCE());
            this.ceStartThem = Math.max(1f, target.owner.currentCE());
        }
    }

    /** Clashes in progress, by the challenger's uuid. */
    static final Map<UUID, Clash> CLASHES = new HashMap<>();

    /** Whether this caster is in a clash, as challenger or as defender. */
    public static boolean inClash(JjkCaster caster) {
        UUID id = caster.entity().method_5667();
        // The challenger case is checked first. A defender is found by scanning CLASHES for a
        // clash on its own domain.
        if (CLASHES.containsKey(id)) return true;
        DomainInstance d = DomainManager.ACTIVE.get(id);
        return d != null && clashOn(d) != null;
    }

    static Clash clashOn(DomainInstance d) {
        // This is a linear scan; if several challengers target d, the first one found is returned.
        for (Clash c : CLASHES.values()) if (c.target == d) return c;
        return null;
    }

    /** Registers a clash and announces it to both sides. */
    static void startClash(JjkCaster caster, DomainExpansionAbility ability, DomainInstance target, class_2338 base, double radius) {
        Clash c = new Clash(caster, ability, target, base, radius);
        // A second clash by the same challenger replaces its earlier entry.
        CLASHES.put(caster.entity().method_5667(), c);
        String line = "§d§l¡CHOQUE DE DOMINIOS! §f" + ability.getName() + " §7contra §f" + target.ability.getName();
        caster.message(class_2561.method_43470(line));
        target.owner.message(class_2561.method_43470(line));
        DomainFx.clashStart(c);
        // Clash sound, with a vanilla fallback.
        JjkSounds.play(target.world, target.center, JjkSounds.DOMAIN_CLASH, () ->
            target.world.method_43128(null, target.center.field_1352, target.center.field_1351, target.center.field_1350,
                class_3417.field_38830, class_3419.field_15248, 2.0f, 0.5f));
    }

    /** Ticks every clash in this world: both pay upkeep, and once per second the balance is resolved. */
    static void tickClashes(class_3218 world) {
        // The loop works on a copy, because endClash and tie remove entries from CLASHES during
        // it.
        for (Clash c : new ArrayList<>(CLASHES.values())) {
            if (c.target.world != world) continue;
            class_1309 me = c.challenger.entity();
            JjkCaster them = c.target.owner;
            // The challenger must stay within both radii plus 8 of the target's centre. For
            // example, radii 10 and 12 allow 30.
            if (!me.method_5805() || me.method_31481() || me.method_37908() != world
                    || me.method_19538().method_1022(c.target.center) > c.target.radius + c.radius + 8.0) {
                // The challenger left, died or is gone → the clash dissolves and the target keeps its domain.
                endClash(c, false, "§7El choque se disuelve.");
                continue;
            }
            // This is checked before any CE is charged, so nobody pays for a tick whose clash is
            // already decided.
            if (DomainManager.ACTIVE.get(them.entity().method_5667()) != c.target) {
                // The target's domain ended elsewhere during the clash → the challenger wins.
                endClash(c, true, null);
                continue;
            }
            // ticks is raised before the modulo checks. So the first particles come at tick 4 and
            // the first push at tick 20.
            c.ticks++;
            // The challenger pays its upkeep times CLASH_UPKEEP_MULT, the defender only the extra over its normal
            // upkeep; both also pay a share of their max CE.
            float mine = (c.ability.upkeepPerSecond(c.challenger) * JjkConfig.Domain.CLASH_UPKEEP_MULT
                + c.challenger.maxCE() * JjkConfig.Domain.CLASH_MAX_CE_PER_SECOND) * c.challenger.ceCostFactor() / 20f;
            // Example: upkeep 10/s, multiplier 1.5, max CE 1000, share 0.01 and cost factor 1 give
            // (15 + 10) / 20 = 1.25 per tick for the challenger. The defender pays (5 + 10) / 20 =
            // 0.75.
            float theirs = (c.target.ability.upkeepPerSecond(them) * (JjkConfig.Domain.CLASH_UPKEEP_MULT - 1.0f)
                + them.maxCE() * JjkConfig.Domain.CLASH_MAX_CE_PER_SECOND) * them.ceCostFactor() / 20f;
            // The challenger's shortage is checked first, so if both sides run short, the
            // challenger loses.
            if (c.challenger.currentCE() < mine) {
                // Whoever can't pay loses the clash.
                endClash(c, false, "§c¡Te quedas sin energía en el choque!");
                continue;
            }
            if (them.currentCE() < theirs) {
                endClash(c, true, null);
                continue;
            }
            c.challenger.data().energy().setCurrentCE(c.challenger.currentCE() - mine);
            them.data().energy().setCurrentCE(them.currentCE() - theirs);
            c.challenger.markDirty();

            if (c.ticks % 4 == 0) clashParticles(c);
            // Only the push is throttled; CE is drained on every tick.
            if (c.ticks % 20 != 0) continue; // the "push" resolves once per second

            class_5819 r = me.method_59922();
            // The challenger's random source supplies two separate rolls, one per side.
            float pMe = DomainClashRules.pressure(c.base1, c.challenger.currentCE(), c.ceStartMe, r.method_43057());
            // The defender uses its live baseStrength, but its CE is measured against the value
            // captured when the clash began.
            float pThem = DomainClashRules.pressure(c.target.baseStrength, them.currentCE(), c.ceStartThem, r.method_43057());
            c.balance = DomainClashRules.nextBalance(c.balance, DomainClashRules.step(pMe, pThem));
            showBar(c);
            switch (DomainClashRules.outcome(c.balance, c.ticks)) {
                case WIN -> endClash(c, true, null);
                case LOSE, TIME_LOSE -> endClash(c, false, "§c¡Tu dominio fue superado!");
                case TIME_WIN -> endClash(c, true, "§c¡Tu dominio fue superado!");
                case TIE -> tie(c);
                default -> { /* still resolving */ }
            }
        }
    }

    /** Tie: the target's domain collapses and the challenger gets forced burnout. */
    static void tie(Clash c) {
        // The entry is removed first, so inClash is false for both sides before collapse and
        // burnout run.
        CLASHES.remove(c.challenger.entity().method_5667());
        class_2561 line = class_2561.method_43470("§d§l¡Empate! §7Los dos dominios se rompen.");
        c.challenger.message(line);
        c.target.owner.message(line);
        CombatLog.event(c.challenger.entity(), "CHOQUE EMPATADO: se rompen "
            + c.ability.getName() + " y " + c.target.ability.getName());
        DomainInstance other = c.target;
        // The target collapses only if it is still its owner's active domain, so an ended domain
        // is not collapsed twice.
        if (DomainManager.ACTIVE.get(other.owner.entity().method_5667()) == other) {
            DomainManager.clashEffect(other.world, other.center, other.ability.domainColor());
            DomainManager.collapse(other, DomainInstance.EndReason.CLASH);
            DomainManager.finishRestoreNow(other);
        }
        if (c.challenger.entity().method_5805()) {
            // Example: 600 burnout ticks with a multiplier of 1.5 give 900.
            int lost = Math.round(c.ability.getBurnoutTicks() * JjkConfig.Domain.FORCED_BURNOUT_MULT);
            c.challenger.setTechniqueBurnout(lost);
            DomainManager.markDomainBurnout(c.challenger, lost);
        }
    }

    /** Balance bar in both players' action bars; the challenger's colour fills with its advantage. */
    static void showBar(Clash c) {
        int n = 20;
        // This maps balance -1..1 onto 0..20 cells: -1 gives 0, 0 gives 10, and 0.5 gives 15.
        int filled = Math.round((c.balance + 1f) / 2f * n);
        StringBuilder bar = new StringBuilder();
        for (int i = 0; i < n; i++) bar.append(i < filled ? "§d█" : "§9█");
        String left = c.ability.getName();
        String right = c.target.ability.getName();
        class_2561 t = class_2561.method_43470("§f" + left + " " + bar + " §f" + right);
        if (c.challenger.entity() instanceof class_1657 p) p.method_7353(t, true);
        if (c.target.owner.entity() instanceof class_1657 p) p.method_7353(t, true);
    }

    static void clashParticles(Clash c) { DomainFx.clashTick(c); }

    /**
     * Resolve the clash: if the challenger won, the target's domain collapses and the challenger's is deployed;
     * if not, the target keeps its domain and the challenger gets burnout.
     * @param loserLine message for the challenger when it loses; null for none
     */
    static void endClash(Clash c, boolean challengerWins, String loserLine) {
        CLASHES.remove(c.challenger.entity().method_5667());
        if (challengerWins) {
            DomainInstance other = c.target;
            if (DomainManager.ACTIVE.get(other.owner.entity().method_5667()) == other) {
                other.owner.message(class_2561.method_43470("§c¡Tu dominio fue superado por " + c.ability.getName() + "!"));
                DomainManager.clashEffect(other.world, other.center, other.ability.domainColor());
                DomainManager.collapse(other, DomainInstance.EndReason.CLASH);
                DomainManager.finishRestoreNow(other);
            }
            if (c.challenger.entity().method_5805()) {
                c.challenger.message(class_2561.method_43470("§d§l¡Ganas el choque de dominios!"));
                class_243 at = class_243.method_24955(c.base.method_10084());
                // Deploy the winner's domain if the overpower succeeds.
                if (DomainManager.overpower(c.challenger, c.ability, (class_3218) c.challenger.entity().method_37908(),
                        at, c.radius, DomainManager.refinement(c.challenger))) {
                    // This deploys with base1, the refinement fixed at clash start, while
                    // overpower was checked with the current refinement. If overpower fails, the
                    // win deploys nothing.
                    DomainManager.deploy(c.challenger, c.ability, c.base, c.radius, c.base1);
                }
            }
        } else {
            if (loserLine != null) c.challenger.message(class_2561.method_43470(loserLine));
            c.target.owner.message(class_2561.method_43470("§d§l¡Tu dominio resiste el choque!"));
            // The losing challenger gets forced burnout.
            if (c.challenger.entity().method_5805()) {
                int lost = Math.round(c.ability.getBurnoutTicks() * JjkConfig.Domain.FORCED_BURNOUT_MULT);
                c.challenger.setTechniqueBurnout(lost);
                DomainManager.markDomainBurnout(c.challenger, lost);
            }
            // The effect plays at the challenger's position, not the target's centre.
            DomainManager.clashEffect(c.target.world, c.challenger.entity().method_19538(), c.ability.domainColor());
        }
    }
}
