/*
 * Casts the ice branch's maximum technique from the caster's position. unleash damages and freezes
 * every valid target in the area-scaled core, then plays the flash, ground waves, frost and three
 * delayed spike rings. It then hands the same center, core radius and area factor to glacier. When
 * terrain damage is allowed, glacier schedules a ring-by-ring ice coating and a chill for targets
 * beyond the core, plus random field spikes timed to the advancing front. Scheduled lambdas
 * capture only values computed before scheduling and read the world when they run.
 */
package com.garsadex.jjk.ritual.impl.ice;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;
import com.garsadex.jjk.world.IceField;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * <b>Era Glacial</b> — the Técnica Máxima. Every target within {@link IceConfig#ERA_RADIUS} (scaled by
 * area) is damaged and frozen solid for {@link IceConfig#ERA_STUN_TICKS}; then, if terrain damage is
 * allowed, ice spreads over the terrain in steps up to {@link IceConfig#ERA_FIELD_RADIUS} and ice spikes
 * rise across the field.
 */
public class GlacialEraAbility extends MaxTechniqueAbility {

    /**
     * Passes the Glacial Era cost, grade, mastery and cooldown from IceConfig to the max-technique
     * base.
     */
    public GlacialEraAbility() {
        super("Era Glacial", IceConfig.ERA_COST, IceConfig.ERA_GRADE, IceConfig.ERA_MASTERY, IceConfig.ERA_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getIncantation() {
        return "Formación de Hielo: Era Glacial";
    }

    /**
     * For example, with Output 20 and effort 1, the damage is 40 × (1 + 0.025 × 20) × 1 = 60.
     */
    public static float damage(PowerContext ctx) {
        return IceConfig.scaled(IceConfig.ERA_DAMAGE, ctx.output(), ctx.effort());
    }

    /**
     * The core radius is the base 14 blocks times the area factor, so an area of 1.5 gives 21
     * blocks.
     */
    public static double radius(PowerContext ctx) {
        return IceConfig.ERA_RADIUS * JjkScalingEngine.area(ctx);
    }

    @Override
    public String getDescription() {
        // The text uses unscaled base values, and the integer divisions turn ticks into whole
        // seconds and minutes: 60 stun ticks / 20 gives 3 s.
        return "Técnica Máxima. Una ola de frío absoluto se extiende a tu alrededor (radio " + (int) IceConfig.ERA_RADIUS
                + ", más con el Output): daña y congela del todo a todos " + (IceConfig.ERA_STUN_TICKS / 20)
                + " s. Luego el hielo cubre el campo de batalla hasta " + (int) IceConfig.ERA_FIELD_RADIUS
                + " bloques (suelos, edificios y agua) y brotan picos gigantes; se derrite a los "
                + (JjkConfig.World.ICE_LIFE_TICKS / 1200) + " min. Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The display entries point at the same damage and radius methods that unleash calls, so
        // the shown numbers match the cast.
        return List.of(ScalingValue.of("Daño", "", GlacialEraAbility::damage),
                ScalingValue.of("Radio", " bloques", GlacialEraAbility::radius));
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        class_3218 level = caster.serverWorld();
        double radius = radius(ctx);                       // the frozen core grows with the area scaling
        class_243 center = self.method_19538();

        // Core: freeze solid everything inside the radius.
        TechniqueCombat.hitArea(caster, this, center.method_1031(0.0, 1.0, 0.0), radius, damage(ctx), null,
                e -> IceTechnique.freezeSolid(e, IceConfig.ERA_STUN_TICKS));

        // The flash reaches 16 blocks beyond the frozen core.
        TechniqueFlash.burst(level, center, radius + 16.0, 0.6f, 0xEAF8FF, self,
                "「氷河期」", getName());

        // The era sets in: cold waves on the ground over the core plus frost rising across it.
        class_243 floor = TechniqueFx.ground(level, center.method_1031(0.0, 0.5, 0.0));
        TechniqueBeamEntity.spawnDomainSpread(level, floor, radius, 0xEAF8FF, 12);
        for (int i = 1; i <= 3; i++) {
            // The waves sit at one third, two thirds and the full radius (7, 14 and 21 for radius
            // 21), and each has a dark inner wave at 85% of that size. Their durations grow by 4
            // ticks per ring.
            TechniqueBeamEntity.spawnFloorWave(level, floor, radius * i / 3.0, IceConfig.ICE_COLOR, 10 + i * 4);
            TechniqueBeamEntity.spawnFloorWave(level, floor, radius * i / 3.0 * 0.85, 0x140B1C, 8 + i * 4);
        }
        for (int i = 0; i < 60; i++) {
            double a = level.field_9229.method_43058() * Math.PI * 2;
            // Taking the square root of the random value spreads the points evenly over the disk's
            // area instead of bunching them near the center.
            double d = Math.sqrt(level.field_9229.method_43058()) * radius;
            IceTechnique.frost(level, center.field_1352 + Math.cos(a) * d,
                    center.field_1351 + 0.5 + level.field_9229.method_43058() * 2.0,
                    center.field_1350 + Math.sin(a) * d, 3, 0.2);
        }
        // Three rings of spikes, each one a little later and farther out.
        for (int ring = 1; ring <= 3; ring++) {
            // Ring 1 has 10 spikes at a third of the radius, scale 1.35 and a 3-tick delay. Ring 3
            // has 18 spikes at the full radius, scale 2.05 and a 9-tick delay.
            int n = 6 + ring * 4;
            double rr = radius * ring / 3.0;
            float scale = 1.0f + ring * 0.35f;
            JjkScheduler.later(level, ring * 3, () -> {
                for (int k = 0; k < n; k++) {
                    // Angles are evenly spaced around the ring with up to 0.3 rad of random
                    // jitter, and the yaw below is derived from the same angle.
                    double a = Math.PI * 2 * k / n + level.field_9229.method_43058() * 0.3;
                    class_243 p = TechniqueFx.ground(level, center.method_1031(Math.cos(a) * rr, 1.5, Math.sin(a) * rr));
                    IceTechnique.spike(level, p.method_1031(0.0, -0.3, 0.0),
                            scale * (0.8f + level.field_9229.method_43057() * 0.4f),
                            (float) Math.toDegrees(Math.atan2(-Math.cos(a), Math.sin(a))),
                            10f + level.field_9229.method_43057() * 20f, 50 + level.field_9229.method_43048(20));
                }
            });
        }

        // The ice then spreads step by step over the battleground.
        glacier(caster, center, radius, JjkScalingEngine.area(ctx));

        JjkShake.at(level, center, 32.0, 0.5f);
        level.method_8396(null, self.method_24515(), class_3417.field_15081, class_3419.field_15248, 2.0f, 0.4f);
        level.method_8396(null, self.method_24515(), class_3417.field_27853, class_3419.field_15248, 2.0f, 0.5f);
    }

    /** Expands the ice gradually over the terrain and chills the enemies reached by each new ring. */
    private static void glacier(JjkCaster caster, class_243 center, double coreRadius, double area) {
        class_3218 level = caster.serverWorld();
        // This returns before any scheduling, so a disallowed cast gets no coating, no chill and
        // no field spikes. The core freeze has already happened by then.
        if (!TerrainDamage.allowed(caster)) {
            return; // terrain damage is not allowed here
        }
        class_1309 self = caster.entity();
        // The field never ends inside the core: with area 1 it reaches max(14, 45) = 45 blocks.
        double max = Math.max(coreRadius, IceConfig.ERA_FIELD_RADIUS * area);
        // With 30 field ticks this gives 15 steps of 2 ticks each. The floor of 1 avoids dividing
        // by zero when the tick setting is below 2.
        int steps = Math.max(1, IceConfig.ERA_FIELD_TICKS / 2);
        // The frozen band runs from 8 blocks below to 40 blocks above the block row of the
        // caster's feet.
        int floorY = (int) Math.floor(center.field_1351) - IceConfig.ERA_FIELD_DOWN;
        int ceilY = (int) Math.floor(center.field_1351) + IceConfig.ERA_FIELD_UP;

        for (int i = 1; i <= steps; i++) {
            // With a 45-block field and 15 steps, step 1 coats 0–3 blocks and step 15 coats 42–45.
            double rIn = max * (i - 1) / steps;
            double rOut = max * i / steps;
            // The integer delay i × 30 / 15 fires step i at tick 2i, so the last ring lands at
            // tick 30.
            JjkScheduler.later(level, i * IceConfig.ERA_FIELD_TICKS / steps, () -> {
                IceField.freeze(caster,
                        IceField.coatRing(level, center, rIn, rOut, floorY, ceilY,
                                IceConfig.ERA_FIELD_CHANCE, null), 0);
                // Rings inside the core are still coated, but their targets were already frozen by
                // the core hit, so only the chill is skipped.
                if (rOut <= coreRadius) {
                    return; // the core was already frozen solid by the burst
                }
                // Chilling the enemies reached by the new ring.
                for (class_1309 e : level.method_8390(class_1309.class,
                        new class_238(center, center).method_1009(rOut, 24.0, rOut),
                        e -> TechniqueCombat.isValidTarget(self, e))) {
                    double dx = e.method_23317() - center.field_1352;
                    double dz = e.method_23321() - center.field_1350;
                    double d = Math.sqrt(dx * dx + dz * dz);
                    // The lower bound max(rIn, coreRadius) limits each step to its own annulus
                    // outside the core.
                    if (d > Math.max(rIn, coreRadius) && d <= rOut) {
                        IceTechnique.chill(e, IceConfig.ERA_FIELD_CHILL);
                    }
                }
                // A cold rim sweep on the ground at the front of the advance (snapped to the actual floor).
                class_243 front = center.method_1031(0.0, 0.5, 0.0);
                // Frost is placed at 24 random points on the current outer edge.
                for (int k = 0; k < 24; k++) {
                    double a = level.field_9229.method_43058() * Math.PI * 2;
                    class_243 p = TechniqueFx.ground(level,
                            front.method_1031(Math.cos(a) * rOut, 2.0, Math.sin(a) * rOut));
                    IceTechnique.frost(level, p.field_1352, p.field_1351 + 0.4, p.field_1350, 2, 0.15);
                }
            });
        }

        // Ice spikes rising here and there across the field, timed to the advancing front.
        for (int i = 0; i < IceConfig.ERA_FIELD_SPIKES; i++) {
            double a = level.field_9229.method_43058() * Math.PI * 2;
            // Field spikes fall between 25% and 95% of the field radius, never at the center or
            // the rim.
            double d = max * (0.25 + level.field_9229.method_43058() * 0.7);
            int x = (int) Math.floor(center.field_1352 + Math.cos(a) * d);
            int z = (int) Math.floor(center.field_1350 + Math.sin(a) * d);
            // Taking the max keeps the upper bound at or above the minimum if the config values
            // are swapped.
            int h = class_3532.method_15395(level.field_9229, IceConfig.ERA_SPIKE_MIN,
                    Math.max(IceConfig.ERA_SPIKE_MIN, IceConfig.ERA_SPIKE_MAX));
            // Each spike rises about when the front reaches it: at half the field radius, ceil(0.5
            // × 30) = tick 15, when step 8 reaches 24 of 45 blocks.
            int when = Math.max(1, (int) Math.ceil(d / max * IceConfig.ERA_FIELD_TICKS));
            JjkScheduler.later(level, when, () -> {
                // The surface height is read when the spike fires, so terrain changed in the
                // meantime is taken into account.
                int top = level.method_8624(class_2902.class_2903.field_13203, x, z);
                // Columns whose surface lies more than 40 blocks above or below the caster's
                // height are skipped.
                if (Math.abs(top - center.field_1351) > IceConfig.ERA_FIELD_UP) {
                    return;
                }
                // The last argument grows with the height: a 10-block spike passes 1.8.
                IceField.freeze(caster, IceField.spike(level, new class_2338(x, top, z), h, 0.6 + h * 0.12), 0);
                level.method_43128(null, x, top, z, class_3417.field_15081, class_3419.field_15248, 1.5f, 0.5f);
            });
        }
    }

    @Override
    public double getAiRange() {
        // The AI uses the unscaled core radius minus 4, which is 10 blocks.
        return IceConfig.ERA_RADIUS - 4.0;
    }
}
