package com.garsadex.jjk.ritual.base;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.ai.AiAim;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Low-level effect primitives: beams, cones, delayed markers, projectiles and small
 * geometry helpers. All of them run server-side.
 */
public final class TechniqueFx {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private TechniqueFx() {
    }

    // ---- targeting ---------------------------------------------------------------------------

    /**
     * Valid target, unless it is a player in creative/spectator.
     */
    private static boolean targetable(class_1309 self, class_1309 e) {
        // Every entity query in this class filters through this, so creative and spectator players
        // are never hit by beams or cones, nor picked as a projectile's fallback hit.
        return TechniqueCombat.isValidTarget(self, e)
                && !(e instanceof class_1657 p && (p.method_7337() || p.method_7325()));
    }

    // ---- beam --------------------------------------------------------------------------------

    /**
     * Line from origin following dir at given range, with physical width. Damages entities
     * within reach of the line; optionally breaks blocks along it, up to a cap and respecting
     * terrain rules and hardness. Returns the number of hits.
     */
    public static int beam(JjkCaster caster, TechniqueAbility ability, class_243 origin, class_243 dir,
            double range, double width, float damage, int maxTargets, boolean sureHit, float breakHardness,
            int breakBlocks, int trailColor, Consumer<class_1309> onHitBeforeKill) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // Normalized so that range is in blocks and the dot product below gives distance along the
        // line.
        dir = dir.method_1029();
        class_243 end = origin.method_1019(dir.method_1021(range));

        // Entities: broad-phase box, then precise line distance.
        class_238 box = new class_238(origin, end).method_1014(width + 1.0);
        int hits = 0;
        for (class_1309 target : world.method_8390(class_1309.class, box,
                t -> targetable(self, t))) {
            // The cap is checked before each candidate, and query order is unsorted, so with many
            // targets which ones are hit is not nearest-first; maxTargets 0 hits nothing.
            if (hits >= maxTargets) {
                break;
            }
            class_243 c = target.method_5829().method_1005();
            // Projection of the target's centre onto the line; negative means behind origin, above
            // range means past the end.
            double along = c.method_1020(origin).method_1026(dir);
            if (along < 0 || along > range) {
                continue;
            }
            class_243 closest = origin.method_1019(dir.method_1021(along));
            // Tolerance is the beam width plus half the target's box width plus 0.3; e.g. width
            // 1.0 and a 0.6-wide target allow up to 1.6 blocks.
            if (c.method_1022(closest) > width + target.method_17681() / 2.0 + 0.3) {
                continue;
            }
            boolean hit = sureHit ? TechniqueCombat.sureHit(caster, ability, target, damage)
                    : TechniqueCombat.hit(caster, ability, target, damage);
            if (hit) {
                hits++;
                // Extra on-hit effect, skipped for targets fully adapted to this ability.
                if (onHitBeforeKill != null && !TechniqueCombat.fullyAdapted(target, ability)) {
                    onHitBeforeKill.accept(target);
                }
            }
        }

        // Terrain: tunnel with actual width, capped.
        if (breakBlocks > 0 && TerrainDamage.allowed(caster)) {
            Set<class_2338> cleared = new HashSet<>();
            // The cube per step is trimmed to a sphere below; e.g. width 1.2 gives half 2, a 5x5x5
            // cube checked against radius 1.5.
            int half = (int) Math.ceil(width);
            int dug = 0;
            // Starts 1 block out so the origin's own block is left alone; 0.6 steps overlap the
            // cubes, which is why the cleared set exists.
            for (double along = 1.0; along <= range && dug < breakBlocks; along += 0.6) {
                class_243 center = origin.method_1019(dir.method_1021(along));
                class_2338 c = class_2338.method_49638(center);
                for (class_2338 bp : class_2338.method_10097(
                        c.method_10069(-half, -half, -half), c.method_10069(half, half, half))) {
                    if (dug >= breakBlocks) {
                        break;
                    }
                    if (class_243.method_24953(bp).method_1022(center) > width + 0.3) {
                        continue;
                    }
                    // Added to cleared before canBreak, so a rejected block is also never retried
                    // by a later step; dug counts only broken blocks.
                    if (cleared.add(bp.method_10062()) && TerrainDamage.canBreak(caster, bp, breakHardness)) {
                        world.method_8651(bp, false, self);
                        dug++;
                    }
                }
            }
        }

