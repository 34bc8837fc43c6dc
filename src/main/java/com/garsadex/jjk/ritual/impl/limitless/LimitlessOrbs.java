package com.garsadex.jjk.ritual.impl.limitless;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1540;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Shared physics, terrain damage and effects for the Blue and Red orbs.
 */
final class LimitlessOrbs {

    private LimitlessOrbs() { }

    // ───── charge scaling ─────

    static float area(PowerContext ctx) {
        return JjkScalingEngine.area(ctx);
    }

    /** Block budget scaled by area squared and, when charged, by the charge
     *  multiplier (never below 1). */
    static int blocks(int base, PowerContext ctx, boolean charged) {
        float a = area(ctx);
        // Example: base 10, area 1.5, charge multiplier 2 gives 10·2.25·2 = 45. Uncharged, the
        // same call gives 22.5, rounded to 23. The result is always at least 1.
        return Math.max(1, Math.round(base * a * a * (charged ? Math.max(1f, ctx.chargeMultiplier()) : 1f)));
    }

    /** Block hardness cap grows with area scaling (never below the base). */
    static float hardness(float base, PowerContext ctx) {
        // Area below 1 never lowers the cap. For example, base 2 gives 2 at area 0.5 and 4 at area
        // 2.
        return base * Math.max(1f, area(ctx));
    }

    /** Creative and spectator players are unaffected. */
    static boolean immune(class_1309 target) {
        return target instanceof class_1657 p && (p.method_7337() || p.method_7325());
    }

    // ───── Blue ─────

    /** Pulls targets toward the centre; speed grows with distance, capped at
     *  {@code strength}. */
    static void pull(JjkCaster caster, TechniqueAbility ability, class_243 center, double radius, double strength) {
        TechniqueCombat.hitArea(caster, ability, center, radius, 0f, null,
                target -> pullOne(target, center, strength));
    }

    /** Pull paired with damage. */
    static void pulse(JjkCaster caster, TechniqueAbility ability, class_243 center, double radius, float damage,
                      double strength) {
        TechniqueCombat.hitArea(caster, ability, center, radius, damage, null,
                target -> pullOne(target, center, strength));
    }

    private static void pullOne(class_1309 target, class_243 center, double strength) {
        if (immune(target)) return;
        class_243 to = center.method_1020(target.method_5829().method_1005());
        double dist = to.method_1033();
        // Within 0.2 blocks the direction is unstable, so the target's motion is scaled to 30%
        // instead.
        if (dist < 0.2) {
            // Near the core, damp the current motion instead of pulling.
            target.method_18799(target.method_18798().method_1021(0.3));
        } else {
            // Speed is min(strength, dist·0.5). For example, strength 1.2 gives 0.5 at dist 1 and
            // the full 1.2 from dist 2.4 outward. The extra 0.04 vertical lift is added either
            // way.
            class_243 v = to.method_1029().method_1021(Math.min(strength, dist * 0.5));
            target.method_18800(v.field_1352, v.field_1351 + 0.04, v.field_1350);
        }
        target.field_6017 = 0f;
        target.field_6037 = true;
    }

