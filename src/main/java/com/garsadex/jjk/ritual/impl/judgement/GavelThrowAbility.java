/*
 * Ranged gavel throw. execute launches a spinning gavel model as a projectile from the cast point
 * along the aim. The hit callback damages the first entity it reaches and pushes that entity back
 * only when the hit lands. It plays the gavel impact wherever the flight stops.
 */
package com.garsadex.jjk.ritual.impl.judgement;

import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Lanzamiento de mazo: el mazo sale girando hacia donde apuntas (hasta
 * {@link JudgementConfig#THROW_RANGE} bloques) y golpea y aparta al primero que alcanza.
 */
public class GavelThrowAbility extends TechniqueAbility {

    public GavelThrowAbility() {
        super("Lanzamiento de mazo", JudgementConfig.THROW_COST, JudgementConfig.THROW_GRADE,
                JudgementConfig.THROW_MASTERY, JudgementConfig.THROW_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    public static float damage(PowerContext ctx) {
        // Example: base 9, Output 20 and effort 1 give 9 × 1.5 × 1 = 13.5.
        return JudgementConfig.scaled(JudgementConfig.THROW_DAMAGE, ctx.output(), ctx.effort());
    }

    @Override
    public String getDescription() {
        // The int cast drops the fraction, so THROW_RANGE 20.0 reads as 20.
        return "Lanzas el mazo girando (" + (int) JudgementConfig.THROW_RANGE
                + " bloques): golpea al primero que alcanza y lo aparta.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The range row ignores the context, so it shows the same value for every caster.
        return List.of(
                ScalingValue.of("Daño", "", GavelThrowAbility::damage),
                ScalingValue.of("Alcance", " bloques", c -> JudgementConfig.THROW_RANGE));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 aim = caster.aimDirection();
        class_243 from = TechniqueFx.castPoint(caster, aim);
        float damage = damage(ctx);
        TechniqueFx.projectile(caster, from, aim, JudgementConfig.THROW_SPEED, JudgementConfig.THROW_RANGE,
                null, 0.0, JudgementConfig.GOLD, 0.35f, JjkParticles.spark(JudgementConfig.GOLD, 0.7f),
                new TechniqueOrbEntity.OrbModel(JjkItems.JUDGE_GAVEL, 1.2f, 30f, true),
                (point, hit) -> {
                    // hit is null when the flight ends without striking an entity. In that case
                    // only the impact effect plays at point.
                    if (hit != null && TechniqueCombat.hit(caster, this, hit, damage)) {
                        // Knockback is measured from the launch point from, not from the caster's
                        // position when the gavel arrives.
                        TechniqueCombat.pushAway(hit, from, JudgementConfig.THROW_KNOCKBACK, 0.3);
                    }
                    GavelFx.impact(world, point, 1.0);
                });
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_14999,
                class_3419.field_15248, 1.0F, 1.2F);
    }

    @Override
    public double getAiRange() {
        // 20 − 2 = 18 blocks, kept below the full flight range.
        return JudgementConfig.THROW_RANGE - 2;
    }
}
