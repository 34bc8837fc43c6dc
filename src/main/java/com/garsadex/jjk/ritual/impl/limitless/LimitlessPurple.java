/*
 * Builds the cosmetic stages of Hollow Purple entirely from static calls: a fusion where a red and
 * a blue orb fly in from either side of the aim, a swelling singularity redrawn on each call as
 * `progress` grows, a detonation scaled by radius, and a fade. No method here keeps state between
 * calls; the stages share only the colour constants and the world they draw into. Some rings are
 * deferred through `JjkScheduler.later`, and those closures hold onto the world and centre point.
 * Callers must supply a server world, or a caster that can return one.
 */
package com.garsadex.jjk.ritual.impl.limitless;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;

import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Hollow Purple visuals: the fusion, the swelling singularity, the detonation
 * and the fade. No gameplay state lives here — just the show.
 */
final class LimitlessPurple {

    private LimitlessPurple() {}

    /**
     * Passed to `TechniqueFlash.burst` together with the technique name. It is package-visible, so
     * other classes in this package can use it too.
     */
    static final String KANJI = "虚式「茈」"; // 虚式 「茈」 — Hollow Technique: Purple

    /**
     * Used for the dark rings in all four stages, which alternate with the purple and white ones.
     */
    private static final int INK = 0x140B1C; // the singularity's heart, near-black

    /** Flash + sound + a blue and a red orb streaking into a singularity point. */
    static void fusionEffect(JjkCaster caster, class_243 point) {
        // Callers without their own label get this default, which goes to the flash beside the
        // kanji.
        fusionEffect(caster, point, "Vacío Púrpura");
    }

    /** The fusion shown under an explicit technique name. */
    static void fusionEffect(JjkCaster caster, class_243 point, String name) {
        class_3218 world = caster.serverWorld();
        // Crossing the aim with world up gives a horizontal side axis, perpendicular to where the
        // caster looks.
        class_243 axis = caster.aimDirection()
                .method_1036(new class_243(0.0, 1.0, 0.0));
        // When the aim is straight up or down, the cross product is near zero. For example,
        // (0,1,0) crossed with (0,1,0) is 0, so its squared length falls under 1e-4. In that case
        // the axis falls back to +X instead of normalizing a zero vector.
        axis = axis.method_1027() < 1.0E-4 ? new class_243(1.0, 0.0, 0.0) : axis.method_1029();
        // Red starts 1.8 blocks to one side and blue 1.8 to the other, and both target the same
        // point.
        miniOrb(caster, point.method_1019(axis.method_1021(1.8)), point, LimitlessConfig.RED_COLOR);
        miniOrb(caster, point.method_1019(axis.method_1021(-1.8)), point, LimitlessConfig.BLUE_COLOR);
        // The white and purple rings are deferred by 3 and the dark ring by 5, so they appear
        // after the orbs have had time to converge.
        JjkScheduler.later(world, 3, () -> {
            TechniqueBeamEntity.spawnRing(world, point, 2.4, 0xFFFFFF, 8);
            TechniqueBeamEntity.spawnRing(world, point, 4.2, LimitlessConfig.PURPLE_COLOR, 14);
        });
        JjkScheduler.later(world, 5, () ->
                TechniqueBeamEntity.spawnRing(world, point, 3.6, INK, 16));
        TechniqueFlash.burst(world, point, 40, 0.7f, LimitlessConfig.PURPLE_COLOR,
                caster.entity(), KANJI, name);
        JjkShake.at(world, point, 24, 0.35f);
        // Red and blue dust streaks converging on the singularity from either side.
        class_243 side = caster.aimDirection().method_1036(new class_243(0.0, 1.0, 0.0));
        // This uses the same near-zero fallback as the orb axis, so the dust lines up with the
        // orbs' flight path.
        side = side.method_1027() < 1.0E-4 ? new class_243(1.0, 0.0, 0.0) : side.method_1029();
        class_2390 blueDust = JjkColors.dust(LimitlessConfig.BLUE_COLOR, 1.8f);
        class_2390 redDust = JjkColors.dust(LimitlessConfig.RED_COLOR, 1.8f);
        for (int i = 0; i < 12; i++) {
            // t runs from 0 to 1.375 in steps of 0.125. Red offsets therefore go from 1.5 down to
            // 0.125 and blue from -1.5 up to -0.125, making twelve pairs that close in on the
            // centre without reaching it.
            double t = i / 12.0 * 1.5;
            class_243 red = point.method_1019(side.method_1021(1.5 - t));
            class_243 blue = point.method_1019(side.method_1021(-1.5 + t));
            FxBatch.spawn(world, redDust, red.field_1352, red.field_1351, red.field_1350, 1, 0.05, 0.05, 0.05, 0.0);
            FxBatch.spawn(world, blueDust, blue.field_1352, blue.field_1351, blue.field_1350, 1, 0.05, 0.05, 0.05, 0.0);
        }
        TechniqueBeamEntity.spawnRing(world, point, 1.2, 0xFFFFFF, 6);
        TechniqueBeamEntity.spawnRing(world, point, 1.6, LimitlessConfig.PURPLE_COLOR, 8);
        FxBatch.spawn(world, JjkParticles.spark(LimitlessConfig.PURPLE_COLOR, 1.0f),
                point.field_1352, point.field_1351, point.field_1350, 30, 0.4, 0.4, 0.4, 0.4);
        // The lambda plays two vanilla sounds at the point. Passing null as the player excludes no
        // listener.
        JjkSounds.play(world, point, JjkSounds.PURPLE, () -> {
            world.method_43128(null, point.field_1352, point.field_1351, point.field_1350,
                    class_3417.field_14703, class_3419.field_15248, 1.5f, 0.5f);
            world.method_43128(null, point.field_1352, point.field_1351, point.field_1350,
                    class_3417.field_38830, class_3419.field_15248, 1.2f, 0.6f);
        });
    }