    /** Collapse burst: a damaging pull plus inward-converging particles, rings
     *  and sounds. */
    static void implode(JjkCaster caster, TechniqueAbility ability, class_243 center, double radius, float damage) {
        class_3218 world = caster.serverWorld();
        // Damaging pull at 1.5x the Blue pull strength.
        pulse(caster, ability, center, radius, damage, LimitlessConfig.BLUE_PULL * 1.5);
        // Dust spawned on a sphere shell, moving inward.
        class_2390 dust = JjkColors.dust(LimitlessConfig.BLUE_COLOR, 1.6f);
        for (int i = 0; i < 50; i++) {
            double theta = world.field_9229.method_43058() * Math.PI * 2;
            // acos(2u−1) spreads points evenly over the sphere instead of bunching them at the
            // poles. Each velocity is the negated unit direction, so the dust moves inward.
            double phi = Math.acos(2 * world.field_9229.method_43058() - 1);
            double r = radius * 0.9;
            FxBatch.spawn(world, dust,
                    center.field_1352 + r * Math.sin(phi) * Math.cos(theta),
                    center.field_1351 + r * Math.cos(phi),
                    center.field_1350 + r * Math.sin(phi) * Math.sin(theta),
                    0, -Math.sin(phi) * Math.cos(theta), -Math.cos(phi), -Math.sin(phi) * Math.sin(theta), 0.3);
        }
        CurseFx.converge(world, center, radius * 1.1, LimitlessConfig.BLUE_COLOR, 30, 8);
        TechniqueBeamEntity.spawnVoidFlash(world, center, Math.max(0.8, radius * 0.45),
                LimitlessConfig.BLUE_COLOR, 8);
        TechniqueBeamEntity.spawnRing(world, center, radius * 0.9, LimitlessConfig.BLUE_COLOR, 8);
        JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnRing(world, center, radius * 0.7, 0x140B1C, 11));
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_19344,
                class_3419.field_15248, 1.3f, 0.6f);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14879,
                class_3419.field_15248, 0.8f, 0.5f);
    }

    // ───── Red ─────

    /** Repulsion burst: damages and flings targets away from the centre (weaker
     *  toward the edge), with sparks, rings, a floor wave, flash, shake and sound. */
    static void repel(JjkCaster caster, TechniqueAbility ability, class_243 center, double radius, float damage,
                      double push) {
        class_3218 world = caster.serverWorld();
        TechniqueCombat.hitArea(caster, ability, center, radius, damage, null, target -> {
            if (immune(target)) return;
            class_243 away = target.method_5829().method_1005().method_1020(center);
            // A target exactly at the centre has no direction, so it is sent straight up.
            if (away.method_1027() < 1e-4) away = new class_243(0, 1, 0);
            away = away.method_1029();
            // Falloff runs from 1.0 at the centre to 0.5 at the radius and beyond. For example, a
            // target at half the radius gets 0.75. Clamping the radius to at least 0.1 avoids
            // division by zero.
            double falloff = 1.0 - 0.5 * Math.min(1.0,
                    target.method_5829().method_1005().method_1022(center) / Math.max(0.1, radius));
            target.method_18800(away.field_1352 * push * falloff,
                    0.35 + Math.max(0, away.field_1351) * push * 0.5 * falloff,
                    away.field_1350 * push * falloff);
            target.field_6037 = true;
        });
        int red = LimitlessConfig.RED_COLOR;
        JjkParticleEffect spark = JjkParticles.spark(red, 1.4f);
        JjkParticleEffect hot = JjkParticles.spark(0xFFE8E0, 1.1f);
        // Sparks bursting outward in random directions, every fourth one hot.
        for (int i = 0; i < 48; i++) {
            double theta = world.field_9229.method_43058() * Math.PI * 2;
            double phi = Math.acos(2 * world.field_9229.method_43058() - 1);
            // Outward speed is 0.12 to 0.22 times the radius. For example, radius 5 gives 0.6 to
            // 1.1.
            double v = radius * (0.12 + 0.1 * world.field_9229.method_43058());
            FxBatch.spawn(world, i % 4 == 0 ? hot : spark,
                    center.field_1352, center.field_1351, center.field_1350,
                    0, Math.sin(phi) * Math.cos(theta) * v, Math.cos(phi) * v, Math.sin(phi) * Math.sin(theta) * v, 1.0);
        }
        for (int k = 0; k < 3; k++) {
            // Three rings at 0.55, 0.95 and 1.35 times the radius, started 2 ticks apart.
            double rr = radius * (0.55 + 0.4 * k);
            JjkScheduler.later(world, k * 2, () -> TechniqueBeamEntity.spawnRing(world, center, rr, red, 8));
        }
        JjkScheduler.later(world, 3, () -> TechniqueBeamEntity.spawnRing(world, center, radius * 1.1, 0x140B1C, 13));
        // Floor wave only when the ground is within the radius below the centre.
        class_243 floor = TechniqueFx.ground(world, center);
        // For example, with radius 4 the floor wave appears only when the ground lies less than 4
        // blocks below the centre.
        if (center.field_1351 - floor.field_1351 < radius) {
            class_243 f = floor.method_1031(0, 0.06, 0);
            TechniqueBeamEntity.spawnFloorWave(world, f, radius * 1.3, red, 10);
            JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnFloorWave(world, f, radius * 1.2, 0x140B1C, 14));
        }
        // Flash reach grows with size. For example, radius 4 gives 18 and shake reach 22.
        TechniqueFlash.flash(world, center, radius * 3.0 + 6.0, 0.35f, red);
        JjkShake.at(world, center, radius * 3.0 + 10.0, 0.4f);
        JjkSounds.play(world, center, JjkSounds.RED, () -> {
            world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                    class_3417.field_15152.comp_349(), class_3419.field_15248, 1.4f, 1.3f);
            world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_38830,
                    class_3419.field_15248, 0.9f, 1.4f);
        });
    }

    /** Whether any valid, non-immune target is within {@code range} of the centre. */
    static boolean redProximity(JjkCaster caster, class_243 center, double range) {
        class_1309 self = caster.entity();
        // The box is enlarged by range + 1 only to gather candidates. The exact test compares a
        // squared distance with range², avoiding a square root.
        return !caster.serverWorld().method_8390(class_1309.class,
                new class_238(center, center).method_1014(range + 1.0),
                e -> TechniqueCombat.isValidTarget(self, e)
                        && !immune(e)
                        && e.method_5829().method_49271(center) <= range * range).isEmpty();
    }

    // ───── Blue debris ─────

    /** Rips blocks around the Blue orb into falling blocks over its lifetime,
     *  draws them toward the orb and crushes them on arrival. */
    static final class BlueDebris {
        private final List<class_1540> flying = new ArrayList<>();
        private final int max;
        private final int lifetime;
        private final int perTick;
        private final float hardness;
        /** Hardness cap for periodic calamity erasure; 0 disables it. */
        float calamityHardness;
        private int ripped;
        private int ticks;
        private double budget;

        /** Enables periodic calamity erasure with the given hardness cap. */
        BlueDebris maximum(float hardness) { this.calamityHardness = hardness; return this; }

        BlueDebris(int max, int lifetime, float hardness) {
            this.max = max;
            // lifetime is kept at 1 or more, so the divisions below never divide by zero.
            this.lifetime = Math.max(1, lifetime);
            this.hardness = hardness;
            // target = 2·max/lifetime rips per tick, at least BLUE_RIP_PER_TICK.
            this.perTick = Math.max(LimitlessConfig.BLUE_RIP_PER_TICK,
                    (int) Math.ceil(2.0 * max / this.lifetime));
        }

        void tick(JjkCaster caster, class_243 center, class_243 orbVelocity, double radius) {
            ticks++;
            // At tick 1 ticksLeft equals lifetime and on the last tick it is 1, so the unripped
            // quota is spread evenly over the remaining ticks. Capping at perTick stops unused
            // budget from piling up into one large burst.
            int ticksLeft = Math.max(1, lifetime - ticks + 1);
            budget = Math.min(perTick, budget + (double) (max - ripped) / ticksLeft);

            // Once the rip quota is spent, hit the domain every 10 ticks.
            if (ticks % 10 == 0 && ripped >= max) {
                TerrainDamage.hitDomain(caster, center, radius * LimitlessConfig.BLUE_RIP_RADIUS_FRACTION, hardness);
            }

            if (ripped < max && budget >= 1.0) {
                List<class_2338> candidates =
                        TerrainDamage.breakableInSphere(caster, center,
                                radius * LimitlessConfig.BLUE_RIP_RADIUS_FRACTION, hardness, null);
                int now = 0;
                for (class_2338 pos : candidates) {
                    // now is capped at the integer part of budget, and only the rips actually made
                    // are subtracted, so the fraction carries over.
                    if (ripped >= max || now >= (int) budget) break;
                    // Launch each ripped block toward the orb.
                    class_243 to = center.method_1020(class_243.method_24953(pos));
                    class_243 v = to.method_1027() < 1e-4 ? class_243.field_1353
                            : to.method_1029().method_1021(LimitlessConfig.BLUE_RIP_SPEED * 0.5);
                    class_1540 b =
                            TerrainDamage.launch(caster, pos, v.method_1031(0, 0.1, 0), true);
                    if (b != null) flying.add(b);
                    // The quota counts every chosen cell, even when launch returns null and
                    // nothing is tracked.
                    ripped++;
                    now++;
                }
                budget -= now;
            }

            // Periodic calamity erasure around the orb, sparing the column under
            // the caster's feet.
            if (calamityHardness > 0f && ticks % Math.max(1, LimitlessConfig.BLUE_MAX_INTERVAL) == 0) {
                double cr = radius * LimitlessConfig.BLUE_MAX_RADIUS_FRACTION;
                var bp = caster.entity().method_24515();
                // Only non-empty cells qualify. Cells below the caster's foot level are spared
                // only inside the 3x3 column around the caster's x and z.
                CalamityTerrain.erase(caster,
                        CalamityTerrain.sphere(center, 0, cr, p ->
                                !caster.serverWorld().method_8320(p).method_26215()
                                        && (p.method_10264() >= bp.method_10264()
                                        || Math.abs(p.method_10263() - bp.method_10263()) > 1
                                        || Math.abs(p.method_10260() - bp.method_10260()) > 1)),
                        calamityHardness,
                        new CalamityTerrain.Fling(
                                LimitlessConfig.BLUE_MAX_FLING_CHANCE, center,
                                LimitlessConfig.BLUE_RIP_SPEED * 1.5, true));
            }

            Iterator<class_1540> it = flying.iterator();
            while (it.hasNext()) {
                class_1540 b = it.next();
                // Entries that fail this check are dropped before they are steered or crushed.
                if (!b.method_5805()) { it.remove(); continue; }
                // Draw tracked blocks toward the orb, carried along with its
                // velocity; crush them once close enough.
                class_243 to = center.method_1020(b.method_19538().method_1031(0, 0.5, 0));
                double dist = to.method_1033();
                if (dist < LimitlessConfig.BLUE_CRUSH_DISTANCE) {
                    TerrainDamage.crush(b);
                    it.remove();
                    continue;
                }
                // The magnitude is min(BLUE_RIP_SPEED, 0.4·dist), so the pull eases off near the
                // orb. For example, dist 2 gives 0.8 when the speed cap is higher. Adding
                // orbVelocity lets held blocks keep pace with a moving orb.
                b.method_18799(to.method_1021(Math.min(LimitlessConfig.BLUE_RIP_SPEED, dist * 0.4) / dist)
                        .method_1019(orbVelocity));
                b.field_6037 = true;
                // Keep the fall timer reset while the block is held.
                b.field_7192 = 1;
            }
        }

        /** Crushes every tracked block still alive and forgets them. */
        void crushAll() {
            // Only entries that pass the same check are crushed. The list is emptied either way.
            for (class_1540 b : flying) {
                if (b.method_5805()) TerrainDamage.crush(b);
            }
            flying.clear();
        }
    }

    // ───── Red terrain ─────

    /** Carves a tunnel of radius {@code r} around the centre, launching some
     *  blocks sideways as debris. Returns false when the bore is stopped. */
    static boolean redBore(JjkCaster caster, class_243 center,
                           class_243 velocity, double r, float maxHardness,
                           int maxBlocks, int[] count) {
        class_3218 world = caster.serverWorld();
        class_2338 origin = class_2338.method_49638(center);
        // Rounding up makes the scanned cube cover the whole sphere. Cells outside r are then
        // skipped by distance.
        int ri = (int) Math.ceil(r);
        boolean allowed = TerrainDamage.allowed(caster);
        for (class_2338 pos : class_2338.method_10097(
                origin.method_10069(-ri, -ri, -ri), origin.method_10069(ri, ri, ri))) {
            double d2 = class_243.method_24953(pos).method_1025(center);
            if (d2 > r * r) continue;
            if (!TerrainDamage.isSolid(world, pos)) continue;
            // Cells within 0.7 blocks of the centre form the core.
            boolean core = d2 <= 0.7 * 0.7;
            if (allowed) {
                if (!TerrainDamage.canBreak(caster, pos, maxHardness)) {
                    // A solid, unbreakable cell within 0.7 blocks of the centre ends the bore.
                    // Elsewhere such cells are left in place.
                    if (core) return false; // an unbreakable core stops the bore
                    continue;               // unbreakable edge cells are skipped
                }
                // Stop once the block budget is spent.
                if (++count[0] > maxBlocks) return false;
                if (world.field_9229.method_43057() < LimitlessConfig.RED_TRAIL_DEBRIS_CHANCE) {
                    class_243 off = class_243.method_24953(pos).method_1020(center);
                    if (velocity.method_1027() > 1e-6) {
                        class_243 axis = velocity.method_1029();
                        // Removing the component along the flight axis makes debris fly sideways
                        // from the tunnel instead of forward or back.
                        off = off.method_1020(axis.method_1021(off.method_1026(axis)));
                    }
                    // An offset that lies on the flight axis has no sideways direction, so it
                    // falls back to straight up.
                    if (off.method_1027() < 1e-4) off = new class_243(0, 1, 0);
                    off = off.method_1029();
                    double speed = LimitlessConfig.RED_DEBRIS_SPEED * (0.5 + world.field_9229.method_43058() * 0.5);
                    TerrainDamage.launch(caster, pos.method_10062(),
                            off.method_1021(speed).method_1031(0, 0.3, 0), false);
                } else {
                    world.method_8651(pos, false, caster.entity());
                }
            } else if (core) {
                // Terrain damage not allowed: hit the domain instead and stop.
                TerrainDamage.hitDomain(caster, center, r, maxHardness);
                return false;
            }
        }
        return true;
    }

    /** Damages targets not yet in {@code hit} and shoves them away from the
     *  flight axis, slightly along it. */
    static void redTrail(JjkCaster caster, TechniqueAbility ability, class_243 center,
                         class_243 velocity, double radius, float damage, double push,
                         Set<UUID> hit) {
        class_243 axis = velocity.method_1027() > 1e-6
                ? velocity.method_1029() : class_243.field_1353;
        TechniqueCombat.hitArea(caster, ability, center, radius, damage,
                e -> !immune(e) && hit.add(e.method_5667()),
                target -> {
                    class_243 off = target.method_5829().method_1005().method_1020(center);
                    off = off.method_1020(axis.method_1021(off.method_1026(axis)));
                    if (off.method_1027() < 1e-4) off = new class_243(0, 1, 0);
                    off = off.method_1029();
                    // The main push is away from the axis, with 30% of it along the direction of
                    // travel.
                    target.method_18800(off.field_1352 * push + axis.field_1352 * push * 0.3,
                            0.3 + Math.max(0, off.field_1351) * push * 0.5,
                            off.field_1350 * push + axis.field_1350 * push * 0.3);
                    target.field_6037 = true;
                });
    }

    static void redCrater(JjkCaster caster, class_243 center, double radius,
                          float maxHardness, int maxBlocks, int maxDebris) {
        class_3218 world = caster.serverWorld();
        List<class_2338> positions =
                TerrainDamage.breakableInSphere(caster, center, radius * LimitlessConfig.RED_CRATER_FRACTION, maxHardness, null);
        // Up to maxBlocks cells are spent: about 60% flung outward as debris
        // (capped at maxDebris), the rest broken in place.
        int done = 0;
        int debris = 0;
        for (class_2338 pos : positions) {
            // done counts debris and in-place breaks alike, so maxBlocks 0 removes nothing. Debris
            // is rolled at 60% per cell until maxDebris is used; after that every cell breaks in
            // place.
            if (done++ >= maxBlocks) break;
            if (debris < maxDebris && world.field_9229.method_43057() < 0.6f) {
                class_243 away = class_243.method_24953(pos).method_1020(center);
                if (away.method_1027() < 1e-4) away = new class_243(0, 1, 0);
                away = away.method_1029();
                double speed = LimitlessConfig.RED_DEBRIS_SPEED * (0.7 + world.field_9229.method_43058() * 0.6);
                TerrainDamage.launch(caster, pos, away.method_1021(speed).method_1031(0, 0.35, 0), false);
                debris++;
            } else {
                world.method_8651(pos, false, caster.entity());
            }
        }
    }
}
