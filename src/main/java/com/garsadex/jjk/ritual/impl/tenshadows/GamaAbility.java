/*
 * Summon ability for the Toad, built on BeastSummonAbility. Its overrides supply the entity type,
 * base upkeep and the health and melee formulas, all scaled by Mastery or Output. tongueDamage
 * scales a fixed tongue value for a caster, and simSpecials reports the tongue as a timed
 * technique hit. The alternate form is the Winged Toad.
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

/** Summons the Toad, a Ten Shadows shikigami whose tongue grabs, drags and slows enemies. */
public class GamaAbility extends BeastSummonAbility {
    /**
     * Summon key of the Toad.
     */
    public static final String KEY = "gama";

    public GamaAbility() {
        super("Sapo", KEY, TenShadowsConfig.GAMA_COST, TenShadowsConfig.GAMA_GRADE,
                TenShadowsConfig.GAMA_MASTERY, TenShadowsConfig.GAMA_COOLDOWN);
    }

    @Override protected class_1299<? extends class_1308> type() { return JjkEntities.GAMA; }

    /**
     * Base upkeep before any Control factor.
     */
    @Override protected float baseUpkeep() { return TenShadowsConfig.GAMA_UPKEEP; }

    /** Health at a given Mastery. */
    @Override
    public double health(int masteryRank) { return TenShadowsConfig.GAMA_HEALTH * (1f + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank); }
    /** Melee damage at a given Output and press strength. */
    @Override
    public double meleeDamage(int output, float effort) {
        // At Output 0 and effort 1 this gives GAMA_DAMAGE itself.
        return TenShadowsConfig.GAMA_DAMAGE * (1f + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    /** Tongue damage scaled for the caster. */
    public static float tongueDamage(JjkCaster caster) {
        // Tongue damage uses the shared scaled helper rather than an inline formula.
        return scaled(TenShadowsConfig.GAMA_TONGUE_DAMAGE, caster);
    }

    @Override
    public String getDescription() {
        return "Invocas al Sapo, un shikigami de sombra: su lengua atrapa a tus enemigos (≤ "
                + (int) TenShadowsConfig.GAMA_TONGUE_RANGE + " bloques), los arrastra y los ralentiza. "
                + "Si estás en apuros, te saca con la lengua. Gasta CE por segundo; si muere queda "
                + "destruido 1 min." + ritualNote();
    }

    @Override
    protected List<SimSummonHit> simSpecials(PowerContext ctx) {
        // The tongue is listed with GAMA_TONGUE_INTERVAL as its repeat.
        return List.of(SimSummonHit.technique("Lengua", figure("Daño de la lengua", ctx),
                TenShadowsConfig.GAMA_TONGUE_INTERVAL));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The tongue's displayed damage is computed inline, in the same form as meleeDamage.
        return List.of(
                ScalingValue.of("Daño de la lengua", "", c -> TenShadowsConfig.GAMA_TONGUE_DAMAGE
                        * (1f + TenShadowsConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort()),
                ScalingValue.of("Vida", "", c -> health(c.masteryRank())),
                ScalingValue.of("Mantenimiento base", " CE/s", c -> upkeep(c.control())));
    }

    @Override
    public TechniqueAbility altVariant(JjkCaster caster) {
        // Alternate form: the Winged Toad.
        return TenShadowsTechnique.WINGED_TOAD;
    }
}