    /** A small cosmetic orb that streaks to the convergence point. */
    private static void miniOrb(JjkCaster caster, class_243 from, class_243 to, int color) {
        class_3218 world = caster.serverWorld();
        TechniqueOrbEntity orb = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        // Entity creation can yield null. In that case the orb is skipped and the rest of the
        // fusion still plays.
        if (orb == null) return;
        // The behaviour returns false from both stop checks and does nothing on finish.
        orb.setup(caster.entity(), new TechniqueOrbEntity.OrbBehavior() {
            @Override
            public void finish(TechniqueOrbEntity o, class_243 pos) {}

            @Override
            public boolean stopsOnBlock() {
                return false;
            }

            @Override
            public boolean stopsOnEntity() {
                return false;
            }
        }, color, 0.9f, 3);
        orb.method_5808(from.field_1352, from.field_1351, from.field_1350, 0f, 0f);
        // The velocity is one third of the gap per tick. An orb 1.8 blocks out moves 0.6 per tick
        // and reaches the point after three steps, the same count as the first ring delay.
        orb.method_18799(to.method_1020(from).method_1021(1.0 / 3.0));
        world.method_8649(orb);
    }

    /** The swelling singularity: dark and purple rings around the core, with
     *  red and blue dust scattered on a sphere around it. */
    static void swirl(class_3218 world, class_243 center, double progress) {
        // The world clock gates the rings. The dark ring draws every third tick and the purple one
        // every sixth, so on multiples of 6 both appear.
        long t = world.method_8510();
        // Alternating dark and purple rings.
        if (t % 3L == 0L) TechniqueBeamEntity.spawnRing(world, center, progress * 1.5, INK, 10);
        if (t % 6L == 0L) TechniqueBeamEntity.spawnRing(world, center, progress * 1.8, LimitlessConfig.PURPLE_COLOR, 8);
        // Red and blue dust at random points on a sphere around the core.
        class_2390 redDust = JjkColors.dust(LimitlessConfig.RED_COLOR, 1.2f);
        class_2390 blueDust = JjkColors.dust(LimitlessConfig.BLUE_COLOR, 1.2f);
        // With progress 1, the dust sits 1.1 blocks from the core and the rings reach 1.5 and 1.8.
        double radius = progress * 1.1;
        for (int i = 0; i < 3; i++) {
            double ang = world.field_9229.method_43058() * Math.PI * 2;
            // Taking the arccos of a uniform value in [-1,1] spreads the points evenly over the
            // sphere rather than bunching them at the poles. For example, a draw of 0.5 gives lat
            // = π/2, which lands on the equator with dy = 0.
            double lat = Math.acos(2.0 * world.field_9229.method_43058() - 1.0);
            double dx = radius * Math.sin(lat) * Math.cos(ang);
            double dy = radius * Math.cos(lat);
            double dz = radius * Math.sin(lat) * Math.sin(ang);
            // With three iterations, each call places two red specks (i = 0 and 2) and one blue.
            FxBatch.spawn(world, (i % 2 == 0) ? redDust : blueDust,
                    center.field_1352 + dx, center.field_1351 + dy, center.field_1350 + dz, 1, 0.0, 0.0, 0.0, 0.0);
        }
        // Every fourth tick a purple spark burst is added, and its spread grows with progress.
        if (world.method_8510() % 4L == 0L) {
            FxBatch.spawn(world, JjkParticles.spark(LimitlessConfig.PURPLE_COLOR, 0.9f),
                    center.field_1352, center.field_1351, center.field_1350, 6, progress * 0.4, progress * 0.4,
                    progress * 0.4, 0.3);
        }
    }

