package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.world.JjkEscape;

import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;

/**
 * Los lectores del blanco: si tiene Infinity, su pinta de ahora (carga, guardia, vulnerable), qué
 * escudo lo protege del sure hit, y su físico.
 */
public final class AiTargeting {

    private AiTargeting() {
    }

    /** Nombre de la defensa que bloquea el sure hit sin escudo activo. */
    public static final String PETALS = "Pétalos Caídos";

    /** ¿Tiene Infinity encendido? Sin caster → no. */
    public static boolean hasInfinity(class_1309 entity) {
        if (entity == null) return false;
        JjkCaster caster = JjkCaster.of(entity);
        return caster != null && caster.data().technique().isToggleActive(LimitlessTechnique.INFINITY.getName());
    }

    /** ¿El rival tiene Infinity y el mob que castea ya lo sabe? */
    public static boolean knownInfinity(JjkCaster caster, class_1309 target) {
        // A caster whose entity is not a class_1308 always gets false, since only mobs hold
        // knowledge.
        return target != null && caster.entity() instanceof class_1308 mob
                && hasInfinity(target) && AiKnowledge.knows(mob, target, AiKnowledge.Fact.INFINITY);
    }

    // ---- pinta ---------------------------------------------------------------------------

    /** ¿Está cargando ahora? */
    public static boolean charging(class_1309 entity) {
        JjkCaster caster = JjkCaster.of(entity);
        return caster != null && caster.data().combat().isChargingNow();
    }

    /** ¿Tiene la guardia activa? */
    public static boolean guarding(class_1309 entity) {
        JjkCaster caster = JjkCaster.of(entity);
        return caster != null && caster.data().combat().isGuardActive();
    }

    /**
     * ¿Está expuesto? Aturdido, dormido o enraizado, en burnout o con la CE bloqueada, o encerrado.
     */
    public static boolean vulnerable(class_1309 entity) {
        // The effects are checked before the caster lookup, so entities without a caster can still
        // be vulnerable.
        if (entity.method_6059(JjkStatusEffects.STUNNED)
                || entity.method_6059(JjkStatusEffects.ASLEEP)
                || entity.method_6059(JjkStatusEffects.ROOTED)) return true;
        JjkCaster caster = JjkCaster.of(entity);
        if (caster != null && (caster.isInBurnout() || caster.isCeLocked())) return true;
        return JjkEscape.enclosed(entity);
    }

    // ---- defensas ------------------------------------------------------------------------

    /** ¿Qué le aguanta un sure hit? null si nada. */
    public static String domainShield(class_1309 entity) {
        if (JjkDomainDefense.hasActiveShield(entity)) {
            JjkCaster caster = JjkCaster.of(entity);
            // An active shield without a caster, or without an active basket, reports as Dominio
            // Simple.
            return caster != null && caster.data().combat().isBasketActive() ? "Canasta" : "Dominio Simple";
        }
        // PETALS is reported only when no shield is active.
        return JjkDomainDefense.blocksSureHit(entity) ? PETALS : null;
    }

    // ---- físico --------------------------------------------------------------------

    /**
     * Físico del rival: un caster lee su stat; una CurseEntity lo saca de su grado por la tabla
     * STAT; el resto, 0.
     */
    public static int physical(class_1309 entity) {
        JjkCaster caster = JjkCaster.of(entity);
        if (caster != null) return caster.data().stats().get(JjkStat.PHYSICAL);
        if (entity instanceof CurseEntity curse) {
            // 5 - grade is clamped to 1..5, so grade 4 maps to 1 and grade 0 or below to 5. STAT
            // therefore needs at least six entries, and index 0 is never read.
            int grade = Math.max(1, Math.min(5, 5 - curse.getCurseDefinition().grade()));
            return SorcererConfig.STAT[grade];
        }
        return 0;
    }

    // ---- agua ------------------------------------------------------------------------

    /** ¿Se mueve bien en el agua? Respira bajo el agua o tiene el efecto de respiración acuática. */
    public static boolean waterNative(class_1309 entity) {
        return entity.method_6094() || entity.method_6059(class_1294.field_5923);
    }

    /** ¿Es una maldición, por entidad o por innato? */
    public static boolean isCurseLike(class_1309 entity) {
        // Either check alone is enough.
        return entity instanceof CurseEntity || JjkInnate.isCurse(entity);
    }
}
