package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1299;
import net.minecraft.class_1308;

/** Funeral del Tigre: felino de sombra muy veloz que se abalanza sobre los
 *  enemigos y los DERRIBA con un salto a distancia (stun). */
public class TigerFuneralAbility extends BeastSummonAbility {
    /**
     * Same key as the "tiger_funeral" entry in the technique's status panel.
     */
    public static final String KEY = "tiger_funeral";

    public TigerFuneralAbility() {
        super("Funeral del Tigre", KEY,
                TenShadowsConfig.TIGER_COST, TenShadowsConfig.TIGER_GRADE,
                TenShadowsConfig.TIGER_MASTERY, TenShadowsConfig.TIGER_COOLDOWN);
    }

    @Override protected class_1299<? extends class_1308> type() { return JjkEntities.TIGER_FUNERAL; }
    @Override protected float baseUpkeep() { return TenShadowsConfig.TIGER_UPKEEP; }

    /** Vida del tigre con la maestría. */
    @Override
    public double health(int masteryRank) {
        // Grows linearly with rank. Rank 0 gives exactly TIGER_HEALTH, and each rank adds another
        // HEALTH_PER_MASTERY fraction of that base.
        return TenShadowsConfig.TIGER_HEALTH * (1f + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank);
    }

    /** Daño melee por golpe del tigre (×salida, ×esfuerzo). */
    @Override
    public double meleeDamage(int output, float effort) {
        // Effort multiplies the whole result, so effort 0 gives 0 damage. Output 0 leaves
        // TIGER_DAMAGE × effort.
        return TenShadowsConfig.TIGER_DAMAGE
                * (1f + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    /** Daño del SALTO (escala ×salida también). */
    public static float pounceDamage(JjkCaster owner) {
        return scaled(TenShadowsConfig.TIGER_POUNCE_DAMAGE, owner);
    }

    /** En el mundo: aplica la VELOCIDAD del tigre (≠ genérica del resto). */
    @Override
    protected void configure(net.minecraft.class_1308 entity, JjkCaster caster) {
        // If the entity has no such attribute instance, nothing is set and the tiger keeps its
        // default.
        net.minecraft.class_1324 speed = entity.method_5996(net.minecraft.class_5134.field_23719);
        if (speed != null) speed.method_6192(TenShadowsConfig.TIGER_SPEED);
    }

    @Override
    public String getDescription() {
        // The range is truncated to whole blocks. The stun is shown in fractional seconds, e.g. 30
        // ticks reads "1.5 s". The "2 min" text is fixed and not read from config.
        return "Invocas al Funeral del Tigre, un felino de sombra muy rápido: "
                + "se abalanza sobre los enemigos (≤ " + (int) TenShadowsConfig.TIGER_POUNCE_RANGE
                + " bloques), los derriba " + (TenShadowsConfig.TIGER_POUNCE_STUN_TICKS / 20f)
                + " s y les da un zarpazo. Gasta CE por segundo; si muere queda destruido 2 min." + ritualNote();
    }

    /** Simulación: el SALTO (con su cooldown). Daño técnica; aturdimiento ≠ daño. */
    @Override
    protected java.util.List<SimSummonHit> simSpecials(
            com.garsadex.jjk.ritual.base.PowerContext ctx) {
        // The label matches the "Daño del salto" scaling entry below; keep both strings identical.
        return java.util.List.of(SimSummonHit.technique(
                "Salto", figure("Daño del salto", ctx), TenShadowsConfig.TIGER_POUNCE_COOLDOWN));
    }

    @Override
    public java.util.List<ScalingValue> getScalingValues() {
        // The pounce figure is computed inline from the context's output and effort, in the same
        // shape as meleeDamage.
        return java.util.List.of(
                ScalingValue.of("Daño del salto", "", c -> TenShadowsConfig.TIGER_POUNCE_DAMAGE
                        * (1f + TenShadowsConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort()),
                ScalingValue.of("Daño por zarpazo", "", c -> meleeDamage(c.output(), c.effort())),
                ScalingValue.of("Vida", "", c -> health(c.masteryRank())),
                ScalingValue.of("Mantenimiento base", " CE/s", c -> upkeep(c.control())));
    }

    /**
     * The alternate variant is always Agito, regardless of caster.
     */
    @Override public TechniqueAbility altVariant(JjkCaster caster) { return TenShadowsTechnique.AGITO; }
}
