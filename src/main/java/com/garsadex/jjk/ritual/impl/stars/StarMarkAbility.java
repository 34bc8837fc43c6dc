/*
 * Instant ability that marks the entity the caster looks at within MARK_RANGE. When the mark
 * succeeds, it deals damage scaled by output and effort. getUseBlockReason refuses the cast when
 * there is no target or when STAR_MAX marks already exist. The AI uses it only while the mark
 * count is below that limit.
 */
package com.garsadex.jjk.ritual.impl.stars;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;

/**
 * Marca a quien miras con una estrella (no podrá acercarse), hasta {@link StarsConfig#STAR_MAX}.
 */
public class StarMarkAbility extends TechniqueAbility {

    public StarMarkAbility() {
        super("Estrella", StarsConfig.MARK_COST, StarsConfig.MARK_GRADE, StarsConfig.MARK_MASTERY, StarsConfig.MARK_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        return "Marcas a quien miras (≤ " + (int) StarsConfig.MARK_RANGE + " bloques) con la siguiente estrella de tu constelación (hasta " + StarsConfig.STAR_MAX + ", " + StarsConfig.STAR_TICKS / 20 + " s): no podrá acercarse a menos de " + (int) StarsConfig.STAR_REPEL + " bloques de ti.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Estrellas", "", c -> StarsConfig.STAR_MAX));
    }

    private static class_1309 target(JjkCaster caster) {
        return TechniqueCombat.lookTarget(caster, StarsConfig.MARK_RANGE, 15);
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // The missing-target message takes precedence, so a full constellation is reported only
        // when someone is in view.
        if (target(caster) == null) {
            return "§7Estrella: mira a alguien.";
        }
        // At or above STAR_MAX marks, the cast is blocked even though a target exists.
        return StarsTechnique.marked(caster).size() >= StarsConfig.STAR_MAX ? "§7Tu constelación está completa." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = target(caster);
        // When mark returns false, the cast ends without damage.
        if (target == null || !StarsTechnique.mark(caster, target)) {
            return;
        }
        // Golpe al colocar la estrella
        TechniqueCombat.hit(caster, this, target, StarsConfig.scaled(StarsConfig.MARK_DAMAGE, ctx.output(), ctx.effort()));
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The target argument is ignored; only the current mark count decides.
        return StarsTechnique.marked(caster).size() < StarsConfig.STAR_MAX;
    }

    @Override
    public double getAiRange() {
        // The AI range is kept two blocks inside MARK_RANGE so the AI closes in before casting.
        // For example, a range of 16 gives 14.
        return StarsConfig.MARK_RANGE - 2;
    }
}
