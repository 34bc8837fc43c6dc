/*
 * Summons the dragon shikigami, or reuses the one already out, and dashes it toward the looked-at
 * target, with damage from damage times the beast combo. SummonTracker under KEY is the shared
 * record. current finds the live dragon in it, getUseBlockReason reads its destroyed countdown,
 * and execute and upkeep dismiss through it. upkeep is a static hook that charges CE every 20
 * ticks of field_6012 and dismisses the dragon when the caster can't pay or is burned out. torrent
 * is a separate static water-beam helper that briefly swaps TechniqueFx's shared beam settings.
 */
package com.garsadex.jjk.ritual.impl.beasts;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.RyuDragonEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Ryu: a charged ability that summons the dragon shikigami (or reuses the one
 * already out) and dashes it at the looked-at target, damaging everything in
 * the lane. Ryu then stays as a shikigami with a CE upkeep until dismissed by
 * crouch-using the ability.
 */
public class RyuAbility extends TechniqueAbility {

    /**
     * The single key for all SummonTracker lookups, countdowns and dismissals of this dragon; they
     * must all use the same value.
     */
    public static final String KEY = "ryu";

    public RyuAbility() {
        super("Ryu", BeastsConfig.RYU_COST, BeastsConfig.RYU_GRADE,
                BeastsConfig.RYU_MASTERY, BeastsConfig.RYU_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.CHARGE;
    }

    public static float damage(PowerContext c) {
        // Scales the base damage by output and effort, then by the charge multiplier. A scaled 10
        // with a multiplier of 1.5 gives 15.
        return BeastsConfig.scaled(BeastsConfig.RYU_DAMAGE, c.output(), c.effort())
                * c.chargeMultiplier();
    }

    @Override
    public String getDescription() {
        return "Carga: el dragón Ryu se lanza recto contra quien miras ("
                + (int) BeastsConfig.RYU_RANGE + " bloques), dañando y arrastrando"
                + " todo lo de la línea. Luego se queda contigo como shikigami ("
                + (int) BeastsConfig.RYU_UPKEEP + " CE/s) hasta que lo descartes:"
                + " agáchate y úsalo. Usarlo con Ryu fuera lo vuelve a lanzar."
                + " Alternar de bestia: ×" + BeastsConfig.COMBO_MULT + ".";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño de la embestida", "", RyuAbility::damage),
                ScalingValue.of("Mantenimiento", " CE/s", c -> BeastsConfig.RYU_UPKEEP));
    }

    /** Blocks use while a destroyed Ryu is still waiting to return. */
    @Override
    public String getUseBlockReason(JjkCaster caster) {
        if (current(caster) != null) return null;
        long left = SummonTracker.destroyedRemaining(caster, KEY);
        // (left + 19) / 20 rounds ticks up to whole seconds: 21 ticks shows 2 s, and 20 ticks
        // shows 1 s.
        return left > 0
                ? "§7Ryu está destruido: vuelve en §f" + (left + 19L) / 20L + " s§7."
                : null;
    }

    /** Alive Ryu entity, if out. */
    public static RyuDragonEntity current(JjkCaster caster) {
        // Returns the first tracked entity that is a live RyuDragonEntity. Other types and dead
        // dragons are skipped, and null means none is out.
        for (class_1297 e : SummonTracker.alive(caster, KEY))
            if (e instanceof RyuDragonEntity r && r.method_5805()) return r;
        return null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        RyuDragonEntity ryu = current(caster);
        // Dismissal needs a dragon to exist. A crouch-use with none out falls through and summons
        // one.
        if (ryu != null && caster.altAction()) { // crouch-use: revert
            SummonTracker.dismiss(caster, KEY);
            caster.feedback(class_2561.method_43470("§7Ryu vuelve a la máscara."));
            return;
        }
        // combo is called after the dismiss check, so dismissing never counts toward the combo.
        float dmg = damage(ctx) * BeastsTechnique.combo(caster, getName());

        class_243 dir = caster.aimDirection().method_1029();
        if (ryu == null) {
            ryu = ShikigamiLogic.summon(caster,
                    JjkEntities.RYU_DRAGON, KEY, getName(), 0.5);
            // If summoning fails, execute stops here with no dash.
            if (ryu == null) return;
            ShikigamiLogic.setStats(ryu,
                    BeastsConfig.RYU_HEALTH, BeastsConfig.RYU_BITE);
            // A new dragon is placed 1.2 ahead of the eye along the normalized aim, facing the
            // caster's yaw and pitch.
            class_243 at = caster.eyePos().method_1019(dir.method_1021(1.2));
            ryu.method_5808(at.field_1352, at.field_1351, at.field_1350, caster.entity().method_36454(),
                    caster.entity().method_36455());
        }
        // Aim the dash at the looked-at target, or straight ahead if there is none.
        class_1309 look = TechniqueCombat.lookTarget(caster,
                BeastsConfig.RYU_RANGE, 30.0);
        // With a target, the vector runs from the dragon to the centre of the target's box, and
        // its length is their distance. Without one, the unit aim vector is used.
        class_243 toward = look != null
                ? look.method_5829().method_1005().method_1020(ryu.method_19538()) : dir;
        ryu.dash(toward, dmg, BeastsConfig.RYU_DASH_TICKS);
        caster.serverWorld().method_8396(null, ryu.method_24515(),
                class_3417.field_14671, class_3419.field_15248, 0.6f, 1.6f);
    }

