/*
 * Casts an instant cone of fire. First, execute damages and ignites the entities in the cone. Next
 * it layers jets, particles, floor rings, a flash and a sound. Last, scorch sets random exposed
 * ground blocks alight. The cone length is the configured range times the caster's area
 * multiplier, and the same expression is computed three times, for the hit, the visuals and
 * scorch. The three jets go out 0, 2 and 4 ticks after the cast through the scheduler.
 */
package com.garsadex.jjk.ritual.impl.flames;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4770;

public class BlazeAbility extends TechniqueAbility {

    @Override public String castPose() { return "blaze"; }

    public BlazeAbility() {
        super("Llamarada", FlamesConfig.BLAZE_COST, FlamesConfig.BLAZE_GRADE,
                FlamesConfig.BLAZE_MASTERY, FlamesConfig.BLAZE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * Shared by execute and getScalingValues, so the figure shown to the player is the damage
     * actually dealt; it is scaled by the context's output and effort.
     */
    public static float damage(PowerContext c) {
        return FlamesConfig.scaled(FlamesConfig.BLAZE_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Escupes un cono de fuego de " + (int) FlamesConfig.BLAZE_RANGE + " bloques: daña y prende "
                + "fuego " + FlamesConfig.BLAZE_FIRE_SECONDS + " s a todo lo que alcanza (no atraviesa "
                + "paredes) y deja el suelo ardiendo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", BlazeAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        // The cone starts 0.2 blocks below eye height, and the particle cone and the scorch rays
        // reuse this origin.
        class_243 origin = caster.eyePos().method_1023(0.0, 0.2, 0.0);
        // Damage is applied before any effect, and every entity the cone hits is also set on fire
        // for BLAZE_FIRE_SECONDS.
        TechniqueFx.hitCone(caster, this, origin, caster.aimDirection(),
                FlamesConfig.BLAZE_RANGE * JjkScalingEngine.area(caster), FlamesConfig.BLAZE_ANGLE,
                damage(ctx), e -> e.method_5639(FlamesConfig.BLAZE_FIRE_SECONDS));

        // Técnica de área: no canaliza, despliega un cono de llamas detrás
        // de una corriente de fuego corta.
        double coneRange = FlamesConfig.BLAZE_RANGE * JjkScalingEngine.area(caster);
        class_243 jet = caster.aimDirection().method_1029();
        // The width is the cone's radius at full range (range × tan(angle)) times 0.85, capped at
        // 5. For example, range 10 at 30° gives 10 × 0.577 × 0.85 ≈ 4.9, and range 20 hits the 5.0
        // cap.
        double jetWidth = Math.min(5.0, coneRange * Math.tan(Math.toRadians(FlamesConfig.BLAZE_ANGLE)) * 0.85);
        class_243 castPoint = TechniqueFx.castPoint(caster, jet);
        TechniqueBeamEntity.spawnFireJet(world,
                castPoint, jet, coneRange, jetWidth, FlamesConfig.FIRE_COLOR, 14);
        // The second jet, 2 ticks later, is tilted slightly up, 85% as long and 55% as wide. The
        // lambda captured castPoint and jet at cast time, so it fires from there even if the
        // caster has moved.
        JjkScheduler.later(world, 2, () ->
                TechniqueBeamEntity.spawnFireJet(world, castPoint,
                        jet.method_1031(0.0, 0.06, 0.0), coneRange * 0.85, jetWidth * 0.55,
                        FlamesConfig.FIRE_COLOR, 11));
        // The third jet, 4 ticks later, is tilted slightly down and overlaps the other two.
        JjkScheduler.later(world, 4, () ->
                TechniqueBeamEntity.spawnFireJet(world, castPoint,
                        jet.method_1031(0.0, -0.05, 0.0), coneRange * 0.95, jetWidth * 0.75,
                        FlamesConfig.FIRE_COLOR, 10));
        // Efecto amplio: relleno de fuego y humo + luz en el área.
        TechniqueFx.drawCone(world, origin, jet, coneRange, FlamesConfig.BLAZE_ANGLE,
                JjkParticles.ember(FlamesConfig.FIRE_COLOR, 1.4f), 60);
        // The smoke pass uses the same cone with a much smaller count (10 against 60).
        TechniqueFx.drawCone(world, origin, jet, coneRange, FlamesConfig.BLAZE_ANGLE,
                FlamesTechnique.smoke(), 10);
        // Onda de fuego expansiva a media distancia del cono.
        class_243 midCone = origin.method_1019(jet.method_1021(coneRange * 0.5));
        // The ground lookup starts one block above the midpoint of the cone axis.
        class_243 ringPos = TechniqueFx.ground(world, midCone.method_1031(0.0, 1.0, 0.0));
        // The floor rings appear only when the ground found is within 4 blocks vertically of that
        // midpoint, so aiming over a drop or at the sky spawns no ring far below.
        if (Math.abs(ringPos.field_1351 - midCone.field_1351) < 4) {
            TechniqueBeamEntity.spawnFloorWave(world, ringPos, coneRange * 0.6,
                    FlamesConfig.FIRE_COLOR, 14);
            TechniqueBeamEntity.spawnFloorWave(world, ringPos, coneRange * 0.5,
                    0x140B1C, 12);
        }
        TechniqueFlash.flashOthers(world, midCone, coneRange * 0.6, 0.45f,
                FlamesConfig.FIRE_COLOR, caster.entity());
        world.method_8396(null, caster.entity().method_24515(),
                class_3417.field_15013,
                class_3419.field_15248, 1.5f, 0.7f);

        // Incendia el suelo: algunos bloques del cono arden (solo bloques expuestos).
        scorch(caster, origin, caster.aimDirection(),
                FlamesConfig.BLAZE_RANGE * JjkScalingEngine.area(caster));
    }

    /** Prende fuego a bloques expuestos al azar a lo largo del cono. */
    private static void scorch(JjkCaster caster, class_243 origin, class_243 dir, double range) {
        // Returns before any ray is cast when terrain damage is not allowed for this caster.
        if (!TerrainDamage.allowed(caster)) return;
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // Five samples per block of range, at least 12: range 2 gives 12, range 8 gives 40.
        int samples = (int) Math.max(12, range * 5);
        for (int i = 0; i < samples; i++) {
            class_243 d = TechniqueFx.spread(dir.method_1029(),
                    Math.tan(Math.toRadians(FlamesConfig.BLAZE_ANGLE)), world.field_9229);
            // Each ray's length is random between 30% and 100% of range, so fire spreads through
            // the cone and not just at its tip.
            class_243 end = origin.method_1019(d.method_1021(range * (0.3 + 0.7 * world.field_9229.method_43058())));
            // A block ray cast that excludes the caster; this is what stops the fire from passing
            // through walls.
            class_3965 hit = world.method_17742(new class_3959(origin, end,
                    class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, self));
            // On a miss the full endpoint is used. On a hit the point is backed off 0.3 along the
            // ray, so it sits in front of the surface.
            class_243 stop = hit.method_17783() == class_239.class_240.field_1333
                    ? end : hit.method_17784().method_1020(d.method_1021(0.3));
            class_243 ground = TechniqueFx.ground(world, stop);
            class_2338 p = class_2338.method_49638(ground);
            // The random roll is checked first, so failed rolls skip the block checks. Fire then
            // needs an air block where it can be placed facing up.
            if (world.field_9229.method_43057() < FlamesConfig.BLAZE_GROUND_FIRE
                    && world.method_8320(p).method_26215()
                    && class_4770.method_30032(world, p, class_2350.field_11036)) {
                TerrainDamage.place(caster, p, class_4770.method_24416(world, p));
            }
        }
    }

    /**
     * The AI engages one block inside the base range, without the area multiplier.
     */
    @Override public double getAiRange() { return FlamesConfig.BLAZE_RANGE - 1; }
}
