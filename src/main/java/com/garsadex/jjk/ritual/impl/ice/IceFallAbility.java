package com.garsadex.jjk.ritual.impl.ice;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.IceField;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * <b>Lluvia de Hielo</b> — marks an impact zone where the caster looks and drops icicles on it with a
 * staggered delay. Each one damages and chills what it hits, bursts into frost and stays planted as a
 * spike; if terrain damage is allowed it also leaves real ice where it lands.
 */
public class IceFallAbility extends TechniqueAbility {

    /** Model rendered for each falling icicle. */
    private static final TechniqueOrbEntity.OrbModel ICICLE_MODEL =
        new TechniqueOrbEntity.OrbModel(JjkItems.FX_ICICLE, 1.4f, 0f, true);

    public IceFallAbility() {
        super("Lluvia de Hielo", IceConfig.FALL_COST, IceConfig.FALL_GRADE, IceConfig.FALL_MASTERY,
            IceConfig.FALL_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /**
     * Damage is per icicle. At Output 40 and effort 1, that is 6 × 2 = 12.
     */
    public static float damage(PowerContext ctx) {
        return IceConfig.scaled(IceConfig.FALL_DAMAGE, ctx.output(), ctx.effort());
    }

    @Override
    public String getDescription() {
        return IceConfig.FALL_SPIKES + " carámbanos enormes caen del cielo sobre la zona que miras (≤ "
            + (int) IceConfig.FALL_RANGE + " bloques, radio " + IceConfig.FALL_RADIUS
            + "): cada uno da\u00f1a y congela lo que pilla y se queda clavado como un pico de hielo que se derrite solo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño por carámbano", "", IceFallAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 level = caster.serverWorld();
        // The zone centre is snapped to the ground at the aimed point, at most FALL_RANGE away.
        class_243 center = TechniqueFx.ground(level, caster.aimPoint(IceConfig.FALL_RANGE));
        float dmg = damage(ctx);
        TechniqueAbility ability = this;

        // Impact ring already at the start: the enemy reads the zone before the fall.
        TechniqueBeamEntity.spawnRing(level, center.method_1031(0.0, 0.1, 0.0), IceConfig.FALL_RADIUS,
            IceConfig.ICE_COLOR, IceConfig.FALL_DELAY + 10);

        // Icicle i launches at max(1, FALL_DELAY + 3i − 8) ticks. With the defaults that is ticks
        // 7, 10, …, 22, all while the 25-tick ring is showing.
        for (int i = 0; i < IceConfig.FALL_SPIKES; i++) {
            double a = level.field_9229.method_43058() * Math.PI * 2;
            // The square root spreads the landing spots evenly over the disc rather than at its
            // centre.
            double d = Math.sqrt(level.field_9229.method_43058()) * IceConfig.FALL_RADIUS;
            // The ground is probed from 2 blocks above the offset point. Each icicle starts 12
            // blocks above where it will land.
            class_243 at = TechniqueFx.ground(level, center.method_1031(Math.cos(a) * d, 2.0, Math.sin(a) * d));
            class_243 top = at.method_1031(0.0, 12.0, 0.0);

            // Each icicle is launched straight down from above its landing spot, staggered in time.
            JjkScheduler.later(level, Math.max(1, IceConfig.FALL_DELAY + i * 3 - 8), () ->
                TechniqueFx.projectile(caster, top, new class_243(0.0, -1.0, 0.0), 1.5, 13.0, null, 0.0,
                    IceConfig.ICE_COLOR, 0.6f, JjkParticles.ember(0xEAF8FF, 0.9f), ICICLE_MODEL, (pos, hit) -> {
                        // Where it lands: area hit, a burst of frost and a spike planted in the ground.
                        class_243 land = TechniqueFx.ground(level, pos);
                        // The hit is centred 0.8 above the landing point with a 1.6 radius, so
                        // entities standing on it are caught.
                        TechniqueCombat.hitArea(caster, ability, land.method_1031(0.0, 0.8, 0.0),
                            IceConfig.FALL_SPIKE_RADIUS, dmg, null, e -> IceTechnique.chill(e, IceConfig.FALL_CHILL));
                        IceTechnique.frost(level, land.field_1352, land.field_1351 + 0.4, land.field_1350, 14, 0.5);
                        IceTechnique.spike(level, land.method_1031(0.0, -0.4, 0.0), 1.3f,
                            level.field_9229.method_43057() * 360f, level.field_9229.method_43057() * 12f, 40);
                        // Real ice blocks where it falls (skipped if terrain damage is off).
                        if (TerrainDamage.allowed(caster)) {
                            // Terrain damage is checked per icicle when it lands, not once at cast
                            // time.
                            class_2338 base = class_2338.method_49638(land.method_1031(0.0, 0.1, 0.0));
                            // The spike list is copied into a list owned here so the coated floor
                            // places can be appended to it.
                            ArrayList<IceField.Place> places = new ArrayList<>(IceField.spike(level, base,
                                class_3532.method_15395(level.field_9229, IceConfig.FALL_ICE_MIN,
                                    Math.max(IceConfig.FALL_ICE_MIN, IceConfig.FALL_ICE_MAX)), 0.7));
                            // ...and coats the floor around the impact.
                            places.addAll(IceField.coatRing(level, land, 0.0,
                                IceConfig.FALL_SPIKE_RADIUS + 0.6, base.method_10264() - 2, base.method_10264() + 1,
                                0.7f, null));
                            // The spike and the floor coating are frozen together in one call.
                            IceField.freeze(caster, places, 0);
                        }
                        // The impact sound plays even when terrain damage is off.
                        level.method_43128(null, land.field_1352, land.field_1351, land.field_1350,
                            class_3417.field_15081, class_3419.field_15248, 1f, 0.7f);
                    }));
        }
    }

    @Override
    public double getAiRange() {
        // The AI uses 24 − 6 = 18 blocks, leaving room for the zone's radius.
        return IceConfig.FALL_RANGE - 6.0;
    }
}
