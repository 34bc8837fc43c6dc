/*
 * Defines the Winged Toad fusion, built from a Gama part and a Nue part, which becomes several
 * small toads sharing one key and name. configure receives the first summoned entity, shrinks it,
 * then summons and sets up the rest. The toad count reaches WINGED_TOAD_COUNT only when every
 * extra summon succeeds. The same health and melee formulas feed the live toads, the simulation
 * hits and the displayed scaling values.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1299;
import net.minecraft.class_1308;

/** Sapo Alado: fusiona un Sapo y un Nue en varios sapos pequeños con alas que
 *  vuelan con el usuario y atrapan a los enemigos con la lengua. */
public class WingedToadAbility extends FusionSummonAbility {
    public static final String KEY = "winged_toad";

    public WingedToadAbility() {
        super("Sapo Alado", KEY, TenShadowsConfig.WINGED_TOAD_COST,
                TenShadowsConfig.WINGED_TOAD_GRADE, TenShadowsConfig.WINGED_TOAD_MASTERY,
                TenShadowsConfig.WINGED_TOAD_COOLDOWN);
    }

    /** Receta: un Sapo + un Nue. */
    @Override
    protected java.util.List<Part> parts() {
        // The part keys "gama" and "nue" match the keys TenShadowsTechnique uses for these
        // shikigami in its state panel.
        return java.util.List.of(
                new Part("gama", "Sapo", TenShadowsTechnique.GAMA, true),
                new Part("nue", "Nue", TenShadowsTechnique.NUE, false));
    }

    @Override protected class_1299<? extends class_1308> type() { return JjkEntities.WINGED_TOAD; }
    @Override protected float baseUpkeep() { return TenShadowsConfig.WINGED_TOAD_UPKEEP; }

    /** Vida de cada sapo alado con la maestría. */
    @Override
    public double health(int masteryRank) {
        // Health grows linearly with mastery. Rank 0 gives exactly WINGED_TOAD_HEALTH, and each
        // rank adds HEALTH_PER_MASTERY times that base, per toad.
        return TenShadowsConfig.WINGED_TOAD_HEALTH * (1f + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank);
    }

    /** Golpe melee por cada sapo. */
    @Override
    public double meleeDamage(int output, float effort) {
        // Output scales the base linearly and effort multiplies the whole result, so an effort of
        // 0 gives 0 damage whatever the output.
        return TenShadowsConfig.WINGED_TOAD_DAMAGE
                * (1f + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    /** Daño del TIRÓN de la lengua (escala ×salida también). */
    public static float tongueDamage(JjkCaster owner) {
        return scaled(TenShadowsConfig.WINGED_TOAD_TONGUE_DAMAGE, owner);
    }

    @Override
    public String getDescription() {
        return "Fusionas " + partsText() + " en " + TenShadowsConfig.WINGED_TOAD_COUNT
                + " sapos pequeños con alas que vuelan contigo: sus lenguas atrapan a los enemigos (≤ "
                + (int) TenShadowsConfig.WINGED_TOAD_TONGUE_RANGE
                + " bloques) y los alzan por los aires. Si estás en apuros, te sacan volando. La fusión solo cae cuando cae el último." + fusionNote();
    }

    /** Simulación: cada sapo pega melee; la LENGUA tira ≈1 vez cada intervalo
     *  por sapo. */
    @Override
    public java.util.List<SimSummonHit> simSummonHits(
            com.garsadex.jjk.ritual.base.PowerContext ctx) {
        return java.util.List.of(
                SimSummonHit.melee("Golpe", meleeDamage(ctx.output(), ctx.effort()),
                        TenShadowsConfig.WINGED_TOAD_COUNT),
                new SimSummonHit("Lengua", false, figure("Daño de la lengua", ctx),
                        20.0 / TenShadowsConfig.WINGED_TOAD_TONGUE_INTERVAL,
                        TenShadowsConfig.WINGED_TOAD_COUNT, 1f, 0f));
    }

    /** Encoge el sapo invocado e invoca (y encoge) los demás sapos. */
    @Override
    protected void configure(net.minecraft.class_1308 entity, JjkCaster caster) {
        shrink(entity);
        // Output is read once before the loop, so every extra toad gets the same melee damage.
        int output = caster.data().stats().get(com.garsadex.jjk.cursed.JjkStat.OUTPUT);
        // The loop starts at 1 because the entity passed in is already the first toad; with a
        // count of 3, it summons 2 more.
        for (int i = 1; i < TenShadowsConfig.WINGED_TOAD_COUNT; i++) {
            net.minecraft.class_1308 more = com.garsadex.jjk.entity.shikigami.ShikigamiLogic.summon(
                    caster, type(), key, getName(), 2.0);
            // A failed summon ends the loop early and leaves fewer toads; it is not retried.
            if (more == null) break;
            more.method_5665(net.minecraft.class_2561.method_43470(getName()));
            com.garsadex.jjk.entity.shikigami.ShikigamiLogic.setStats(more,
                    health(caster.masteryRank()), meleeDamage(output, caster.effort()));
            shrink(more);
        }
    }

    private static void shrink(net.minecraft.class_1308 toad) {
        net.minecraft.class_1324 scale = toad.method_5996(net.minecraft.class_5134.field_47760);
        // An entity without this attribute keeps its size unchanged.
        if (scale != null) scale.method_6192(TenShadowsConfig.WINGED_TOAD_SCALE);
    }

    @Override
    public java.util.List<com.garsadex.jjk.ritual.base.scaling.ScalingValue> getScalingValues() {
        // The tongue value repeats the meleeDamage formula inline on WINGED_TOAD_TONGUE_DAMAGE
        // rather than calling tongueDamage.
        return java.util.List.of(
                ScalingValue.of("Daño de la lengua", "", c -> TenShadowsConfig.WINGED_TOAD_TONGUE_DAMAGE
                        * (1f + TenShadowsConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort()),
                ScalingValue.of("Sapos", "", c -> TenShadowsConfig.WINGED_TOAD_COUNT),
                ScalingValue.of("Vida de cada sapo", "", c -> health(c.masteryRank())),
                ScalingValue.of("Mantenimiento base", " CE/s", c -> upkeep(c.control())));
    }
}
