/*
 * Server-side particle, ring, flash, shake and sound effects for domain expansions: the casting
 * gather, sure-hit marks on victims, barrier cracks as the barrier wears, the ending burst or
 * fade, and the front between two clashing domains. Each method reads position, radius, phase and
 * colour from a DomainInstance or clash and passes the work to FxBatch, TechniqueBeamEntity and
 * friends. JjkScheduler runs the later stages on future ticks, so much of each effect happens
 * after the call returns. Cracks and the end shell are laid on a sphere around the domain centre,
 * using the inner and outer radii defined here, and domain colours are masked to 24-bit RGB before
 * use.
 */
package com.garsadex.jjk.ritual.domain;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

public final class DomainFx {
    /**
     * Dark colour layered behind the domain colour in most rings, waves and embers here; it is
     * package-private rather than private.
     */
    static final int INK = 0x140B1C;
    private static final int WHITE = 0xF4F2FF;

    /**
     * A crack is redrawn every CRACK_EVERY ticks for CRACK_LIFE ticks, so the repeat in crack runs
     * 40 / 4 = 10 times.
     */
    private static final int CRACK_LIFE = 40;
    private static final int CRACK_EVERY = 4;

    private DomainFx() {
    }

    /**
     * Particles converge on a point 0.45 blocks ahead of the caster's horizontal facing, at 62% of
     * its height. A coloured floor wave follows, then a tighter ink wave two ticks later. The
     * delayed wave reads the caster's position again, so it lands wherever the caster stands by
     * then.
     */
    public static void gather(class_3218 world, class_1309 caster, int color) {
        // The look vector has its y set to zero and is renormalised, so looking up or down does
        // not move the point off hand height.
        class_243 hands = caster.method_19538()
                .method_1019(caster.method_5720().method_18805(1, 0, 1).method_1029().method_1021(0.45))
                .method_1031(0, caster.method_17682() * 0.62, 0);
        CurseFx.converge(world, hands, 3.5, color, 26, 12);
        TechniqueBeamEntity.spawnFloorWave(world, caster.method_19538().method_1031(0, 0.05, 0), 2.6, color, 12);
        JjkScheduler.later(world, 2, () ->
                TechniqueBeamEntity.spawnFloorWave(world, caster.method_19538().method_1031(0, 0.05, 0), 2.4, INK, 14));
    }

    public static void sureHitMark(class_3218 world, class_1309 victim, int color) {
        class_243 feet = victim.method_19538().method_1031(0, 0.05, 0);
        // The wave scales with the victim's width with a floor of 0.8, so a width of 1.0 gives
        // 1.3. The ink wave two ticks later is 85% of that, three sparks spread over the body.
        double r = Math.max(0.8, victim.method_17681() * 1.3);
        TechniqueBeamEntity.spawnFloorWave(world, feet, r, color, 8);
        JjkScheduler.later(world, 2, () ->
                TechniqueBeamEntity.spawnFloorWave(world, feet, r * 0.85, INK, 10));
        FxBatch.spawn(world, JjkParticles.spark(color, 0.70F), victim.method_23317(), victim.method_23323(0.5),
                victim.method_23321(), 3, victim.method_17681() * 0.4, victim.method_17682() * 0.3, victim.method_17681() * 0.4, 0.02);
    }

    /**
     * The direction from the centre to the hit becomes the crack normal. Open domains have no
     * barrier, so nothing happens. A hit within 0.01 blocks of the centre (squared length below
     * 1e-4) gives no direction to normalise.
     */
    public static void crackAt(DomainInstance domain, class_243 hit, double size) {
        if (domain.open) return;
        class_243 normal = hit.method_1020(domain.center);
        if (normal.method_1027() < 1.0E-4) return;
        crack(domain, normal.method_1029(), size);
    }