    /** The detonation: a void flash, sparks, a shake, expanding rings and
     *  three sounds. */
    static void detonationEffect(class_3218 world, class_243 center, double radius) {
        // A void flash plus a shower of white and purple sparks.
        TechniqueBeamEntity.spawnVoidFlash(world, center, Math.max(1.5, radius * 0.9),
                LimitlessConfig.PURPLE_COLOR, 12);
        // The white and purple bursts use the same count and spread, so they mix evenly within 0.3
        // × radius.
        FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 1.4f), center.field_1352, center.field_1351,
                center.field_1350, 40, radius * 0.3, radius * 0.3, radius * 0.3, 0.6);
        FxBatch.spawn(world, JjkParticles.spark(LimitlessConfig.PURPLE_COLOR, 1.4f), center.field_1352,
                center.field_1351, center.field_1350, 40, radius * 0.3, radius * 0.3, radius * 0.3, 0.6);
        // The shake scales with radius: radius 4 gives 24 + 12 = 36.
        JjkShake.at(world, center, 24 + 3 * radius, 1.0f);
        // Expanding rings: white, purple, then a delayed dark one.
        TechniqueBeamEntity.spawnRing(world, center, radius * 0.8, 0xFFFFFF, 8);
        TechniqueBeamEntity.spawnRing(world, center, radius * 1.4, LimitlessConfig.PURPLE_COLOR, 16);
        // The delayed dark ring, at 1.25 × radius, lands between the white ring at 0.8 and the
        // purple ring at 1.4.
        JjkScheduler.later(world, 3, () ->
                TechniqueBeamEntity.spawnRing(world, center, radius * 1.25, INK, 18));
        // The flash range grows four per block of radius, so radius 5 gives 44.
        TechniqueFlash.flash(world, center, 24 + radius * 4, 0.9f, LimitlessConfig.PURPLE_COLOR);
        // Three sounds stack at falling volumes of 4, 3 and 2, all at low pitch.
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                class_3417.field_15152.comp_349(),
                class_3419.field_15248, 4f, 0.5f);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                class_3417.field_38830, class_3419.field_15248, 3f, 0.5f);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                class_3417.field_14865, class_3419.field_15248, 2f, 0.6f);
    }

    /** The fade: purple dust and embers drifting off, with a dark ring. */
    static void fade(class_3218 world, class_243 center, double radius) {
        // The dust spreads over half the radius and the embers below it over 0.4, both drifting
        // slowly at speed 0.05.
        FxBatch.spawn(world, JjkColors.dust(LimitlessConfig.PURPLE_COLOR, 2.5f), center.field_1352, center.field_1351,
                center.field_1350, 30, radius * 0.5, radius * 0.5, radius * 0.5, 0.05);
        FxBatch.spawn(world, JjkParticles.ember(LimitlessConfig.PURPLE_COLOR, 1.3f), center.field_1352,
                center.field_1351, center.field_1350, 30, radius * 0.4, radius * 0.4, radius * 0.4, 0.05);
        // The closing dark ring sits just outside the blast at 1.1 × radius.
        TechniqueBeamEntity.spawnRing(world, center, radius * 1.1, INK, 10);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                class_3417.field_19344, class_3419.field_15248, 2f, 0.5f);
    }
}
