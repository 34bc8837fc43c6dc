/*
 * Implements an instant ability that pays blood and then looks for a target in front of the caster
 * within BINDING_RANGE. With no target the cost is still taken, and only drops appear at the aim
 * point. With a target it deals scaled damage, applies STUNNED for BINDING_TICKS, and cancels
 * horizontal and upward motion. It also shows two shackle models that last as long as the stun.
 * getUseBlockReason and execute use the same BINDING_HP base, so the affordability check and the
 * charge agree.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Grillete Carmesí — lazos de sangre que inmovilizan al objetivo. */
public class CrimsonBindingAbility extends TechniqueAbility {
    public CrimsonBindingAbility() {
        super("Grillete Carmesí", BloodConfig.BINDING_COST, BloodConfig.BINDING_GRADE,
                BloodConfig.BINDING_MASTERY, BloodConfig.BINDING_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    public static float damage(PowerContext c) {
        // Damage comes from BloodConfig.scaled using the context's output and effort.
        // getScalingValues displays this same function, so the shown number matches the hit.
        return BloodConfig.scaled(BloodConfig.BINDING_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Lazos de sangre atrapan a quien miras (≤ " + (int) BloodConfig.BINDING_RANGE
                + " bloques): queda inmóvil " + (BloodConfig.BINDING_TICKS / 20.0) + " s y recibe un poco de daño. "
                + "Cuesta " + BloodConfig.BINDING_HP + " de vida.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", CrimsonBindingAbility::damage),
                ScalingValue.of("Inmóvil", " s", c -> BloodConfig.BINDING_TICKS / 20f));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return BloodTechnique.bloodBlock(caster, BloodConfig.BINDING_HP);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // The target is looked up before blood is paid, but payment happens either way, so a miss
        // is not refunded.
        class_1309 target = TechniqueCombat.lookTarget(caster, BloodConfig.BINDING_RANGE, 14.0);
        class_3218 world = caster.serverWorld();
        BloodTechnique.payBlood(caster, BloodConfig.BINDING_HP);
        if (target == null) {
            class_243 p = caster.aimPoint(BloodConfig.BINDING_RANGE);
            BloodTechnique.drops(world, p, 8, 0.4);
            return;
        }

        TechniqueCombat.hit(caster, this, target, damage(ctx));
        // The stun lasts BINDING_TICKS, the same value used for both shackle models' lifetime and
        // for the seconds in the description (ticks / 20).
        target.method_6092(new class_1293(JjkStatusEffects.STUNNED, BloodConfig.BINDING_TICKS,
                0, false, false, true));
        // Horizontal velocity becomes zero, and only a downward vertical component survives.
        // Math.min(0, y) turns a rising 0.4 into 0 but keeps a falling -0.3, so a bound target can
        // still fall.
        target.method_18800(0, Math.min(0, target.method_18798().field_1351), 0);
        target.field_6037 = true;

        // El lazo de sangre ciñe el cuerpo entero.
        float s = Math.max(0.6f, target.method_17681() / 0.6f) * 0.9f;
        ModelFx.pop(world, target.method_19538().method_1031(0, 0.35 * s, 0),
                JjkItems.FX_BLOOD_SHACKLE, ModelFx.Pose.of(0, 0, 0, s), 4, BloodConfig.BINDING_TICKS, false);
        // The second shackle sits at 55% of method_17682, tilted 45/30 and 10% larger, so the two
        // models cover different heights.
        ModelFx.pop(world, target.method_19538().method_1031(0, target.method_17682() * 0.55, 0),
                JjkItems.FX_BLOOD_SHACKLE, ModelFx.Pose.of(45, 30, 0, s * 1.1f), 5, BloodConfig.BINDING_TICKS, false);

        BloodTechnique.splash(caster.entity(),
                new class_243(target.method_23317(), target.method_23323(0.5), target.method_23321()), 0.7);
        world.method_8396(null, target.method_24515(), class_3417.field_24063, class_3419.field_15248, 1.0f, 0.7f);
        world.method_8396(null, target.method_24515(), class_3417.field_15095, class_3419.field_15248, 0.8f, 0.8f);
    }

    @Override
    public double getAiRange() {
        // The AI range is two blocks inside BINDING_RANGE, so a target at AI range is still within
        // the range passed to lookTarget.
        return BloodConfig.BINDING_RANGE - 2;
    }
}
