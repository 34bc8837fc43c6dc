/*
 * Manages the anti-domain defenses: three switchable ones (basket, simple domain, amplification),
 * whose flags live in the caster's CombatPart, plus a passive petals defense that needs no toggle.
 * It decides who knows each defense, switches them with set, and charges CE upkeep in tick, where
 * rates are divided by 20 per call. Other systems query it through blocksSureHit,
 * defendFromDomain, adjustIncoming and amplifiedMelee. Sustained sure-hit pressure is tracked per
 * entity UUID in the static WEAR map; once it passes a barrier-scaled limit, every defense is
 * forced off and locked out for a while. WEAR and PETALS_SEEN are shared static state that only
 * clearSession empties.
 */
package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.behavior.CurseDomains;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.arts.JjkArtScrolls;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.ai.AiKnowledge;
import com.garsadex.jjk.ritual.caster.ai.AiLog;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.limitless.FlightAbility;
import com.garsadex.jjk.util.CombatLog;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

public final class JjkDomainDefense {

    public static final int AMP_COLOR = 0x9A5CFF;
    public static final int SIMPLE_BLUE = 0x3F8CFF;
    public static final int SIMPLE_GLOW = 0xEAF4FF;
    public static final int BASKET_COLOR = 0xFF5FA8;
    public static final int PETALS_COLOR = 0xF6C2D4;

    private JjkDomainDefense() {}

    /**
     * Checks in a fixed priority (basket, then simple, then amplification) and falls back to the
     * petals color when no flag is set. wear relies on this fallback to tint the shatter.
     */
    private static int defenseColor(JjkCaster c) {
        CombatPart cb = c.data().combat();
        return cb.isBasketActive() ? BASKET_COLOR
            : cb.isSimpleDomainActive() ? SIMPLE_BLUE
            : cb.isAmplificationActive() ? AMP_COLOR : PETALS_COLOR;
    }

    /**
     * Only casters whose entity is a class_3222 get the title flash; the call does nothing for any
     * other caster.
     */
    private static void title(JjkCaster c, int color, String jp, String name) {
        if (c.entity() instanceof class_3222 sp) TechniqueFlash.send(sp, color, TechniqueFlash.TITLE, 0.8f, jp, name);
    }

    /**
     * Returns before drawing anything, including the title, unless the world is a class_3218.
     */
    private static void activationFx(JjkCaster c, Kind kind) {
        class_1309 self = c.entity();
        if (!(self.method_37908() instanceof class_3218 sw)) return;
        class_243 feet = self.method_19538().method_1031(0, 0.05, 0);
        switch (kind) {
            case BASKET -> {
                // Schedules six waves one tick apart, with delay k. Each wave places four embers
                // 90° apart on a radius-1 circle, rotated 0.9 rad and raised 0.35 per wave, which
                // builds a rising spiral. Wave 3, for example, sits at 0.1 + 3 × 0.35 = 1.15 above
                // the feet.
                for (int k = 0; k < 6; k++) {
                    final int kk = k;
                    // The caster's position is read when each delayed task runs, so later waves
                    // follow a moving caster.
                    JjkScheduler.later(sw, k, () -> {
                        for (int j = 0; j < 4; j++) {
                            double a = kk * 0.9 + j * Math.PI / 2;
                            FxBatch.spawn(sw, JjkParticles.ember(BASKET_COLOR, 1.1f), self.method_23317() + Math.cos(a) * 1.0,
                                self.method_23318() + 0.1 + kk * 0.35, self.method_23321() + Math.sin(a) * 1.0, 1, 0, 0, 0, 0);
                        }
                    });
                }
                title(c, BASKET_COLOR, "「彌虚葛籠」", "Canasta de Mimbre Hueca");
            }
            case SIMPLE -> {
                // The floor wave reaches 1.25 × SIMPLE_RADIUS, while the ring marks the exact
                // radius, lifted slightly so the two shapes do not overlap.
                TechniqueBeamEntity.spawnFloorWave(sw, feet, JjkConfig.DomainDefense.SIMPLE_RADIUS * 1.25, SIMPLE_GLOW, 10);
                TechniqueBeamEntity.spawnRing(sw, feet.method_1031(0, 0.1, 0), JjkConfig.DomainDefense.SIMPLE_RADIUS, SIMPLE_BLUE, 12);
                FxBatch.spawn(sw, JjkParticles.spark(SIMPLE_GLOW, 0.9f), feet.field_1352, feet.field_1351 + 0.2, feet.field_1350, 18,
                    JjkConfig.DomainDefense.SIMPLE_RADIUS * 0.4, 0.05, JjkConfig.DomainDefense.SIMPLE_RADIUS * 0.4, 0.1);
                title(c, SIMPLE_BLUE, "「簡易領域」", "Dominio Simple");
            }
            case AMPLIFICATION -> {
                // Sparks burst at the cast point derived from the look vector, and a small ring
                // surrounds the body center.
                class_243 hand = TechniqueFx.castPoint(c, self.method_5720());
                FxBatch.spawn(sw, JjkParticles.spark(AMP_COLOR, 1.0f), hand.field_1352, hand.field_1351, hand.field_1350, 10, 0.15, 0.15, 0.15, 0.05);
                TechniqueBeamEntity.spawnRing(sw, self.method_5829().method_1005(), 0.9, AMP_COLOR, 8);
                title(c, AMP_COLOR, "「領域展延」", "Amplificación de Dominio");
            }
        }
    }

