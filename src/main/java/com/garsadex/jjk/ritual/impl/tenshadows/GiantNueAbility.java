/*
 * Defines a fusion summon that combines a Nue part and a Great Serpent part into one Giant Nue
 * entity. It gives the FusionSummonAbility base the entity type, base upkeep and the health and
 * melee formulas, and adds two static helpers that scale zap and dive damage from the owner
 * through the inherited scaled helper. The description, simulation entries and scaling values all
 * read the same TenShadowsConfig constants, so changing a constant updates every display at once.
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

/**
 * Nue Gigante: fusión de Nue y la Gran Serpiente.
 */
public class GiantNueAbility extends FusionSummonAbility {

    public static final String KEY = "giant_nue";

    /**
     * The super call receives the display name, the same id as KEY, and the Giant Nue cost, grade,
     * mastery and cooldown from the config.
     */
    public GiantNueAbility() {
        super("Nue Gigante", "giant_nue", TenShadowsConfig.GIANT_NUE_COST, TenShadowsConfig.GIANT_NUE_GRADE,
                TenShadowsConfig.GIANT_NUE_MASTERY, TenShadowsConfig.GIANT_NUE_COOLDOWN);
    }

    @Override
    protected List<Part> parts() {
        // Only the first part names a technique; the second passes null and the opposite flag, so
        // the two parts are not symmetric.
        return List.of(
                new Part("nue", "Nue", TenShadowsTechnique.NUE, false),
                new Part("great_serpent", "Gran Serpiente", null, true));
    }

    @Override
    protected class_1299<? extends class_1308> type() {
        return JjkEntities.GIANT_NUE;
    }

    @Override
    protected float baseUpkeep() {
        return TenShadowsConfig.GIANT_NUE_UPKEEP;
    }

    @Override
    public double health(int masteryRank) {
        // Health grows linearly with mastery rank: with a per-rank factor of 0.1 and rank 3, the
        // result is base health × 1.3.
        return TenShadowsConfig.GIANT_NUE_HEALTH * (1 + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank);
    }

    @Override
    public double meleeDamage(int output, float effort) {
        // Output adds linearly to the multiplier and effort scales the whole result, so an effort
        // of 0 gives zero damage at any output.
        return TenShadowsConfig.GIANT_NUE_DAMAGE * (1 + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    // daño de cada descarga
    public static float zapDamage(JjkCaster owner) {
        return scaled(TenShadowsConfig.GIANT_NUE_ZAP_DAMAGE, owner);
    }

    // daño del picado
    public static float diveDamage(JjkCaster owner) {
        return scaled(TenShadowsConfig.GIANT_NUE_DIVE_DAMAGE, owner);
    }

    @Override
    public String getDescription() {
        // Stun ticks are divided by 20f to show seconds (40 ticks shows 2.0), while the radius is
        // cast to int and loses its fraction.
        return "Fusionas " + partsText() + " en un ave enorme con cola de serpiente: lanza descargas más fuertes que Nue "
                + "y cae en picado sobre el enemigo con un trueno en área (radio "
                + (int) TenShadowsConfig.GIANT_NUE_DIVE_RADIUS + ", aturde " + TenShadowsConfig.GIANT_NUE_DIVE_STUN_TICKS / 20f + " s)." + fusionNote();
    }

    @Override
    protected List<TechniqueAbility.SimSummonHit> simSpecials(PowerContext ctx) {
        // The zap interval is Nue's, not a Giant Nue constant, and the labels given to figure
        // match entries of getScalingValues.
        return List.of(
                TechniqueAbility.SimSummonHit.technique("Descarga", figure("Daño por descarga", ctx), TenShadowsConfig.NUE_ZAP_INTERVAL),
                TechniqueAbility.SimSummonHit.technique("Picado", figure("Daño del picado", ctx), TenShadowsConfig.GIANT_NUE_DIVE_COOLDOWN));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The zap and dive formulas repeat the shape of meleeDamage with their own base values,
        // and upkeep comes from the inherited upkeep of control.
        return List.of(
                ScalingValue.of("Daño por descarga", "",
                        c -> TenShadowsConfig.GIANT_NUE_ZAP_DAMAGE * (1 + TenShadowsConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort()),
                ScalingValue.of("Daño del picado", "",
                        c -> TenShadowsConfig.GIANT_NUE_DIVE_DAMAGE * (1 + TenShadowsConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort()),
                ScalingValue.of("Vida", "", c -> health(c.masteryRank())),
                ScalingValue.of("Mantenimiento base", " CE/s", c -> upkeep(c.control())));
    }
}
