/*
 * Implements an instant heat wave centred on the caster. execute damages the area through
 * TechniqueCombat.hitArea, and for each entity not shielded by Limitless it sets fire, pushes it
 * outward and adds heat via FlamesHeat.add; sound, flash, shake and floor waves follow. A
 * scheduled repeat then walks outward one ring per step, spawning ember and smoke particles and,
 * when terrain damage is allowed, calling melt on each column whose distance falls in that ring.
 * damage and radius feed both execute and the scaling display, so both show the same figures.
 */
package com.garsadex.jjk.ritual.impl.flames;

import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

/**
 * Ola de Calor — onda de calor que quema, empuja al enemigo hacia fuera y
 * sube su barra de calor; incendia el suelo y calcina el mundo a su alrededor.
 */
public class HeatWaveAbility extends TechniqueAbility {
    @Override
    public String castPose() {
        return "heat_wave";
    }

    public HeatWaveAbility() {
        super("Ola de Calor", FlamesConfig.HEATWAVE_COST,
                FlamesConfig.HEATWAVE_GRADE, FlamesConfig.HEATWAVE_MASTERY,
                FlamesConfig.HEATWAVE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /**
     * Base damage is scaled by the context's output and effort. getScalingValues reuses this
     * method, so the displayed value matches what execute deals.
     */
    public static float damage(com.garsadex.jjk.ritual.base.PowerContext c) {
        return FlamesConfig.scaled(FlamesConfig.HEATWAVE_DAMAGE, c.output(), c.effort());
    }

    /**
     * The area multiplier stretches the base radius, and every ring, wave and melt bound in
     * execute derives from this one value.
     */
    public static double radius(com.garsadex.jjk.ritual.base.PowerContext c) {
        return FlamesConfig.HEATWAVE_RADIUS * com.garsadex.jjk.config.JjkScalingEngine.area(c);
    }

    @Override
    public String getDescription() {
        // The text uses the unscaled base radius, so it can understate the reach of a cast with an
        // area bonus.
        return "Sueltas todo tu calor de golpe: una onda ardiente de "
                + (int) FlamesConfig.HEATWAVE_RADIUS + " bloques a tu alrededor da\u00f1a, quema, "
                + "empuja y sube +" + (int) FlamesConfig.HEATWAVE_HEAT
                + " el calor de los enemigos. El terreno se funde: arena en vidrio, "
                + "nieve, hielo y agua evaporados, hierba y hojas quemadas y el "
                + "suelo ardiendo.";
    }

    @Override
    public List<com.garsadex.jjk.ritual.base.scaling.ScalingValue> getScalingValues() {
        return List.of(
                com.garsadex.jjk.ritual.base.scaling.ScalingValue.of("Da\u00f1o", "",
                        HeatWaveAbility::damage),
                com.garsadex.jjk.ritual.base.scaling.ScalingValue.of("Radio", " bloques",
                        HeatWaveAbility::radius));
    }

    @Override
    public void execute(JjkCaster caster, com.garsadex.jjk.ritual.base.PowerContext ctx) {
        net.minecraft.class_3218 world = caster.serverWorld();
        net.minecraft.class_1309 self = caster.entity();
        net.minecraft.class_243 center = self.method_19538();
        double radius = radius(ctx);
        float damage = damage(ctx);

        // Daño en área: quema, empuja y suma calor.
        com.garsadex.jjk.ritual.base.TechniqueCombat.hitArea(caster, this,
                center.method_1031(0, 1.0, 0), radius, damage, null, e -> {
                    // el escudo de Limitless te salva del empujon y la quemadura
                    if (com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique.shields(e, self)) return;
                    // The three-argument FlamesHeat.add is not a sure hit, so it would also refuse
                    // heat to a shielded entity; this early return additionally spares it the fire
                    // and the push.
                    e.method_5639(FlamesConfig.HEATWAVE_FIRE_SECONDS);
                    com.garsadex.jjk.ritual.base.TechniqueCombat.pushAway(e, center, 1.1, 0.40);
                    // Inside add this amount is scaled by the caster-to-target power ratio, and
                    // reaching 100 triggers the burst there.
                    com.garsadex.jjk.ritual.impl.flames.FlamesHeat.add(caster, e,
                            FlamesConfig.HEATWAVE_HEAT);
                });
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                net.minecraft.class_3417.field_14970,
                net.minecraft.class_3419.field_15248, 3f, 0.30f);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                net.minecraft.class_3417.field_15152.comp_349(),
                net.minecraft.class_3419.field_15248, 2f, 0.5f);
        com.garsadex.jjk.util.FxBatch.spawn(world, com.garsadex.jjk.particle.JjkParticles.spark(
                0xFFFFFF, 1.8f),
                center.field_1352, center.field_1351 + 1, center.field_1350,
                1, 0, 0, 0, 0);
        // temblor del ataque
        com.garsadex.jjk.util.JjkShake.at(world, center, radius * 2 + 10, 0.50f);

        // la onda corre por el suelo y cada anillo funde el terreno que alcanza
        net.minecraft.class_243 floor = com.garsadex.jjk.ritual.base.TechniqueFx.ground(world,
                center.method_1031(0, 0.5, 0));
        // Wave length grows with the radius plus a fixed 6. The dark follow-up wave, started two
        // steps later, runs 4 longer at 0.96 of the radius, so it trails just inside the
        // fire-coloured one.
        int waveTicks = net.minecraft.class_3532.method_15384(radius) + 6;
        com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnFloorWave(world, floor, radius,
                FlamesConfig.FIRE_COLOR, waveTicks);
        com.garsadex.jjk.util.JjkScheduler.later(world, 2, () ->
                com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnFloorWave(world, floor,
                        radius * 0.96, 0x140B1C, waveTicks + 4));
        com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnRing(world,
                center.method_1031(0, 1.0, 0), radius * 0.8, 0x8A1E0A, waveTicks);
        com.garsadex.jjk.util.TechniqueFlash.flash(world, center, radius * 2 + 8, 0.55f, FlamesConfig.FIRE_COLOR);
        // Terrain permission, origin and center are captured once at cast time, so every later
        // ring melts around where the caster stood, even if it has moved since.
        boolean terrain = com.garsadex.jjk.world.TerrainDamage.allowed(caster);
        int rings = net.minecraft.class_3532.method_15384(radius);
        net.minecraft.class_2338 origin = self.method_24515();
        com.garsadex.jjk.util.JjkScheduler.repeat(world, 0, 1, rings + 1, k -> {
            // Particle count grows with the ring's circumference but stays at least 8: k = 2 gives
            // 8, and k = 5 gives 15.
            int n = Math.max(8, k * 3);
            JjkParticleEffect ember = com.garsadex.jjk.particle.JjkParticles.ember(
                    FlamesConfig.FIRE_COLOR, 1.3f);
            for (int i = 0; i < n; i++) {
                // Slots are evenly spaced around the circle, and the random term moves each
                // particle within its slot. Every fourth slot spawns smoke instead of ember.
                double a = 2 * Math.PI * (i + world.field_9229.method_43058()) / n;
                com.garsadex.jjk.util.FxBatch.spawn(world, i % 4 == 0
                        ? FlamesTechnique.smoke() : ember,
                        center.field_1352 + Math.cos(a) * k,
                        center.field_1351 + 0.4,
                        center.field_1350 + Math.sin(a) * k,
                        1, 0.1, 0.4, 0.1, 0.03);
            }
            if (terrain) {
                for (int dx = -k; dx <= k; dx++) for (int dz = -k; dz <= k; dz++) {
                    double d = Math.sqrt(dx * dx + dz * dz);
                    // Only columns with k - 1 <= d < k and d <= radius are kept, a one-block band,
                    // so each column is melted on a single k. For example, (2,2) has d ≈ 2.83 and
                    // melts at k = 3, while (3,0) has d = 3 and waits for k = 4.
                    if (d < k - 1 || d >= k || d > radius) continue;
                    melt(caster, origin.method_10069(dx, 0, dz), d / radius);
                }
            }
            return true;
        });
    }