    private static int barrier(JjkCaster c) {
        return c.data().stats().get(JjkStat.BARRIER);
    }

    /**
     * True only when the config flag is on, the caster is not a player, and JjkInnate classifies
     * the entity as a curse. Such casters are denied basket, simple domain and petals, but
     * knowsAmplification never consults this check.
     */
    private static boolean curseNpc(JjkCaster c) {
        return JjkConfig.DomainDefense.CURSES_NO_HUMAN_DEFENSES
            && !c.isPlayer() && JjkInnate.isCurse(c.entity());
    }

    /**
     * Two ways to qualify: a sorcerer meeting both the grade and the barrier thresholds, or having
     * learned the "basket" scroll. The scroll path skips those thresholds but not the curseNpc
     * gate.
     */
    public static boolean knowsBasket(JjkCaster c) {
        if (curseNpc(c)) return false;
        return (c.isSorcerer() && c.sorcererGrade() >= JjkConfig.DomainDefense.BASKET_MIN_GRADE
                && barrier(c) >= JjkConfig.DomainDefense.BASKET_MIN_BARRIER)
            || JjkArtScrolls.learned(c, "basket");
    }

    /**
     * Same pattern as knowsBasket, with the simple-domain thresholds and the "simple_domain"
     * scroll.
     */
    public static boolean knowsSimpleDomain(JjkCaster c) {
        if (curseNpc(c)) return false;
        return (c.isSorcerer() && c.sorcererGrade() >= JjkConfig.DomainDefense.SIMPLE_MIN_GRADE
                && barrier(c) >= JjkConfig.DomainDefense.SIMPLE_MIN_BARRIER)
            || JjkArtScrolls.learned(c, "simple_domain");
    }

    /**
     * Same pattern again with the petals thresholds. blocksSureHit uses this to grant the passive
     * defense when no shield is up.
     */
    public static boolean knowsPetals(JjkCaster c) {
        if (curseNpc(c)) return false;
        return (c.isSorcerer() && c.sorcererGrade() >= JjkConfig.DomainDefense.PETALS_MIN_GRADE
                && barrier(c) >= JjkConfig.DomainDefense.PETALS_MIN_BARRIER)
            || JjkArtScrolls.learned(c, "petals");
    }

    /**
     * Unlike the other three checks, this one has no curseNpc gate and tests CONTROL instead of
     * BARRIER.
     */
    public static boolean knowsAmplification(JjkCaster c) {
        return (c.isSorcerer() && c.sorcererGrade() >= JjkConfig.DomainDefense.AMP_MIN_GRADE
                && c.data().stats().get(JjkStat.CONTROL) >= JjkConfig.DomainDefense.AMP_MIN_CONTROL)
            || JjkArtScrolls.learned(c, "amplification");
    }

    /**
     * Petals has no Kind because it is never toggled; it works whenever blocksSureHit allows it.
     */
    public enum Kind { BASKET, SIMPLE, AMPLIFICATION }

    public static boolean isActive(JjkCaster c, Kind kind) {
        CombatPart cb = c.data().combat();
        return switch (kind) {
            case BASKET -> cb.isBasketActive();
            case SIMPLE -> cb.isSimpleDomainActive();
            case AMPLIFICATION -> cb.isAmplificationActive();
        };
    }

    /**
     * A worn-out entity is refused amplification only while it stands in an enemy domain and
     * AMP_WEAR_MULT is positive; outside a domain it can still switch amplification on.
     */
    public static void set(JjkCaster c, Kind kind, boolean on) {
        if (on && kind == Kind.AMPLIFICATION && JjkConfig.DomainDefense.AMP_WEAR_MULT > 0
            && isWornOut(c.entity()) && DomainManager.enemyDomainAt(c.entity()) != null) {
            c.feedback(class_2561.method_43470("§7Tu defensa contra dominios aún no se ha recuperado."));
            return;
        }
        CombatPart cb = c.data().combat();
        if (on && kind == Kind.SIMPLE) {
            // The deadline is written by breakSimple. The remaining ticks are shown in seconds, so
            // 30 ticks left displays "1.5 s".
            long until = cb.getSimpleBrokenUntil();
            long left = until - c.worldTime();
            if (left > 0) {
                c.feedback(class_2561.method_43470(String.format("§7Dominio Simple: aún se está rehaciendo §8(%.1f s)", left / 20.0)));
                return;
            }
            if (!c.entity().method_24828()) {
                c.feedback(class_2561.method_43470("§7Dominio Simple: necesitas los pies en el suelo."));
                return;
            }
            // Every successful activation starts from full HP (100) and zero air ticks, because
            // breakSimple leaves the old values behind.
            cb.setSimpleDomainHp(100f);
            cb.setSimpleAirTicks(0);
        }
        CombatLog.event(c.entity(), (on ? "ENCIENDE " : "APAGA ") + kind);
        // Switching on is exclusive: all three flags are written, so only the chosen one stays
        // true. Amplification also shuts down every active technique toggle. Switching off clears
        // only the named flag, and the log entry and sound still play even if it was already off.
        if (on) {
            cb.setBasketActive(kind == Kind.BASKET);
            cb.setSimpleDomainActive(kind == Kind.SIMPLE);
            cb.setAmplificationActive(kind == Kind.AMPLIFICATION);
            if (kind == Kind.AMPLIFICATION) {
                TechniqueRuntime.deactivateAll(c);
            }
        } else {
            switch (kind) {
                case BASKET -> cb.setBasketActive(false);
                case SIMPLE -> cb.setSimpleDomainActive(false);
                case AMPLIFICATION -> cb.setAmplificationActive(false);
            }
        }
        c.markDirty();
        if (on) {
            activationFx(c, kind);
        }
        class_1309 self = c.entity();
        self.method_37908().method_8396(null, self.method_24515(),
            on ? class_3417.field_14891 : class_3417.field_19344,
            class_3419.field_15248, 0.6f, on ? 1.8f : 1.4f);
    }

