/*
 * Charged area ability that damages and launches every valid living target within a sphere around
 * the caster. It then spawns rings, floor waves and embers, and plays a shake and a sound. damage
 * and radius are static, so execute and the scaling readout share one formula, and both grow with
 * the charge multiplier from PowerContext. Targets come from a box query expanded by the radius,
 * which a squared-distance test then cuts down to a sphere.
 */
package com.garsadex.jjk.ritual.impl.kenjaku;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkShake;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Pulso Antigravedad (carga): anula la gravedad a tu alrededor y lanza todo por los aires,
 * haciendo daño. Su radio crece con la carga.
 */
public class AntiGravityPulseAbility extends TechniqueAbility {

    public AntiGravityPulseAbility() {
        super("Pulso Antigravedad", KenjakuConfig.PULSE_COST, KenjakuConfig.PULSE_GRADE,
                KenjakuConfig.PULSE_MASTERY, KenjakuConfig.PULSE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.CHARGE; }

    /**
     * Scales PULSE_DAMAGE through KenjakuConfig.scaled and then by the charge multiplier; for
     * example output 40, effort 1 and charge 2 give 10 × (1 + 0.025 × 40) × 1 × 2 = 40.
     */
    public static float damage(PowerContext c) {
        return KenjakuConfig.scaled(KenjakuConfig.PULSE_DAMAGE, c.output(), c.effort()) * c.chargeMultiplier();
    }

    /**
     * Only 30% of the base radius depends on charge: charge 1 gives 6 × 1.0 = 6 blocks, and charge
     * 2 gives 6 × 1.3 = 7.8 blocks.
     */
    public static double radius(PowerContext c) {
        return KenjakuConfig.PULSE_RADIUS * (0.7 + 0.3 * c.chargeMultiplier());
    }

    @Override
    public String getDescription() {
        return "Carga: anulas la gravedad a tu alrededor (radio " + (int) KenjakuConfig.PULSE_RADIUS
                + ", más con carga): todo sale despedido hacia arriba y recibe daño.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", AntiGravityPulseAbility::damage),
                ScalingValue.of("Radio", " bloques", AntiGravityPulseAbility::radius));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        var self = caster.entity();
        class_3218 world = caster.serverWorld();
        double r = radius(ctx);
        float dmg = damage(ctx);
        // Lift is capped at charge 1.5, so charge 2 still gives 1.3 × 1.5 = 1.95 while the radius
        // keeps growing.
        double lift = KenjakuConfig.PULSE_LIFT * Math.min(1.5, ctx.chargeMultiplier());

        // The box query is a cube of half-size r. The squared-distance test, compared with r*r so
        // no square root is needed, trims the cube's corners to a sphere.
        for (var e : world.method_8390(class_1309.class, self.method_5829().method_1014(r),
                e -> TechniqueCombat.isValidTarget(self, e) && e.method_5858(self) <= r * r)) {
            TechniqueCombat.hit(caster, this, e, dmg);
            // Push direction runs from caster to target with the vertical component zeroed, so
            // height comes only from lift.
            class_243 away = e.method_19538().method_1020(self.method_19538()).method_18805(1, 0, 1);
            // A target almost exactly above or below the caster has no usable horizontal
            // direction, so that vector is not normalized; otherwise it is normalized and scaled
            // to 0.4.
            away = away.method_1027() < 1.0E-4 ? class_243.field_1353 : away.method_1029().method_1021(0.4);
            e.method_18800(away.field_1352, lift, away.field_1350);
            e.field_6037 = true;
        }
        // Ondas anulares que suben + onda de suelo + chispas hacia arriba.
        for (int i = 1; i <= 3; i++) {
            // Three rings stack at 0.8, 1.4 and 2.0 blocks up, with radii r/3, 2r/3 and r, while
            // the last argument rises 13, 16, 19.
            TechniqueBeamEntity.spawnRing(world, self.method_19538().method_1031(0, 0.2 + i * 0.6, 0), r * i / 3.0,
                    KenjakuConfig.ANTIGRAVITY_COLOR, 10 + i * 3);
        }
        TechniqueBeamEntity.spawnFloorWave(world, self.method_19538(), r, KenjakuConfig.ANTIGRAVITY_COLOR, 12);
        TechniqueBeamEntity.spawnFloorWave(world, self.method_19538(), r * 0.85, 0x140B1C, 11);
        FxBatch.spawn(world, JjkParticles.ember(KenjakuConfig.ANTIGRAVITY_COLOR, 1.2f),
                self.method_23317(), self.method_23318() + 0.3, self.method_23321(), 0, 0, 0.6, 0, 1.0);
        // 24 embers at 15° steps, each at a random fraction of r from the caster, scatter across
        // the disc.
        for (int i = 0; i < 24; i++) {
            double a = (Math.PI * 2) * i / 24.0;
            double d = r * world.field_9229.method_43058();
            FxBatch.spawn(world, JjkParticles.ember(KenjakuConfig.ANTIGRAVITY_COLOR, 1.1f),
                    self.method_23317() + Math.cos(a) * d, self.method_23318() + 0.2, self.method_23321() + Math.sin(a) * d,
                    0, 0, 0.5, 0, 1.0);
        }
        JjkShake.at(world, self.method_19538(), 20, 0.4f);
        world.method_8396(null, self.method_24515(), class_3417.field_38830,
                class_3419.field_15248, 1.0f, 1.4f);
    }

    /**
     * AI range sits one block inside the base radius.
     */
    @Override public double getAiRange() { return KenjakuConfig.PULSE_RADIUS - 1; }
}
