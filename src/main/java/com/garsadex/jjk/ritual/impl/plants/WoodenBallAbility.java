/*
 * Has two modes, chosen by altAction. With altAction, it sets the caster's vertical velocity to
 * BALL_HOVER_LIFT, applies an effect for BALL_HOVER_TICKS, shows a ball under the feet and sprays
 * wood dust for a few ticks. Otherwise it places BALL_COUNT balls on a horizontal line across the
 * aim. Each ball is a timed visual that bursts into debris when it expires. A repeating task fires
 * one branch from every ball per cycle, aimed at a target fixed at cast time or at the aim point,
 * and deals damage on impact.
 */
package com.garsadex.jjk.ritual.impl.plants;

import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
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
import com.garsadex.jjk.util.JjkScheduler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

// ─────────────────────────────────────────────────────────────────────────────
//  Bola de Madera \ Ability
//  ───────────────────────────────────────────────────────────────────────────
//  Bolas de madera brotan a los lados del lanzador: cada ciclo, CADA bola
//  lanza una rama afilada hacia el objetivo. Tras las ráfagas, se deshacen
//  en astillas. Daño por rama escalado por Producción + Esfuerzo.
//  Con Mayús: una bola brota bajo sus pies, te eleva y bajas lento sobre ella.
// ─────────────────────────────────────────────────────────────────────────────
public class WoodenBallAbility extends TechniqueAbility {
    @Override public String castPose() { return "wood_ball"; }
    /**
     * The pose follows the same altAction test that execute branches on, while the no-argument
     * version always returns the firing pose.
     */
    @Override public String castPose(JjkCaster caster) { return caster.altAction() ? "wood_ball_rise" : "wood_ball"; }

    /**
     * The hover mode and the side balls share BALL_MODEL, and every fired branch uses SPIKE_MODEL.
     */
    private static final TechniqueOrbEntity.OrbModel BALL_MODEL =
            new TechniqueOrbEntity.OrbModel(JjkItems.FX_WOOD_BALL, 1.6f, 2f, false);
    private static final TechniqueOrbEntity.OrbModel SPIKE_MODEL =
            new TechniqueOrbEntity.OrbModel(JjkItems.FX_WOOD_SPIKE, 1f, 0f, false);

