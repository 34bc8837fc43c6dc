/*
 * Casts a forward water wave in three layers. First an immediate cone hit damages, extinguishes
 * and knocks back entities. Then a scheduled crest effect travels tick by tick from the caster
 * toward where the aim meets a block. Last, a random soak puts out fires and, when terrain damage
 * is allowed, wets ground for a while. execute runs these in that order, and all three share the
 * origin, direction and area-scaled range it computes. soak is package-visible, so other code in
 * the package can call it with its own angle, chance and duration.
 */
package com.garsadex.jjk.ritual.impl.tides;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticleEffect;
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
import com.garsadex.jjk.world.TerrainDamage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Wave: one forward wave crest. The whole cone pushes and damages the area around its
 * foot while one continuous crest slides from the caster to the impact point.
 */
public class WaveAbility extends TechniqueAbility {

    @Override public String castPose() { return "wave_sweep"; }

    public WaveAbility() {
        super("Ola", TidesConfig.WAVE_COST, TidesConfig.WAVE_GRADE,
                TidesConfig.WAVE_MASTERY, TidesConfig.WAVE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * Scales WAVE_DAMAGE by the caster's output and effort; execute and getScalingValues both use
     * it, so the shown and dealt numbers match.
     */
    public static float damage(PowerContext c) {
        return TidesConfig.scaled(TidesConfig.WAVE_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        // Shows the base WAVE_RANGE cut to an int, not the area-scaled range that execute actually
        // uses.
        return "Una ola en cono (" + (int) TidesConfig.WAVE_RANGE + " bloques): daña, empuja lejos "
                + "y apaga el fuego (también los incendios). Deja el suelo encharcado unos segundos.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", WaveAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        // The cone, crest raycast and soak rays all start 0.8 blocks above the caster's feet.
        class_243 origin = caster.entity().method_19538().method_1031(0.0, 0.8, 0.0);
        class_243 dir = caster.aimDirection();
        // Area scaling widens the reach of every later step, since the same range is passed to the
        // cone, crest and soak.
        double range = TidesConfig.WAVE_RANGE * JjkScalingEngine.area(caster);

        // The shared impact cone damages and knocks back immediately over the current shape.
        TechniqueFx.hitCone(caster, this, origin, dir,
                range,
                TidesConfig.WAVE_ANGLE, damage(ctx), e -> {
                    e.method_5646();   // la ola sofoca el fuego
                    TechniqueCombat.pushAway(e, origin, TidesConfig.WAVE_PUSH, 0.35);
                });

        crest(caster, origin, dir, range);
        // A null player means the sound is sent to everyone nearby, the caster included.
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_14737,
                class_3419.field_15248, 1.8f, 0.6f);

        // floor water outward along the cone
        soak(caster, origin, dir, range, TidesConfig.WAVE_ANGLE,
                TidesConfig.WAVE_WATER_CHANCE, TidesConfig.WAVE_WATER_TICKS);
    }

    /**
     * Sends one crest forward from the caster to where the aim hits a block, then
     * washes the ground at its end.
     */
    private static void crest(JjkCaster caster, class_243 origin, class_243 aim, double range) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // Drops the vertical part so the crest always slides level. When aiming nearly straight up
        // or down the squared length falls under 1e-4, and the body yaw with zero pitch is used
        // instead.
        class_243 flat = aim.method_18805(1, 0, 1);
        class_243 dir = flat.method_1027() < 1e-4
                ? class_243.method_1030(0.0f, self.method_36454()) : flat.method_1029();

        class_3965 ray = world.method_17742(new class_3959(
                origin, origin.method_1019(dir.method_1021(range)),
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, self));
        // On a miss the crest runs the full range. On a hit it stops 0.4 short of the surface but
        // never under 1.5 blocks.
        double reach = ray.method_17783() == class_239.class_240.field_1333
                ? range : Math.max(1.5, origin.method_1022(ray.method_17784()) - 0.4);
        double tan = Math.tan(Math.toRadians(TidesConfig.WAVE_ANGLE));
        // Converts the flat direction into the game's yaw convention so the jet entity faces along
        // the crest.
        float yawDeg = (float) Math.toDegrees(Math.atan2(-dir.field_1352, dir.field_1350));
        // One step per 1.3 blocks, at least 3. For example, reach 13 gives 10 moving ticks plus
        // one final tick.
        int steps = Math.max(3, (int) Math.ceil(reach / 1.3));
        JjkParticleEffect foam = JjkParticles.spark(0xDFF4FF, 1.2f);

        class_243 start = TechniqueFx.ground(world,
                self.method_19538().method_1019(dir.method_1021(1.2)).method_1031(0, 1, 0));
        // The starting splash sits 1.2 blocks ahead, matching the 1.2 offset where s begins below.
        TechniqueBeamEntity.spawnFloorWave(world, start, 1.8, TidesConfig.WATER_COLOR, 8);
        JjkScheduler.repeat(world, 0, 1, steps + 1, t -> {
            // Only the last scheduled run gets here. It removes the CREST jet kept alive by the
            // earlier runs and lays the wider end splash.
            if (t >= steps) {
                WaterJetEntity.stop(self, WaterJetEntity.CREST);
                class_243 end = TechniqueFx.ground(world,
                        origin.method_1019(dir.method_1021(reach)).method_1031(0, 1, 0));
                // End width follows the cone's spread at full reach, with a 2-block minimum.
                double across = Math.max(2.0, reach * tan);
                TechniqueBeamEntity.spawnFloorWave(world, end, across, TidesConfig.WATER_COLOR, 12);
                TechniqueBeamEntity.spawnFloorWave(world, end, across * 0.8, 0x140B1C, 10);
                FxBatch.spawn(world, foam, end.field_1352, end.field_1351 + 0.8, end.field_1350,
                        24, across * 0.4, 0.4, across * 0.4, 0.15);
                return false;
            }
            double progress = t + 1;
            // s grows linearly from 1.2 to reach. With reach 13 and 10 steps, t=0 gives 2.38 and
            // t=9 gives 13.
            double s = 1.2 + (reach - 1.2) * progress / steps;
            double across = Math.max(2.0, 2.0 * s * tan);
            // The radius grows from about 0.45 to 0.85 along the path. The max(1, reach) keeps the
            // division from blowing up when reach is tiny.
            double radius = 0.45 + 0.4 * s / Math.max(1, reach);
            class_243 g = TechniqueFx.ground(world,
                    origin.method_1019(dir.method_1021(s)).method_1031(0, 1, 0));
            // Keep the shell just above the measured ground.
            class_243 at = g.method_1031(0, radius * 0.9, 0);
            // Called every tick with the same self and CREST pair, so one crest entity is moved
            // and resized rather than many spawned.
            WaterJetEntity.keep(world, JjkEntities.WATER_JET,
                    self, WaterJetEntity.CREST, at, yawDeg, across, radius);
            FxBatch.spawn(world, foam, at.field_1352, at.field_1351 + radius, at.field_1350,
                    (int) (3 + across), across * 0.35, 0.2, across * 0.35, 0.08);
            return true;
        });
    }

    /**
     * Puts out fires at points sampled across the cone and, when terrain changes are
     * allowed, temporarily wets some of them. Fires go out through
     * {@link TidesTechnique#extinguish}.
     */
    static void soak(JjkCaster caster, class_243 origin, class_243 dir, double range,
                     double angle, float chance, int ticks) {
        class_3218 world = caster.serverWorld();
        boolean terrain = TerrainDamage.allowed(caster);
        Set<class_2338> newlyWet = new HashSet<>();
        // sample points across the cone, skipping the first fifth of the range
        int samples = (int) Math.max(12, range * 6);
        for (int i = 0; i < samples; i++) {
            class_243 d = TechniqueFx.spread(dir.method_1029(), Math.tan(Math.toRadians(angle)),
                    world.field_9229);
            // Distances fall between 20% and 100% of range, so the caster's own footing is left
            // alone.
            double dist = range * (0.20 + 0.80 * world.field_9229.method_43058());
            class_243 end = origin.method_1019(d.method_1021(dist));
            class_3965 ray = world.method_17742(new class_3959(
                    origin, end, class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, caster.entity()));
            // stop a touch short of the hit surface
            class_243 stop = ray.method_17783() == class_239.class_240.field_1333
                    ? end : ray.method_17784().method_1020(d.method_1021(0.3));
            // Snaps the backed-off point down to the ground before taking its block position, so
            // the block soaked is the floor and not mid-air.
            class_2338 p = class_2338.method_49638(
                    TechniqueFx.ground(world, stop));
            TidesTechnique.extinguish(world, p, 1);   // the wave carries its own water
            // Because of the short-circuit, the wetting chance is only rolled when terrain changes
            // are allowed.
            if (terrain
                    && world.field_9229.method_43057() < chance) newlyWet.add(p);
        }
        if (!terrain) return;   // wetting the world is the toggled part
        // The HashSet drops positions hit by more than one ray, so each block is wetted once.
        TidesTechnique.temporary(caster, newlyWet, ticks);
    }

    /**
     * The AI uses the unscaled base range minus 2, ignoring area scaling.
     */
    @Override public double getAiRange() { return TidesConfig.WAVE_RANGE - 2; }
}
