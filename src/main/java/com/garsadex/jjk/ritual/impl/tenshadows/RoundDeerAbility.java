/*
 * Round-deer summon built on BeastSummonAbility: it supplies the entity type, upkeep, health and
 * melee damage formulas, plus static heal-rate helpers driven by an RCT value that the scaling
 * list and other code can call without an instance.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1308;

public class RoundDeerAbility extends BeastSummonAbility {

    public static final String KEY = "round_deer";

    public RoundDeerAbility() {
        super("Ciervo Redondo", KEY,
                TenShadowsConfig.DEER_COST, TenShadowsConfig.DEER_GRADE,
                TenShadowsConfig.DEER_MASTERY, TenShadowsConfig.DEER_COOLDOWN);
    }

    @Override
    protected class_1299<? extends class_1308> type() {
        return JjkEntities.ROUND_DEER;
    }

    @Override
    protected float baseUpkeep() {
        return TenShadowsConfig.DEER_UPKEEP;
    }

    @Override
    public double health(int masteryRank) {
        // Health grows linearly with mastery rank, e.g. a base of 40 with 0.05 per rank at rank 4
        // gives 40 × 1.2 = 48.
        return TenShadowsConfig.DEER_HEALTH * (1 + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank);
    }

    @Override
    public double meleeDamage(int output, float effort) {
        // Linear in output, then multiplied by effort, so an effort of 0 gives no damage.
        return TenShadowsConfig.DEER_DAMAGE
                * (1 + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    /** Curación por segundo según la RCT del invocador. */
    public static float healPerSecond(JjkCaster owner) {
        // Reads the owner's RCT stat and delegates to healFor, so both give the same rate for the
        // same RCT.
        return healFor(owner.data().stats().get(JjkStat.RCT));
    }

    /** Curación por segundo según la RCT que se pase. */
    public static float healFor(int rct) {
        // Linear in rct: at 0 it returns exactly DEER_HEAL.
        return TenShadowsConfig.DEER_HEAL
                * (1 + TenShadowsConfig.DEER_HEAL_PER_RCT * rct);
    }

    @Override
    public String getDescription() {
        return "Invocas al Ciervo Redondo: cura con energía inversa a ti y a tus shikigamis (≤ "
                + (int) TenShadowsConfig.DEER_HEAL_RADIUS + " bloques; más con RCT) y apaga las técnicas "
                + "activas de los enemigos que se le pegan. Gasta CE por segundo; si muere queda "
                + "destruido 2 min." + ritualNote();
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The heal row always shows the RCT-0 value whatever the caster's stats; health follows
        // the caster's mastery rank and upkeep follows control.
        return List.of(
                ScalingValue.of("Curación base por segundo (+1 % por RCT)", "", c -> healFor(0)),
                ScalingValue.of("Vida", "", c -> health(c.masteryRank())),
                ScalingValue.of("Mantenimiento base", " CE/s", c -> upkeep(c.control())));
    }

    @Override
    public TechniqueAbility altVariant(JjkCaster caster) {
        // Always returns AGITO, whatever the caster.
        return TenShadowsTechnique.AGITO;
    }
}
