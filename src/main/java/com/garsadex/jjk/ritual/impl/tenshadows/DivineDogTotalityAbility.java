/*
 * Defines the fusion of both Divine Dogs into one large wolf summon with more health and damage
 * and a slowing lunge. The fusion base consumes the two dog parts, entity type and upkeep, and the
 * beast-summon flow uses health and meleeDamage when spawning, then calls configure to set
 * movement speed. lungeDamage scales its base from the live owner, while getScalingValues and
 * simSpecials give the same figures from a PowerContext for display and simulation.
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
import net.minecraft.class_1324;
import net.minecraft.class_5134;

/**
 * Perro Divino: Totalidad: fusiona los dos Perros Divinos en un solo lobo
 * enorme, con más vida y daño y una acometida que ralentiza.
 */
public class DivineDogTotalityAbility extends FusionSummonAbility {

    public static final String KEY = "dog_totality";

    public DivineDogTotalityAbility() {
        super("Perro Divino: Totalidad", KEY, TenShadowsConfig.TOTALITY_COST,
                TenShadowsConfig.TOTALITY_GRADE, TenShadowsConfig.TOTALITY_MASTERY,
                TenShadowsConfig.TOTALITY_COOLDOWN);
    }

    /**
     * Both parts belong to the same DIVINE_DOGS technique and are told apart only by their summon
     * keys.
     */
    @Override protected List<Part> parts() {
        return List.of(
                new Part("dog_white", "Perro Blanco", TenShadowsTechnique.DIVINE_DOGS, false),
                new Part("dog_black", "Perro Negro", TenShadowsTechnique.DIVINE_DOGS, false));
    }

    @Override protected class_1299<? extends class_1308> type() { return JjkEntities.DIVINE_DOG_TOTALITY; }
    @Override protected float baseUpkeep() { return TenShadowsConfig.TOTALITY_UPKEEP; }

    /**
     * At mastery rank 0 the factor is 1.0, giving exactly TOTALITY_HEALTH; each rank adds another
     * HEALTH_PER_MASTERY share of it.
     */
    @Override public double health(int masteryRank) {
        return TenShadowsConfig.TOTALITY_HEALTH * (1.0F + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank);
    }

    @Override public double meleeDamage(int output, float effort) {
        return TenShadowsConfig.TOTALITY_DAMAGE * (1.0F + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    /**
     * Uses the owner's live output and effort through scaled(), so the lunge reflects the caster's
     * stats at the moment it hits rather than at summon time.
     */
    public static float lungeDamage(JjkCaster owner) {
        return scaled(TenShadowsConfig.TOTALITY_LUNGE_DAMAGE, owner);
    }

    /**
     * Runs after the summon's stats are set in onToggle; only the base movement speed changes, and
     * an entity without that attribute is left as is.
     */
    @Override protected void configure(class_1308 entity, JjkCaster caster) {
        class_1324 speed = entity.method_5996(
                class_5134.field_23719);
        if (speed != null) speed.method_6192(TenShadowsConfig.TOTALITY_SPEED);
    }

    @Override public String getDescription() { return
            "Fusionas a tus Perros Divinos (" + partsText() + ") en un lobo enorme: más vida y daño, "
            + "y acomete contra los enemigos de un salto rasante, los muerde y los ralentiza."
            + fusionNote(); }

    @Override protected List<TechniqueAbility.SimSummonHit> simSpecials(
            PowerContext ctx) {
        // The hit is shown as "Acometida", while figure receives the full lunge scaling label used
        // below.
        return List.of(TechniqueAbility.SimSummonHit.technique(
                "Acometida", figure("Daño de la acometida", ctx),
                TenShadowsConfig.TOTALITY_LUNGE_COOLDOWN));
    }

    /**
     * The lunge line repeats scaled()'s product with context values: for output 0 and effort 1 it
     * is exactly TOTALITY_LUNGE_DAMAGE.
     */
    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño de la acometida", "",
                        c -> TenShadowsConfig.TOTALITY_LUNGE_DAMAGE * (1.0F + TenShadowsConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort()),
                ScalingValue.of("Daño por mordisco", "",
                        c -> this.meleeDamage(c.output(), c.effort())),
                ScalingValue.of("Vida", "",
                        c -> this.health(c.masteryRank())),
                ScalingValue.of("Mantenimiento base", " CE/s",
                        c -> this.upkeep(c.control())));
    }
}
