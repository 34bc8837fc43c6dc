package com.garsadex.jjk.ritual.base;

import com.garsadex.jjk.balance.JjkPower;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.config.JjkTuning;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.vow.JjkVows;
import com.garsadex.jjk.entity.boss.BossConfig;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.fx.VisualOnly;
import com.garsadex.jjk.entity.shikigami.MahoragaEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererFaction;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.item.custom.early.DiscordTalismanItem;
import com.garsadex.jjk.item.custom.weapons.SpecialCursedTools;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.copy.CopyTechnique;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.ritual.impl.flames.FlamesHeat;
import com.garsadex.jjk.ritual.impl.tenshadows.MahoragaWheelAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.util.CombatLog;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_6025;

/**
 * All execution context lives in static fields shared by every caller. The wrappers save the
 * previous value and restore it in a finally block, so nested calls unwind correctly even when the
 * action throws.
 */
public final class TechniqueCombat {

    private TechniqueCombat() {}

    /** Fuente de daño de TODA técnica con auto-reflejo conectado. Si `entity` refleja esta
     *  ejecución (set por {@link #reflected}), el daño sale como si lo lanzara el objetivo. */
    public static class_1282 source(JjkCaster caster) {
        class_1309 entity = caster.entity();
        // The match is by identity. Only the entity currently being reflected has its damage
        // credited to the reflect target, as both attacker and direct source.
        if (reflectFrom != null && entity == reflectFrom) entity = reflectTo;
        return entity.method_48923().method_48815(entity, entity);
    }

    private static class_1309 reflectFrom;
    private static class_1309 reflectTo;

    /** Ejecuta `action` con las técnicas de {@code entity} redirigidas a {@code target}.
     *  Anidable y de alcance dinámico. */
    public static <T> T reflected(class_1309 entity, class_1309 target, Supplier<T> action) {
        // The outer pair is saved so that a nested reflected() restores the outer redirect rather
        // than clearing it.
        var pf = reflectFrom;
        var pt = reflectTo;
        reflectFrom = entity;
        reflectTo = target;
        try {
            return action.get();
        } finally {
            reflectFrom = pf;
            reflectTo = pt;
        }
    }

    /** Profundidad de ejecuciones lanzadas (anidable). */
    private static int launchedDepth = 0;

    /**
     * A depth counter rather than a boolean, so an inner asLaunched() finishing does not end an
     * outer one.
     */
    public static boolean isLaunched() {
        return launchedDepth > 0;
    }

    public static void asLaunched(Runnable action) {
        launchedDepth++;
        try { action.run(); } finally { launchedDepth--; }
    }

    /** Garantía de impacto activa en la ejecución en curso. */
    private static boolean sureHitInProgress = false;

    /** Alcance de una ejecución contra un solo objetivo. Limita {@link #isValidTarget}. */
    private static class_1309 onlyTarget;

    public static boolean isSureHit() {
        return sureHitInProgress;
    }

    /**
     * Impacto garantizado de técnica en un solo objetivo (ver {@link #hit}). Un objetivo con la
     * energía maldita restringida que está dentro del dominio activo del caster no recibe el golpe.
     */
    public static boolean sureHit(JjkCaster caster, TechniqueAbility ability, class_1309 target, float damage) {
        // This check runs before the flag is set. An excluded target gets no hit at all, not
        // merely a normal hit.
        if (JjkInnate.isCeRestricted(target)) {
            DomainInstance own = DomainManager.ownActiveDomain(caster.entity());
            if (own != null && own.contains(target)) return false;
        }
        boolean prev = sureHitInProgress;
        sureHitInProgress = true;
        try {
            return hit(caster, ability, target, damage);
        } finally {
            sureHitInProgress = prev;
        }
    }

    /** Objetivo de la ejecución (onlyAgainst); null = sin restricción (área, etc.). */
    public static class_1309 onlyTarget() {
        return onlyTarget;
    }

    /** Ejecuta `action` limitando los objetivos válidos a `target`. */
    public static <T> T onlyAgainst(class_1309 target, Supplier<T> action) {
        var prev = onlyTarget;
        onlyTarget = target;
        try {
            return action.get();
        } finally {
            onlyTarget = prev;
        }
    }

    /** Ejecuta un golpe SIN empuje: restaura la velocidad previa del objetivo y lo marca
     *  para sincronizarla tras el golpe. */
    public static boolean withoutKnockback(class_1309 target, BooleanSupplier swing) {
        class_243 vel = target.method_18798();
        boolean ok = swing.getAsBoolean();
        target.method_18799(vel);
        target.field_6037 = true;
        return ok;
    }