    /**
     * Does nothing, not even markDirty, when no flag is set. A null reason clears the flags
     * without sending a message.
     */
    private static void allOff(JjkCaster c, String why) {
        CombatPart cb = c.data().combat();
        if (!cb.isBasketActive() && !cb.isSimpleDomainActive() && !cb.isAmplificationActive()) return;
        cb.setBasketActive(false);
        cb.setSimpleDomainActive(false);
        cb.setAmplificationActive(false);
        c.markDirty();
        if (why != null) c.feedback(class_2561.method_43470(why));
    }

    // Per-entity wear of the domain defense under sure-hit pressure.
    private static final class Wear {
        /**
         * Tick at which the current unbroken streak of wear calls began.
         */
        long first;
        /**
         * Tick of the latest wear call. It starts at half of Long.MIN_VALUE so that now − last is
         * huge without overflowing, which makes the first call open a new streak. wear resets it
         * to the same value after a break.
         */
        long last = Long.MIN_VALUE / 2;
        /**
         * isWornOut compares against this tick; it stays 0 until the first break.
         */
        long lockedUntil;
        /**
         * Multiplier from the latest wear call, reused by wearFraction to scale elapsed time.
         */
        float mult = 1f;
    }

    /**
     * Keyed by entity UUID; entries are never removed individually, only by clearSession.
     */
    private static final Map<UUID, Wear> WEAR = new HashMap<>();

    public static void clearSession() { WEAR.clear(); PETALS_SEEN.clear(); }

    /**
     * Returns 0 when there is no record, when the streak has gone stale past WEAR_RESET_TICKS, or
     * when the limit is not positive. Otherwise it returns streak ticks × mult ÷ limit, clamped to
     * [0, 1]. Example: 50 ticks at mult 2 against a limit of 200 gives 0.5.
     */
    public static float wearFraction(class_1309 e) {
        Wear w = WEAR.get(e.method_5667());
        if (w == null) return 0f;
        long now = e.method_37908().method_8510();
        if (now - w.last > JjkConfig.DomainDefense.WEAR_RESET_TICKS) return 0f;
        int limit = wearLimit(e);
        return limit <= 0 ? 0f
            : class_3532.method_15363(((now - w.first) * w.mult) / limit, 0f, 1f);
    }

    /**
     * While simple domain is active, the lost share of its HP also counts; HP 40 yields at least
     * 0.6. The result is snapped to fifteenths: 0.5 × 15 = 7.5, which rounds to 8, giving 8/15 ≈
     * 0.533.
     */
    public static float shownWear(JjkCaster c) {
        CombatPart cb = c.data().combat();
        float w = wearFraction(c.entity());
        if (cb.isSimpleDomainActive()) w = Math.max(w, 1f - cb.getSimpleDomainHp() / 100f);
        return Math.round(class_3532.method_15363(w, 0f, 1f) * 15f) / 15f;
    }

    /**
     * Depends only on lockedUntil, so a stale streak has no effect on the lockout.
     */
    public static boolean isWornOut(class_1309 e) {
        Wear w = WEAR.get(e.method_5667());
        return w != null && e.method_37908().method_8510() < w.lockedUntil;
    }

    /**
     * Entities without a JjkCaster count as barrier 0 and get only WEAR_BASE_TICKS. Example: base
     * 100 and per-barrier 2 with barrier 30 gives 160 ticks.
     */
    private static int wearLimit(class_1309 e) {
        JjkCaster c = JjkCaster.of(e);
        int barrier = c == null ? 0 : barrier(c);
        return JjkConfig.DomainDefense.WEAR_BASE_TICKS
            + Math.round(JjkConfig.DomainDefense.WEAR_PER_BARRIER * barrier);
    }

