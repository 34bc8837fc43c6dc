/*
 * Rika's partial grab: it picks the entity under the caster's aim within GRAB_RANGE, sends a
 * grabbing arm visual toward it, and after GRAB_HIT_DELAY_TICKS damages it, pulls it toward the
 * caster and stuns it. getUseBlockReason and execute both run the same look-target search. The
 * target can differ between the two calls, so execute checks again and exits quietly when no one
 * is found. Damage is fixed at cast time; the seize step checks again that caster and target are
 * alive and in the same world before anything lands.
 */
package com.garsadex.jjk.ritual.impl.copy;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.RikaArmEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Agarre de Rika — manifestación PARCIAL: la mano de Rika toma al enemigo que miras, lo jala
 * hacia ti y lo deja inmovilizado (stun). Si Rika está entera, no.
 */
public class RikaGrabAbility extends TechniqueAbility {

    public RikaGrabAbility() {
        super("Agarre de Rika", CopyConfig.GRAB_COST, CopyConfig.GRAB_GRADE, CopyConfig.GRAB_MASTERY,
                CopyConfig.GRAB_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() { return ActivationType.INSTANT; }

    public static float damage(PowerContext c) {
        return CopyConfig.scaled(CopyConfig.GRAB_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Manifestación parcial: la mano de Rika atrapa al enemigo que miras (≤ "
                + (int) CopyConfig.GRAB_RANGE + " bloques), lo arrastra hacia ti y lo deja inmovilizado "
                + CopyConfig.GRAB_STUN_TICKS / 20f + " s. No se puede con Rika entera fuera.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", RikaGrabAbility::damage),
                ScalingValue.of("Inmoviliza", " s", c -> CopyConfig.GRAB_STUN_TICKS / 20.0));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        if (CopyTechnique.rikaOut(caster)) return "§7Rika ya está manifestada entera.";
        // The blocking check runs in this order: a fully manifested Rika blocks first, then the
        // lack of a visible target within GRAB_RANGE.
        return TechniqueCombat.lookTarget(caster, CopyConfig.GRAB_RANGE, 15) == null
                ? "§7Agarre de Rika: no hay nadie a la vista." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // This is searched again instead of reused from getUseBlockReason, because the target may
        // have moved or died in between; a null result ends the cast with no effects.
        class_1309 target = TechniqueCombat.lookTarget(caster, CopyConfig.GRAB_RANGE, 15);
        if (target == null) return;
        class_3218 world = caster.serverWorld();
        var self = caster.entity();
        // La mano de Rika va hacia la víctima; dura el retardo del agarre más el stun.
        RikaArmEntity.spawn(world, JjkEntities.RIKA_ARM, self, RikaArmEntity.GRAB, target,
                CopyConfig.GRAB_HIT_DELAY_TICKS + CopyConfig.GRAB_STUN_TICKS + 4);
        RikaArmAbility.emerge(world, self);
        // Effects are centred on the middle of the target's bounding box, not its feet.
        class_243 at = target.method_5829().method_1005();
        FxBatch.spawn(world, JjkColors.dust(0x3C3748, 2.2f),
                at.field_1352, at.field_1351, at.field_1350, 24, 0.7, 0.8, 0.7, 0.01);
        FxBatch.spawn(world, JjkParticles.ember(0x3A3540, 1.6f),
                at.field_1352, at.field_1351, at.field_1350, 8, 0.6, 0.6, 0.6, 0.01);
        float damage = damage(ctx);
        RikaGrabAbility ability = this;
        // La mano agarra y jala cuando conecta, si ambos siguen vivos y en el mismo mundo.
        Runnable seize = () -> {
            // The target may have died or changed dimension during the delay. The world check
            // keeps the pull and stun from applying across worlds.
            if (!self.method_5805() || !target.method_5805() || target.method_37908() != world) return;
            grab(caster, ability, target, damage);
        };
        if (CopyConfig.GRAB_HIT_DELAY_TICKS > 0)
            JjkScheduler.later(world, CopyConfig.GRAB_HIT_DELAY_TICKS, seize);
        else seize.run();
    }

    /** Impacto de la mano: daño + jalón + stun. */
    private static void grab(JjkCaster caster, RikaGrabAbility ability, class_1309 target, float damage) {
        class_3218 world = caster.serverWorld();
        class_243 to = target.method_5829().method_1005();
        // The hit call is made before the exemptions below. Creative and spectator players and
        // entities repelled by Limitless still pass through this call but skip the pull and the
        // stun.
        TechniqueCombat.hit(caster, ability, target, damage);
        if (target instanceof class_1657 p && (p.method_7337() || p.method_7325())) return;
        if (LimitlessTechnique.repels(target, caster.entity())) return;
        // Jalón hacia ti.
        class_243 pull = caster.entity().method_19538().method_1020(target.method_19538());
        double dist = pull.method_1033();
        // Targets within 2.5 blocks are not pulled, only stunned.
        if (dist > 2.5) {
            // Pull strength is a quarter of the distance, capped at 1.6. A target 4 blocks away
            // gets 1.0; one 10 blocks away gets 2.5, capped to 1.6. The cap takes over beyond 6.4
            // blocks.
            pull = pull.method_1029().method_1021(Math.min(1.6, dist * 0.25));
            // Only the horizontal pull is kept. The vertical component is replaced by a fixed 0.35
            // lift, so height differences don't fling the target up or down.
            target.method_18800(pull.field_1352, 0.35, pull.field_1350);
            target.field_6037 = true;
        }
        // Amplifier 0; the two false flags and the true flag follow the status-effect
        // constructor's order of ambient, particles and icon.
        target.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                CopyConfig.GRAB_STUN_TICKS, 0, false, false, true));
        // to was captured before the pull, so these particles mark where the target was seized,
        // not where it ends up.
        FxBatch.spawn(world, JjkParticles.ember(0x6FA8B8, 1.1f),
                to.field_1352, to.field_1351, to.field_1350, 12, 0.4, 0.5, 0.4, 0.02);
        world.method_8396(null, target.method_24515(), class_3417.field_38064, class_3419.field_15248, 1f, 1.3f);
    }

    @Override
    public double getAiRange() { return CopyConfig.GRAB_RANGE - 2; }
}
