/*
 * Drops a charged meteor on the point the caster aims at, then burns, craters and knocks down the
 * terrain around the impact. The charge, taken from the multiplier above 1, sets the size and
 * damage, and the radius also grows with the scaling engine's area factor. unleash picks the
 * ground target and a spawn point, shows a flame ring while the meteor falls, and launches a
 * projectile. The projectile's impact callback applies the area damage, carves the molten crater,
 * starts the shockwave and plays the effects. shockwave erases terrain in widening rings that are
 * scheduled one after another.
 */
package com.garsadex.jjk.ritual.impl.flames;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.MoltenGround;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * "Meteorito" — Técnica Máxima de Llamas: un meteorito cae del cielo donde apunta el usuario; al
 * impactar quema todo, abre un cráter y una onda de fuego derriba el terreno (deja al usuario en Burnout).
 */
public class MeteorAbility extends MaxTechniqueAbility {

    @Override public String castPose() { return "meteor_cast"; }
    @Override public String chargePose() { return "meteor_charge"; }


    public MeteorAbility() {
        super("Meteorito", FlamesConfig.METEOR_COST, FlamesConfig.METEOR_GRADE, FlamesConfig.METEOR_MASTERY,
                FlamesConfig.METEOR_COOLDOWN);
    }

    /**
     * CHARGE activation is what makes chargeMultiplier exceed 1, so an uncharged cast gives charge
     * 0 and the minimum scale and damage.
     */
    @Override public ActivationType getActivationType() { return ActivationType.CHARGE; }

    @Override
    public String getIncantation() { return "Llamas del Desastre: Meteorito"; }

    /**
     * Clamps the multiplier minus one into 0..1, so 1.4 gives 0.4, anything at or below 1 gives 0,
     * and anything at or above 2 gives 1.
     */
    static float charge(PowerContext c) { return class_3532.method_15363(c.chargeMultiplier() - 1f, 0f, 1f); }

    /**
     * Linear interpolation from METEOR_SCALE_MIN at charge 0 to METEOR_SCALE_MAX at charge 1; for
     * example, charge 0.5 gives their midpoint.
     */
    public static float scale(PowerContext c) {
        return FlamesConfig.METEOR_SCALE_MIN + (FlamesConfig.METEOR_SCALE_MAX - FlamesConfig.METEOR_SCALE_MIN) * charge(c);
    }

    /**
     * Output and effort scale the base damage, which is then multiplied by a factor interpolated
     * between METEOR_DAMAGE_MIN and METEOR_DAMAGE_MAX by the same charge.
     */
    public static float damage(PowerContext c) {
        return FlamesConfig.scaled(FlamesConfig.METEOR_DAMAGE, c.output(), c.effort())
                * (FlamesConfig.METEOR_DAMAGE_MIN + (FlamesConfig.METEOR_DAMAGE_MAX - FlamesConfig.METEOR_DAMAGE_MIN) * charge(c));
    }

    /** Radio de todo el desastre (quemar + cráter + onda), crece con la carga Y con el Output. */
    public static double radius(PowerContext c) {
        return FlamesConfig.METEOR_RADIUS * scale(c) * JjkScalingEngine.area(c);
    }

