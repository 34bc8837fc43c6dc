/*
 * Drives a charged wall of water forward across the ground in front of the caster, one scheduler
 * step per tick. The static sizing methods turn charge progress and area scaling into reach,
 * width, height and damage; they feed the description, the scaling list and unleash. On each tick
 * unleash moves the front forward, sweeps a row of columns across it and damages and pushes what
 * lies in the front's slab. When terrain damage is allowed, each tick's water column is dried on
 * the next tick, and a trail of ground blocks is flooded after the wave ends.
 */
package com.garsadex.jjk.ritual.impl.tides;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;

/**
 * [Maremoto] — Técnica Máxima: una pared de agua avanza delante del lanzador, daña y
 * empuja a lo que alcanza, apaga el fuego del camino, arranca bloques frágiles y deja
 * el suelo inundado. Cargarla la hace más ancha, alta, larga y dañina.
 */
public class TsunamiAbility extends MaxTechniqueAbility {

    @Override
    public String castPose() { return "tsunami_cast"; }

    @Override
    public String chargePose() { return "tsunami_charge"; }

    public TsunamiAbility() {
        super("Maremoto", TidesConfig.TSUNAMI_COST, TidesConfig.TSUNAMI_GRADE,
                TidesConfig.TSUNAMI_MASTERY, TidesConfig.TSUNAMI_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.CHARGE;
    }

    @Override
    public String getIncantation() {
        return "Mareas del Desastre: Maremoto";
    }

    /** Progreso de carga 0..1. */
    static float charge(PowerContext c) {
        // Maps the charge multiplier onto progress clamped to 0..1. For example, a multiplier of
        // 1.0 gives 0, 1.5 gives 0.5, and 2.3 is clamped to 1.
        return class_3532.method_15363(c.chargeMultiplier() - 1.0F, 0.0F, 1.0F);
    }

    public static float damage(PowerContext c) {
        // Multiplies by the raw charge multiplier rather than the clamped progress, so damage is
        // not capped where the size bonuses stop growing.
        return TidesConfig.scaled(TidesConfig.TSUNAMI_DAMAGE, c.output(), c.effort()) * c.chargeMultiplier();
    }

    public static double range(PowerContext c) {
        // For example, a base of 30, a per-charge bonus of 10 and progress 0.5 give 35 blocks
        // before the area factor. Width below follows the same pattern.
        return (TidesConfig.TSUNAMI_RANGE + TidesConfig.TSUNAMI_RANGE_PER_CHARGE * charge(c)) * JjkScalingEngine.area(c);
    }

    public static double width(PowerContext c) {
        return (TidesConfig.TSUNAMI_WIDTH + TidesConfig.TSUNAMI_WIDTH_PER_CHARGE * charge(c)) * JjkScalingEngine.area(c);
    }

    public static int height(PowerContext c) {
        // The height bonus is rounded to whole blocks: a per-charge bonus of 3 at progress 0.5
        // gives round(1.5) = 2 extra blocks. The height does not use the area factor.
        return TidesConfig.TSUNAMI_HEIGHT + Math.round(TidesConfig.TSUNAMI_HEIGHT_PER_CHARGE * charge(c));
    }

    @Override
    public String getDescription() {
        // Shows only the base range, without the charge or area bonuses.
        return "Técnica Máxima. Una pared de agua brota delante de ti y avanza "
                + (int) TidesConfig.TSUNAMI_RANGE + " bloques: daña y arrastra todo lo que alcanza, apaga los incendios, "
                + "arranca hojas, plantas y cristales y deja el suelo inundado. Cárgala para hacerla más ancha, alta, larga y dañina. "
                + "Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", TsunamiAbility::damage),
                ScalingValue.of("Alcance", " bloques", TsunamiAbility::range),
                ScalingValue.of("Ancho", " bloques", TsunamiAbility::width),
                ScalingValue.of("Alto", " bloques", c -> TsunamiAbility.height(c)));
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // Drops the vertical part of the aim so the wave travels along the ground whatever the
        // caster's pitch.
        class_243 dir = caster.aimDirection().method_18805(1.0, 0.0, 1.0);
        // Looking almost straight up or down leaves a near-zero horizontal vector, so the
        // direction is rebuilt from the body yaw instead of normalising it.
        dir = dir.method_1027() < 1.0E-4 ? class_243.method_1030(0.0F, self.method_36454()) : dir.method_1029();
        // (-z, 0, x) is the horizontal perpendicular of dir, used as the axis for the sideways
        // sweep and the sideways hit test.
        class_243 side = new class_243(-dir.field_1350, 0.0, dir.field_1352);
        // The wave starts two blocks ahead of the caster.
        class_243 start = self.method_19538().method_1019(dir.method_1021(2.0));

