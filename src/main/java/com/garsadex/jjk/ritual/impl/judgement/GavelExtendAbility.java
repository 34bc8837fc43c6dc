/*
 * Implements an instant gavel strike along the aim line, dealt through TechniqueFx.beam with its
 * beam visual hidden. Each target hit is pushed away from the caster. Two scheduled 3-step
 * sequences then draw the effect: sparks along the handle ending in an impact, and a gavel model
 * advancing to full range. A manifested gavel is also given to the caster for GAVEL_HOLD_TICKS.
 */
package com.garsadex.jjk.ritual.impl.judgement;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.ManifestedWeapons;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8113;

/**
 * Mango extensible: el mazo se alarga en línea recta hacia donde apuntas hasta
 * {@link JudgementConfig#EXTEND_RANGE} bloques, golpea a los enemigos en la línea y
 * los lanza lejos.
 */
public class GavelExtendAbility extends TechniqueAbility {

    public GavelExtendAbility() {
        super("Mazo extendido", JudgementConfig.EXTEND_COST, JudgementConfig.EXTEND_GRADE,
            JudgementConfig.EXTEND_MASTERY, JudgementConfig.EXTEND_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    public static float damage(PowerContext ctx) {
        // Damage goes through JudgementConfig.scaled with both the output and the effort of the
        // power context.
        return JudgementConfig.scaled(JudgementConfig.EXTEND_DAMAGE, ctx.output(), ctx.effort());
    }

    @Override
    public String getDescription() {
        return "El mango del mazo se alarga de golpe en línea recta (" + (int)JudgementConfig.EXTEND_RANGE
            + " bloques): golpea hasta " + JudgementConfig.EXTEND_MAX_TARGETS
            + " enemigos y los lanza lejos.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
            ScalingValue.of("Daño", "", GavelExtendAbility::damage),
            ScalingValue.of("Alcance", " bloques", c -> JudgementConfig.EXTEND_RANGE));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        ManifestedWeapons.give(caster, JjkItems.JUDGE_GAVEL, "judge_gavel", JudgementConfig.GAVEL_HOLD_TICKS);
        class_3218 world = caster.serverWorld();
        // The beam and the gavel model start 0.3 below eye level, while the sparks start from
        // castPoint.
        class_243 origin = caster.eyePos().method_1031(0, -0.3, 0);
        class_243 aim = caster.aimDirection();
        // el rayo se oculta; su lugar lo ocupa la animación del mazo
        TechniqueFx.beamHidden = true;
        try {
            // golpea en línea recta y empuja a cada enemigo alcanzado
            TechniqueFx.beam(caster, this, origin, aim, JudgementConfig.EXTEND_RANGE,
                JudgementConfig.EXTEND_WIDTH, damage(ctx), JudgementConfig.EXTEND_MAX_TARGETS,
                false, 0, 0, JudgementConfig.GOLD,
                target -> TechniqueCombat.pushAway(target, caster.entity().method_19538(),
                    JudgementConfig.EXTEND_KNOCKBACK, 0.4));
        } finally {
            TechniqueFx.beamHidden = false;
        }
        // chispas a lo largo del mango, en tres tramos; impacto al final
        class_243 hand = TechniqueFx.castPoint(caster, aim);
        // Each step covers one third of EXTEND_RANGE; with a range of 9, step 0 spans 0..3, step 1
        // spans 3..6 and step 2 spans 6..9. t = 0, 0.25, 0.5, 0.75 gives four sparks per segment,
        // with the segment's end left to the next step.
        JjkScheduler.repeat(world, 1, 1, 3, i -> {
            class_243 from = hand.method_1019(aim.method_1021(
                JudgementConfig.EXTEND_RANGE * i / 3.0));
            class_243 to = hand.method_1019(aim.method_1021(
                JudgementConfig.EXTEND_RANGE * (i + 1) / 3.0));
            for (double t = 0; t < 1; t += 0.25) {
                class_243 p = from.method_35590(to, t);
                FxBatch.spawn(world, JjkParticles.spark(JudgementConfig.GOLD, 0.9F),
                    p.field_1352, p.field_1351, p.field_1350, 1, 0.08, 0.08, 0.08, 0.02);
            }
            // Only the last step spawns the impact, always at the full range, whether or not
            // anything was hit.
            if (i == 2) GavelFx.impact(world, to, 1.2);
            return true;
        });
        // la cabeza del mazo avanza hasta el final del alcance
        float yaw = caster.entity().method_36454() + 90;
        // The head starts one block ahead of origin and jumps to 1/3, 2/3 and the full range over
        // the next three ticks. Its float argument changes from 1.6 at spawn to 2.0 on the first
        // update.
        class_8113.class_8122 head = GavelFx.spawn(world, origin.method_1019(aim),
            new class_1799(JjkItems.JUDGE_GAVEL), yaw, 1.6F, -45, 8);
        JjkScheduler.repeat(world, 1, 1, 3, i -> {
            GavelFx.update(head, origin.method_1019(aim.method_1021(
                JudgementConfig.EXTEND_RANGE * (i + 1) / 3.0)), yaw, 2.0F, -45);
            return true;
        });
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_14999,
            class_3419.field_15248, 1.2F, 0.6F);
    }

    @Override
    public double getAiRange() {
        // Set one block short of EXTEND_RANGE, so AI targets sit inside the strike line's reach.
        return JudgementConfig.EXTEND_RANGE - 1;
    }
}