    /**
     * Returns true while (now − first) × mult is at most the limit, so a value exactly equal to
     * the limit still holds. A gap longer than WEAR_RESET_TICKS since the previous call restarts
     * the streak at now.
     */
    private static boolean wear(class_1309 victim, float mult) {
        long now = victim.method_37908().method_8510();
        Wear w = WEAR.computeIfAbsent(victim.method_5667(), k -> new Wear());
        if (now - w.last > JjkConfig.DomainDefense.WEAR_RESET_TICKS) w.first = now;
        w.last = now;
        w.mult = mult;
        if ((now - w.first) * mult <= wearLimit(victim)) return true;
        // After a break, the lockout starts and last is reset, so pressure after the lockout
        // begins a fresh streak instead of breaking again at once.
        w.lockedUntil = now + JjkConfig.DomainDefense.WEAR_LOCKOUT_TICKS;
        w.last = Long.MIN_VALUE / 2;
        JjkCaster dc = JjkCaster.of(victim);
        // The color must be read before allOff clears the flags; afterwards defenseColor would
        // always return the petals color.
        int brokeColor = dc != null ? defenseColor(dc) : PETALS_COLOR;
        // allOff gets a null reason so that only the more specific lockout message below is sent,
        // with the lockout shown in seconds.
        if (dc != null) allOff(dc, null);
        if (dc != null) dc.feedback(class_2561.method_43470(String.format(
            "§c✖ Tu defensa cede ante el golpe garantizado §7(sin defensa contra dominios %.0f s)",
            JjkConfig.DomainDefense.WEAR_LOCKOUT_TICKS / 20f)));
        if (victim.method_37908() instanceof class_3218 sw) {
            CurseFx.shatter(sw, victim.method_5829().method_1005(), brokeColor);
            sw.method_8396(null, victim.method_24515(), class_3417.field_15081, class_3419.field_15248, 1.2f, 0.7f);
        }
        return false;
    }


    /**
     * Wear lockout overrides everything, including the built-in simple domain that CurseEntity
     * instances with the SIMPLE_DOMAIN behavior get for free when the config flag allows it. For
     * casters, only basket or simple domain counts as a shield; amplification does not.
     */
    public static boolean hasActiveShield(class_1309 e) {
        if (isWornOut(e)) return false;
        if (e instanceof CurseEntity ce
            && (JjkConfig.DomainDefense.CURSE_G1_SIMPLE_DOMAIN
            && ce.getCurseDefinition().behaviors().contains(CurseDomains.SIMPLE_DOMAIN))) return true;
        JjkCaster c = JjkCaster.of(e);
        if (c == null) return false;
        CombatPart cb = c.data().combat();
        return cb.isBasketActive() || cb.isSimpleDomainActive();
    }

    /**
     * A broken mind cancels even an active shield. Without a shield, the petals path requires
     * knowing petals, no burnout, no CE lock, and more than 1 CE; the per-tick cost itself is
     * charged later in defendRaw.
     */
    public static boolean blocksSureHit(class_1309 e) {
        if (isWornOut(e)) return false;
        if (AbilityExecutor.isMindBroken(e)) return false;
        if (hasActiveShield(e)) return true;
        JjkCaster c = JjkCaster.of(e);
        return c != null && knowsPetals(c) && !c.isEnergyBurnout()
            && !c.isCeLocked() && c.currentCE() > 1f;
    }

    public static boolean holdsBasket(class_1309 e) {
        JjkCaster c = JjkCaster.of(e);
        return c != null && c.data().combat().isBasketActive();
    }

    private static void basketPose(class_1309 self, boolean on) {
        pose(self, class_5134.field_23719, BASKET_SPEED, on);
        pose(self, class_5134.field_23728, BASKET_JUMP, on);
        pose(self, class_5134.field_23720, BASKET_FLY, on);
    }

    /**
     * Idempotent: it returns when the modifier's presence already matches the wanted state, so
     * calling it on every tick never stacks duplicates. Entities that lack the attribute are
     * skipped.
     */
    private static void pose(class_1309 self, class_6880<class_1320> attr,
                              class_2960 id, boolean on) {
        class_1324 inst = self.method_5996(attr);
        if (inst == null || inst.method_6196(id) == on) return;
        // Adds a modifier with amount −1.0 under the given id, and removal uses that same id.
        if (on) inst.method_26835(new class_1322(
            id, -1.0, class_1322.class_1323.field_6331));
        else inst.method_6200(id);
    }

    /**
     * Fixed identifiers, which let pose detect and remove exactly the modifiers it added.
     */
    private static final class_2960 BASKET_SPEED =
        class_2960.method_60655("jjk", "basket_pose.speed");
    private static final class_2960 BASKET_JUMP =
        class_2960.method_60655("jjk", "basket_pose.jump");
    private static final class_2960 BASKET_FLY =
        class_2960.method_60655("jjk", "basket_pose.flying");

    public static boolean hasAmplification(class_1309 e) {
        JjkCaster c = JjkCaster.of(e);
        return c != null && c.data().combat().isAmplificationActive();
    }