    /**
     * Only closed, ACTIVE domains wear. Below half barrier health each call starts one random
     * crack, and below a quarter it starts three. Below a quarter, every 40 ticks of age also adds
     * an inner ring and a low-pitched sound.
     */
    static void wearTick(DomainInstance domain) {
        if (domain.open || domain.phase != DomainInstance.Phase.ACTIVE) return;
        float hp = domain.barrierHealthFraction();
        if (hp >= 0.5F) return;
        int n = hp < 0.25F ? 3 : 1;
        class_5819 rnd = domain.world.field_9229;
        for (int i = 0; i < n; i++) {
            // angle is the azimuth and lat is an elevation from 0 to 1.3 radians, so cracks sit on
            // the upper dome and never at the very top. Crack size runs from 1.6 to 3.0.
            double angle = rnd.method_43058() * (float) (Math.PI * 2);
            double lat = rnd.method_43058() * 1.3;
            crack(domain, new class_243(Math.cos(angle) * Math.cos(lat), Math.sin(lat), Math.sin(angle) * Math.cos(lat)),
                    1.6 + rnd.method_43058() * 1.4);
        }
        if (hp < 0.25F && domain.age % 40 == 0) {
            TechniqueBeamEntity.spawnRing(domain.world, domain.center.method_1031(0, 1.5, 0), innerR(domain) * 0.95, domain.ability.domainColor() & 0xFFFFFF, 10);
            domain.world.method_43128(null, domain.center.field_1352, domain.center.field_1351 + domain.radius * 0.5, domain.center.field_1350,
                    class_3417.field_14583, class_3419.field_15248, 1.4F, 0.35F);
        }
    }

    /**
     * Inner face of the 2-block shell that contains() leaves out, pulled in 0.35 more so particles
     * sit inside it; a radius of 20 gives 17.65.
     */
    private static double innerR(DomainInstance domain) {
        return domain.radius - 2.0 - 0.35;
    }

    /**
     * Outer face, 0.6 beyond the radius; a radius of 20 gives 20.6.
     */
    private static double outerR(DomainInstance domain) {
        return domain.radius + 0.6;
    }

    /**
     * Builds a fixed list of unit directions: the normal plus 4 to 6 branches walked across the
     * sphere from it, each 0.6 to 1.2 times size long. The same shape is drawn on both the outer
     * and inner faces, so the crack matches on both sides. The white burst at the end marks the
     * impact point once.
     */
    private static void crack(DomainInstance domain, class_243 normal, double size) {
        class_3218 world = domain.world;
        class_5819 rnd = world.field_9229;
        List<class_243> dirs = new ArrayList<>();
        dirs.add(normal);
        int branches = 4 + rnd.method_43048(3);
        for (int b = 0; b < branches; b++) {
            class_243 tangent = randomTangent(normal, rnd);
            walk(normal, tangent, size * (0.6 + 0.6 * rnd.method_43058()), rnd, dirs, 0);
        }

        int color = domain.ability.domainColor() & 0xFFFFFF;
        JjkParticleEffect glow = JjkParticles.spark(lighten(color), 0.55F);
        JjkParticleEffect col = JjkParticles.ember(color, 1.0F);
        JjkParticleEffect ink = JjkParticles.ember(INK, 1.05F);
        double inner = innerR(domain);
        double outer = outerR(domain);
        class_243 center = domain.center;

        // The callback returns false as soon as the domain leaves ACTIVE, so cracks stop being
        // drawn when it collapses.
        JjkScheduler.repeat(world, 0, CRACK_EVERY, CRACK_LIFE / CRACK_EVERY, tick -> {
            if (domain.phase != DomainInstance.Phase.ACTIVE) return false;
            for (int k = 0; k < dirs.size(); k++) {
                class_243 u = dirs.get(k);
                class_243 outerTip = center.method_1019(u.method_1021(outer));
                class_243 outerBase = center.method_1019(u.method_1021(outer - 0.18));
                // Every third point uses the lighter spark. The ink ember sits 0.18 into the shell
                // behind each tip, giving the line depth on both faces.
                FxBatch.spawn(world, (k % 3 == 0) ? glow : col, outerTip.field_1352, outerTip.field_1351, outerTip.field_1350, 1, 0.02, 0.02, 0.02, 0);
                FxBatch.spawn(world, ink, outerBase.field_1352, outerBase.field_1351, outerBase.field_1350, 1, 0.02, 0.02, 0.02, 0);
                class_243 innerTip = center.method_1019(u.method_1021(inner));
                class_243 innerBase = center.method_1019(u.method_1021(inner + 0.18));
                FxBatch.spawn(world, (k % 3 == 0) ? glow : col, innerTip.field_1352, innerTip.field_1351, innerTip.field_1350, 1, 0.02, 0.02, 0.02, 0);
                FxBatch.spawn(world, ink, innerBase.field_1352, innerBase.field_1351, innerBase.field_1350, 1, 0.02, 0.02, 0.02, 0);
            }
            return true;
        });

        class_243 peak = center.method_1019(normal.method_1021(outer));
        FxBatch.spawn(world, JjkParticles.spark(WHITE, 0.8F), peak.field_1352, peak.field_1351, peak.field_1350, 8, 0.20, 0.20, 0.20, 0.18);
    }

