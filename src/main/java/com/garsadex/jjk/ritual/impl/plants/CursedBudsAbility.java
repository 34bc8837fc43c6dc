/*
 * Implements a two-mode plant attack chosen by caster.altAction(). The plain mode picks the entity
 * the caster looks at and schedules pulses that damage it and move drained CE to the caster. The
 * alternate mode shows a flower model and fires a series of seed projectiles. getUseBlockReason
 * runs the same lookTarget query as execute so the plain cast is refused when nobody is in view,
 * and castPose switches animation on the same flag. damage and barrageDamage scale base values by
 * output and effort and feed both the attacks and the ScalingValue list, whose labels simImpacts
 * matches by exact string.
 */
package com.garsadex.jjk.ritual.impl.plants;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/** Técnica de plantas: siembras semillas en quien miras; brotan cada
 *  segundo, lo dañan y te pasan su CE. Con Mayús: una flor gigante
 *  dispara una ráfaga de brotes. */
public class CursedBudsAbility extends TechniqueAbility {
    @Override public String castPose() { return "buds_point"; }
    /**
     * The overload taking a caster picks the pose by mode; the no-argument version always reports
     * the pointing pose.
     */
    @Override public String castPose(JjkCaster caster) {
        return caster.altAction() ? "buds_flower" : "buds_point";
    }

