/*
 * Charge ability that launches one crow from just above the caster's eyes toward where they aim,
 * homing on the entity they look at within STRIKE_RANGE. Damage is fixed when the crow is
 * launched. When the crow ends its flight, a callback passes any entity it struck to
 * TechniqueCombat.sureHit, then plays a burst and a sound at the end point. The crow ends in the
 * burst and sound even when no entity is struck.
 */
package com.garsadex.jjk.ritual.impl.crow;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Ataque de Pájaro — sacrificio vinculante: el cuervo da su vida y garantiza el golpe. */
public class BirdStrikeAbility extends TechniqueAbility {
    public BirdStrikeAbility() {
        super("Ataque de Pájaro", CrowConfig.STRIKE_COST, CrowConfig.STRIKE_GRADE, CrowConfig.STRIKE_MASTERY,
                CrowConfig.STRIKE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.CHARGE; }

    /** Daño: escala con output, esfuerzo y carga. Compartido con la ficha. */
    public static float damage(PowerContext c) {
        // Example: with output 20, effort 1 and charge multiplier 1.5, the damage is 18 × 1.5 × 1
        // × 1.5 = 40.5.
        return CrowConfig.scaled(CrowConfig.STRIKE_DAMAGE, c.output(), c.effort()) * c.chargeMultiplier();
    }

    @Override public String getDescription() {
        return "Carga: obligas a un cuervo a sacrificarse (voto vinculante). Sale disparado como una bala hacia quien "
                + "miras (≤ " + (int) CrowConfig.STRIKE_RANGE + " bloques) y lo atraviesa todo: golpe garantizado, "
                + "también contra el Infinito y la Guardia.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", BirdStrikeAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        // The target may be null; the crow then just flies along the aim direction.
        class_1309 target = TechniqueCombat.lookTarget(caster, CrowConfig.STRIKE_RANGE, 12.0);
        // The damage is computed before launch, so the callback uses the value from cast time even
        // if the stats change mid-flight.
        float dmg = damage(ctx);
        TechniqueAbility ability = this;
        CrowTechnique.crow(caster, caster.eyePos().method_1031(0.0, 0.3, 0.0), caster.aimDirection(),
                CrowConfig.STRIKE_SPEED, CrowConfig.STRIKE_RANGE, target, 0.35f,
                (pos, hit) -> {
                    // hit is null when the crow ends without striking anyone; the burst and the
                    // sound below still play.
                    if (hit != null) TechniqueCombat.sureHit(caster, ability, hit, dmg);
                    CrowTechnique.burst(world, pos, true);
                    world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                            (class_3414) class_3417.field_15152.comp_349(), class_3419.field_15248, 1.0f, 1.4f);
                });
        CrowTechnique.caw(world, caster.entity().method_19538(), 1.4f);
    }

    /**
     * The AI uses it from 30 − 6 = 24 blocks, so the target stays well inside the crow's range.
     */
    @Override public double getAiRange() { return CrowConfig.STRIKE_RANGE - 6; }
}
