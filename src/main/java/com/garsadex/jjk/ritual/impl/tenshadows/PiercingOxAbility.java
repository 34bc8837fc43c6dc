/*
 * Defines the Piercing Ox shikigami on top of BeastSummonAbility, supplying its entity type,
 * upkeep, health and melee damage. chargeDamage scales a charge hit by the distance covered. The
 * scaling panel and the simulated special both show that damage at a fixed 10 blocks.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1308;

/** Buey Perforante: bestia invocada que embiste en línea recta. */
public class PiercingOxAbility extends BeastSummonAbility {

    /**
     * This key is passed to the parent constructor as the summon key.
     */
    public static final String KEY = "piercing_ox";

    public PiercingOxAbility() {
        super("Buey Perforante", KEY, TenShadowsConfig.OX_COST, TenShadowsConfig.OX_GRADE,
                TenShadowsConfig.OX_MASTERY, TenShadowsConfig.OX_COOLDOWN);
    }

    @Override protected class_1299<? extends class_1308> type() { return JjkEntities.PIERCING_OX; }
    @Override protected float baseUpkeep() { return TenShadowsConfig.OX_UPKEEP; }
    /**
     * Health grows linearly with mastery rank. For example, with OX_HEALTH 40 and
     * HEALTH_PER_MASTERY 0.1, rank 3 gives 40 × 1.3 = 52.
     */
    @Override public double health(int masteryRank) { return TenShadowsConfig.OX_HEALTH * (1 + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank); }
    @Override public double meleeDamage(int output, float effort) {
        return TenShadowsConfig.OX_DAMAGE * (1 + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    /**
     * Daño de la carga del Buey: base (escala con output y esfuerzo) multiplicado por
     * la distancia recorrida — cuanto más lejos embiste antes de impactar, más daño.
     */
    public static float chargeDamage(JjkCaster caster, double distanceTraveled) {
        // Output comes from the caster's stored OUTPUT stat rather than a PowerContext, so this
        // can be called with only the caster at hand.
        float base = (float) (TenShadowsConfig.OX_DAMAGE
                * (1 + TenShadowsConfig.DAMAGE_PER_OUTPUT * caster.data().stats().get(JjkStat.OUTPUT))
                * caster.effort());
        // The bonus is linear in distance. With 0.05 per block, a 10-block run gives base × 1.5,
        // and a distance of 0 gives the plain base.
        return base * (1f + TenShadowsConfig.OX_CHARGE_DAMAGE_PER_BLOCK * (float) distanceTraveled);
    }

    @Override
    public String getDescription() {
        // A per-block fraction of 0.05 is shown as "+5 %".
        return "Invocas al Buey Perforante: embiste en línea recta a los enemigos lejanos y "
                + "cuanto más recorre antes de chocar, más daño hace (+"
                + Math.round(TenShadowsConfig.OX_CHARGE_DAMAGE_PER_BLOCK * 100)
                + " % por bloque). Gasta CE por segundo; si muere queda destruido 2 min." + ritualNote();
    }

    @Override protected List<TechniqueAbility.SimSummonHit> simSpecials(PowerContext ctx) {
        // This label is the same string as the first scaling value's label.
        return List.of(TechniqueAbility.SimSummonHit.technique("Embestida (10 bloques)",
                figure("Daño de la embestida (10 bloques)", ctx), TenShadowsConfig.OX_CHARGE_COOLDOWN));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // This repeats the chargeDamage formula at 10 blocks, but takes output from
        // caster.output(). Change both together so the panel matches the real charge damage.
        return List.of(
                ScalingValue.of("Daño de la embestida (10 bloques)", "", caster ->
                        TenShadowsConfig.OX_DAMAGE * (1 + TenShadowsConfig.DAMAGE_PER_OUTPUT * caster.output())
                                * caster.effort() * (1f + TenShadowsConfig.OX_CHARGE_DAMAGE_PER_BLOCK * 10f)),
                ScalingValue.of("Vida", "", caster -> health(caster.masteryRank())),
                ScalingValue.of("Mantenimiento base", " CE/s", caster -> upkeep(caster.control())));
    }
}
