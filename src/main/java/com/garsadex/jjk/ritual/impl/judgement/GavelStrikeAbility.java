/*
 * Melee gavel strike. execute gives the caster a manifested gavel, damages everything in a cone in
 * front of the eyes and pushes each hit target away. It then plays a scheduled three-step
 * falling-head animation built from GavelFx calls. The static damage method feeds both the hit and
 * the scaling row, so the value shown always matches the value dealt.
 */
package com.garsadex.jjk.ritual.impl.judgement;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.ManifestedWeapons;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8113;

/**
 * Mazo: el Juez saca su mazo y golpea de arriba abajo lo que tiene delante
 * ({@link JudgementConfig#GAVEL_RANGE} bloques) y lo aparta.
 */
public class GavelStrikeAbility extends TechniqueAbility {

    public GavelStrikeAbility() {
        super("Mazo", JudgementConfig.GAVEL_COST, JudgementConfig.GAVEL_GRADE,
                JudgementConfig.GAVEL_MASTERY, JudgementConfig.GAVEL_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /**
     * Example: base 7, Output 20 and effort 1 give 7 × 1.5 × 1 = 10.5.
     */
    public static float damage(PowerContext ctx) {
        return JudgementConfig.scaled(JudgementConfig.GAVEL_DAMAGE, ctx.output(), ctx.effort());
    }

    @Override
    public String getDescription() {
        return "Sacas el mazo y golpeas lo que tienes delante (" + JudgementConfig.GAVEL_RANGE
                + " bloques): daño y empuje.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", GavelStrikeAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        ManifestedWeapons.give(caster, JjkItems.JUDGE_GAVEL, "judge_gavel", JudgementConfig.GAVEL_HOLD_TICKS);
        class_3218 world = caster.serverWorld();
        // The cone starts 0.3 below eye height, and the same origin anchors the animation below.
        class_243 origin = caster.eyePos().method_1031(0, -0.3, 0);
        class_243 aim = caster.aimDirection();
        float damage = damage(ctx);
        class_1309 self = caster.entity();
        // Knockback pushes away from the caster's position as read when each target is hit, not
        // from origin. The 0.3 is passed through unchanged to pushAway.
        TechniqueFx.hitCone(caster, this, origin, aim, JudgementConfig.GAVEL_RANGE, JudgementConfig.GAVEL_ANGLE,
                damage, target -> TechniqueCombat.pushAway(target, self.method_19538(),
                        JudgementConfig.GAVEL_KNOCKBACK, 0.3));
        // The head rises over the shoulder and comes down in three steps onto the point in front.
        float yaw = self.method_36454() + 90;
        // With GAVEL_RANGE 3.5 the head lands min(2.0, 3.5) = 2 blocks along the aim. A range
        // below 2 pulls it closer.
        class_243 front = origin.method_1019(aim.method_1021(Math.min(2.0, JudgementConfig.GAVEL_RANGE)));
        class_8113.class_8122 head = GavelFx.spawn(world, front.method_1031(0, 1.0, 0),
                new class_1799(JjkItems.JUDGE_GAVEL), yaw, 1.4F, 60, 8);
        JjkScheduler.repeat(world, 1, 1, 3, i -> {
            // Step i sits 1.0 − 0.35·(i+1) above front at angle 60 − 45·(i+1). That gives 0.65 and
            // 15, then 0.3 and −30, then −0.05 and −75, and at i == 2 the impact fires on front.
            GavelFx.update(head, front.method_1031(0, 1.0 - 0.35 * (i + 1), 0), yaw, 1.4F, 60 - 45 * (i + 1));
            if (i == 2) GavelFx.impact(world, front, 1.0);
            return true;
        });
        world.method_8396(null, self.method_24515(), class_3417.field_14999, class_3419.field_15248, 1.0F, 0.9F);
    }

    @Override
    public double getAiRange() {
        return JudgementConfig.GAVEL_RANGE;
    }
}