        // Visuals: when the origin is close to the caster's eyes, the beam is drawn from the
        // casting point (hand) to the end point; otherwise from the origin along dir.
        if (origin.method_1025(caster.eyePos()) < 4.0) {
            // Squared distance, so this means origin within 2 blocks of the eyes.
            class_243 hand = castPoint(caster, dir);
            class_243 tail = end.method_1020(hand);
            // Skip drawing when the end point is practically at the hand.
            if (tail.method_1027() > 0.04) {
                // drawBeam normalizes tail itself, so its length serves as the range.
                drawBeam(world, hand, tail, tail.method_1033(), width, trailColor);
            }
        } else {
            drawBeam(world, origin, dir, range, width, trailColor);
        }
        return hits;
    }

    /** Approximate point from where to emit the technique (arm/hand). */
    public static class_243 castPoint(JjkCaster caster, class_243 dir) {
        class_243 d = dir.method_1029();
        class_243 up = d.method_1036(new class_243(0, 1, 0));
        // Crossing dir with world-up gives a horizontal sideways vector; looking straight up or
        // down it vanishes, and the zero fallback drops the sideways offset.
        up = up.method_1027() < 0.0001 ? class_243.field_1353 : up.method_1029();
        // Offsets: 0.45 below the eyes, 0.38 sideways, 0.5 forward along dir.
        return caster.eyePos().method_1031(0, -0.45, 0)
                .method_1019(up.method_1021(0.38)).method_1019(d.method_1021(0.5));
    }

    /** Live tuning of the beam look. */
    public static int beamLife = TechniqueBeamEntity.DEFAULT_LIFE;
    public static int beamStyle = TechniqueBeamEntity.BEAM;
    /** Hides the beam geometry entirely (companion entity included). */
    public static boolean beamHidden = false;

    /** Just the beam look (for effects that damage along a path on their own accord). */
    public static void drawBeam(class_3218 world, class_243 origin, class_243 dir, double range,
            double width, int trailColor) {
        if (beamHidden) {
            return;
        }
        dir = dir.method_1029();
        // Style 5: the beam entity plus only a sparse trail of small dust.
        if (beamStyle == TechniqueBeamEntity.LIQUID) {
            TechniqueBeamEntity.spawn(world, origin, dir, range, width, trailColor, beamLife, beamStyle);
            class_2390 puff = JjkColors.dust(trailColor, 0.7f);
            // One puff every 2.5 blocks from 1.0; range 10 gives puffs at 1, 3.5, 6 and 8.5.
            for (double along = 1.0; along <= range; along += 2.5) {
                class_243 at = origin.method_1019(dir.method_1021(along));
                FxBatch.spawn(world, puff, at.field_1352, at.field_1351, at.field_1350,
                        1, width * 0.4, width * 0.4, width * 0.4, 0.0);
            }
            return;
        }
        // The beam itself is a rendered entity; the particles below are its halo.
        TechniqueBeamEntity.spawn(world, origin, dir, range, width, trailColor, beamLife, beamStyle);
        class_2390 dust = JjkColors.dust(trailColor, (float) Math.min(4.0, 0.8 + width));
        // Sampling tied to the radius: wide beams need more points, narrow ones fewer.
        int ringsPerStep = Math.max(1, (int) Math.round(width));
        for (double along = 0.5; along <= range; along += 1.5) {
            class_243 at = origin.method_1019(dir.method_1021(along));
            FxBatch.spawn(world, dust, at.field_1352, at.field_1351, at.field_1350,
                    ringsPerStep, width * 0.5, width * 0.5, width * 0.5, 0.0);
            // Samples fall at 0.5, 2, 3.5, 5, 6.5...; truncation makes every other one (0, 3, 6,
            // 9) pass, so the extra particle appears about every 3 blocks.
            if ((int) along % 3 == 0) {
                FxBatch.spawn(world, class_2398.field_11207, at.field_1352, at.field_1351,
                        at.field_1350, 1, width * 0.3, width * 0.3, width * 0.3, 0.02);
            }
        }
    }

    // ---- cone (area) -------------------------------------------------------------------------

    /** Living things inside a cone (angle in degrees, aperture from the axis), nearest first. */
    public static List<class_1309> inCone(JjkCaster caster, class_243 origin, class_243 dir,
            double range, double apertureDegrees) {
        class_1309 self = caster.entity();
        dir = dir.method_1029();
        // The aperture is a half-angle from the axis: 90 degrees gives cos 0, a full hemisphere;
        // the edge itself counts as inside.
        double cos = Math.cos(Math.toRadians(apertureDegrees));
        List<class_1309> found = new ArrayList<>();
        // Cube query of half-size range, trimmed to a sphere by the distance check.
        for (class_1309 target : caster.serverWorld().method_8390(class_1309.class,
                new class_238(origin, origin).method_1014(range), t -> targetable(self, t))) {
            class_243 rel = target.method_5829().method_1005().method_1020(origin);
            double dist = rel.method_1033();
            // A target centred on origin has no direction to normalize, so it is skipped.
            if (dist > range || dist < 0.001) {
                continue;
            }
            // Visibility is checked from the caster's entity, not from origin.
            if (rel.method_1029().method_1026(dir) >= cos && self.method_6057(target)) {
                found.add(target);
            }
        }
        found.sort((a, b) -> Double.compare(a.method_5707(origin), b.method_5707(origin)));
        return found;
    }

    /** Applies damage to all the cone. Returns the number hit. */
    public static int hitCone(JjkCaster caster, TechniqueAbility ability, class_243 origin, class_243 dir,
            double range, double apertureDegrees, float damage, Consumer<class_1309> onHitBeforeKill) {
        int hits = 0;
        for (class_1309 target : inCone(caster, origin, dir, range, apertureDegrees)) {
            // Cones always use the regular hit, never sureHit.
            if (TechniqueCombat.hit(caster, ability, target, damage)) {
                hits++;
                if (onHitBeforeKill != null && !TechniqueCombat.fullyAdapted(target, ability)) {
                    onHitBeforeKill.accept(target);
                }
            }
        }
        return hits;
    }

    /** Advancing effect wave: particles distributed along the whole cone. */
    public static void drawCone(class_3218 world, class_243 origin, class_243 dir, double range,
            double apertureDegrees, class_2394 particle, int count) {
        dir = dir.method_1029();
        // Spread grows with distance along the axis: radius scale is tan(aperture) * along * 0.5,
        // times a Gaussian sample.
        double tan = Math.tan(Math.toRadians(apertureDegrees));
        class_5819 rng = world.field_9229;
        for (int i = 0; i < count; i++) {
            double along = rng.method_43058() * range;
            // Vertical jitter is 0.6 of horizontal, flattening the wave.
            class_243 spread = new class_243(rng.method_43059(), rng.method_43059() * 0.6, rng.method_43059())
                    .method_1021(tan * along * 0.5);
            class_243 at = origin.method_1019(dir.method_1021(along)).method_1019(spread);
            FxBatch.spawn(world, particle, at.field_1352, at.field_1351, at.field_1350,
                    1, 0.05, 0.05, 0.05, 0.01);
        }
    }

    // ---- delayed (warning) -------------------------------------------------------------------

    /**
     * Stationary marker that lasts for the ticks indicated and then runs the effect.
     */
    public static void delayed(JjkCaster caster, class_243 at, int delay, int color, float radius, Runnable onReady) {
        delayed(caster, at, delay, color, radius, null, onReady);
    }

    public static void delayed(JjkCaster caster, class_243 at, int delay, int color, float radius,
            TechniqueOrbEntity.OrbModel irisModel, Runnable onReady) {
        class_3218 world = caster.serverWorld();
        // The marker is a real orb entity; without one the effect runs immediately.
        TechniqueOrbEntity marker = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        // If the orb cannot be created, onReady runs right now, before this method returns.
        if (marker == null) {
            onReady.run();
            return;
        }
        // Lifetime is clamped to at least 1 tick, so a delay of 0 or less still waits one tick.
        marker.setup(caster.entity(), new TechniqueOrbEntity.OrbBehavior() {
            @Override
            public void finish(TechniqueOrbEntity orb, class_243 pos) {
                onReady.run(); // runs when the marker expires
            }

            @Override
            public boolean stopsOnBlock() {
                return false;
            }

            @Override
            public boolean stopsOnEntity() {
                return false;
            }
        }, color, radius, Math.max(1, delay));
        marker.method_5808(at.field_1352, at.field_1351, at.field_1350, 0, 0);
        marker.method_18799(class_243.field_1353);
        marker.setModel(irisModel);
        world.method_8649(marker);
    }

    // ---- projectile (follows target) ---------------------------------------------------------

    /** Impact of a projectile: position and entity hit (null if nothing was hit). */
    public interface Impact {
        void at(class_243 point, class_1309 hit);
    }

    /**
     * Projectile that optionally homes in on the target and calls the impact when it ends.
     */
    public static void projectile(JjkCaster caster, class_243 from, class_243 dir, double speed,
            double maxRange, class_1309 target, double homing, int color, float radius,
            class_2394 trail, Impact impact) {
        projectile(caster, from, dir, speed, maxRange, target, homing, color, radius, trail, null, impact);
    }

    public static TechniqueOrbEntity projectile(JjkCaster caster, class_243 from, class_243 dir, double speed,
            double maxRange, class_1309 target, double homing, int color, float radius,
            class_2394 trail, TechniqueOrbEntity.OrbModel irisModel, Impact impact) {
        return projectile(caster, from, dir, speed, maxRange, target, homing, color, radius, trail,
                irisModel, null, impact);
    }

    /** Same homing projectile, optionally displaying a model and running a per-tick hook. */
    public static TechniqueOrbEntity projectile(JjkCaster caster, class_243 from, class_243 dir, double speed,
            double maxRange, class_1309 target, double homing, int color, float radius,
            class_2394 trail, TechniqueOrbEntity.OrbModel irisModel, Consumer<TechniqueOrbEntity> perTick,
            Impact impact) {
        class_3218 world = caster.serverWorld();
        TechniqueOrbEntity orb = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        // No orb means no impact callback at all; the void overload discards this null.
        if (orb == null) {
            return null;
        }
        // Without a locked target, the aim is adjusted to lead.
        if (target == null) {
            // Leading is only used for unlocked shots; a locked target is steered toward each tick
            // instead.
            dir = AiAim.lead(caster, from, dir, speed);
        }

        // One-element array so the anonymous behaviour can record the target it reached for
        // finish.
        final class_1309[] touched = {null};
        // Lifetime in ticks: ceil(maxRange / speed) + 1, speed floored at 0.05; e.g. range 30 at
        // 1.5 gives 21 ticks.
        orb.setup(caster.entity(), new TechniqueOrbEntity.OrbBehavior() {
            @Override
            public boolean tick(TechniqueOrbEntity o) {
                if (trail != null) {
                    FxBatch.spawn(world, trail, o.method_23317(), o.method_23318(), o.method_23321(),
                            2, 0.05, 0.05, 0.05, 0.01);
                }
                if (perTick != null) {
                    perTick.accept(o);
                }
                // Homing stops once the target dies; the orb then keeps its last velocity.
                if (target != null && target.method_5805()) {
                    class_243 want = target.method_5829().method_1005().method_1020(o.method_19538())
                            .method_1029().method_1021(speed);
                    class_243 veloc = o.method_18798();
                    // Velocity moves toward the desired one by the homing fraction clamped to
                    // 0..1: 1 turns instantly, 0 never turns.
                    o.method_18799(veloc.method_1019(
                            want.method_1020(veloc).method_1021(class_3532.method_15350(homing, 0, 1))));
                    // Squared distance, so contact means within about 0.89 blocks of the target's
                    // box centre.
                    if (o.method_19538().method_1025(target.method_5829().method_1005()) < 0.8) {
                        touched[0] = target;
                        return false; // reached the target -> ends here
                    }
                }
                return true;
            }

            @Override
            public void finish(TechniqueOrbEntity o, class_243 pos) {
                class_1309 hit = touched[0];
                // Fallback picks the nearest valid entity within radius + 0.6 of the end point; it
                // may still be null.
                if (hit == null) {
                    // Did not reach a locked target: take the nearest valid entity at the end point.
                    hit = world.method_8390(class_1309.class, new class_238(pos, pos).method_1014(radius + 0.6),
                            e -> targetable(caster.entity(), e)).stream()
                            .min((a, b) -> Double.compare(a.method_5707(pos), b.method_5707(pos))).orElse(null);
                }
                impact.at(pos, hit);
            }
        }, color, radius, (int) Math.ceil(maxRange / Math.max(0.05, speed)) + 1);
        orb.method_5808(from.field_1352, from.field_1351, from.field_1350, 0, 0);
        // Speed is in blocks per tick because dir is normalized first.
        orb.method_18799(dir.method_1029().method_1021(speed));
        // Model instead of flat color, facing the shot direction.
        if (irisModel != null) {
            orb.setModel(irisModel);
            orb.face(dir);
        }
        world.method_8649(orb);
        return orb;
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Randomly jittered direction (vertical jitter reduced). */
    public static class_243 spread(class_243 dir, double amount, class_5819 rng) {
        // Each axis gets uniform jitter in [-amount, amount], vertical 0.6 of that, before
        // renormalizing; a non-unit dir changes the effective spread.
        return dir.method_1031((rng.method_43058() * 2 - 1) * amount,
                        (rng.method_43058() * 2 - 1) * amount * 0.6, (rng.method_43058() * 2 - 1) * amount)
                .method_1029();
    }

    /** Ground position below a point (searches up to 8 blocks down; returns the point if no floor is found). */
    public static class_243 ground(class_3218 world, class_243 at) {
        class_2338 b = class_2338.method_49638(at);
        // Checks the block below b each time; returns b's y, i.e. the top face of the floor.
        for (int i = 0; i < 8; i++) {
            if (TerrainDamage.isSolid(world, b.method_10074())) {
                return new class_243(at.field_1352, b.method_10264(), at.field_1350);
            }
            b = b.method_10074();
        }
        return at;
    }
}