    public static boolean hit(JjkCaster caster, TechniqueAbility ability, class_1309 target, float damage) {
        // Validity is checked before vows and innate traits adjust the damage. If the adjusted
        // damage is zero or less, no damage is applied and no on-hit hooks fire.
        if (!isValidTarget(caster.entity(), target)) return false;
        // Votos vinculantes y rasgos innatos ajustan el daño antes de aplicarlo.
        damage = JjkVows.techniqueDamage(caster, target, damage);
        damage = JjkInnate.techniqueDamage(caster, damage);
        if (damage <= 0f) return false;
        // applyDamage reads currentAbility for tuning, boss, domain and max-technique multipliers,
        // so it must be set before the call.
        var prev = currentAbility;
        currentAbility = ability;
        // Un objetivo con la energía maldita restringida anula el impacto garantizado.
        boolean prevSure = sureHitInProgress;
        // The flag is cleared only for this hit. The combat log therefore omits the sure-hit tag
        // for restricted targets, and the caller's flag comes back in finally.
        if (sureHitInProgress && JjkInnate.isCeRestricted(target))
            sureHitInProgress = false;
        try {
            if (!applyDamage(caster, target, damage)) return false;
        } finally {
            currentAbility = prev;
            sureHitInProgress = prevSure;
        }
        // These hooks run only after damage landed, and after currentAbility was restored. Any
        // currentAbility() read inside them sees the outer value.
        CopyTechnique.onHitBy(target, ability);
        caster.onTechniqueHit(ability, target);
        JjkInnate.electricSpark(caster, target);
        FlamesHeat.onHit(caster, ability, target);
        return true;
    }

    private static boolean applyDamage(JjkCaster caster, class_1309 target, float damage) {
        var ritual = caster.technique();
        // The multipliers apply in a fixed order. The mob-vs-player cap compares damage after
        // tuning and OUTPUT but before boss, domain, max and weapon multipliers. Later factors can
        // push the final value past the threshold.
        damage *= JjkTuning.damageFor(ritual == null ? null : ritual.getTechniqueId(),
                currentAbility == null ? null : currentAbility.getName());
        // OUTPUT (daño de técnica).
        damage *= JjkScalingEngine.getTechniquePower(
                caster.data().stats().get(JjkStat.OUTPUT), caster.isPlayer());
        // Techo mob→jugador: por debajo del umbral de ejecución el daño se escala.
        if (!caster.isPlayer()
                && target instanceof class_1657
                && damage < JjkConfig.Power.EXECUTE_THRESHOLD) {
            damage *= JjkConfig.Technique.MOB_VS_PLAYER_DAMAGE;
        }
        // Boss: multiplicador de su perfil, de su script de fase y de guardián.
        if (caster.entity() instanceof JjkBossEntity boss) {
            damage *= boss.getProfile().techniqueDamageMult();
            if (boss.script() != null) damage *= boss.script().damageMult(currentAbility);
            if (boss.isGuardian()) damage *= BossConfig.GUARDIAN_DAMAGE_MULT;
        }
        // Dominio: el daño escala por barrera propia vs la del objetivo.
        if (currentAbility instanceof DomainExpansionAbility) {
            damage *= domainBarrierFactor(caster, target);
        }
        if (currentAbility instanceof MaxTechniqueAbility)
            damage *= JjkConfig.Power.MAX_TECHNIQUE_MULT;
        // Multiplicador de técnica del arma del caster.
        damage *= JjkWeaponItem.techniqueMultiplier(caster.entity());
        // Soga negra: puede absorber parte del daño de técnica.
        damage = SpecialCursedTools.BlackRopeItem.absorb(target, damage, JjkItems.BLACK_ROPE);
        // Acorta la invulnerabilidad entre impactos de técnica consecutivos.
        if (target.field_6008 <= 20 - JjkConfig.Technique.TECHNIQUE_HIT_GAP)
            target.field_6008 = 0;
        // Health is read before the hit so the combat log can report how much was actually lost.
        float before = target.method_6032();
        boolean hurt = target.method_5643(source(caster), damage);
        if (hurt)
            CombatLog.dealt(caster.entity(), target,
                    currentAbility == null ? "técnica"
                    : currentAbility.getName() + (sureHitInProgress ? " (garantizado)" : "")
                    + String.format(" (%.1f)", damage),
                    before);
        return hurt;
    }

