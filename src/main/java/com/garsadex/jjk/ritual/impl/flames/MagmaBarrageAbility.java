/*
 * Fires a stream of rock projectiles, one per scheduler step, at a looked-at target or an aimed
 * ground point. The rock count comes from charge, damage from output and effort, and blast radius
 * from area scaling; all three are fixed when execute runs and shared by every rock. Each rock's
 * impact callback deals area damage, ignites and pushes entities, leaves molten ground and plays
 * effects. The stream stops early if the caster dies, and simImpacts tells the scaling display how
 * many full hits the damage row stands for.
 */
package com.garsadex.jjk.ritual.impl.flames;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.MoltenGround;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * BOMBARDEO DE MAGMA: una lluvia de rocas encendidas sobre el blanco.
 */
public class MagmaBarrageAbility extends TechniqueAbility {
    @Override public String castPose() { return "magma_cast"; }
    @Override public String chargePose() { return "magma_charge"; }

    public MagmaBarrageAbility() {
        super("Bombardeo de Magma", FlamesConfig.MAGMA_COST, FlamesConfig.MAGMA_GRADE,
            FlamesConfig.MAGMA_MASTERY, FlamesConfig.MAGMA_COOLDOWN);
    }

    public static float damage(PowerContext c) {
        return FlamesConfig.scaled(FlamesConfig.MAGMA_DAMAGE, c.output(), c.effort());
    }

    /** Fuente única de la cantidad de rocas — la carga añade rocas. */
    public static int count(PowerContext c) {
        // Only the part of the charge multiplier above 1 counts, clamped to 0..1. A multiplier of
        // 1.0 or less adds nothing, 1.5 adds round(0.5 × MAGMA_COUNT_PER_CHARGE), and 2.0 or more
        // adds the full amount.
        return FlamesConfig.MAGMA_COUNT + Math.round(FlamesConfig.MAGMA_COUNT_PER_CHARGE
            * class_3532.method_15363(c.chargeMultiplier() - 1.0F, 0.0F, 1.0F));
    }

    @Override
    public String getDescription() {
        // The two numbers printed are the bounds count() returns at no charge and at full charge.
        return "Lanzas una ráfaga de rocas de magma (" + FlamesConfig.MAGMA_COUNT
            + " sin cargar, hasta "
            + (FlamesConfig.MAGMA_COUNT + FlamesConfig.MAGMA_COUNT_PER_CHARGE)
            + " con carga completa) sobre donde apuntas (hasta " + (int) FlamesConfig.MAGMA_RANGE
            + " bloques). Cada una estalla, quema y deja un pequeño cráter de roca fundida.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
            ScalingValue.of("Daño por roca", "", MagmaBarrageAbility::damage),
            ScalingValue.of("Rocas", "", (c) -> count(c)),
            ScalingValue.of("Radio de cada estallido", " bloques",
                (c) -> FlamesConfig.MAGMA_RADIUS * JjkScalingEngine.area(c)));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        class_1309 target = TechniqueCombat.lookTarget(caster, FlamesConfig.MAGMA_RANGE, 20.0);
        // A target's position is used as it is, while a free aim point is first projected to the
        // ground.
        class_243 aim = target != null ? target.method_19538()
            : TechniqueFx.ground(world, caster.aimPoint(FlamesConfig.MAGMA_RANGE));
        final float dmg = damage(ctx);
        // Fixed at cast like dmg, so rocks fired later ignore any stat changes made in between.
        final double blastRadius = FlamesConfig.MAGMA_RADIUS * JjkScalingEngine.area(ctx);
        // Starts at once, fires one rock every MAGMA_INTERVAL ticks and runs count(ctx) times.
        JjkScheduler.repeat(world, 0, FlamesConfig.MAGMA_INTERVAL, count(ctx), (i) -> {
            // Returning false ends the repeat, so a dead caster fires no further rocks.
            if (!self.method_5805()) return false;
            class_5819 rnd = world.field_9229;
            // Launch point above the caster's eyes: up to ±0.75 blocks sideways and 1.2 to 2.2
            // blocks up.
            class_243 from = self.method_33571().method_1031((rnd.method_43058() - 0.5) * 1.5, 1.2 + rnd.method_43058(),
                (rnd.method_43058() - 0.5) * 1.5);
            // La primera apunta al blanco (más certera); las demás caen dispersas.
            class_243 to = (target != null && target.method_5805() ? target.method_19538() : aim)
                .method_1031((rnd.method_43058() - 0.5) * 2.0 * FlamesConfig.MAGMA_SPREAD * (i == 0 ? 0.2 : 1.0),
                    0, (rnd.method_43058() - 0.5) * 2.0 * FlamesConfig.MAGMA_SPREAD * (i == 0 ? 0.2 : 1.0));
            // Lava particles and a sound at each launch point.
            FxBatch.spawn(world, FlamesTechnique.lava(), from.field_1352, from.field_1351, from.field_1350, 4, 0.2, 0.2, 0.2, 0.3);
            world.method_43128(null, from.field_1352, from.field_1351, from.field_1350, class_3417.field_15231,
                class_3419.field_15248, 0.9F, 0.6F);
            // The projectile aims along to - from, with a distance value set to the launch-to-aim
            // distance plus 4. The callback runs at the impact position.
            TechniqueFx.projectile(caster, from, to.method_1020(from), 1.0,
                from.method_1022(to) + 4, target, 0.06, FlamesConfig.FIRE_COLOR, 0.8F,
                FlamesTechnique.smoke(), FlamesTechnique.rock(0.8F), (pos, hit) -> {
                    // Area damage at impact with the fixed blast radius. Shielded entities are
                    // skipped for fire and push.
                    TechniqueCombat.hitArea(caster, this, pos, blastRadius, dmg, null, (e) -> {
                        if (LimitlessTechnique.shields(e, self)) return;
                        e.method_5639(FlamesConfig.MAGMA_FIRE_SECONDS);
                        TechniqueCombat.pushAway(e, pos, 0.5, 0.3);
                    });
                    // Cada roca deja su cráter.
                    MoltenGround.blast(caster, class_2338.method_49638(pos),
                        blastRadius + 0.5, 0.4, 0.5, 0.5, 0.3, 6.0F);
                    FlamesTechnique.fireBurst(world, pos, blastRadius, 1.2F);
                    world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                        class_3417.field_15152.comp_349(), class_3419.field_15248,
                        1.2F, 0.8F);
                });
            return true;
        });
    }

    @Override
    public double getAiRange() {
        // Gives AI casters a 10-block margin inside MAGMA_RANGE.
        return FlamesConfig.MAGMA_RANGE - 10;
    }

    @Override
    public double simImpacts(ScalingValue figure, PowerContext ctx) {
        // Solo el daño cuenta impactos: la primera roca entera y cada una de las demás a la mitad.
        return figure.label().startsWith("Daño") ? 1.0 + 0.5 * (count(ctx) - 1) : -1;
    }
}