    /**
     * The shield check runs first, so petals defense wears at PETALS_WEAR_MULT while shields wear
     * at 1. Short-circuiting means a failed defendRaw adds no wear.
     */
    public static boolean defendFromDomain(DomainInstance d, class_1309 victim) {
        boolean petals = !hasActiveShield(victim);
        return defendRaw(d, victim) && wear(victim, petals ? JjkConfig.DomainDefense.PETALS_WEAR_MULT : 1f);
    }

    /**
     * Reports petals only when no shield is up, the entity stands in an enemy domain, and
     * blocksSureHit passes. It does not check whether the CE cost can be paid.
     */
    public static boolean petalsActive(class_1309 e) {
        return !hasActiveShield(e) && DomainManager.enemyDomainAt(e) != null && blocksSureHit(e);
    }

    /**
     * Shields defend at no cost. Petals cost PETALS_UPKEEP × reduction × ceCostFactor ÷ 20 per
     * call; with upkeep 10, barrier 40 (reduction 0.8) and factor 1, that is 0.4 CE.
     */
    private static boolean defendRaw(DomainInstance d, class_1309 victim) {
        if (hasActiveShield(victim)) return true;
        JjkCaster c = JjkCaster.of(victim);
        if (c == null) return false;
        if (!blocksSureHit(victim)) return false;
        float cost = JjkConfig.DomainDefense.PETALS_UPKEEP * reduction(c) * c.ceCostFactor() / 20f;
        if (c.currentCE() < cost) return false;
        c.consumeCE(cost);
        // Logging is limited to ages divisible by 40 to keep the combat log short.
        if (victim.field_6012 % 40 == 0)
            CombatLog.event(victim, "PÉTALOS CAÍDOS lo protegen de " + d.ability().getName());
        // Tells the domain owner's AI that this victim resists its domain.
        if (d.owner() != null) AiKnowledge.learn(d.owner().entity(), victim,
            AiKnowledge.Fact.PETALS, "su dominio no le afecta");
        // The interval is floored at 1 so that a zero config value cannot cause a modulo by zero.
        if (victim.field_6012 % Math.max(1, JjkConfig.DomainDefense.PETALS_COUNTER_INTERVAL) == 0
            && victim.method_37908() instanceof class_3218 sw)
            petalsCounter(c, d.owner() == null ? null : d.owner().entity(), sw);
        if (victim.method_37908() instanceof class_3218 sw) {
            // put returns the previous tick and stores the new one on every call, so the title and
            // ring appear only on the first defense or after a gap of more than 60 ticks, not on
            // every call.
            Long last = PETALS_SEEN.put(victim.method_5667(), sw.method_8510());
            if (last == null || sw.method_8510() - last > 60) {
                title(c, PETALS_COLOR, "「落花の情」", "Emoción de Pétalos Caídos");
                TechniqueBeamEntity.spawnRing(sw, victim.method_5829().method_1005(), 1.1, PETALS_COLOR, 10);
            }
            // Every 4th age tick, two embers fall from above the head with a sideways swirl.
            if (victim.field_6012 % 4 == 0) {
                class_5819 rnd = victim.method_59922();
                for (int i = 0; i < 2; i++) {
                    double a = rnd.method_43058() * Math.PI * 2;
                    double r = 0.6 + rnd.method_43058() * 0.6, swirl = a + 1.5;
                    FxBatch.spawn(sw, JjkParticles.ember(PETALS_COLOR, 0.9f),
                        victim.method_23317() + Math.cos(a) * r, victim.method_23318() + 1.6 + rnd.method_43058() * 0.6,
                        victim.method_23321() + Math.sin(a) * r,
                        0, Math.cos(swirl) * 0.2, -0.35, Math.sin(swirl) * 0.2, 1.0);
                }
            }
        }
        return true;
    }

    /**
     * Destroys technique orbs in range that belong to someone else and are ownerless or owned by a
     * valid target, then damages every shikigami of the domain owner by PETALS_COUNTER. The owner
     * itself is excluded and never hit.
     */
    private static void petalsCounter(JjkCaster c, class_1309 domainOwner, class_3218 sw) {
        class_1309 self = c.entity();
        class_238 reach = self.method_5829().method_1014(JjkConfig.DomainDefense.PETALS_COUNTER_RANGE);
        for (TechniqueOrbEntity orb : sw.method_8390(TechniqueOrbEntity.class, reach,
            o -> o.getOwner() != self && (o.getOwner() == null || TechniqueCombat.isValidTarget(self, o.getOwner())))) {
            petalCut(sw, orb.method_19538().method_1031(0, orb.method_17682() / 2, 0));
            orb.method_31472();
        }
        if (domainOwner != null) {
            for (class_1309 e : sw.method_8390(class_1309.class, reach,
                entity -> entity != domainOwner && ShikigamiLogic.ownerEntityOf(entity) == domainOwner)) {
                e.method_5643(TechniqueCombat.source(c), JjkConfig.DomainDefense.PETALS_COUNTER);
                petalCut(sw, e.method_5829().method_1005());
            }
        }
    }