    /** Funde la primera capa sólida de la columna que cruzó la ola y a veces
     *  prende fuego justo encima. */
    private static void melt(JjkCaster caster, net.minecraft.class_2338 column, double edge) {
        net.minecraft.class_3218 world = caster.serverWorld();
        net.minecraft.class_5819 random = world.field_9229;
        net.minecraft.class_2338.class_2339 p = new net.minecraft.class_2338.class_2339();
        // The scan runs from 8 above the column's y down to 6 below, so the wave follows slopes
        // near the caster's height.
        for (int dy = 8; dy >= -6; dy--) {
            p.method_10103(column.method_10263(), column.method_10264() + dy, column.method_10260());
            net.minecraft.class_2680 s = world.method_8320(p);
            // Skipped states let the scan fall through empty space. class_2246.field_10036 is also
            // what the last conversion branch writes, so a column already turned into it is passed
            // over on later casts.
            if (s.method_26215() || s.method_27852(net.minecraft.class_2246.field_10036)) continue;
            // A fluid is erased and the scan goes on downward, so the block beneath can still be
            // converted in the same call.
            if (!s.method_26227().method_15769()) {
                // los fluidos: evaporados
                com.garsadex.jjk.world.TerrainDamage.eraseFluid(caster, p);
                continue;
            }
            // These blocks are replaced with the field_10124 default state and the scan continues.
            // Several such layers in one column can therefore go in one call before solid ground
            // is reached.
            if (s.method_26164(net.minecraft.class_3481.field_15503)
                    || s.method_27852(net.minecraft.class_2246.field_10477)
                    || s.method_27852(net.minecraft.class_2246.field_27879)
                    || s.method_26164(net.minecraft.class_3481.field_15467)
                    || s.method_27852(net.minecraft.class_2246.field_10491)
                    || (s.method_45474() && s.method_26220(world, p).method_1110())) {
                // lo que no aguanta el calor desaparece y la ola sigue bajando
                com.garsadex.jjk.world.TerrainDamage.replace(caster, p,
                        net.minecraft.class_2246.field_10124.method_9564(), 5f);
                continue;
            }
            net.minecraft.class_2680 to = null;
            if (s.method_26164(net.minecraft.class_3481.field_15466)) {
                to = net.minecraft.class_2246.field_10033.method_9564(); // arena: vidrio
            } else if (s.method_27852(net.minecraft.class_2246.field_10219)
                    || s.method_27852(net.minecraft.class_2246.field_10520)
                    || s.method_27852(net.minecraft.class_2246.field_10402)
                    || s.method_27852(net.minecraft.class_2246.field_10194)
                    || (s.method_27852(net.minecraft.class_2246.field_10566)
                    && random.method_43057() < 0.5f)) {
                to = net.minecraft.class_2246.field_10253.method_9564();
            } else if (s.method_26164(net.minecraft.class_3481.field_25806)
                    && edge < 0.3 && random.method_43057() < 0.35f) {
                to = net.minecraft.class_2246.field_10092.method_9564(); // calor seco
            } else if (s.method_26164(net.minecraft.class_3481.field_15475)
                    && random.method_43057() < 0.4f) {
                to = net.minecraft.class_2246.field_10036.method_9564();
            }
            if (to != null) com.garsadex.jjk.world.TerrainDamage.replace(caster, p, to, 5f);
            // a veces prende fuego encima
            net.minecraft.class_2338 up = p.method_10084();
            // Fire above is tried whether or not the block converted. It needs a
            // HEATWAVE_GROUND_FIRE roll, the same emptiness test used at the top of the scan, and
            // class_4770's placement check.
            if (random.method_43057() < FlamesConfig.HEATWAVE_GROUND_FIRE
                    && world.method_8320(up).method_26215()
                    && net.minecraft.class_4770.method_30032(world, up,
                            net.minecraft.class_2350.field_11036)) {
                com.garsadex.jjk.world.TerrainDamage.place(caster, up,
                        net.minecraft.class_4770.method_24416(world, up));
            }
            if (random.method_43048(8) == 0) {
                com.garsadex.jjk.util.FxBatch.spawn(world, com.garsadex.jjk.particle.JjkParticles
                                .ember(0x4A4550, 1.2f),
                        p.method_10263() + 0.5, p.method_10264() + 1.2, p.method_10260() + 0.5,
                        1, 0.2, 0.1, 0.2, 0.01);
            }
            // Returning here changes at most one surface layer per call. A range holding only
            // skipped, fluid or removable blocks ends the loop with no conversion.
            return;
        }
    }

    @Override
    public double getAiRange() {
        // The AI range is 70% of the base radius and ignores the area multiplier: a base of 10
        // gives 7.
        return FlamesConfig.HEATWAVE_RADIUS * 0.7;
    }
}