    /** Factor de daño de dominio: ±DOMAIN_BARRIER_FACTOR por punto de barrera de diferencia,
     *  clamp [DOMAIN_FACTOR_MIN, DOMAIN_FACTOR_MAX]. */
    public static float domainBarrierFactor(JjkCaster owner, class_1309 victim) {
        // A victim without caster data is compared by its JjkPower.power value. For example, own
        // barrier 5 against 3 with a factor of 0.1 gives 1.2, before the clamp.
        JjkCaster v = JjkCaster.of(victim);
        int ownBarrier = owner.data().stats().get(JjkStat.BARRIER);
        float victimBarrier = v != null
                ? v.data().stats().get(JjkStat.BARRIER)
                : JjkPower.power(victim);
        return Math.max(JjkConfig.Power.DOMAIN_FACTOR_MIN,
                Math.min(JjkConfig.Power.DOMAIN_FACTOR_MAX,
                        1.0f + (ownBarrier - victimBarrier)
                                * JjkConfig.Power.DOMAIN_BARRIER_FACTOR));
    }

    /** Aplica daño acreditado a una técnica declarada. */
    private static boolean applyDamageAs(JjkCaster caster, TechniqueAbility ability,
                                         class_1309 target, float damage) {
        // Unlike hit(), this skips target validation and the vow and innate adjustments. Callers
        // must have done both already.
        var prev = currentAbility;
        currentAbility = ability;
        try {
            return applyDamage(caster, target, damage);
        } finally {
            currentAbility = prev;
        }
    }

    private static TechniqueAbility currentAbility = null;

    public static TechniqueAbility currentAbility() {
        return currentAbility;
    }

    /** Ejecuta una acción con el impacto garantizado activo. */
    public static boolean asSureHit(BooleanSupplier action) {
        boolean prev = sureHitInProgress;
        sureHitInProgress = true;
        try {
            return action.getAsBoolean();
        } finally {
            sureHitInProgress = prev;
        }
    }

    /**
     * Aplica {@code damage} a todo enemigo válido cuyo centro esté dentro de {@code radius} de
     * {@code center} y que pase {@code filter}. Cada blanco alcanzado da XP al caster (hasta
     * AREA_MAX_TARGETS_XP); {@code onHit} se llama salvo en objetivos ya adaptados a la técnica.
     * @return número de blancos alcanzados.
     */
    public static int hitArea(JjkCaster caster, TechniqueAbility ability,
                              class_243 center, double radius, float damage,
                              Predicate<class_1309> filter, Consumer<class_1309> onHit) {
        // The entity query covers a cube. The squared-distance test on each bounding-box centre
        // trims it to a sphere without square roots.
        double r2 = radius * radius;
        var self = caster.entity();
        class_238 box = new class_238(center, center).method_1014(radius);
        int count = 0, xpTargets = 0;
        for (var target : self.method_37908().method_8390(class_1309.class, box, t -> isValidTarget(self, t)
                && t.method_5829().method_1005().method_1025(center) <= r2)) {
            if (filter != null && !filter.test(target)) continue;
            float dealt = JjkVows.techniqueDamage(caster, target, damage);
            dealt = JjkInnate.techniqueDamage(caster, dealt);
            // When the base damage is zero or less, every valid target counts as hit and no damage
            // is applied. This lets effect-only areas report their reach.
            if (damage <= 0f || (dealt > 0f && applyDamageAs(caster, ability, target, dealt))) {
                count++;
                // XP comes only from damaging hits and is capped per call. Counted targets beyond
                // the cap still count but give nothing.
                if (damage > 0f && xpTargets < JjkConfig.Mastery.AREA_MAX_TARGETS_XP) {
                    caster.onTechniqueHit(ability, target);
                    xpTargets++;
                }
            }
            // onHit runs for every valid target that passed the filter, even if the damage was
            // refused.
            if (onHit != null && !fullyAdapted(target, ability)) onHit.accept(target);
        }
        return count;
    }

    /** true si la adaptación del objetivo a esta técnica ya está al máximo. */
    public static boolean fullyAdapted(class_1309 target, TechniqueAbility ability) {
        if (ability == null || target == null) return false;
        String id = ability.getName();
        // A real Mahoraga answers for itself. Any other entity is checked against the wheel levels
        // stored under its UUID.
        if (target instanceof MahoragaEntity real)
            return real.adaptedTo(id);
        Integer level = (Integer) MahoragaWheelAbility.levels(target.method_5667()).get(id);
        return level != null && level.intValue() >= TenShadowsConfig.WHEEL_MAX;
    }

    // ---- Enfoque por dirección de la vista -----------------------------------