    public WoodenBallAbility() {
        super("Bola de Madera", PlantsConfig.BALL_COST, PlantsConfig.BALL_GRADE, PlantsConfig.BALL_MASTERY, PlantsConfig.BALL_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    public static float damage(PowerContext c) {
        return PlantsConfig.scaled(PlantsConfig.BALL_DAMAGE, c.output(), c.effort());
    }

    @Override public String getDescription() {
        return "Brotan " + PlantsConfig.BALL_COUNT + " bolas de madera a tus lados que disparan "
                + PlantsConfig.BALL_SHOTS + " ramas afiladas cada una a quien miras (hasta "
                + (int) PlantsConfig.BALL_RANGE + " bloques) y luego se deshacen. "
                + "Con Mayús: una bola brota bajo tus pies, te alza y caes despacio sobre ella.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        // The branch count is fixed at BALL_COUNT times BALL_SHOTS, for example 2 balls with 3
        // shots each give 6 branches, whatever the context.
        return List.of(
                ScalingValue.of("Daño por rama", "", WoodenBallAbility::damage),
                ScalingValue.of("Ramas", "", c -> PlantsConfig.BALL_COUNT * PlantsConfig.BALL_SHOTS));
    }

    @Override public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // Both modes reuse the same block particle for every dust burst.
        class_2388 wood = new class_2388(class_2398.field_11217, class_2246.field_10250.method_9564());

        // ── MAYÚS: se eleva sobre una bola ──────────────────────────────────
        if (caster.altAction()) {
            // Horizontal velocity is kept, and only the vertical part is replaced with the lift
            // value.
            self.method_18800(self.method_18798().field_1352, PlantsConfig.BALL_HOVER_LIFT, self.method_18798().field_1350);
            self.field_6037 = true;
            self.field_6017 = 0;
            self.method_6092(new class_1293(class_1294.field_5906, PlantsConfig.BALL_HOVER_TICKS, 0, false, false, true));
            // The ball under the feet is purely visual: it lasts 12 ticks and its completion
            // action does nothing.
            TechniqueFx.delayed(caster, self.method_19538().method_1031(0, -0.4, 0), 12, PlantsConfig.WOOD_COLOR, 1f, BALL_MODEL, () -> {});
            FxBatch.spawn(world, wood, self.method_23317(), self.method_23318(), self.method_23321(), 40, 0.6, 0.4, 0.6, 0.1);
            world.method_8396(null, self.method_24515(), class_3417.field_14718, class_3419.field_15248, 1.5f, 0.5f);
            // Dust trails under the caster during the rise, and each run returns the caster's
            // method_5805 result.
            JjkScheduler.repeat(world, 1, 2, 8, i -> {
                FxBatch.spawn(world, wood, self.method_23317(), self.method_23318() - 0.5, self.method_23321(), 6, 0.4, 0.2, 0.4, 0.02);
                return self.method_5805();
            });
            // Returning here stops the hover mode from also firing balls.
            return;
        }

        // ── Bolas laterales que disparan ────────────────────────────────────
        class_1309 target = TechniqueCombat.lookTarget(caster, PlantsConfig.BALL_RANGE, 25);
        float damage = damage(ctx);
        WoodenBallAbility ability = this;
        class_243 look = caster.aimDirection();
        // (-z, 0, x) lies horizontal and perpendicular to the aim. When aiming straight up or down
        // it has no length, so it falls back to the x axis.
        class_243 side = new class_243(-look.field_1350, 0, look.field_1352);
        side = side.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : side.method_1029();
        List<class_243> balls = new ArrayList<>();
        for (int index = 0; index < PlantsConfig.BALL_COUNT; index++) {
            // The offsets are centered on the caster and 3 blocks apart: 2 balls sit at -1.5 and
            // +1.5, and 3 balls at -3, 0 and 3.
            double offset = (index - (PlantsConfig.BALL_COUNT - 1) / 2.0) * 3.0;
            // Positions are fixed at cast time, so the balls do not follow the caster as it moves.
            class_243 at = self.method_33571().method_1019(side.method_1021(offset)).method_1031(0, 0.6, 0);
            balls.add(at);
            // Vida suficiente para todas las ráfagas, luego se deshace en astillas
            int life = PlantsConfig.BALL_INTERVAL * (PlantsConfig.BALL_SHOTS + 1);
            TechniqueFx.delayed(caster, at, life, PlantsConfig.WOOD_COLOR, 0.9f, BALL_MODEL, () -> {
                FxBatch.spawn(world, wood, at.field_1352, at.field_1351, at.field_1350, 25, 0.4, 0.4, 0.4, 0.1);
                world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15215, class_3419.field_15248, 1f, 0.8f);
            });
            FxBatch.spawn(world, wood, at.field_1352, at.field_1351, at.field_1350, 15, 0.3, 0.3, 0.3, 0.05);
        }
        world.method_8396(null, self.method_24515(), class_3417.field_14718, class_3419.field_15248, 1.5f, 0.6f);
        // Each cycle returns false once the caster is no longer alive, so a dead caster fires
        // nothing more.
        JjkScheduler.repeat(world, PlantsConfig.BALL_INTERVAL, PlantsConfig.BALL_INTERVAL, PlantsConfig.BALL_SHOTS, i -> {
            if (!self.method_5805()) return false;
            for (class_243 ball : balls) {
                // The aim is recomputed for each ball on every cycle, so branches track a moving
                // target and each gets a spread of 0.05.
                class_243 aimAt = target != null && target.method_5805() ? target.method_5829().method_1005() : caster.aimPoint(PlantsConfig.BALL_RANGE);
                class_243 dir = TechniqueFx.spread(aimAt.method_1020(ball).method_1029(), 0.05, world.field_9229);
                // Rama de madera disparada desde cada bola hacia el punto apuntado
                TechniqueFx.projectile(caster, ball, dir, 1.6, PlantsConfig.BALL_RANGE + 4, target, 0.05,
                        PlantsConfig.WOOD_COLOR, 0.15f, JjkParticles.spark(0xFFF0D0, 0.8f), SPIKE_MODEL, (pos, hit) -> {
                    // A direct hit damages that entity. Otherwise a 0.8-radius area at the impact
                    // point takes the same damage. The branch range is 4 blocks beyond BALL_RANGE.
                    if (hit != null) TechniqueCombat.hit(caster, ability, hit, damage);
                    else TechniqueCombat.hitArea(caster, ability, pos, 0.8, damage, null, null);
                    FxBatch.spawn(world, wood, pos.field_1352, pos.field_1351, pos.field_1350, 6, 0.15, 0.15, 0.15, 0.05);
                });
            }
            world.method_8396(null, self.method_24515(), class_3417.field_14600, class_3419.field_15248, 0.9f, 0.6f);
            return true;
        });
    }

    /**
     * The AI range keeps 6 blocks below the maximum range.
     */
    @Override public double getAiRange() { return PlantsConfig.BALL_RANGE - 6; }

    /**
     * Only the per-branch damage figure gets a count, which is all branches times 0.7, so 2 balls
     * with 3 shots give 4.2; every other label returns -1.
     */
    @Override public double simImpacts(ScalingValue figure, PowerContext ctx) {
        return figure.label().equals("Daño por rama")
                ? PlantsConfig.BALL_COUNT * PlantsConfig.BALL_SHOTS * 0.7 : -1;
    }
}
