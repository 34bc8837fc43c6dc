/*
 * Plays the burst of effects, sounds and feedback that marks a domain being sealed around its
 * center. `play` is the entry point. It always spawns two floor waves and a ring. For open domains
 * it calls `spread`, which schedules another wave and then `edge`. For closed domains it runs
 * rings climbing the inside of the dome. All effects read the instance's world, center, radius,
 * color and open flag, so these must be set before `play`. Players within three radii get a seal
 * payload and a screen shake scaled by how far they stand outside the domain.
 */
package com.garsadex.jjk.ritual.domain;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.network.JjkNetworking;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

public final class DomainSeal {
    private DomainSeal() {}

    private static final double SCREEN_REACH = 3.0;
    /**
     * Base duration of the floor waves and ring in `play`, which extends it by 4 or 8 ticks.
     */
    private static final int SWEEP_TICKS = 8;
    /**
     * Fixed color for the secondary waves and every fourth edge particle, independent of the
     * ability's color.
     */
    private static final int INK = 1313564;

    /**
     * The sweep lasts about 0.9 ticks per block of radius, kept within 16..50: radius 10 gives 9
     * and becomes 16, radius 30 gives 27, radius 80 gives 72 and becomes 50.
     */
    static int spreadTicks(double radius) {
        return class_3532.method_15340((int) Math.round(radius * 0.9), 16, 50);
    }

    public static void spread(DomainInstance d) {
        class_3218 world = d.world;
        // The mask drops the top byte, so only the RGB part of the ability color reaches the
        // effects.
        int color = d.ability.domainColor() & 0xFFFFFF;
        class_243 origin = new class_243(d.center.field_1352, d.floorY() + 1, d.center.field_1350);
        int sweepTicks = spreadTicks(d.radius);
        TechniqueBeamEntity.spawnDomainSpread(world, origin, d.radius, color, sweepTicks);
        // The inner wave starts a third of the way into the sweep (27 ticks gives 9) and covers
        // 0.7 of the radius.
        JjkScheduler.later(world, sweepTicks / 3, () ->
            TechniqueBeamEntity.spawnFloorWave(world, origin, d.radius * 0.7, INK, sweepTicks));
        // `edge` fires once the sweep has reached the rim, with boost 2 to double its point count.
        JjkScheduler.later(world, sweepTicks, () -> edge(d, 2));
    }