    @Override
    public String getDescription() {
        // The range is cast to int, so a fractional METEOR_RANGE is shown truncated.
        return "Técnica Máxima. Un meteorito cae del cielo donde apuntas (hasta "
                + (int) FlamesConfig.METEOR_RANGE + " bloques): al impactar quema todo en un gran radio, "
                + "abre un cráter, convierte el suelo en magma y obsidiana y una onda de fuego derriba lo que "
                + "queda en pie alrededor. Cárgalo para hacerlo más grande y dañino (sin cargar es pequeño y "
                + "cae más rápido). Más grande con Output. Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // Both entries are method references, so the displayed values are computed from whatever
        // context the UI supplies.
        return List.of(
                ScalingValue.of("Daño", "", MeteorAbility::damage),
                ScalingValue.of("Radio", " bloques", MeteorAbility::radius));
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext cast) {
        class_3218 level = caster.serverWorld();
        // The aim point is limited to METEOR_RANGE and then snapped to the ground by
        // TechniqueFx.ground; this target is also where the ring is drawn and the first sound
        // plays.
        class_243 target = TechniqueFx.ground(level, caster.aimPoint(FlamesConfig.METEOR_RANGE));
        // The 10-block horizontal offset makes the meteor fall on a slant toward the target
        // instead of straight down.
        class_243 spawn = target.method_1031(10, FlamesConfig.METEOR_HEIGHT, 10);

        // Bajo su propio dominio cerrado, el meteorito cae desde su TECHO (o algo más arriba), no desde el cielo exterior.
        DomainInstance dom = DomainManager.ownActiveDomain(caster.entity());
        if (dom != null && !dom.isOpen()) {
            class_243 c = dom.center();
            double dx = target.field_1352 - c.field_1352, dz = target.field_1350 - c.field_1350;
            // The usable dome radius is kept 3 blocks inside the domain wall and never below 2.
            double inner = Math.max(2.0, dom.radius() - 3.0);
            // Gives the sphere's height above the center at this horizontal offset, scaled by
            // METEOR_DOMAIN_CEILING. For example, inner 10 and dx 6, dz 0 give sqrt(64) = 8.
            // Outside the footprint the max(0, …) gives the center height.
            double surface = c.field_1351 + Math.sqrt(Math.max(0, inner * inner - dx * dx - dz * dz)) * FlamesConfig.METEOR_DOMAIN_CEILING;
            // The spawn is kept at least 4 blocks above the target and offset only 2 blocks
            // sideways, so inside a dome the drop is short.
            spawn = new class_243(target.field_1352 + 2, Math.max(target.field_1351 + 4, surface), target.field_1350 + 2);
        }
        float dmg = damage(cast);
        float sc = scale(cast);
        double radius = radius(cast);
        MeteorAbility self = this;

        // ticks de caída: cuanto más grande, más lento cae
        int total = (int) Math.ceil(spawn.method_1022(target) / (FlamesConfig.METEOR_SPEED / Math.sqrt(sc)));

        // un anillo de llamas marca la zona de impacto durante la caída
        JjkScheduler.repeat(level, 0, 10, total / 10 + 1, k -> {
            // Places 48 evenly spaced flames on the full impact radius, 0.3 above the target.
            for (int i = 0; i < 48; i++) {
                double a = Math.PI * 2 * i / 48.0;
                FxBatch.spawn(level, FlamesTechnique.flame(),
                        target.field_1352 + Math.cos(a) * radius, target.field_1351 + 0.3,
                        target.field_1350 + Math.sin(a) * radius, 1, 0, 0.05, 0, 0);
            }
            return true;
        });

        // The distance limit is the spawn-to-target distance plus a 2-block margin, and the visual
        // size grows with sc like the fall time does.
        TechniqueFx.projectile(caster, spawn, target.method_1020(spawn), FlamesConfig.METEOR_SPEED / Math.sqrt(sc),
                spawn.method_1022(target) + 2, null, 0, FlamesConfig.FIRE_COLOR, FlamesConfig.METEOR_SIZE * sc,
                FlamesTechnique.smoke(), FlamesTechnique.rock(FlamesConfig.METEOR_SIZE * sc), (pos, hit) -> {
                    // Uses the radius and damage computed at cast time, not at impact.
                    TechniqueCombat.hitArea(caster, self, pos, radius, dmg, null, e -> {
                        if (LimitlessTechnique.shields(e, caster.entity())) return; // Muro Infinito lo salva
                        // Entities that pass the shield check are ignited and pushed away from the
                        // impact point.
                        e.method_5639(10.0F);
                        TechniqueCombat.pushAway(e, pos, 1.8, 0.8);
                    });
                    // The crater is carved before the shockwave, and the shockwave starts at 80%
                    // of the crater radius, so the two overlap slightly at the crater edge.
                    MoltenGround.blast(caster, class_2338.method_49638(pos), radius,
                            FlamesConfig.METEOR_CRATER_FRACTION, FlamesConfig.METEOR_CRATER_DEPTH,
                            FlamesConfig.METEOR_SCORCH_EDGE, 0.05, FlamesConfig.METEOR_MAX_HARDNESS);
                    shockwave(caster, pos, radius);
                    FlamesTechnique.fireBurst(level, pos, radius, 6f);
                    TechniqueFlash.flash(level, pos, radius * 4, 0.7f, FlamesConfig.FIRE_COLOR);
                    JjkShake.at(level, pos, radius * 3 + 20, 1.0f);
                    FxBatch.spawn(level, FlamesTechnique.lava(), pos.field_1352, pos.field_1351, pos.field_1350,
                            120, radius * 0.4, 1.0, radius * 0.4, 0.8);
                    FxBatch.spawn(level, FlamesTechnique.flame(), pos.field_1352, pos.field_1351, pos.field_1350,
                            160, radius * 0.5, 2.0, radius * 0.5, 0.15);
                    level.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                            class_3417.field_15152.comp_349(), class_3419.field_15248, 6f, 0.3f);
                    level.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                            class_3417.field_14865, class_3419.field_15248, 4f, 0.5f);
                });

        // This sound plays at cast time on the target, as a warning before the impact sounds.
        level.method_43128(null, target.field_1352, target.field_1351, target.field_1350, class_3417.field_14970,
                class_3419.field_15248, 4f, 0.3f);
    }

    /** Onda de fuego que se expande desde el impacto y derriba el terreno que queda en pie a su paso. */
    private static void shockwave(JjkCaster caster, class_243 center, double radius) {
        class_3218 level = caster.serverWorld();
        // With terrain damage off, no rings are scheduled at all, although the impact damage and
        // effects still happen.
        if (!TerrainDamage.allowed(caster)) return;
        double inner = radius * FlamesConfig.METEOR_CRATER_FRACTION * 0.8;
        double outer = radius * FlamesConfig.METEOR_WAVE_FRACTION;
        // If the wave fraction does not exceed the inner edge, there is no band to erase.
        if (outer <= inner) return;
        // For example, METEOR_WAVE_TICKS 12 gives 6 rings, and values below 2 still give 1.
        int rings = Math.max(1, FlamesConfig.METEOR_WAVE_TICKS / 2);
        int floor = (int) Math.floor(center.field_1351) + 1;
        // A single Fling instance is shared by every ring.
        CalamityTerrain.Fling fling = new CalamityTerrain.Fling(FlamesConfig.METEOR_WAVE_FLING_CHANCE, center, 1.1, false);
        for (int ring = 1; ring <= rings; ring++) {
            // Splits the band into equal-width annuli; for example, inner 4, outer 16 and 6 rings
            // give 4–6, 6–8 and so on up to 14–16.
            double r0 = inner + (outer - inner) * (ring - 1) / rings;
            double r1 = inner + (outer - inner) * ring / rings;
            // The integer delay ring * WAVE_TICKS / rings makes the last ring fire exactly at
            // METEOR_WAVE_TICKS.
            JjkScheduler.later(level, ring * FlamesConfig.METEOR_WAVE_TICKS / rings, () -> {
                var cells = CalamityTerrain.columns(level, center, r0, r1, floor,
                        floor + FlamesConfig.METEOR_WAVE_HEIGHT, radius * 3, FlamesConfig.METEOR_WAVE_HEIGHT, null);
                CalamityTerrain.erase(caster, cells, FlamesConfig.METEOR_WAVE_HARDNESS, fling);
                for (int i = 0; i < 20; i++) {
                    double a = level.field_9229.method_43058() * Math.PI * 2;
                    // Each of the 20 puffs sits at a random angle on the ring's outer edge,
                    // snapped to the ground from 3 blocks above the impact height.
                    class_243 at = TechniqueFx.ground(level, center.method_1031(Math.cos(a) * r1, 3, Math.sin(a) * r1));
                    FxBatch.spawn(level, FlamesTechnique.flame(), at.field_1352, at.field_1351 + 0.5, at.field_1350, 2, 0.4, 0.4, 0.4, 0.05);
                    FxBatch.spawn(level, FlamesTechnique.smoke(), at.field_1352, at.field_1351 + 1, at.field_1350, 1, 0.5, 0.5, 0.5, 0.02);
                }
            });
        }
    }

    /**
     * The AI range is a fixed value and does not follow METEOR_RANGE.
     */
    @Override
    public double getAiRange() { return 35; }
}
