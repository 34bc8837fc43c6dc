/*
 * Creates a timed control area on the ground at the point the caster aims at. execute picks the
 * centre, lets bloom place real flower blocks when terrain changes are allowed, spawns the spread
 * and a delayed ring of flower models, then schedules a pulse every 20 ticks. Each pulse scatters
 * petals and applies Weakness and Slowness to valid targets inside the horizontal radius, clears
 * mob targets, and messages each player once per cast through a set that all the pulses share.
 * radius() sets the size for execute, bloom and the scaling readout.
 */
package com.garsadex.jjk.ritual.impl.plants;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.ModelFx;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Flower field — a circle of flowers at the point you look at. Inside,
 * enemies lose the will to fight: they get Weakness and Slowness and
 * drop their target. No damage. A pure control area.
 */
public class FlowerFieldAbility extends TechniqueAbility {

    @Override
    public String castPose() {
        return "flower_field";
    }

    /** Flowers the field can bloom — vanilla only. */
    private static final class_2248[] FLOWERS = {
            class_2246.field_10449, class_2246.field_10182, class_2246.field_9995,
            class_2246.field_10226, class_2246.field_10554, class_2246.field_10573,
            class_2246.field_10548, class_2246.field_10315, class_2246.field_10156
    };

    public FlowerFieldAbility() {
        super("Campo de Flores", PlantsConfig.FIELD_COST, PlantsConfig.FIELD_GRADE, PlantsConfig.FIELD_MASTERY,
                PlantsConfig.FIELD_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /**
     * Base radius times the area multiplier, so an area factor of 1.5 turns the default 7.0 into
     * 10.5 blocks.
     */
    public static double radius(PowerContext c) {
        return PlantsConfig.FIELD_RADIUS * JjkScalingEngine.area(c);
    }

    @Override
    public String getDescription() {
        // The (int) cast makes the default range print as "16" instead of "16.0".
        return "Un círculo de flores brota alrededor de quien miras (hasta "
                + (int) PlantsConfig.FIELD_RANGE + " bloques). Durante " + PlantsConfig.FIELD_SECONDS
                + " s, a los enemigos de dentro se les quitan las ganas de pelear: Debilidad II y"
                + " Lentitud I, y las criaturas sueltan a su objetivo. No hace daño.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Radio", " bloques", FlowerFieldAbility::radius),
                ScalingValue.of("Duración", " s", c -> PlantsConfig.FIELD_SECONDS));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // A looked-at target inside FIELD_RANGE sets the centre; with none, the aim point at full
        // range is used, and either point is then snapped to the ground.
        var look = TechniqueCombat.lookTarget(caster, PlantsConfig.FIELD_RANGE, 25.0);
        class_243 center = TechniqueFx.ground(world, look != null
                ? look.method_19538() : caster.aimPoint(PlantsConfig.FIELD_RANGE));
        // Computed once per cast, so every pulse and the flower ring use the same size even if the
        // context changes later.
        double radius = radius(ctx);

        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                class_3417.field_28558,
                class_3419.field_15248, 2.0F, 0.7F);

        // Flowers bloom on the ground inside the circle.
        if (TerrainDamage.allowed(caster))
            bloom(caster, class_2338.method_49638(center), radius);

        // Domain spread over the circle.
        TechniqueBeamEntity.spawnDomainSpread(world, center, radius, PlantsConfig.PLANT_COLOR, 14);

        // A ring of flowers, popped in one after another like blooming.
        int flowers = (int) Math.max(8, radius * 2.5);
        // With the default radius of 7 this gives max(8, 17.5), truncated to 17 flowers, spaced
        // 2π/17 apart around the rim.
        for (int k = 0; k < flowers; k++) {
            double a = Math.PI * 2.0 * k / flowers;
            // The point is lifted 1.5 blocks before TechniqueFx.ground resolves the surface at
            // that spot.
            class_243 p = TechniqueFx.ground(world,
                    center.method_1031(Math.cos(a) * radius, 1.5, Math.sin(a) * radius));
            // Each flower gets a random spin of 0 to 360 and a scale between 0.5 and 0.75.
            var pose = new ModelFx.Pose(new class_243(0, 0.15, 0),
                    world.field_9229.method_43057() * 360, -90, 0,
                    0.5f + world.field_9229.method_43057() * 0.25f);
            // The delay cycles through 8 to 13 ticks, so flowers appear in waves of six. Their
            // lifetime of FIELD_SECONDS × 20 ticks (120 by default) matches the field's duration.
            JjkScheduler.later(world, 8 + k % 6, () ->
                    ModelFx.pop(world, p, JjkItems.FX_HANAMI_FLOWER, pose, 4, PlantsConfig.FIELD_SECONDS * 20, false));
        }

