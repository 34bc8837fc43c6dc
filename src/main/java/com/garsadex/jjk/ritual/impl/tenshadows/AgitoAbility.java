/*
 * Defines the Agito fusion shikigami: four shadow parts merged into one summoned warrior, plus how
 * its health, melee hit, regeneration and charge hit grow with the caster's stats. The fusion base
 * class consumes the parts list, entity type and upkeep, while the beast-summon flow uses health
 * and meleeDamage when the entity is spawned. The static helpers take only the owner, so heal and
 * charge figures can be computed from live caster stats. getScalingValues rebuilds the same
 * formulas from a PowerContext for display, with the charge fixed at 8 blocks traveled.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1308;

public class AgitoAbility extends FusionSummonAbility {

    public static final String KEY = "agito";

    public AgitoAbility() {
        super("Agito", KEY, TenShadowsConfig.AGITO_COST, TenShadowsConfig.AGITO_GRADE,
                TenShadowsConfig.AGITO_MASTERY, TenShadowsConfig.AGITO_COOLDOWN);
    }

    /**
     * Order and keys matter to the fusion logic: each Part pairs a summon key and display name
     * with the technique it belongs to, and the serpent part carries no technique at all.
     */
    @Override protected List<Part> parts() {
        return List.of(
                new Part("nue", "Nue", TenShadowsTechnique.NUE, false),
                new Part("great_serpent", "Gran Serpiente", null, true),
                new Part("round_deer", "Ciervo Redondo", TenShadowsTechnique.ROUND_DEER, true),
                new Part("tiger_funeral", "Funeral del Tigre", TenShadowsTechnique.TIGER_FUNERAL, true));
    }

    @Override protected class_1299<? extends class_1308> type() { return JjkEntities.AGITO; }
    @Override protected float baseUpkeep() { return TenShadowsConfig.AGITO_UPKEEP; }

    /**
     * Linear in mastery rank; at rank 0 the factor is 1.0, so health is exactly AGITO_HEALTH, and
     * each rank adds another HEALTH_PER_MASTERY fraction of it.
     */
    @Override public double health(int masteryRank) {
        return TenShadowsConfig.AGITO_HEALTH * (1.0F + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank);
    }

    /**
     * Output raises the base additively per point, then effort multiplies the whole product, so an
     * effort of 0 gives 0 damage whatever the output.
     */
    @Override public double meleeDamage(int output, float effort) {
        return TenShadowsConfig.AGITO_DAMAGE * (1.0F + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    /** regen per second: the deer's heal scaled by AGITO_HEAL_MULT */
    public static float healPerSecond(JjkCaster owner) {
        // Agito's regen is derived from the Round Deer's owner-based heal, so any change to the
        // deer's heal scaling moves Agito's heal too.
        return RoundDeerAbility.healPerSecond(owner) * TenShadowsConfig.AGITO_HEAL_MULT;
    }

    /** the charge hit, growing with the blocks traveled */
    public static float chargeDamage(JjkCaster owner, double traveled) {
        // Uses the ox's per-block charge bonus: at traveled 0 the hit is just the output- and
        // effort-scaled base, and at 8 blocks it is that value times (1 + 8 ×
        // OX_CHARGE_DAMAGE_PER_BLOCK).
        return scaled(TenShadowsConfig.AGITO_CHARGE_DAMAGE, owner)
                * (1.0F + TenShadowsConfig.OX_CHARGE_DAMAGE_PER_BLOCK * (float) traveled);
    }

    @Override public String getDescription() { return "La quimera: fusionas " + partsText()
            + " en Agito, un guerrero de sombra que golpea muy fuerte, se cura y te cura con energía inversa y embiste con electricidad." + fusionNote(); }

    @Override protected List<TechniqueAbility.SimSummonHit> simSpecials(
            PowerContext ctx) {
        // The only special listed in the simulation; figure is given the same text as the charge
        // scaling value's label below.
        return List.of(TechniqueAbility.SimSummonHit.technique(
                "Embestida eléctrica (8 bloques)",
                figure("Embestida eléctrica (8 bloques)", ctx),
                TenShadowsConfig.AGITO_CHARGE_COOLDOWN));
    }

    @Override public List<ScalingValue> getScalingValues() {
        // These figures use the context's output, effort, mastery and control rather than a live
        // caster, so they can be shown without a summon existing.
        return List.of(
                ScalingValue.of("Daño por golpe", "",
                        c -> meleeDamage(c.output(), c.effort())),
                ScalingValue.of("Embestida eléctrica (8 bloques)", "",
                        c -> TenShadowsConfig.AGITO_CHARGE_DAMAGE
                                * (1.0F + TenShadowsConfig.DAMAGE_PER_OUTPUT * c.output())
                                * c.effort()
                                * (1.0F + TenShadowsConfig.OX_CHARGE_DAMAGE_PER_BLOCK * 8.0F)),
                ScalingValue.of("Curación base por segundo (+1 % por RCT)", "",
                        c -> RoundDeerAbility.healFor(0) * TenShadowsConfig.AGITO_HEAL_MULT),
                ScalingValue.of("Vida", "",
                        c -> this.health(c.masteryRank())),
                ScalingValue.of("Mantenimiento base", " CE/s",
                        c -> this.upkeep(c.control())));
    }
}
