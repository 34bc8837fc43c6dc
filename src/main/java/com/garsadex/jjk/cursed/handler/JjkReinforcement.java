package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.CeFlow;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.cursed.vow.JjkVows;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/**
 * Reforzamiento — activo vía toggle. Una vez prendido, gasta CE cada tick.
 * Mientras dura, da una reducción de daño que escala con
 * {@link JjkStat#REINFORCEMENT}.
 *
 * <p>El drenaje y la reducción se multiplican por la etapa actual vía
 * {@link CeFlow}, cada uno con su config {@code STAGE_*_MULT}.
 */
public final class JjkReinforcement {
    private JjkReinforcement() {}

    /**
     * Activa o desactiva el Reforzamiento.
     *
     * <p>Con la energía bloqueada, en burnout o con un voto que prohíbe
     * reforzar, activarlo se rechaza con un aviso.
     *
     * @return el estado real.
     */
    public static boolean setActive(JjkCaster caster, boolean active) {
        // Lock or burnout forces active to false, which also skips the vow check below.
        if (active && (caster.isCeLocked() || caster.isEnergyBurnout())) {
            caster.feedback(class_2561.method_43470(caster.energyLockedMessage()));
            active = false;
        }
        // Un voto puede prohibir reforzar; devuelve el mensaje a mostrar.
        String vow = active ? JjkVows.blocksReinforcement(caster) : null;
        // A null result means no vow blocks reinforcement.
        if (vow != null) {
            caster.feedback(class_2561.method_43470(vow));
            active = false;
        }
        // The flag is written and marked dirty only on a real change, so repeated calls with the
        // same state cause no resync.
        if (caster.data().combat().isReinforcementActive() != active) {
            caster.data().combat().setReinforcementActive(active);
            caster.markDirty();
        }
        return active;
    }

    /** Cada tick: descuenta CE si está activo. Se apaga en burnout o si se acaba la energía. */
    public static void tick(JjkCaster caster) {
        CombatPart combat = caster.data().combat();
        if (!combat.isReinforcementActive()) return;
        // En burnout ni mantener el refuerzo: se baja al toque.
        if (caster.isEnergyBurnout()) {
            // Turning off through setActive also marks the caster dirty.
            setActive(caster, false);
            return;
        }
        StatsPart stats = caster.data().stats();
        // The per-second rate is divided by 20 ticks. At 40 per second with cost factor 1 and
        // stage multiplier 1, the drain is 2 CE per tick.
        float drainPerTick = JjkScalingEngine.getReinforcementDrainPerSecond(
                stats.get(JjkStat.REINFORCEMENT), stats.get(JjkStat.CONTROL), caster.maxCE())
                * caster.ceCostFactor() / 20f
                // Cada etapa tiene su propio costo.
                * CeFlow.mult(JjkConfig.Reinforcement.STAGE_DRAIN_MULT, caster.entity());
        // RITUAL ARTS — el imbuido es un coste: drena más.
        boolean imbuing = JjkArts.isImbuing(caster);
        // IMBUE_DRAIN_EXTRA is a fraction added on top, so 0.5 gives 1.5× drain.
        if (imbuing) drainPerTick *= 1.0f + JjkConfig.Arts.IMBUE_DRAIN_EXTRA;
        // Un uniforme completo modifica el drenaje.
        if (com.garsadex.jjk.item.custom.gear.JjkGear.fullUniform(caster.entity())) {
            drainPerTick *= com.garsadex.jjk.item.custom.gear.GearConfig.UNIFORM_SET_DRAIN;
        }
        // The drain is taken only when a full tick's cost is available. Otherwise any remainder is
        // zeroed and burnout starts.
        if (caster.currentCE() >= drainPerTick) {
            caster.data().energy().setCurrentCE(caster.data().energy().getCurrentCE() - drainPerTick);
            caster.markDirty();
            // Aura de partículas mientras se sostiene (solo server).
            if (caster.entity().method_37908() instanceof class_3218 sw) {
                class_1309 e = caster.entity();
                com.garsadex.jjk.util.JjkEffects.spawnReinforcementAura(sw, e, caster.energyColor());
                // RITUAL ARTS — goteo del arma imbuida cada 8 ticks.
                if (imbuing && sw.method_8510() % 8 == 0) {
                    class_243 look = e.method_5720();
                    com.garsadex.jjk.util.FxBatch.spawn(sw,
                            com.garsadex.jjk.particle.JjkParticles.ember(caster.energyColor(), 1.0f),
                            e.method_23317() + look.field_1352 * 0.6, e.method_23320() - 0.5,
                            e.method_23321() + look.field_1350 * 0.6,
                            1, 0.1, 0.1, 0.1, 0.0);
                }
            }
        } else {
            // Se acabó la energía mientras se mantenía → entra al burnout.
            combat.setReinforcementActive(false);
            caster.data().energy().setCurrentCE(0);
            caster.setBurnout(JjkConfig.Energy.BURNOUT_TICKS_REINFORCEMENT);
        }
    }

    /**
     * Multiplicador de reducción de daño actual, escalado por el esfuerzo.
     *
     * <p>Con Restricción Celestial se usa el blindaje físico según el progreso
     * físico y el grado. Si no, requiere Reforzamiento activo y se escala por
     * la etapa.
     */
    public static float damageReduction(JjkCaster caster) {
        // Heavenly Restriction ignores the active flag and the stage multiplier, and always
        // returns body reduction scaled by effort.
        if (com.garsadex.jjk.cursed.innate.JjkHeavenly.is(caster.entity())) {
            float progress = com.garsadex.jjk.cursed.innate.JjkHeavenly.physicalProgress(
                    caster.data().stats());
            float body = com.garsadex.jjk.cursed.innate.JjkHeavenly.bodyReduction(
                    progress, caster.sorcererGrade());
            return body * caster.effort();
        }
        // For everyone else, inactive reinforcement gives no reduction.
        if (!caster.data().combat().isReinforcementActive()) return 0f;
        float base = JjkScalingEngine.getReinforcementDamageReduction(true,
                caster.data().stats().get(com.garsadex.jjk.cursed.JjkStat.REINFORCEMENT))
                * caster.effort();
        return base * CeFlow.mult(JjkConfig.Reinforcement.STAGE_REDUCTION_MULT, caster.entity());
    }

}