    /**
     * Enemigo válido más alineado con la DIRECCIÓN DE LA VISTA del caster, dentro de `range`,
     * dentro del cono de `maxAngle` grados y con línea de visión.
     */
    public static class_1309 lookTarget(JjkCaster caster, double range, double maxAngle) {
        var self = caster.entity();
        class_243 eye = caster.eyePos();
        class_243 look = caster.aimDirection();
        // The cone edge is the starting bar. Each accepted target raises it, so the last one kept
        // is the most aligned.
        double bestCos = Math.cos(Math.toRadians(maxAngle));
        class_1309 best = null;
        for (var t : self.method_37908().method_8390(class_1309.class,
                self.method_5829().method_1014(range), t -> isValidTarget(self, t))) {
            class_243 to = t.method_5829().method_1005().method_1020(eye);
            double dist = to.method_1033();
            // The query box is a cube, so distance is rechecked here. Near-zero distances are
            // skipped because they cannot be normalized.
            if (dist > range || dist < 0.001) continue;
            double cos = to.method_1029().method_1026(look);
            if (cos < bestCos) continue; // fuera del cono o peor alineado que el mejor
            // Line of sight is tested only for candidates that already beat the current best.
            if (!self.method_6057(t)) continue;
            best = t;
            bestCos = cos;
        }
        return best;
    }

    /** Aparta a `target` del punto `from` a `strength` en XZ y `lift` en Y (sin daño). */
    public static void pushAway(class_1309 target, class_243 from, double strength, double lift) {
        class_243 out = target.method_19538().method_1020(from).method_18805(1, 0, 1);
        // When the target is within 0.01 blocks of the point horizontally, there is no direction
        // to use, so it is pushed along +X.
        out = out.method_1027() < 0.0001 ? new class_243(1, 0, 0) : out.method_1029();
        target.method_5762(out.field_1352 * strength, lift, out.field_1350 * strength);
        target.field_6037 = true;
    }

    /**
     * ¿Son del mismo bando? Nulos o la misma entidad → no. Un mob que tiene al otro como objetivo
     * lo trata como enemigo. Los brujos se agrupan por facción y los de la facción jujutsu protegen
     * a los jugadores que no son maldición; las maldiciones se respetan entre sí salvo las aliadas
     * de Geto.
     */
    public static boolean sameSide(class_1309 a, class_1309 b) {
        if (a == null || b == null || a == b) return false;
        // A mob currently targeting the other entity always counts as an enemy, overriding faction
        // and curse rules.
        if (a instanceof class_1308 am && am.method_5968() == b) return false;
        if (b instanceof class_1308 bm && bm.method_5968() == a) return false;
        if (a instanceof SorcererEntity sa) {
            if (b instanceof SorcererEntity sb)
                return sa.getFaction() == sb.getFaction();
            // This rule is one-way. A jujutsu sorcerer treats non-curse players as allies, but a
            // player checked as `a` falls through to the curse test.
            if (sa.getFaction() == SorcererFaction.JUJUTSU
                    && b instanceof class_1657
                    && !JjkInnate.isCurse(b))
                return true;
        }
        return (a instanceof CurseEntity)
                && b instanceof CurseEntity
                && !GetoAllies.isAlly(a)
                && !GetoAllies.isAlly(b);
    }

    /**
     * ¿Es `t` un objetivo válido para `self`? Con auto-reflejo activo, `self` se sustituye por
     * el destino del reflejo.
     */
    public static boolean isValidTarget(class_1309 self, class_1309 t) {
        // Validity is judged from the reflect target's side, matching the damage source.
        if (reflectFrom != null && self == reflectFrom) self = reflectTo;
        if (t == self || !t.method_5805()) return false;
        // Ejecución dirigida: solo cuenta el objetivo fijado.
        if (onlyTarget != null && t != onlyTarget) return false;
        // Entidades puramente visuales nunca son objetivo.
        if (t instanceof VisualOnly) return false;
        // Un feudo explícito del talismán de discordia supera cualquier alianza.
        if (DiscordTalismanItem.feuding(self, t))
            return true;
        if (GetoAllies.friendly(self, t))
            return false;
        // Mascotas: su dueño no las golpea.
        if (t instanceof class_6025 o
                && self.equals(o.method_35057()))
            return false;
        if (sameSide(self, t)) return false;
        // A summoner never hits their own shikigami unless it has turned hostile to them.
        if (t instanceof ShikigamiEntity s
                && self.method_5667().equals(s.getSummonerUuid())
                && !s.isHostileToSummoner()) return false;
        return true;
    }
}