    public CursedBudsAbility() {
        super("Brotes Malditos", PlantsConfig.BUDS_COST, PlantsConfig.BUDS_GRADE,
                PlantsConfig.BUDS_MASTERY, PlantsConfig.BUDS_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    public static float damage(PowerContext c) {
        return PlantsConfig.scaled(PlantsConfig.BUDS_DAMAGE, c.output(), c.effort());
    }
    public static float barrageDamage(PowerContext c) {
        return PlantsConfig.scaled(PlantsConfig.BUDS_BARRAGE_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Siembras semillas en quien miras (hasta " + (int) PlantsConfig.BUDS_RANGE
            + " bloques). Brotan cada segundo durante " + PlantsConfig.BUDS_PULSES
            + " s: dañan y le chupan " + (int) PlantsConfig.BUDS_CE_DRAIN
            + " de CE por brote, que pasan a ti; cuanta más CE gaste en "
            + "defenderse, más se hunden. Con Mayús: una flor gigante dispara "
            + "una ráfaga de " + PlantsConfig.BUDS_BARRAGE_COUNT + " brotes.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
            ScalingValue.of("Daño por brote", "", CursedBudsAbility::damage),
            ScalingValue.of("Brotes", "", c -> PlantsConfig.BUDS_PULSES),
            ScalingValue.of("CE robada por brote", "", c -> PlantsConfig.BUDS_CE_DRAIN),
            ScalingValue.of("Daño por brote de la ráfaga", "", CursedBudsAbility::barrageDamage));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        if (caster.altAction()) return null; // ráfaga no necesita mirar a nadie
        // Mirrors execute's lookTarget call with the same range and 20.0 argument; a null result
        // blocks the plain cast with the grey message.
        return TechniqueCombat.lookTarget(caster, PlantsConfig.BUDS_RANGE, 20.0) == null
            ? "§7No miras a nadie." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        if (caster.altAction()) { barrage(caster, ctx); return; }

        class_1309 target = TechniqueCombat.lookTarget(caster, PlantsConfig.BUDS_RANGE, 20.0);
        // Returns without any effect if the look query finds nobody at execution time.
        if (target == null) return;
        class_3218 world = caster.serverWorld();
        float damage = damage(ctx);
        var ability = this;
        // When JjkCaster.of yields null, CE tracking is skipped: spent stays 0 and growth stays 1.
        JjkCaster victim = JjkCaster.of(target);
        // A one-element array lets the scheduled lambda update the last seen CE between pulses; it
        // starts at the target's CE at cast time.
        float[] lastCe = { victim != null ? victim.currentCE() : 0f };

        // Semilla: estallido de raíces sobre el objetivo.
        PlantsTechnique.rootBurst(world, target.method_19538(), 0.6f);
        world.method_8396(null, target.method_24515(), class_3417.field_28563,
            class_3419.field_15248, 1.2f, 0.8f);

        // First pulse after 20 ticks, then every 20 ticks, BUDS_PULSES times; returning false
        // stops the repeat once either the target or the caster is dead.
        JjkScheduler.repeat(world, 20, 20, PlantsConfig.BUDS_PULSES, i -> {
            if (!target.method_5805() || !caster.entity().method_5805()) return false;
            // Cuanta más CE gastó la presa desde el último brote, más crece
            // la semilla y más le chupa.
            float spent = victim != null
                ? Math.max(0f, lastCe[0] - victim.currentCE()) : 0f;
            // Growth is 1 plus spent CE times BUDS_GROWTH_PER_CE, capped at 1 + BUDS_GROWTH_MAX;
            // with 0.01 per CE and a max of 1, spending 50 CE gives 1.5 and spending 300 gives 2.
            // It scales the damage, the drain and the burst size.
            float growth = 1f + Math.min(PlantsConfig.BUDS_GROWTH_MAX,
                spent * PlantsConfig.BUDS_GROWTH_PER_CE);
            if (TechniqueCombat.hit(caster, ability, target, damage * growth)) {
                // Drain runs only when the hit lands, and the caster is credited exactly the
                // positive amount drainCe returns.
                float stolen = PlantsTechnique.drainCe(
                    target, PlantsConfig.BUDS_CE_DRAIN * growth);
                if (stolen > 0f) caster.addCE(stolen);
                PlantsTechnique.rootBurst(world, target.method_19538(), 0.5f * growth);
            }
            // The baseline is refreshed after this pulse's own drain, so CE removed by the bud
            // itself does not count as spent on the next pulse.
            if (victim != null) lastCe[0] = victim.currentCE();
            return true;
        });
    }

    private void barrage(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // The target is optional here: range is 8 blocks longer and the second argument is 25.0
        // instead of 20.0; a null target only means shots follow the aim direction.
        class_1309 target = TechniqueCombat.lookTarget(
            caster, PlantsConfig.BUDS_RANGE + 8, 25.0);
        float damage = barrageDamage(ctx);
        var ability = this;

        // Flor emergente delante del invocador.
        class_243 flower = self.method_33571()
            .method_1019(caster.aimDirection().method_1021(1.5)).method_1031(0, 0.8, 0);
        // The flower point is self.method_33571() moved 1.5 blocks along the aim plus 0.8 up; each
        // shot recomputes this point, so later shots follow the caster's current position and aim.
        FxBatch.spawn(world, JjkParticles.ember(0xF4B8CC, 1.0f), flower.field_1352, flower.field_1351, flower.field_1350, 30, 0.8, 0.8, 0.8, 0);
        FxBatch.spawn(world, JjkColors.dust(0xE07AA8, 2.0f), flower.field_1352, flower.field_1351, flower.field_1350, 25, 0.7, 0.7, 0.7, 0);
        world.method_8396(null, self.method_24515(),
            class_3417.field_28610, class_3419.field_15248, 1.5f, 0.6f);

        // La flor gigante 3D se abre mirando a donde disparas.
        var aim = caster.aimDirection();
        // Turns the aim vector into yaw and pitch in degrees; y is clamped to [-1, 1] before asin
        // so rounding cannot give NaN. Aim (0, 0, 1) gives yaw 0 and pitch 0, and straight up (0,
        // 1, 0) gives pitch -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-aim.field_1352, aim.field_1350));
        float pitch = (float) -Math.toDegrees(Math.asin(
            class_3532.method_15350(aim.field_1351, -1.0, 1.0)));
        // The lifetime argument is the barrage span interval * count plus 6 ticks on each side;
        // with interval 3 and count 8 it is 36.
        ModelFx.pop(world, flower,
            JjkItems.FX_HANAMI_FLOWER,
            ModelFx.Pose.of(yaw, pitch, 0, 3f),
            5, 6 + PlantsConfig.BUDS_BARRAGE_INTERVAL
                * PlantsConfig.BUDS_BARRAGE_COUNT + 6, false);

        // Ráfaga: las semillas salen una por una, hacia el objetivo si sigue vivo o hacia donde miras.
        JjkScheduler.repeat(world, 4, PlantsConfig.BUDS_BARRAGE_INTERVAL,
            PlantsConfig.BUDS_BARRAGE_COUNT, i -> {
                // Only the caster's death stops the barrage; a dead target just makes later shots
                // follow the aim direction.
                if (!self.method_5805()) return false;
                class_243 from = self.method_33571()
                    .method_1019(caster.aimDirection().method_1021(1.5)).method_1031(0, 0.8, 0);
                // Aims at the center of the target's box while it is alive, else along the aim,
                // then spreads the direction by 0.12 using the world random.
                class_243 dir = TechniqueFx.spread(target != null
                    && target.method_5805()
                    ? target.method_5829().method_1005()
                        .method_1020(from).method_1029() : caster.aimDirection(),
                    0.12, world.field_9229);
                TechniqueFx.projectile(caster, from, dir, 1.1,
                    PlantsConfig.BUDS_RANGE + 8, target, 0.12,
                    PlantsConfig.PLANT_COLOR, 0.25f,
                    JjkParticles.ember(0x4FA83A, 1.0f),
                    (pos, hit) -> {
                        // Entity hits deal damage and a flat BUDS_BARRAGE_DRAIN that does not
                        // grow; a shot with no entity hit instead deals area damage in radius 1.2
                        // around its end point.
                        if (hit != null) {
                            if (TechniqueCombat.hit(caster, ability, hit, damage)) {
                                float stolen = PlantsTechnique.drainCe(
                                    hit, PlantsConfig.BUDS_BARRAGE_DRAIN);
                                if (stolen > 0f) caster.addCE(stolen);
                            }
                        } else {
                            TechniqueCombat.hitArea(caster, ability, pos, 1.2,
                                damage, null, null);
                        }
                        // The burst is placed 0.6 below the impact point.
                        PlantsTechnique.rootBurst(world, pos.method_1023(0, 0.6, 0), 0.4f);
                    });
                world.method_43128(null, from.field_1352, from.field_1351, from.field_1350,
                    class_3417.field_28567,
                    class_3419.field_15248, 0.8f, 1.4f);
                return true;
            });
    }

    /**
     * The AI keeps 2 blocks inside the plain mode's lookTarget range.
     */
    @Override public double getAiRange() { return PlantsConfig.BUDS_RANGE - 2; }

    /** Número de impactos simulados por cada cifra de daño. */
    @Override
    public double simImpacts(ScalingValue figure, PowerContext ctx) {
        // Labels must equal the strings in getScalingValues exactly; renaming one there makes this
        // fall through to -1.
        if (figure.label().equals("Daño por brote")) {
            return PlantsConfig.BUDS_PULSES;
        }
        if (figure.label().equals("Daño por brote de la ráfaga")) {
            // The barrage counts 60% of its shots as impacts, so 10 shots count as 6.
            return PlantsConfig.BUDS_BARRAGE_COUNT * 0.6;
        }
        return -1;
    }
}
