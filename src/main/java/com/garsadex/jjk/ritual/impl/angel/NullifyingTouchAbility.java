/*
 * Touches the entity in front of the caster, sealing its technique for TOUCH_SEAL_TICKS and
 * landing a sure light hit. The same target lookup gates use through getUseBlockReason and is
 * repeated in execute. The ability is blocked with a hint when nobody is in reach, and execute
 * does nothing if no target is found when it runs.
 */
package com.garsadex.jjk.ritual.impl.angel;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Toque Anulador
 * <p>Tocas al que tienes delante: se le sella TOUCH_SEAL_TICKS ticks la
 * técnica y recibe un golpe garantizado de luz.</p>
 */
public class NullifyingTouchAbility extends TechniqueAbility {

    public NullifyingTouchAbility() {
        super("Toque Anulador", AngelConfig.TOUCH_COST, AngelConfig.TOUCH_GRADE,
                AngelConfig.TOUCH_MASTERY, AngelConfig.TOUCH_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    public static float damage(PowerContext c) {
        return AngelConfig.scaled(AngelConfig.TOUCH_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        // TOUCH_SEAL_TICKS / 20 is integer division, so 50 ticks reads "2 s" here, while the
        // scaling row, which divides by 20.0, shows 2.5.
        return "Tocas a quien tienes delante (≤ " + AngelConfig.TOUCH_RANGE + " bloques): "
                + "el toque atraviesa el Infinito y la Guardia, apaga sus técnicas y se las "
                + "sella " + (AngelConfig.TOUCH_SEAL_TICKS / 20) + " s (sin técnica innata ni "
                + "dominio).";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", NullifyingTouchAbility::damage),
                ScalingValue.of("Sello", " s", c -> AngelConfig.TOUCH_SEAL_TICKS / 20.0));
    }

    /**
     * The use check and execute both resolve the target this way, within TOUCH_RANGE.
     */
    private static class_1309 target(JjkCaster caster) {
        return TechniqueCombat.lookTarget(caster, AngelConfig.TOUCH_RANGE, 40);
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // A null reason allows use, so the hint appears only when no target is found.
        return target(caster) == null ? "§7Toque Anulador: acércate a alguien." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // The target is resolved again here, and if nothing is in reach, the method returns before
        // any seal, damage or effects.
        class_1309 target = target(caster);
        if (target == null) return;
        // The seal comes before the damage, the same order the other angel abilities use.
        AngelTechnique.dispel(target, AngelConfig.TOUCH_SEAL_TICKS);
        TechniqueCombat.sureHit(caster, this, target, AngelTechnique.lightDamage(damage(ctx), target));
        AngelTechnique.glow(caster.serverWorld(), target.method_23317(), target.method_23323(0.5), target.method_23321(), 20, 0.4);
        caster.serverWorld().method_8396(null, target.method_24515(),
                class_3417.field_19344, class_3419.field_15248, 1, 1.8f);
    }

    /**
     * The AI range equals the touch range, with no margin.
     */
    @Override public double getAiRange() { return AngelConfig.TOUCH_RANGE; }
}
