/*
 * Rika's partial arm strike: an instant ability that spawns a claw arm visual, plays the emerge
 * effects, then resolves a cone hit either at once or after ARM_HIT_DELAY_TICKS. Damage is fixed
 * when the ability is cast, but the cone's origin and aim are read again when the strike lands, so
 * the hit follows where the caster is looking at that moment. After the hit, three diagonal slash
 * visuals are scheduled one tick apart. The static emerge helper is shared with RikaGrabAbility.
 */
package com.garsadex.jjk.ritual.impl.copy;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.RikaArmEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Brazo de Rika — manifestación PARCIAL: un brazo crece de tu espalda y aplasta
 * lo que tienes delante. Daño + empuje en cono corto. Si Rika ya está entera, no se usa.
 */
public class RikaArmAbility extends TechniqueAbility {

    public RikaArmAbility() {
        super("Brazo de Rika", CopyConfig.ARM_COST, CopyConfig.ARM_GRADE, CopyConfig.ARM_MASTERY,
                CopyConfig.ARM_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * Output and effort scale the damage but charge does not, since activation is instant. The
     * same function feeds both the scaling display and execute.
     */
    public static float damage(PowerContext c) {
        return CopyConfig.scaled(CopyConfig.ARM_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Manifestación parcial: el brazo de Rika sale de tu espalda y aplasta lo que tienes "
                + "delante (" + (int) CopyConfig.ARM_RANGE + " bloques): daña y empuja.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", RikaArmAbility::damage));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Si Rika ya está manifestada ENTERA no hay por qué sacar una parte.
        return CopyTechnique.rikaOut(caster) ? "§7Rika ya está manifestada entera." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        var self = caster.entity();
        // Brazo espiritual de Rika que sale del hombro.
        RikaArmEntity.spawn(world, JjkEntities.RIKA_ARM, self, RikaArmEntity.CLAW, null, 16);
        emerge(world, self);
        // El golpe conecta tras ARM_HIT_DELAY_TICKS (o al instante si es 0).
        float damage = damage(ctx);
        RikaArmAbility ability = this;
        Runnable strike = () -> {
            // If the caster died during the hit delay, the strike does nothing: no damage, no
            // slashes and no sound.
            if (!self.method_5805()) return;
            class_243 origin = caster.eyePos();
            // The per-entity callback runs for targets in the cone. It leaves creative and
            // spectator players and entities repelled by Limitless where they are, and pushes
            // every other target away from the origin.
            TechniqueFx.hitCone(caster, ability, origin, caster.aimDirection(),
                    CopyConfig.ARM_RANGE, CopyConfig.ARM_ANGLE, damage,
                    e -> { if (e instanceof class_1657 p && (p.method_7337() || p.method_7325())) return; if (LimitlessTechnique.repels(e, self)) return; TechniqueCombat.pushAway(e, origin, CopyConfig.ARM_PUSH, 0.4); }
            );
            // Tres tajos DIAGONALES paralelos donde cayó el brazo.
            class_243 d = caster.aimDirection().method_1029();
            class_243 hand = TechniqueFx.castPoint(caster, d);
            // The cross product of aim and world up gives a sideways axis. Its length squared
            // drops near zero when aiming straight up or down, so the x axis is used as a fallback
            // to avoid normalizing a zero vector.
            class_243 across = d.method_1036(new class_243(0, 1, 0));
            across = across.method_1027() < 1.0E-4 ? new class_243(1, 0, 0)
                    : across.method_1029();
            // Tangent of half the cone angle is the cone's half-width per unit of forward
            // distance. For example, an angle of 60 gives tan 30° ≈ 0.577.
            double spread = Math.tan(Math.toRadians(CopyConfig.ARM_ANGLE * 0.5));
            for (int k = -1; k <= 1; k++) {
                // Each slash is tilted sideways by k·spread·0.6, which fans the three slashes
                // across 60% of the cone's half-width. With spread 0.577, the offsets are about
                // -0.35, 0 and +0.35.
                class_243 fwd = d.method_1019(across.method_1021(k * spread * 0.6)).method_1029();
                // The slashes are centred 55% of the way along the cone's range from the cast
                // point.
                class_243 st = hand.method_1019(fwd.method_1021(CopyConfig.ARM_RANGE * 0.55));
                final class_243 across2 = across.method_1021(-1.0)
                        .method_1031(0, -0.6, 0).method_1029(); // en diagonal
                // Escalonados uno a uno.
                int delay = k + 1;
                // k runs from -1 to 1, so the slashes appear 1, 2 and 3 ticks after the strike,
                // from one side to the other.
                JjkScheduler.later(world, 1 + delay, () -> {
                    // The start is moved back by 1.8 along the diagonal, half of the 3.6 passed
                    // next, so the slash sits centred on st.
                    TechniqueBeamEntity.spawnSlash(world,
                            st.method_1020(across2.method_1021(1.8)), across2, 3.6, 0.35,
                            CopyConfig.RIKA_COLOR, 7, false);
                    // segundo tajo oscuro, un poco más abajo
                    TechniqueBeamEntity.spawnSlash(world,
                            st.method_1020(across2.method_1021(1.7)).method_1031(0, -0.06, 0), across2, 3.4, 0.4,
                            0x140B1C, 6, false);
                });
            }
            world.method_8396(null, self.method_24515(), class_3417.field_15240,
                    class_3419.field_15248, 1.2f, 1.2f);
        };
        if (CopyConfig.ARM_HIT_DELAY_TICKS > 0)
            JjkScheduler.later(world, CopyConfig.ARM_HIT_DELAY_TICKS, strike);
        else strike.run();
    }

    /** Salida del brazo: polvo oscuro y brasas desde el hombro, con sonido. */
    static void emerge(class_3218 world, class_1309 self) {
        // Shared by both partial-manifestation abilities: dust and embers come from the caster's
        // shoulder point, with a sound at the caster's block position.
        class_243 p = RikaArmEntity.shoulder(self);
        FxBatch.spawn(world, JjkColors.dust(0x3C3748, 2.2f),
                p.field_1352, p.field_1351, p.field_1350, 14, 0.35, 0.3, 0.35, 0.01);
        FxBatch.spawn(world, JjkParticles.ember(0x2A2534, 1.6f),
                p.field_1352, p.field_1351, p.field_1350, 4, 0.25, 0.2, 0.25, 0.01);
        world.method_8396(null, self.method_24515(), class_3417.field_38067, class_3419.field_15248, 0.5f, 1.6f);
    }

    @Override
    public double getAiRange() { return CopyConfig.ARM_RANGE; }
}
