/*
 * Instant ability that launches the entity the caster looks at and slams it back down, dealing
 * damage only after the slam. The target comes from TechniqueCombat.lookTarget, both to block use
 * and again on execute. The hit and a shatter burst run in the callback that SkyTechnique.flip
 * schedules after the delay.
 */
package com.garsadex.jjk.ritual.impl.sky;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;

public class SpaceFlipAbility extends TechniqueAbility {

    public SpaceFlipAbility() {
        super("Volcar el Espacio", SkyConfig.FLIP_COST, SkyConfig.FLIP_GRADE,
                SkyConfig.FLIP_MASTERY, SkyConfig.FLIP_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /**
     * Base flip damage scaled by the context's output and effort. The same method supplies the
     * displayed scaling value.
     */
    public static float damage(PowerContext c) {
        return SkyConfig.scaled(SkyConfig.FLIP_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Das la vuelta al cielo bajo quien miras (≤ " + (int) SkyConfig.FLIP_RANGE
                + " bloques): sale disparado hacia arriba y, un instante después, se estampa contra el "
                + "suelo (daño y el de la caída).";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño del golpe", "", SpaceFlipAbility::damage));
    }

    private static class_1309 target(JjkCaster caster) {
        return TechniqueCombat.lookTarget(caster, SkyConfig.FLIP_RANGE, 15.0);
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // A null reason lets the cast proceed. execute repeats the lookup, so if the target is
        // lost in between, the cast does nothing.
        return target(caster) == null ? "§7Volcar el Espacio: mira a alguien." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = target(caster);
        if (target == null) return;
        // Computed at cast time and captured by the callback, because the hit fires FLIP_DELAY + 5
        // ticks later.
        float dmg = damage(ctx);
        // Al estamparse el objetivo: daño y estallido de fragmentos.
        TechniqueAbility self = this;
        SkyTechnique.flip(caster.serverWorld(), target, SkyConfig.FLIP_LIFT,
                SkyConfig.FLIP_SLAM, SkyConfig.FLIP_DELAY, () -> {
                    TechniqueCombat.hit(caster, self, target, dmg);
                    // The position is read when the callback runs, so the burst appears where the
                    // target landed.
                    SkyTechnique.shatter(caster.serverWorld(), target.method_23317(), target.method_23318() + 0.2,
                            target.method_23321(), 10);
                });
    }

    @Override
    public double getAiRange() {
        return SkyConfig.FLIP_RANGE - 2;
    }
}