        double range = range(ctx);
        double width = width(ctx);
        int height = height(ctx);
        float damage = damage(ctx);
        // Terrain permission is read once, so the whole wave behaves consistently even if it
        // changes mid-cast.
        boolean terrain = TerrainDamage.allowed(caster);
        TsunamiAbility ability = this;

        Set<UUID> hit = new HashSet<>();
        List<class_2338> trail = new ArrayList<>();
        // A one-element array lets the tick lambda swap in each tick's water column list while the
        // variable itself stays effectively final.
        List<class_2338>[] wall = new List[]{List.of()};
        // For example, a range of 30 at 1.5 blocks per tick gives 20 moving ticks.
        int steps = (int) Math.ceil(range / TidesConfig.TSUNAMI_SPEED);
        class_243 dirF = dir;

        world.method_8396(null, self.method_24515(), class_3417.field_14737, class_3419.field_15248, 3.0F, 0.4F);
        world.method_8396(null, self.method_24515(), class_3417.field_14756, class_3419.field_15248, 2.0F, 0.6F);

        // Runs steps+1 times. The extra last run only dries the previous column and stops the
        // crest jet before returning false.
        JjkScheduler.repeat(world, 0, 1, steps + 1, t -> {
            if (terrain) {
                // Drying comes before the end check, so the last wall placed is also removed on
                // the final run.
                TidesTechnique.dry(world, wall[0]);
            }
            if (t >= steps) {
                WaterJetEntity.stop(self, WaterJetEntity.CREST);
                return false;
            }
            // The front sits t*speed blocks from the start along the flattened direction.
            class_243 front = start.method_1019(dirF.method_1021(t * TidesConfig.TSUNAMI_SPEED));
            // Cuerpo de agua: un chorro ancho en forma de pared que viaja con el frente.
            class_243 crestAt = TechniqueFx.ground(world, front.method_1031(0.0, 3.0, 0.0))
                    .method_1019(dirF.method_1021(0.6)).method_1031(0.0, height - 0.2, 0.0);
            // Converts the horizontal direction into a yaw in degrees for the crest jet, using
            // atan2(-x, z).
            float yawDeg = (float) Math.toDegrees(Math.atan2(-dirF.field_1352, dirF.field_1350));
            WaterJetEntity.keep(world, JjkEntities.WATER_JET, self, WaterJetEntity.CREST, crestAt, yawDeg, width + 1.0, 0.7 + height * 0.12);
            FxBatch.spawn(world, JjkParticles.ember(0xE8E8F0, 1.4F),
                    crestAt.field_1352, crestAt.field_1351 + 0.5, crestAt.field_1350, 4, width * 0.35, 0.2, width * 0.35, 0.02);
            List<class_2338> now = new ArrayList<>();

            // Barrido lateral del frente.
            int w = class_3532.method_15384(width / 2.0);
            // Sweeps 2w+1 columns across the front. For example, a width of 7 gives w = ceil(3.5)
            // = 4, so 9 columns from -4 to 4.
            for (int s = -w; s <= w; s++) {
                class_243 col = front.method_1019(side.method_1021(s));
                class_243 g = TechniqueFx.ground(world, col.method_1031(0.0, 3.0, 0.0));
                class_2338 base = class_2338.method_49638(g);
                // The column's ground block is found by projecting from 3 blocks above the front
                // point.
                TidesTechnique.extinguish(world, base, 0);
                for (int y = 0; y < height; y++) {
                    class_2338 p = base.method_10086(y);
                    class_2680 st = world.method_8320(p);
                    boolean fragil = st.method_26164(class_3481.field_15503) || st.method_26164(class_3481.field_15490)
                            || st.method_27852(class_2246.field_10477)
                            || (st.method_45474() && st.method_26227().method_15769());
                    // Only blocks that pass the fragile check and that TerrainDamage.canBreak
                    // allows are broken, with no drops.
                    if (terrain && !st.method_26215() && (fragil) && TerrainDamage.canBreak(caster, p, 1.0F)) {
                        world.method_8651(p, false, self);
                    }
                    if (terrain) {
                        // Every position in the column goes into the temporary wall, whether or
                        // not a block was broken there.
                        now.add(p.method_10062());
                    }
                }
                // Only the ground blocks of even ticks are kept for the flood that runs after the
                // wave.
                if (terrain && t % 2 == 0) {
                    trail.add(base.method_10062());
                }
                if ((s + t) % 2 == 0) {
                    FxBatch.spawn(world, JjkParticles.spark(0xDFF4FF, 0.8F),
                            col.field_1352, g.field_1351 + height, col.field_1350, 3, 0.3, 0.2, 0.3, 0.1);
                }
                if ((s + t) % 3 == 0) {
                    FxBatch.spawn(world, JjkParticles.ember(0x2F8FD0, 0.8F),
                            col.field_1352, g.field_1351 + height * 0.6, col.field_1350, 2, 0.3, height * 0.3, 0.3, 0.0);
                }
            }
            // Keeps whatever temporary returns, with a lifetime of 200, so the next tick can pass
            // it to dry.
            wall[0] = (terrain ? TidesTechnique.temporary(caster, now, 200) : List.of());

            // Daña y empuja a todo lo que cruza el frente.
            class_238 box = new class_238(front.method_1023(width / 2 + 1, 1.0, width / 2 + 1),
                    front.method_1031(width / 2 + 1, height + 1, width / 2 + 1));
            // The axis-aligned box is only a coarse pre-filter around the front; the exact slab
            // test follows.
            for (class_1309 e : world.method_8390(class_1309.class, box,
                    e1 -> TechniqueCombat.isValidTarget(self, e1))) {
                class_243 rel = e.method_19538().method_1020(front);
                // Keeps targets within 1.5 blocks of the front along the direction and within half
                // the width plus 0.5 sideways.
                if (Math.abs(rel.method_1026(dirF)) > 1.5 || Math.abs(rel.method_1026(side)) > width / 2 + 0.5) {
                    continue;
                }
                // Damage lands once per entity per cast, tracked by UUID. The extinguish and push
                // below still repeat on every tick the entity stays in the front.
                if (hit.add(e.method_5667())) {
                    TechniqueCombat.hit(caster, ability, e, damage);
                }
                e.method_5646();
                // Entities that LimitlessTechnique.shields reports for the caster still take the
                // hit and are extinguished, but they are not pushed.
                if (LimitlessTechnique.shields(e, self)) {
                    continue;
                }
                e.method_18800(dirF.field_1352 * TidesConfig.TSUNAMI_PUSH * 0.5, 0.15,
                        dirF.field_1350 * TidesConfig.TSUNAMI_PUSH * 0.5);
                e.field_6037 = true;
            }
            if (t % 8 == 0) {
                // Plays the wave sound on every eighth tick only.
                world.method_43128(null, front.field_1352, front.field_1351, front.field_1350, class_3417.field_15020,
                        class_3419.field_15248, 3.0F, 0.5F);
            }
            return true;
        });
        if (terrain) {
            // The flood starts two ticks after the last scheduled run and lasts
            // TSUNAMI_LINGER_SECONDS*20 ticks.
            JjkScheduler.later(world, steps + 2,
                    () -> TidesTechnique.temporary(caster, trail, TidesConfig.TSUNAMI_LINGER_SECONDS * 20));
        }
    }

    @Override
    public double getAiRange() {
        // The AI is given a reach 6 blocks short of the base range.
        return TidesConfig.TSUNAMI_RANGE - 6.0;
    }
}