    /** Per-second CE upkeep while Ryu is out; dismisses it when CE runs out. */
    public static void upkeep(JjkCaster caster) {
        // Runs once every 20 ticks of field_6012, and only while a live dragon is out.
        if (caster.entity().field_6012 % 20 != 0) return;
        if (current(caster) == null) return;
        // The cost is the flat upkeep plus a reserveCharge part scaled from max CE by the
        // configured fraction.
        float upkeep = BeastsConfig.RYU_UPKEEP
                + JjkScalingEngine.reserveCharge(caster.maxCE(),
                        JjkConfig.Energy.SUMMON_UPKEEP_MAX_CE_FRACTION);
        // The check comes before consumeCE, so this path never spends more CE than the caster has.
        // Burnout dismisses the dragon even when there is enough CE.
        if (caster.currentCE() < upkeep || caster.isEnergyBurnout()) {
            SummonTracker.dismiss(caster, KEY);
            caster.feedback(class_2561.method_43470("§7Sin energía: Ryu vuelve a la máscara."));
            return;
        }
        caster.consumeCE(upkeep);
    }

    /** A water torrent along the aim line that damages and pushes everything in the lane. */
    static void torrent(JjkCaster caster, TechniqueAbility ability, float dmg) {
        class_3218 world = caster.serverWorld();
        class_243 dir = caster.aimDirection();
        class_243 origin = caster.eyePos().method_1019(dir.method_1021(0.8));
        // Temporarily override the beam look, restored afterwards.
        int life = TechniqueFx.beamLife;
        int style = TechniqueFx.beamStyle;
        TechniqueFx.beamLife = 12;
        TechniqueFx.beamStyle = TechniqueBeamEntity.LIQUID;
        try {
            TechniqueFx.beam(caster, ability, origin, dir,
                    BeastsConfig.RYU_RANGE, BeastsConfig.RYU_WIDTH, dmg, 10, false, 0f, 0,
                    BeastsConfig.WATER_COLOR,
                    e -> { // shove them down the lane
                        // Only the x and z of the aim are scaled by RYU_PUSH, and the vertical
                        // part is a fixed 0.3. Shots aimed up or down still shove targets level.
                        e.method_18800(dir.field_1352 * BeastsConfig.RYU_PUSH,
                                0.3, dir.field_1350 * BeastsConfig.RYU_PUSH);
                        e.field_6037 = true;
                        e.method_20803(0); // water puts out fire
                    });
        } finally {
            TechniqueFx.beamLife = life;
            TechniqueFx.beamStyle = style;
        }
        BeastVisuals.ryu(caster, origin, dir, BeastsConfig.RYU_RANGE);
        // Sparks are placed every 1.2 blocks from the origin, about RYU_RANGE / 1.2 points in all.
        for (double t = 0; t < BeastsConfig.RYU_RANGE; t += 1.2) {
            class_243 p = origin.method_1019(dir.method_1021(t));
            FxBatch.spawn(world, JjkParticles.spark(0xDFF4FF, 0.8f), p.field_1352, p.field_1351, p.field_1350,
                    3, 0.4, 0.4, 0.4, 0.1);
        }
        world.method_8396(null, caster.entity().method_24515(),
                class_3417.field_14737, class_3419.field_15248, 1.5f, 0.6f);
    }

    @Override
    public double getAiRange() {
        // The AI range is 4 less than the dash range; a range of 20 gives 16.
        return BeastsConfig.RYU_RANGE - 4;
    }
}
