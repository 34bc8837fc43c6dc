/*
 * With Garuda out, this launches Garuda as a rolling ball. It uses the aim direction, a radius
 * widened by mass and area, and a range scaled by area. Damage is multiplied by the mass
 * multiplier, and a sound plays at the caster. Damage and range are static helpers, so the scaling
 * display and execute use the same formula. The AI hook only fires while Garuda is present.
 */
package com.garsadex.jjk.ritual.impl.starrage;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.shikigami.GarudaEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Garuda se enrolla en una bola cargada de masa y el usuario la patea hacia donde mira. */
public class GarudaBallAbility extends TechniqueAbility {
    public GarudaBallAbility() {
        super("Bola de Garuda", StarRageConfig.BALL_COST, StarRageConfig.BALL_GRADE,
                StarRageConfig.BALL_MASTERY, StarRageConfig.BALL_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * Base 12 grows 2.5% per Output point, times effort. At Output 40 and effort 1 that is 12 ×
     * 2.0 = 24, before execute applies massMult.
     */
    public static float damage(PowerContext x) {
        return StarRageConfig.scaled(StarRageConfig.BALL_DAMAGE, x.output(), x.effort());
    }

    /**
     * Base 30 blocks times JjkScalingEngine.area, so an area of 1.5 gives 45. The description
     * prints only the unscaled 30.
     */
    static double range(JjkCaster user) {
        return StarRageConfig.BALL_RANGE * JjkScalingEngine.area(user);
    }

    @Override
    public String getDescription() {
        return "Con Garuda fuera: se enrosca en una bola cargada de masa y la pateas hacia donde miras ("
                + (int) StarRageConfig.BALL_RANGE + " bloques, más con el Output): arrasa los bloques del camino "
                + "y daña a cada uno que toca. Más ancha y fuerte con la Masa Virtual.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", GarudaBallAbility::damage));
    }

    @Override
    public String getUseBlockReason(JjkCaster user) {
        return GarudaAbility.garuda(user) == null ? "§7Bola de Garuda: saca primero a Garuda." : null;
    }

    @Override
    public void execute(JjkCaster user, PowerContext ctx) {
        GarudaEntity garuda = GarudaAbility.garuda(user);
        // Rechecked here because execute does not depend on getUseBlockReason having passed.
        if (garuda == null) return;
        int mass = StarRageTechnique.massLevel(user);
        class_243 dir = user.aimDirection();
        // Sale a la altura del pecho y un poco adelante.
        class_243 from = user.eyePos().method_1019(dir.method_1021(2.0)).method_1031(0.0, -0.4, 0.0);
        // Radius grows linearly with mass and then scales with area. Mass 3 at area 1 gives (1.5 +
        // 0.9) × 1 = 2.4 blocks.
        double radius = (StarRageConfig.BALL_RADIUS + StarRageConfig.BALL_RADIUS_PER_MASS * mass)
                * JjkScalingEngine.area(user);
        garuda.ball(from, dir, range(user), radius, damage(ctx) * StarRageTechnique.massMult(user));
        user.serverWorld().method_8396(null, user.entity().method_24515(),
                class_3417.field_14869, class_3419.field_15248, 1.0F, 0.6F);
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The AI uses it only with Garuda out and when the method_5739 value to the target is
        // above 5.
        return GarudaAbility.garuda(caster) != null && caster.entity().method_5739(target) > 5.0F;
    }

    /**
     * The AI range is 24 (30 − 6), below even the unscaled ball range.
     */
    @Override
    public double getAiRange() { return StarRageConfig.BALL_RANGE - 6.0; }
}
