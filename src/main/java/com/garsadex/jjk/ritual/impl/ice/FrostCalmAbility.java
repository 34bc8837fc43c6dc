/*
 * Breathes a cone of frost from just in front of the caster's eyes. TechniqueFx.hitCone damages
 * entities inside the range and angle, and its callback adds chill and three ice spikes to each
 * one. The rest is presentation and terrain: two frost jets (the second three ticks later), a
 * particle outline of the cone, and a floor wave when ground is near the cone's midpoint. Four
 * ticks later, blocks inside the cone's horizontal wedge are coated and handed to IceField.freeze.
 * Coating runs only when the aim has enough horizontal component and TerrainDamage allows it for
 * this caster.
 */
package com.garsadex.jjk.ritual.impl.ice;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.IceField;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Cono de escarcha que daña y llena la congelación de los alcanzados. Deja el suelo y
 * las paredes del cono cubiertos de hielo y congela el agua; se derrite solo.
 */
public class FrostCalmAbility extends TechniqueAbility {

    public FrostCalmAbility() {
        super("Escarcha Calmante", IceConfig.FROST_COST, IceConfig.FROST_GRADE,
            IceConfig.FROST_MASTERY, IceConfig.FROST_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    public static float damage(PowerContext c) {
        return IceConfig.scaled(IceConfig.FROST_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Exhalas un cono de escarcha de " + (int) IceConfig.FROST_RANGE + " bloques: "
            + "daña y llena la congelación de todos (si se llena, quedan congelados un "
            + "instante). Deja el suelo y las paredes cubiertos de hielo y congela el "
            + "agua; se derrite solo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", FrostCalmAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 dir = caster.aimDirection();
        // The apex starts 0.6 blocks along the aim so it is not inside the caster's head.
        class_243 origin = caster.eyePos().method_1019(dir.method_1021(0.6));
        TechniqueFx.hitCone(caster, this, origin, dir, IceConfig.FROST_RANGE,
            IceConfig.FROST_ANGLE, damage(ctx), e -> {
                IceTechnique.chill(e, IceConfig.FROST_CHILL);
                for (int i = 0; i < 3; i++) { // púas de hielo sobre el cuerpo
                    // Each spike sits at a random point within the entity's width and between 20%
                    // and 70% of its height. Each has a random scale from 0.35 to 0.55 and random
                    // angles.
                    class_243 at = new class_243(
                        e.method_23317() + (world.field_9229.method_43058() - .5) * e.method_17681(),
                        e.method_23318() + e.method_17682() * (0.2 + 0.5 * world.field_9229.method_43058()),
                        e.method_23321() + (world.field_9229.method_43058() - .5) * e.method_17681());
                    IceTechnique.spike(world, at,
                        0.35f + world.field_9229.method_43057() * 0.2f,
                        world.field_9229.method_43057() * 360,
                        30 + world.field_9229.method_43057() * 40, 22);
                }
            });
        class_243 d = dir.method_1029();
        // —— Chorro de escarcha desde la mano ——
        class_243 hand = TechniqueFx.castPoint(caster, d);
        // The jet width approximates the cone's far radius, scaled by 0.8 and capped at 4. With a
        // range of 10 and an angle of 20 degrees, 10 × tan 20° ≈ 3.64, and 3.64 × 0.8 ≈ 2.91.
        double width = Math.min(4.0, IceConfig.FROST_RANGE
            * Math.tan(Math.toRadians(IceConfig.FROST_ANGLE)) * 0.8);
        TechniqueBeamEntity.spawnFrostJet(world, hand, d, IceConfig.FROST_RANGE, width,
            IceConfig.ICE_COLOR, 16);
        // hand and d are computed once at cast time, so the delayed inner jet starts where the
        // first one did even if the caster has moved.
        JjkScheduler.later(world, 3, () -> TechniqueBeamEntity.spawnFrostJet(world, hand,
            d.method_1031(0, 0.05, 0), IceConfig.FROST_RANGE * 0.85, width * 0.6,
            IceConfig.ICE_COLOR, 12)); // torrente interior más estrecho
        TechniqueFx.drawCone(world, origin, d, IceConfig.FROST_RANGE, IceConfig.FROST_ANGLE,
            JjkParticles.ember(0xEAF8FF, 1.1f), 50);
        // El suelo bajo el cono se cubre de escarcha que avanza con la oleada.
        class_243 mid = origin.method_1019(d.method_1021(IceConfig.FROST_RANGE * 0.5));
        // The search starts one block above the midpoint. The wave is skipped when the ground
        // found is 4 or more blocks above or below the midpoint.
        class_243 floor = TechniqueFx.ground(world, mid.method_1031(0, 1, 0));
        if (Math.abs(floor.field_1351 - mid.field_1351) < 4) { // solo si el suelo está cerca
            TechniqueBeamEntity.spawnFloorWave(world, floor, IceConfig.FROST_RANGE * 0.6,
                0xEAF8FF, 22);
            TechniqueBeamEntity.spawnFloorWave(world, floor, IceConfig.FROST_RANGE * 0.5,
                0x140B1C, 18);
        }
        // —— Capa de hielo: suelo bajo el cono y paredes de su banda vertical ——
        class_243 flat = new class_243(d.field_1352, 0, d.field_1350);
        // A squared length above 0.04 means a horizontal length above 0.2. Aiming nearly straight
        // up or down therefore skips coating, since there would be no horizontal direction to
        // normalize.
        if (flat.method_1027() > 0.04 && TerrainDamage.allowed(caster)) {
            class_243 fn = flat.method_1029();
            double cos = Math.cos(Math.toRadians(IceConfig.FROST_ANGLE));
            // Coating covers blocks from 5 below to 3 above the apex height.
            int eyeY = (int) Math.floor(origin.field_1351);
            JjkScheduler.later(world, 4, () -> IceField.freeze(caster,
                IceField.coatRing(world, origin, 0, IceConfig.FROST_RANGE, eyeY - 5, eyeY + 3,
                IceConfig.FROST_COAT_CHANCE, col -> {
                    double x = col.method_10263() + 0.5 - origin.field_1352;
                    double z = col.method_10260() + 0.5 - origin.field_1350;
                    double len = Math.sqrt(x * x + z * z);
                    // Keeps columns whose centre is within one block of the apex, or whose
                    // horizontal direction is within FROST_ANGLE of the aim. With fn = (1, 0) and
                    // a 30 degree angle, cos ≈ 0.866: an offset of (4, 1) gives 4/√17 ≈ 0.97 and
                    // is kept, while (3, 4) gives 0.6 and is skipped. Checking len < 1 first also
                    // avoids dividing by zero at the apex.
                    return len < 1.0 || (x * fn.field_1352 + z * fn.field_1350) / len >= cos;
                }), 0));
        }
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_27853,
            class_3419.field_15248, 1.2f, 0.6f);
    }

    /**
     * Leaves a two-block margin inside the cone's range.
     */
    @Override public double getAiRange() { return IceConfig.FROST_RANGE - 2; }
}
