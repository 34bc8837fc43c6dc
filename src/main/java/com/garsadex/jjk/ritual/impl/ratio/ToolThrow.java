package com.garsadex.jjk.ritual.impl.ratio;

import com.garsadex.jjk.cursed.handler.JjkMasterySystem;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.ProjectileAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;

/**
 * LANZAMIENTO ENVOLVENTE - dispara un proyectil en la dirección de la
 * mirada; la carga aumenta su velocidad y daño.
 */
public class ToolThrow extends ProjectileAbility {

    public ToolThrow() {
        super("Lanzamiento Envolvente", RatioConfig.THROW_COST,
                RatioConfig.THROW_GRADE, RatioConfig.THROW_MASTERY, RatioConfig.THROW_COOLDOWN);
    }

    /** Daño del impacto (escala con Output, con la carga y con el Esfuerzo). */
    public static float damage(PowerContext ctx) {
        // Example: damage 6, charge 1.5, 0.02 per output at output 10, and effort 1 give 6 × 1.5 ×
        // 1.2 = 10.8.
        return (float) (RatioConfig.THROW_DAMAGE * ctx.chargeMultiplier()
                * (1 + RatioConfig.THROW_DAMAGE_PER_OUTPUT * ctx.output()) * ctx.effort());
    }

    /** Velocidad del proyectil (la carga la acelera). */
    public static float speed(PowerContext ctx) {
        // Speed scales linearly with charge: a charge of 2 doubles THROW_SPEED.
        return RatioConfig.THROW_SPEED * ctx.chargeMultiplier();
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", ToolThrow::damage),
                ScalingValue.of("Velocidad", "", ToolThrow::speed));
    }

    @Override
    public String getDescription() {
        return "Lanzas un proyectil de energía; la carga aumenta su velocidad y daño.";
    }

    @Override
    public void launchProjectile(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        class_1667 arrow = new class_1667(self.method_37908(), self,
                new class_1799(class_1802.field_8107), null);
        ctx.chargeMultiplier();
        float vel = speed(ctx);
        class_243 dir = caster.aimDirection();
        // Fired along the aim direction, at the charged speed, with a divergence of 1.
        arrow.method_7485(dir.field_1352, dir.field_1351, dir.field_1350, vel, 1f);
        // Replaces the arrow's base damage with the scaled value before it enters the world.
        arrow.method_7438(damage(ctx));
        arrow.field_7572 = class_1665.class_1666.field_7592;
        // Marca el proyectil como de esta técnica para la maestría.
        JjkMasterySystem.tagTechniqueProjectile(arrow, this);
        // Spawned last, after velocity, damage and the mastery tag are set.
        self.method_37908().method_8649(arrow);
    }

    @Override
    public double getAiRange() {
        return 20;
    }
}
