/*
 * Spends all stored acceleration in one dash at the looked-at target. getUseBlockReason and
 * unleash run the same target lookup with the same range and angle. unleash fixes the damage from
 * the current acceleration, resets the counter, and then calls ProjectionTechnique.project over
 * three frames, striking the target and splashing the area around it on the final frame. The
 * scaling preview uses the same damage formula.
 */
package com.garsadex.jjk.ritual.impl.projection;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Proyección: Velocidad Supersónica – Técnica Máxima. Llega hasta quien mires,
 * lo golpea y la onda de choque daña alrededor. Gasta toda la Aceleración
 * acumulada: más cargas, más daño.
 */
public class SupersonicAbility extends MaxTechniqueAbility {

    public SupersonicAbility() {
        super("Velocidad Supersónica", ProjectionConfig.SONIC_COST,
                ProjectionConfig.SONIC_GRADE, ProjectionConfig.SONIC_MASTERY,
                ProjectionConfig.SONIC_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getIncantation() {
        return "Proyección: Velocidad Supersónica";
    }

    /**
     * The scaled base is multiplied by 1 + SONIC_PER_ACCEL per point. For example, with 0.1 per
     * point and 5 points the result is 1.5 times the base. unleash and the preview share this
     * formula, so they report the same numbers.
     */
    public static float damage(PowerContext ctx, int accel) {
        float base = ProjectionConfig.scaled(ProjectionConfig.SONIC_DAMAGE, ctx.output(), ctx.effort());
        return base * (1.0f + ProjectionConfig.SONIC_PER_ACCEL * accel);
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Toda tu Aceleración en un solo movimiento: rompes la barrera "
                + "del sonido, llegas hasta quien miras (hasta " + (int) ProjectionConfig.SONIC_RANGE
                + " bloques) y lo golpeas; la onda de choque daña alrededor. Más daño por cada "
                + "carga de Aceleración (se gastan). Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The two bounds shown are 0 and ACCEL_MAX, since addAccel never stores more than the cap.
        return List.of(
                ScalingValue.of("Daño sin Aceleración", "", ctx -> damage(ctx, 0)),
                ScalingValue.of("Daño acelerado al máximo", "",
                        ctx -> damage(ctx, ProjectionConfig.ACCEL_MAX))
        );
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Returns null only when the lookup finds a target; otherwise it returns the message.
        return TechniqueCombat.lookTarget(caster, ProjectionConfig.SONIC_RANGE, 15) == null
                ? "§7No miras a nadie." : null;
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_1309 target = TechniqueCombat.lookTarget(caster, ProjectionConfig.SONIC_RANGE, 15);
        // The target can vanish between the check and unleash; returning here leaves the
        // acceleration untouched.
        if (target == null) {
            return;
        }
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        // Damage is fixed before the reset on the next line; swapping the two lines would always
        // compute damage with 0.
        float damage = damage(ctx, ProjectionTechnique.accel(caster));
        ProjectionTechnique.resetAccel(caster);

        class_243 to = target.method_19538().method_1020(self.method_19538());
        // The dash stops 1.2 blocks short of the target's position, and a target closer than that
        // gives a distance of 0.
        double distance = Math.max(0, to.method_1033() - 1.2);
        class_243 dir = to.method_1029();
        var ability = this;

        world.method_8396(null, self.method_24515(), class_3417.field_38830,
                class_3419.field_15248, 1.5f, 1.4f);
        // With 3 frames the caster covers a third of the distance per frame. If the caster dies
        // before the last frame, no hit or blast happens.
        ProjectionTechnique.project(caster, dir, distance, 3, frame -> {
            // The hit lands only on the last frame
            if (frame < 2) {
                return;
            }
            // The centre is read at hit time, so the blast follows a target that moved during the
            // dash.
            class_243 center = target.method_5829().method_1005();
            TechniqueCombat.hit(caster, ability, target, damage);
            TechniqueCombat.pushAway(target, self.method_19538(), 2.5, 0.5);

            // The radius grows with JjkScalingEngine.area for the caster, and the same radius
            // sizes the rings below.
            double radius = ProjectionConfig.SONIC_BLAST * JjkScalingEngine.area(caster);
            // The splash deals SONIC_SPLASH times the main damage, and the filter leaves out the
            // main target so it is not hit twice.
            TechniqueCombat.hitArea(caster, ability, center, radius,
                    damage * ProjectionConfig.SONIC_SPLASH, e -> e != target,
                    e -> TechniqueCombat.pushAway(e, center, 1.2, 0.3));

            TechniqueBeamEntity.spawnSoundRing(world, center.method_1020(dir.method_1021(0.5)),
                    dir, radius * 1.2, radius * 0.9, ProjectionConfig.FRAME_COLOR, 8);
            TechniqueBeamEntity.spawnRing(world, center, radius * 0.8, ProjectionConfig.FRAME_COLOR, 9);
            // A second, smaller dark ring is scheduled with a delay of 2, after the first ring.
            JjkScheduler.later(world, 2, () ->
                    TechniqueBeamEntity.spawnRing(world, center, radius * 0.68, 0x140B1C, 12));
            FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 1.1f),
                    center.field_1352, center.field_1351, center.field_1350,
                    14, 0.3, 0.4, 0.3, 0.3);
            world.method_8396(null, target.method_24515(), (class_3414) class_3417.field_15152.comp_349(),
                    class_3419.field_15248, 1.2f, 1.3f);
        });
    }

    @Override
    public double getAiRange() {
        // The AI range is kept 10 below SONIC_RANGE, so it stays inside the range of the target
        // lookup.
        return ProjectionConfig.SONIC_RANGE - 10;
    }
}