    /**
     * Each step turns the direction 0.035 along the tangent and renormalises it, which is roughly
     * 0.035 radians on the unit sphere. There are length / 0.5 steps with a minimum of 2, so a
     * length of 3.0 gives 6 steps.
     */
    private static void walk(class_243 start, class_243 tangent, double length, class_5819 rnd, List<class_243> points, int depth) {
        double step = 0.035;
        int steps = Math.max(2, (int) (length / 0.5));
        class_243 dir = start;
        class_243 tan = tangent;
        for (int s = 0; s < steps; s++) {
            // side is perpendicular to both the direction and the tangent; nudging the tangent
            // along it by up to ±0.45 makes the path wander.
            class_243 side = dir.method_1036(tan).method_1029();
            tan = tan.method_1019(side.method_1021((rnd.method_43058() - 0.5) * 0.9)).method_1029();
            dir = dir.method_1019(tan.method_1021(step)).method_1029();
            // Removes the tangent's part along the new direction, which keeps it in the sphere's
            // tangent plane for the next step.
            tan = tan.method_1020(dir.method_1021(tan.method_1026(dir))).method_1029();
            points.add(dir);
            // Each step forks with an 18% chance, down to depth 2 only. A fork bends 0.8 to one
            // side and is 45% as long, which keeps the recursion bounded.
            if (depth < 2 && rnd.method_43058() < 0.18) {
                class_243 fork = tan.method_1019(side.method_1021(rnd.method_43056() ? 0.8 : -0.8)).method_1029();
                walk(dir, fork, length * 0.45, rnd, points, depth + 1);
            }
        }
    }

    /**
     * Builds two unit vectors u and v, both perpendicular to the normal, and returns a random unit
     * mix of them. The helper axis switches to x when the normal is nearly vertical (|y| ≥ 0.9),
     * so the cross product does not shrink toward zero.
     */
    private static class_243 randomTangent(class_243 normal, class_5819 rnd) {
        class_243 helper = Math.abs(normal.field_1351) < 0.9 ? new class_243(0, 1, 0) : new class_243(1, 0, 0);
        class_243 u = normal.method_1036(helper).method_1029();
        class_243 v = normal.method_1036(u).method_1029();
        double angle = rnd.method_43058() * (float) (Math.PI * 2);
        return u.method_1021(Math.cos(angle)).method_1019(v.method_1021(Math.sin(angle))).method_1029();
    }

