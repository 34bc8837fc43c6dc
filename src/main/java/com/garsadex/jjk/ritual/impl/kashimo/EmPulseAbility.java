/*
 * Charged area attack that hits every valid target inside a sphere around the caster, sized by
 * charge and area scaling. The radius helper feeds both the entity query and the ground ring. Each
 * target gets an arc, damage through KashimoTechnique.zap and knockback away from the caster. One
 * ring and one thunder effect follow once the loop ends.
 */
package com.garsadex.jjk.ritual.impl.kashimo;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_3218;

/** Pulso electromagnético: onda a tu alrededor que daña, empuja y deja cargado. */
public class EmPulseAbility extends TechniqueAbility {

    public EmPulseAbility() {
        super("Pulso Electromagnético", KashimoConfig.PULSE_COST, KashimoConfig.PULSE_GRADE,
                KashimoConfig.PULSE_MASTERY, KashimoConfig.PULSE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.CHARGE; }

    /**
     * Charge grows the radius linearly from 60% to 100% of PULSE_RADIUS, and area scaling then
     * multiplies it. With radius 5, charge 0.5 and area 1, the result is 5 × 0.8 = 4 blocks.
     */
    public static double radius(PowerContext c) {
        return KashimoConfig.PULSE_RADIUS * (0.6 + 0.4 * c.chargeMultiplier()) * JjkScalingEngine.area(c);
    }

    @Override
    public String getDescription() {
        return "Carga: sueltas una onda electromagnética a tu alrededor (radio "
                + KashimoConfig.PULSE_RADIUS + ", más con la carga y el Output): daña, empuja y deja cargados a todos.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "",
                        c -> KashimoConfig.PULSE_DAMAGE * (1.0F + KashimoConfig.DAMAGE_PER_OUTPUT * c.output())
                                * c.effort() * c.chargeMultiplier()),
                ScalingValue.of("Radio", " bloques", EmPulseAbility::radius));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        class_3218 level = caster.serverWorld();
        double r = radius(ctx);
        // Cast damage scales only with the charge multiplier; at charge 1 each target is zapped
        // with the base 10.
        float dmg = KashimoConfig.PULSE_DAMAGE * ctx.chargeMultiplier();

        // The query box is the caster's box grown by r on every side, so it is a cube. The
        // squared-distance filter trims it to a sphere measured between positions and avoids a
        // square root.
        for (class_1309 e : level.method_8390(class_1309.class,
                self.method_5829().method_1014(r),
                e -> TechniqueCombat.isValidTarget(self, e) && e.method_5858(self) <= r * r)) {
            // Each arc starts one block above the caster's feet and ends at the target's box
            // center.
            KashimoTechnique.arc(level, self.method_19538().method_1031(0, 1, 0), e.method_5829().method_1005());
            KashimoTechnique.zap(caster, this, e, dmg);
            TechniqueCombat.pushAway(e, self.method_19538(), 1.0, 0.3);
        }

        // Anillo en el suelo con el radio del pulso, y trueno.
        TechniqueBeamEntity.spawnRing(level, self.method_19538().method_1031(0, 0.2, 0), r, KashimoConfig.ELECTRIC_COLOR, 12);
        KashimoTechnique.thunder(level, self.method_19538(), 1.2f);
    }
    /**
     * The AI range is the unscaled base radius and ignores charge and area scaling.
     */
    @Override public double getAiRange() { return KashimoConfig.PULSE_RADIUS; }
}