    public static void edge(DomainInstance d, int boost) {
        class_3218 world = d.world;
        // Because this runs delayed, the domain may have closed or ended meanwhile, and then
        // nothing is drawn.
        if (!d.open || d.phase != DomainInstance.Phase.ACTIVE) return;
        int color = d.ability.domainColor() & 0xFFFFFF;
        JjkParticleEffect ember = JjkParticles.ember(color, 1.5F);
        JjkParticleEffect ink = JjkParticles.ember(INK, 1.3F);
        double r = d.radius;
        // Points are spaced about 1.6 blocks along the circumference, kept within 12..96, then
        // multiplied by boost: radius 20 gives 125.66 / 1.6 = 78, doubled to 156.
        int pts = class_3532.method_15340((int) (r * 6.2831854820251465 / 1.6), 12, 96) * boost;
        // A random starting angle keeps repeated calls from stacking particles on the same spots.
        double offset = world.field_9229.method_43058() * 6.2831854820251465;
        for (int k = 0; k < pts; k++) {
            double a = offset + 6.2831855F * k / pts;
            double x = d.center.field_1352 + Math.cos(a) * r;
            double z = d.center.field_1350 + Math.sin(a) * r;
            int top = world.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(x),
                    class_3532.method_15357(z));
            // Fall back to the floor height when the terrain top is far from the domain.
            double y = Math.abs(top - d.center.field_1351) < r ? top + 0.15 : d.floorY() + 1.15;
            FxBatch.spawn(world, (k % 4 == 0) ? ink : ember, x, y, z, 1, 0.05, 0.1, 0.05, 0.01);
        }
    }

    public static void play(DomainInstance d) {
        class_3218 world = d.world;
        int color = d.ability.domainColor() & 0xFFFFFF;
        class_243 c = d.center;
        double r = d.radius;
        class_243 origin = new class_243(c.field_1352, d.floorY() + 1, c.field_1350);

        JjkSounds.play(world, c, JjkSounds.DOMAIN_SEAL, () -> {
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_17265, class_3419.field_15248, 3.0F, 0.5F);
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_38830, class_3419.field_15248, 1.6F, 0.55F);
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_14703, class_3419.field_15248, 2.0F, 0.5F);
        });
        JjkScheduler.later(world, 6, () ->
            world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_19167, class_3419.field_15248, 1.5F, 0.6F));

        // Closed domains pull the wave in by 2 blocks, the shell thickness used by
        // `DomainShell.plan`, with a minimum of 2: a closed radius 3 gives 1, raised to 2.
        double reach = Math.max(2.0, r - (d.open ? 0.0 : 2.0));
        TechniqueBeamEntity.spawnFloorWave(world, origin, reach, color, SWEEP_TICKS + 4);
        // The ink wave follows 2 ticks later, 3% smaller and 4 ticks longer than the first.
        JjkScheduler.later(world, 2, () ->
            TechniqueBeamEntity.spawnFloorWave(world, origin, reach * 0.97, INK, SWEEP_TICKS + 8));
        TechniqueBeamEntity.spawnRing(world, c.method_1031(0.0, 1.5, 0.0), r * 0.9, color, SWEEP_TICKS + 8);

        if (d.open) {
            spread(d);
        }

        if (!d.open) {
            JjkParticleEffect ember = JjkParticles.ember(color, 1.8F);
            // The radius sits 2 blocks (shell thickness) plus 0.4 inside the sphere, just within
            // the inner face of the shell.
            final double shellR = r - 2.0 - 0.4;
            // Rings of particles climbing the inner side of the dome, one latitude per tick.
            JjkScheduler.repeat(world, 0, 1, 9, i -> {
                // The angle grows in eighths of a right angle, from 0 at the equator to pi/2
                // straight above the center, so the ring radius shrinks as y rises.
                double frac = Math.PI / 2.0 * i / 8.0;
                double ring = shellR * Math.cos(frac);
                double y = c.field_1351 + shellR * Math.sin(frac);
                // Spacing is the same 1.6 blocks as `edge`, capped at 64; the near-zero ring at
                // the top still gets one point.
                int pts = class_3532.method_15340((int) (ring * 6.2831854820251465 / 1.6), 1, 64);
                double offset = world.field_9229.method_43058() * 6.2831854820251465;
                for (int k = 0; k < pts; k++) {
                    double a = offset + 6.2831855F * k / pts;
                    FxBatch.spawn(world, ember, c.field_1352 + Math.cos(a) * ring, y, c.field_1350 + Math.sin(a) * ring, 1, 0.1, 0.1, 0.1, 0.0);
                }
                return true;
            });
        }

        String name = d.ability.getName();
        double far = r * 3.0;
        // Squared distance is compared to far squared, so only players within three radii of the
        // center are visited.
        for (class_3222 p : world.method_18766(pl -> pl.method_5707(c) <= far * far)) {
            boolean inside = d.contains(p);
            float strength = inside ? 1.0F
                : (float) class_3532.method_15350(1.0 - (p.method_19538().method_1022(c) - r) / (far - r), 0.15, 0.7);
            // Clients that cannot receive this payload are skipped but still get shaken.
            if (ServerPlayNetworking.canSend(p, JjkNetworking.DomainSealPayload.ID)) {
                ServerPlayNetworking.send(p, new JjkNetworking.DomainSealPayload(color, name, inside, strength));
            }
            if (inside) JjkShake.player(p, 0.45F, 0.35F);
            else JjkShake.player(p, 0.3F * strength, 0.0F);
        }
    }
}