    static void end(DomainInstance domain, boolean broken) {
        class_3218 world = domain.world;
        int color = domain.ability.domainColor() & 0xFFFFFF;
        class_243 c = domain.center;
        class_243 floor = new class_243(c.field_1352, domain.floorY() + 1.1, c.field_1350);
        // Open domains have no shell, so they use the full radius; closed ones use the inner face.
        double r = domain.open ? domain.radius : innerR(domain);

        // A broken closed domain gets six white bursts and then a shell of falling shards. A
        // broken open domain gets a floor wave. Both then flash and shake, and ink is drawn in at
        // the floor 8 ticks later.
        if (broken) {
            if (!domain.open) {
                for (int i = 0; i < 6; i++) {
                    double angle = (float) (Math.PI * 2) * i / 6 + world.field_9229.method_43058() * 0.5;
                    double lat = 0.25 + world.field_9229.method_43058() * 1.0;
                    class_243 normal = new class_243(Math.cos(angle) * Math.cos(lat), Math.sin(lat), Math.sin(angle) * Math.cos(lat));
                    class_243 point = c.method_1019(normal.method_1021(r));
                    FxBatch.spawn(world, JjkParticles.spark(WHITE, 0.9F), point.field_1352, point.field_1351, point.field_1350, 10, 0.4, 0.4, 0.4, 0.2);
                }
                JjkParticleEffect shard = JjkParticles.spark(lighten(color), 1.0F);
                JjkParticleEffect ink = JjkParticles.ember(INK, 1.5F);
                JjkParticleEffect col = JjkParticles.ember(color, 1.7F);
                int bands = 12;
                JjkScheduler.repeat(world, 2, 1, bands, band -> {
                    // Band 0 is the top (lat π/2) and band 11 is the equator, so the shell peels
                    // from the top down, one band per tick after a two-tick delay.
                    double lat = (Math.PI / 2) * (1.0 - (double) band / (bands - 1));
                    double ring = r * Math.cos(lat);
                    double y = c.field_1351 + r * Math.sin(lat);
                    // Gives about one particle per 1.4 blocks of ring circumference, clamped to
                    // 3..72. A ring of radius 14 gives (int)(87.96 / 1.4) = 62.
                    int count = class_3532.method_15340((int) (ring * (float) (Math.PI * 2) / 1.4), 3, 72);
                    double off = world.field_9229.method_43058() * (float) (Math.PI * 2);
                    for (int k = 0; k < count; k++) {
                        double angle = off + (float) (Math.PI * 2) * k / count;
                        double x = c.field_1352 + Math.cos(angle) * ring;
                        double z = c.field_1350 + Math.sin(angle) * ring;
                        double vx = Math.cos(angle) * 0.12;
                        double vz = Math.sin(angle) * 0.12;
                        FxBatch.spawn(world, (k % 3 == 0) ? ink : (k % 3 == 1) ? shard : col, x, y, z, 0, vx, -0.18, vz, 1.0);
                    }
                    return true;
                });
            } else {
                TechniqueBeamEntity.spawnFloorWave(world, floor, r, color, 10);
            }
            TechniqueFlash.flash(world, c, domain.radius * 2.0, 0.55F, color);
            JjkShake.at(world, c, domain.radius * 1.6, 0.5F);
            JjkScheduler.later(world, 8, () -> CurseFx.converge(world, floor, Math.min(r, 14), INK, 40, 18));
        } else {
            JjkParticleEffect col = JjkParticles.ember(color, 1.5F);
            JjkParticleEffect ink = JjkParticles.ember(INK, 1.3F);
            int bands = 14;
            JjkScheduler.repeat(world, 0, 1, bands, band -> {
                // Here band 0 is the equator and the last band is the top, so the embers rise from
                // the bottom up. Open domains use a flat ring 1.2 above the floor instead.
                double lat = domain.open ? 0 : (Math.PI / 2) * band / (bands - 1);
                double ring = r * Math.cos(lat);
                double y = domain.open ? domain.floorY() + 1.2 : c.field_1351 + r * Math.sin(lat);
                int count = class_3532.method_15340((int) (ring * (float) (Math.PI * 2) / 2.2), 2, 48);
                double off = world.field_9229.method_43058() * (float) (Math.PI * 2);
                for (int k = 0; k < count; k++) {
                    double angle = off + (float) (Math.PI * 2) * k / count;
                    FxBatch.spawn(world, (k % 4 == 0) ? ink : col, c.field_1352 + Math.cos(angle) * ring, y,
                            c.field_1350 + Math.sin(angle) * ring, 0, 0, 0.08, 0, 1.0);
                }
                // Closed domains return true for every band; open ones return false from band 1
                // on.
                return !domain.open || band == 0;
            });
            CurseFx.converge(world, floor, Math.min(r, 12), INK, 24, 22);
        }
    }

