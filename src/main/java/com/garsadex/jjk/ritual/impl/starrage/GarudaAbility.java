/*
 * Toggled summon ability for Garuda: turning it on spawns one Garuda at the cast point and fixes
 * its health and bite damage, and turning it off dismisses it. All state lives in SummonTracker
 * under the key "garuda". tickActive watches that entry and switches the toggle off once no live
 * Garuda remains. getUseBlockReason blocks reuse while the tracker still reports time left after a
 * destruction.
 */
package com.garsadex.jjk.ritual.impl.starrage;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.shikigami.GarudaEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;

/**
 * GARUDA — shikigami alado: vuela a tu lado y muerde a tu enemigo. Toggle; si lo destruyen,
 * tarda {@code GARUDA_DESTROYED_TICKS} t en poder volver a invocarse. Daño por mordisco por el
 * Output. Drena CE por segundo.
 */
public class GarudaAbility extends TechniqueAbility {
    /** Clave del invocado. */
    public static final String KEY = "garuda";

    public GarudaAbility() {
        super("Garuda", StarRageConfig.GARUDA_COST, StarRageConfig.GARUDA_GRADE,
                StarRageConfig.GARUDA_MASTERY, StarRageConfig.GARUDA_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }

    /** Vida de Garuda — sube con cada nivel de Maestría. */
    public static double health(int masteryRank) {
        // Health grows linearly with mastery rank, so rank 0 gives exactly GARUDA_HEALTH and rank
        // 2 gives GARUDA_HEALTH × (1 + 2 × GARUDA_HEALTH_PER_MASTERY).
        return StarRageConfig.GARUDA_HEALTH * (1 + StarRageConfig.GARUDA_HEALTH_PER_MASTERY * masteryRank);
    }

    /** Daño por mordisco × el CE invertido. */
    public static double bite(int output, float effort) {
        // Effort multiplies the whole result, so effort 0 gives zero damage and effort 0.5 halves
        // it; Output 0 leaves only GARUDA_BITE_DAMAGE × effort.
        return StarRageConfig.GARUDA_BITE_DAMAGE * (1 + StarRageConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    @Override
    public String getDescription() {
        return "Sacas a tu shikigami Garuda: vuela a tu lado y muerde a tu enemigo (con la "
                + "Masa Virtual pega más y empuja). Con Garuda fuera tienes el Látigo, la Bola y la "
                + "Envoltura de Garuda. Si lo destruyen, tarda " + StarRageConfig.GARUDA_DESTROYED_TICKS / 20
                + " s en volver. Gasta CE por segundo.";
    }

    @Override
    public List<SimSummonHit> simSummonHits(PowerContext ctx) {
        // Reads the "Daño por mordisco" scaling row, so that label must stay identical to the one
        // in getScalingValues.
        return List.of(SimSummonHit.melee("Mordisco", figure("Daño por mordisco", ctx), 1));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por mordisco", "", (PowerContext c) -> bite(c.output(), c.effort())),
                ScalingValue.of("Vida", "", (PowerContext c) -> health(c.masteryRank())),
                ScalingValue.of("Mantenimiento base", " CE/s", (PowerContext c) -> StarRageConfig.GARUDA_UPKEEP)
        );
    }

    @Override public boolean isSummon() { return true; }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        // Each Control point cuts upkeep by 0.5 %, capped at half: Control 40 pays 80 % of
        // GARUDA_UPKEEP, and Control 100 or more pays 50 %.
        return StarRageConfig.GARUDA_UPKEEP
                * (1f - Math.min(0.5f, caster.data().stats().get(JjkStat.CONTROL) * 0.005f));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Remaining ticks are shown as whole seconds, so 30 ticks left reads "1 s"; a null reason
        // means use is not blocked.
        long left = SummonTracker.destroyedRemaining(caster, "garuda");
        return left > 0 ? "§7Garuda fue destruido §8(vuelve en " + left / 20 + " s)" : null;
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        if (!on) {
            SummonTracker.dismiss(caster, "garuda");
            return;
        }
        // Returns before summoning if a Garuda is already alive, so toggling on never creates a
        // second one.
        if (!SummonTracker.alive(caster, "garuda").isEmpty()) return;
        GarudaEntity garuda = ShikigamiLogic.summon(caster,
                JjkEntities.GARUDA, "garuda", getName(), 1.0);
        if (garuda == null) return;
        class_243 hand = TechniqueFx.castPoint(caster, caster.aimDirection());
        // Lowers the spawn point by half the entity's height so Garuda is vertically centred on
        // the cast point.
        garuda.method_5814(hand.field_1352, hand.field_1351 - garuda.method_17682() * 0.5, hand.field_1350);
        garuda.setJjkPose("summon");
        garuda.method_5665(class_2561.method_43470("Garuda"));
        // Health and bite are computed once here from the current mastery rank, Output and effort.
        ShikigamiLogic.setStats(garuda, health(caster.masteryRank()),
                bite(caster.data().stats().get(JjkStat.OUTPUT), caster.effort()));
    }

    @Override
    public void tickActive(JjkCaster caster) {
        // Runs the liveness check only once every 20 ticks of the caster's age.
        if (caster.entity().field_6012 % 20 != 0) return;
        // Turns the toggle off when no live Garuda remains, so the toggle state and upkeep follow
        // the summon.
        if (SummonTracker.alive(caster, "garuda").isEmpty()) TechniqueRuntime.toggleOff(caster, this);
    }

    /** Garuda vivo del portador, o {@code null} si no lo hay. */
    public static GarudaEntity garuda(JjkCaster caster) {
        // Returns the first tracked entity that is actually a GarudaEntity and skips any other
        // kind.
        for (class_1297 e : SummonTracker.alive(caster, "garuda"))
            if (e instanceof GarudaEntity g) return g;
        return null;
    }

    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) { return true; }
    /**
     * Empty on purpose: summoning and dismissal happen in onToggle and tickActive.
     */
    @Override public void execute(JjkCaster caster, PowerContext ctx) {}
    @Override public double getAiRange() { return 24; }
}