    /**
     * Last tick each UUID was defended by petals; it is used only to throttle the title in
     * defendRaw.
     */
    private static final Map<UUID, Long> PETALS_SEEN = new HashMap<>();

    private static void petalCut(class_3218 sw, class_243 at) {
        // World time × 0.7 rotates the five-point burst between calls.
        double spin = sw.method_8510() * 0.7;
        for (int i = 0; i < 5; i++) {
            double a = spin + i * Math.PI * 2 / 5;
            FxBatch.spawn(sw, JjkParticles.ember(PETALS_COLOR, 1.3f), at.field_1352, at.field_1351, at.field_1350, 0,
                Math.cos(a) * 0.9, Math.sin(a) * 0.9 * 0.6, Math.sin(a) * 0.9, 1.0);
        }
        FxBatch.spawn(sw, JjkParticles.spark(0xFFFFFF, 0.8f), at.field_1352, at.field_1351, at.field_1350, 4, 0.05, 0.05, 0.05, 0.05);
        // The slash gets a random yaw, is tilted 0.3 upward and normalized, and starts 0.8 behind
        // the hit point so that it crosses the point.
        double ya = sw.method_8409().method_43058() * Math.PI;
        class_243 dir = new class_243(Math.cos(ya), 0.3, Math.sin(ya)).method_1029();
        TechniqueBeamEntity.spawnSlash(sw, at.method_1020(dir.method_1021(0.8)), dir, 1.6, 0.08, PETALS_COLOR, 5, false);
        sw.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14706, class_3419.field_15248, 0.5f, 1.5f);
    }


    /**
     * Applies only with amplification on and a technique ability currently resolving, so plain
     * hits pass through unchanged. Example: with a reduction of 0.4, 10 damage becomes 6.
     */
    public static float adjustIncoming(class_1309 self, class_1282 source, float amount) {
        if (!hasAmplification(self) || TechniqueCombat.currentAbility() == null) return amount;
        amount *= 1f - (TechniqueCombat.isSureHit()
            ? JjkConfig.DomainDefense.AMP_SURE_HIT_REDUCTION
            : JjkConfig.DomainDefense.AMP_TECHNIQUE_REDUCTION);
        if (self.method_37908() instanceof class_3218 sw && self.field_6012 % 4 == 0) {
            class_243 at = self.method_5829().method_1005();
            TechniqueBeamEntity.spawnRing(sw, at, 1.0, AMP_COLOR, 6);
            FxBatch.spawn(sw, JjkParticles.spark(AMP_COLOR, 0.7f), at.field_1352, at.field_1351, at.field_1350, 6, 0.4, 0.5, 0.4, -0.05);
        }
        return amount;
    }

    /**
     * Counts as melee only when the causing entity is also the direct entity. It returns true for
     * an amplified hit and, if the target has any technique toggles active, turns them all off.
     */
    public static boolean amplifiedMelee(class_1282 source, class_1309 target) {
        if (source.method_5529() instanceof class_1309 attacker && source.method_5526() == attacker) {
            if (!hasAmplification(attacker)) return false;
            if (target.method_37908() instanceof class_3218 sw) {
                class_243 at = target.method_5829().method_1005();
                TechniqueBeamEntity.spawnRing(sw, at, 0.7, AMP_COLOR, 5);
                FxBatch.spawn(sw, JjkParticles.spark(AMP_COLOR, 0.8f), at.field_1352, at.field_1351, at.field_1350, 5, 0.2, 0.2, 0.2, 0.15);
            }
            JjkCaster victim = JjkCaster.of(target);
            if (victim != null && !victim.data().technique().getActiveToggles().isEmpty()) {
                TechniqueRuntime.deactivateAll(victim);
                victim.feedback(class_2561.method_43470("§b¡La Amplificación de Dominio neutraliza tu técnica!"));
            }
            return true;
        }
        return false;
    }

    /**
     * 0.5% cheaper per barrier point, capped at 50% (barrier 100). Barrier 40 gives a factor of
     * 0.8.
     */
    private static float reduction(JjkCaster c) {
        return 1f - Math.min(0.5f, barrier(c) * 0.005f);
    }


    public static void tick(JjkCaster c) {
        CombatPart cb = c.data().combat();
        // Runs before the inactive check, so the basket modifiers are removed once the basket is
        // off.
        basketPose(c.entity(), cb.isBasketActive());
        // AI decisions run before the upkeep checks, so a defense the AI turns on is charged in
        // this same call.
        if (!c.isPlayer()) aiTick(c);
        if (!cb.isBasketActive() && !cb.isSimpleDomainActive() && !cb.isAmplificationActive()) {
            // Clears the displayed wear only when it is non-zero, which avoids a markDirty on
            // every idle tick.
            if (cb.getDefenseWear() != 0) { cb.setDefenseWear(0f); c.markDirty(); }
            return;
        }
        if (c.isEnergyBurnout() || c.isCeLocked()) {
            allOff(c, "§7Tu defensa se disuelve.");
            return;
        }
        if (AbilityExecutor.isMindBroken(c.entity())) {
            allOff(c, "§dTu mente no responde: §7tu defensa se disuelve.");
            return;
        }
        class_1309 self = c.entity();
        DomainInstance enemy = DomainManager.enemyDomainAt(self);
        // Only amplification accrues wear from here; a break has already switched everything off,
        // so the method returns.
        if (enemy != null && cb.isAmplificationActive() && JjkConfig.DomainDefense.AMP_WEAR_MULT > 0
            && !wear(self, JjkConfig.DomainDefense.AMP_WEAR_MULT)) return;
        // Base cost follows the same priority as defenseColor. Since set keeps the defenses
        // exclusive, normally only one flag applies.
        float base = cb.isBasketActive() ? JjkConfig.DomainDefense.BASKET_UPKEEP
            : cb.isSimpleDomainActive() ? JjkConfig.DomainDefense.SIMPLE_UPKEEP
            : JjkConfig.DomainDefense.AMP_UPKEEP;
        // Example: base 8, reduction 0.8, INSIDE_MULT 2 and factor 1 give 8 × 0.8 × 2 ÷ 20 = 0.64
        // CE per call. Amplification ignores the barrier reduction.
        float upkeep = base * (cb.isAmplificationActive() ? 1f : reduction(c))
            * (enemy != null ? JjkConfig.DomainDefense.INSIDE_MULT : 1f)
            * c.ceCostFactor() / 20f;
        if (c.currentCE() < upkeep) {
            allOff(c, "§cTu defensa se rompe: sin energía.");
            return;
        }
        c.consumeCE(upkeep);
        class_3218 sw = self.method_37908() instanceof class_3218 s ? s : null;
        // Displayed wear is refreshed every 5 ticks. The strap-snap effect plays only when wear
        // grows while a player holds the basket.
        if (self.field_6012 % 5 == 0) {
            float shown = shownWear(c);
            if (shown != cb.getDefenseWear()) {
                if (shown > cb.getDefenseWear() && cb.isBasketActive()
                    && sw != null && c.isPlayer()) strapSnap(sw, self);
                cb.setDefenseWear(shown); c.markDirty();
            }
        }
        // The basket has no further per-tick rules. Ring particles are drawn only for entities
        // that are neither class_1657 nor SorcererEntity.
        if (cb.isBasketActive()) {
            if (sw != null && self.field_6012 % 10 == 0
                && !(self instanceof class_1657) && !(self instanceof SorcererEntity))
                ring(sw, self, 0.9, BASKET_COLOR, 8, 0.4);
            return;
        }
        if (cb.isSimpleDomainActive()) {
            // Any of method_24828, method_5799 or method_6101 resets the air counter. Reaching
            // SIMPLE_AIR_TICKS in a row breaks the domain.
            boolean grounded = self.method_24828() || self.method_5799() || self.method_6101();
            cb.setSimpleAirTicks(grounded ? 0 : cb.getSimpleAirTicks() + 1);
            if (cb.getSimpleAirTicks() >= JjkConfig.DomainDefense.SIMPLE_AIR_TICKS) {
                breakSimple(c, "§7Tu Dominio Simple se deshace: tus pies dejaron el suelo.");
                return;
            }
            if (enemy != null) {
                // The gap is the enemy owner's refinement minus this caster's; an ownerless domain
                // gives 0, so the factor is 1 before clamping. Example: gap 10 with doubling 5
                // gives 2² = 4.
                float gap = enemy.owner() == null ? 0f : DomainManager.refinementBase(enemy.owner())
                    - DomainManager.refinementBase(c);
                // Erosion doubles every SIMPLE_EROSION_DOUBLING points of refinement gap, clamped to [MIN, MAX].
                float factor = (float) Math.max(JjkConfig.DomainDefense.SIMPLE_EROSION_MIN,
                    Math.min(JjkConfig.DomainDefense.SIMPLE_EROSION_MAX,
                        Math.pow(2.0, gap / Math.max(1f, JjkConfig.DomainDefense.SIMPLE_EROSION_DOUBLING))));
                cb.setSimpleDomainHp(cb.getSimpleDomainHp()
                    - JjkConfig.DomainDefense.SIMPLE_EROSION_PER_SECOND * factor / 20f);
                // HP drops on every call, but syncing is limited to once per 20 ticks.
                if (self.field_6012 % 20 == 0) c.markDirty();
                if (cb.getSimpleDomainHp() <= 0f) {
                    breakSimple(c, "§c§lTu Dominio Simple se desmorona §7ante el dominio enemigo.");
                    return;
                }
            }
            // A 5-tick effect reapplied on every call, so it lasts exactly as long as the domain
            // stays up.
            self.method_6092(new class_1293(class_1294.field_5909, 5, 0, false, false, false));
            if (sw != null && self.field_6012 % 10 == 0
                && !(self instanceof class_1657) && !(self instanceof SorcererEntity))
                ring(sw, self, JjkConfig.DomainDefense.SIMPLE_RADIUS, SIMPLE_BLUE, 16, 0.1);
            return;
        }
        // Reaching here means only amplification is active, which gets its own ember aura.
        if (sw != null && self.field_6012 % 8 == 0
            && !(self instanceof class_1657) && !(self instanceof SorcererEntity))
            FxBatch.spawn(sw, JjkParticles.ember(AMP_COLOR, 1.2f),
                self.method_23317(), self.method_23318() + 1, self.method_23321(), 2, 0.35, 0.6, 0.35, 0.01);
    }

    /**
     * Only turns off active flight toggles; the next aiTick activates simple domain once the
     * caster is grounded.
     */
    private static void landForSimple(JjkCaster c) {
        RitualTechnique ritual = c.technique();
        if (ritual == null) return;
        for (String name : FlightAbility.FLIGHT_TOGGLES) {
            if (!c.data().technique().isToggleActive(name)) continue;
            TechniqueAbility a = ritual.findAbility(name);
            if (a != null) {
                TechniqueRuntime.toggleOff(c, a);
                AiLog.log(c.entity(), "dentro de un dominio enemigo: deja de volar para poner el Dominio Simple");
            }
        }
    }

    /**
     * Picks a random point on a sphere of radius 1.15 centered 0.9 above the feet (th is polar, ph
     * is azimuth) and sprays four embers outward along that normal with an upward bias.
     */
    public static void strapSnap(class_3218 sw, class_1309 self) {
        class_5819 rnd = self.method_59922();
        double th = rnd.method_43058() * Math.PI, ph = rnd.method_43058() * Math.PI * 2, r = 1.15;
        double nx = Math.sin(th) * Math.cos(ph), ny = Math.cos(th), nz = Math.sin(th) * Math.sin(ph);
        double x = self.method_23317() + nx * r, y = self.method_23318() + 0.9 + ny * r, z = self.method_23321() + nz * r;
        for (int i = 0; i < 4; i++)
            FxBatch.spawn(sw, JjkParticles.ember(BASKET_COLOR, 1.0f), x, y, z, 0,
                nx * 0.8 + rnd.method_43059() * 0.2, ny * 0.8 + 0.3, nz * 0.8 + rnd.method_43059() * 0.2, 1.0);
        sw.method_43128(null, x, y, z, class_3417.field_14740, class_3419.field_15248, 0.5f, 1.4f);
    }

    /**
     * The cooldown deadline is what set checks. HP is left as it is until the next activation
     * resets it.
     */
    private static void breakSimple(JjkCaster c, String why) {
        CombatPart cb = c.data().combat();
        cb.setSimpleDomainActive(false);
        cb.setSimpleBrokenUntil(c.worldTime() + JjkConfig.DomainDefense.SIMPLE_BROKEN_COOLDOWN);
        c.markDirty();
        c.feedback(class_2561.method_43470(why));
        CombatLog.event(c.entity(), "SE ROMPE SIMPLE");
        class_1309 self = c.entity();
        if (self.method_37908() instanceof class_3218 sw) {
            sw.method_8396(null, self.method_24515(), class_3417.field_15081, class_3419.field_15248, 0.8f, 1.6f);
            ring(sw, self, JjkConfig.DomainDefense.SIMPLE_RADIUS, SIMPLE_BLUE, 24, 0.1);
            CurseFx.shatter(sw, self.method_19538().method_1031(0, 0.3, 0), SIMPLE_BLUE);
        }
    }

    private static void ring(class_3218 sw, class_1309 self, double r, int rgb, int points, double y) {
        JjkParticleEffect dust = JjkParticles.ember(rgb, 0.9f);
        for (int i = 0; i < points; i++) {
            // Offsetting by field_6012 × 0.05 rotates the ring a little on each call.
            double a = Math.PI * 2 * i / points + self.field_6012 * 0.05;
            FxBatch.spawn(sw, dust, self.method_23317() + Math.cos(a) * r, self.method_23318() + y,
                self.method_23321() + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
    }


    /**
     * Runs every 10th age tick. Inside an enemy domain with neither a shield nor petals, simple
     * domain is preferred when grounded or when the basket is unknown; airborne casters who know
     * the basket use it instead of landing. set may refuse, and the attempt repeats 10 ticks
     * later.
     */
    private static void aiTick(JjkCaster c) {
        if (c.entity().field_6012 % 10 != 0) return;
        boolean inside = DomainManager.enemyDomainAt(c.entity()) != null;
        CombatPart cb = c.data().combat();
        if (inside && !hasActiveShield(c.entity()) && !knowsPetals(c)) {
            class_1309 self = c.entity();
            boolean grounded = self.method_24828() || self.method_5799() || self.method_6101();
            if (knowsSimpleDomain(c) && (grounded || !knowsBasket(c))) {
                if (!grounded) landForSimple(c);
                else set(c, Kind.SIMPLE, true);
            } else if (knowsBasket(c)) set(c, Kind.BASKET, true);
        } else if (!inside && (cb.isBasketActive() || cb.isSimpleDomainActive())) {
            allOff(c, null);
        }
    }
}