    /**
     * Three shrinking rings appear at the front: the challenger's colour, then the target's colour
     * two ticks later, then ink at four. A flash and shake follow, and a title goes to whichever
     * of the challenger and the target owner is a player.
     */
    static void clashStart(DomainClash.Clash clash) {
        class_3218 world = clash.target.world;
        class_243 front = front(clash);
        int mine = clash.ability.domainColor() & 0xFFFFFF;
        int theirs = clash.target.ability.domainColor() & 0xFFFFFF;

        TechniqueBeamEntity.spawnRing(world, front, 2.6, mine, 12);
        JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnRing(world, front, 2.2, theirs, 12));
        JjkScheduler.later(world, 4, () -> TechniqueBeamEntity.spawnRing(world, front, 1.9, INK, 14));
        TechniqueFlash.flash(world, front, 24.0, 0.40F, WHITE);
        JjkShake.at(world, front, 20.0, 0.45F);
        if (clash.challenger.entity() instanceof class_3222 p) {
            TechniqueFlash.send(p, mine, TechniqueFlash.TITLE, 0.80F, "「押し合い」", "Choque de dominios");
        }
        if (clash.target.owner.entity() instanceof class_3222 p) {
            TechniqueFlash.send(p, theirs, TechniqueFlash.TITLE, 0.80F, "「押し合い」", "Choque de dominios");
        }
    }

    /**
     * Runs along the axis from the challenger's eyes to the target domain's centre. Each call
     * scatters 14 points over a disc of radius 1.8, perpendicular to the axis at the front. From
     * each point, each side's embers start 0.9 back on its own side and fly toward the front, with
     * ink trailing every third point and white sparks flying outward every second.
     */
    static void clashTick(DomainClash.Clash clash) {
        class_3218 world = clash.target.world;
        class_243 from = clash.challenger.entity().method_33571();
        class_243 to = clash.target.center;
        class_243 axis = to.method_1020(from);
        // If the challenger's eyes coincide with the centre there is no axis, so the tick is
        // skipped.
        if (axis.method_1027() < 1.0E-4) return;
        axis = axis.method_1029();
        class_243 front = front(clash);

        class_243 up = Math.abs(axis.field_1351) < 0.9 ? new class_243(0, 1, 0) : new class_243(1, 0, 0);
        class_243 u = axis.method_1036(up).method_1029();
        class_243 v = axis.method_1036(u).method_1029();
        class_5819 rnd = world.field_9229;
        int mine = clash.ability.domainColor() & 0xFFFFFF;
        int theirs = clash.target.ability.domainColor() & 0xFFFFFF;
        JjkParticleEffect mineCol = JjkParticles.ember(mine, 1.5F);
        JjkParticleEffect theirsCol = JjkParticles.ember(theirs, 1.5F);
        JjkParticleEffect ink = JjkParticles.ember(INK, 1.3F);
        JjkParticleEffect spark = JjkParticles.spark(WHITE, 0.6F);
        double disc = 1.8;

        for (int i = 0; i < 14; i++) {
            double angle = rnd.method_43058() * (float) (Math.PI * 2);
            // The square root spreads points evenly over the disc's area instead of bunching them
            // at the middle.
            double dist = disc * Math.sqrt(rnd.method_43058());
            class_243 off = u.method_1021(Math.cos(angle) * dist).method_1019(v.method_1021(Math.sin(angle) * dist));
            class_243 posMine = front.method_1019(off).method_1020(axis.method_1021(0.9));
            class_243 posTheirs = front.method_1019(off).method_1019(axis.method_1021(0.9));
            class_243 velMine = axis.method_1021(0.2);
            class_243 velTheirs = axis.method_1021(-0.2);
            FxBatch.spawn(world, mineCol, posMine.field_1352, posMine.field_1351, posMine.field_1350, 0, velMine.field_1352, velMine.field_1351, velMine.field_1350, 1.0);
            FxBatch.spawn(world, theirsCol, posTheirs.field_1352, posTheirs.field_1351, posTheirs.field_1350, 0, velTheirs.field_1352, velTheirs.field_1351, velTheirs.field_1350, 1.0);
            if (i % 3 == 0) {
                class_243 inkMine = posMine.method_1020(axis.method_1021(0.6));
                class_243 inkTheirs = posTheirs.method_1019(axis.method_1021(0.6));
                FxBatch.spawn(world, ink, inkMine.field_1352, inkMine.field_1351, inkMine.field_1350, 0, velMine.field_1352, velMine.field_1351, velMine.field_1350, 1.0);
                FxBatch.spawn(world, ink, inkTheirs.field_1352, inkTheirs.field_1351, inkTheirs.field_1350, 0, velTheirs.field_1352, velTheirs.field_1351, velTheirs.field_1350, 1.0);
            }
            if (i % 2 == 0) {
                class_243 sparkPos = front.method_1019(off);
                class_243 sparkVel = off.method_1029().method_1021(0.25);
                FxBatch.spawn(world, spark, sparkPos.field_1352, sparkPos.field_1351, sparkPos.field_1350, 0, sparkVel.field_1352, sparkVel.field_1351, sparkVel.field_1350, 1.0);
            }
        }
        // Every 20 clash ticks a ring shows the challenger's colour when balance ≥ 0, otherwise
        // the target's.
        if (clash.ticks % 20 == 0) {
            TechniqueBeamEntity.spawnRing(world, front, disc * 1.1, clash.balance >= 0 ? mine : theirs, 8);
        }
    }

    /**
     * The front lies at fraction 0.5 − 0.35·balance from the challenger's eyes toward the target
     * centre. Balance 0 gives the midpoint, 1 gives 0.15, and −1 gives 0.85.
     */
    private static class_243 front(DomainClash.Clash clash) {
        class_243 from = clash.challenger.entity().method_33571();
        class_243 to = clash.target.center;
        return from.method_35590(to, 0.5 - 0.35 * clash.balance);
    }

    /**
     * One block above the given point this plays a void flash, two rings, three particle bursts, a
     * flash, a shake and a sound. The colour is masked to RGB first.
     */
    static void clashLoss(class_3218 world, class_243 at, int color) {
        color &= 0xFFFFFF;
        class_243 point = at.method_1031(0, 1.0, 0);
        TechniqueBeamEntity.spawnVoidFlash(world, point, 1.4, color, 8);
        TechniqueBeamEntity.spawnRing(world, point, 3.2, color, 12);
        JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnRing(world, point, 2.7, INK, 14));
        FxBatch.spawn(world, JjkParticles.spark(lighten(color), 1.0F), point.field_1352, point.field_1351, point.field_1350, 24, 0.3, 0.3, 0.3, 0.35);
        FxBatch.spawn(world, JjkParticles.ember(color, 1.7F), point.field_1352, point.field_1351, point.field_1350, 18, 0.8, 0.6, 0.8, 0.08);
        FxBatch.spawn(world, JjkParticles.ember(INK, 1.5F), point.field_1352, point.field_1351, point.field_1350, 14, 0.8, 0.6, 0.8, 0.07);
        TechniqueFlash.flash(world, point, 28.0, 0.50F, color);
        JjkShake.at(world, point, 22.0, 0.5F);
        world.method_43128(null, point.field_1352, point.field_1351, point.field_1350, class_3417.field_38830, class_3419.field_15248, 2.0F, 0.7F);
    }

    /**
     * Moves each channel halfway to 255 using integer division, so INK 0x140B1C becomes (20+117,
     * 11+122, 28+113) = (137, 133, 141).
     */
    private static int lighten(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        r = r + (255 - r) / 2;
        g = g + (255 - g) / 2;
        b = b + (255 - b) / 2;
        return (r << 16) | (g << 8) | b;
    }
}