        // Calm pulses: every second, apply the effects to everyone inside.
        Set<UUID> told = new HashSet<>();
        // The set above lives outside this lambda, so it persists across all pulses of this cast
        // and resets with each new cast.
        JjkScheduler.repeat(world, 0, 20, PlantsConfig.FIELD_SECONDS, i -> {
            // Ending the pulses when the caster dies stops the effects from outliving them.
            if (!self.method_5805()) return false;
            // Soft petals floating over the whole field.
            for (int j = 0; j < 40; j++) {
                double theta = world.field_9229.method_43058() * Math.PI * 2;
                // sqrt spreads the petals evenly over the disc instead of
                // bunching them at the centre.
                double dist = Math.sqrt(world.field_9229.method_43058()) * radius;
                // Only even j spawn, giving 20 petals per pulse; those where j is a multiple of 4
                // use FLOWER_COLOR and the rest use the other literal colour.
                if (j % 2 == 0) FxBatch.spawn(world,
                        JjkParticles.ember(j % 4 == 0 ? PlantsConfig.FLOWER_COLOR : 0xF4B8CC, 1.0f),
                        center.field_1352 + Math.cos(theta) * dist,
                        center.field_1351 + 0.3 + world.field_9229.method_43058(),
                        center.field_1350 + Math.sin(theta) * dist, 1, 0, 0, 0, 0);
            }
            // The box reaches 4 blocks up and down, so entities farther above or below are skipped
            // even when they are over the disc.
            class_238 area = new class_238(center, center).method_1009(radius, 4, radius);
            // The distance check puts the entity's own height in place of the centre's, so only
            // horizontal distance is compared against radius squared.
            for (class_1309 e : world.method_8390(class_1309.class, area,
                    e2 -> TechniqueCombat.isValidTarget(self, e2)
                            && e2.method_19538().method_1028(
                            center.field_1352, e2.method_23318(), center.field_1350) <= radius * radius)) {
                // Shielded entities get none of the effects, the target clearing or the message.
                if (LimitlessTechnique.shields(e, self)) continue;
                // Each effect lasts 30 ticks while pulses come every 20, so the effects overlap
                // without gaps and fade about half a second after the last pulse.
                e.method_6092(new class_1293(
                        class_1294.field_5911, 30, 1, false, true, true));
                e.method_6092(new class_1293(
                        class_1294.field_5909, 30, 0, false, true, true));
                // Only mobs have a target to drop; players get the message instead.
                if (e instanceof class_1308 mob) {
                    mob.method_5980(null);
                    mob.method_19540(false);
                }
                // Tell each player once.
                if (e instanceof class_1657 pl && told.add(pl.method_5667()))
                    pl.method_7353(class_2561.method_43470(
                            "§d§oEl aroma de las flores te quita las ganas de pelear…"), true);
            }
            return true;
        });
    }

    /**
     * reach is the radius rounded up, so the square loop covers the whole disc. For radius 7 that
     * is 15×15 columns, 149 of them inside the disc, and at a 0.45 chance about 67 get a flower
     * attempt.
     */
    private static void bloom(JjkCaster caster, class_2338 center, double radius) {
        class_3218 world = caster.serverWorld();
        class_5819 random = world.field_9229;
        int reach = class_3532.method_15384(radius);
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                // The chance roll only happens for columns inside the disc, because of the
                // short-circuit.
                if (dx * dx + dz * dz > radius * radius
                        || random.method_43057() >= PlantsConfig.FIELD_FLOWER_CHANCE) continue;
                // Scan from 3 above to 3 below for a ground block with air on top.
                for (int dy = 3; dy >= -3; dy--) {
                    class_2338 ground = center.method_10069(dx, dy, dz);
                    class_2680 state = world.method_8320(ground);
                    if (state.method_26164(class_3481.field_29822)
                            && world.method_8320(ground.method_10084()).method_26215()) {
                        // A 4% roll picks the special block; otherwise one of the nine FLOWERS is
                        // chosen uniformly.
                        class_2680 flower = random.method_43057() < 0.04f
                                ? class_2246.field_28679.method_9564()
                                : FLOWERS[random.method_43048(FLOWERS.length)].method_9564();
                        // The placement rule check and TerrainDamage.place can each refuse; the
                        // column is still finished by the break that follows.
                        if (flower.method_26184(world, ground.method_10084()))
                            TerrainDamage.place(caster, ground.method_10084(), flower);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public double getAiRange() {
        // The AI only uses the ability within 12 blocks by default, 4 short of the maximum reach.
        return PlantsConfig.FIELD_RANGE - 4.0;
    }
}
