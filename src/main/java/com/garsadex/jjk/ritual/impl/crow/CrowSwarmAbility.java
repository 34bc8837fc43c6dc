/*
 * Instant ability that fires SWARM_COUNT crows at once from above the caster's eyes, each in its
 * own random spread around the aim direction. All crows home on the same looked-at target, which
 * may be null. Damage is computed once for the whole volley. Each crow strikes at most once, and
 * applies a short status effect only when its hit lands.
 */
package com.garsadex.jjk.ritual.impl.crow;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/** Bandada — varios cuervos a la vez hacia donde miras: persiguen, cada uno picotea una vez. */
public class CrowSwarmAbility extends TechniqueAbility {
    public CrowSwarmAbility() {
        super("Bandada", CrowConfig.SWARM_COST, CrowConfig.SWARM_GRADE, CrowConfig.SWARM_MASTERY,
                CrowConfig.SWARM_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /** Daño por cuervo. Compartido con la ficha. */
    public static float damage(PowerContext c) {
        return CrowConfig.scaled(CrowConfig.SWARM_DAMAGE, c.output(), c.effort());
    }

    @Override public String getDescription() {
        return CrowConfig.SWARM_COUNT + " cuervos se lanzan a la vez hacia donde miras (≤ "
                + (int) CrowConfig.SWARM_RANGE + " bloques; persiguen a quien apuntas): cada uno picotea y ciega un instante.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño por cuervo", "", CrowSwarmAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        // The target is looked up once and shared by every crow in the volley.
        class_1309 target = TechniqueCombat.lookTarget(caster, CrowConfig.SWARM_RANGE, 20.0);
        float dmg = damage(ctx);
        TechniqueAbility ability = this;
        for (int i = 0; i < CrowConfig.SWARM_COUNT; i++) {
            // Each crow gets its own random spread of 0.25 around the aim, so the volley fans out
            // instead of stacking on one line.
            class_243 dir = TechniqueFx.spread(caster.aimDirection(), 0.25, world.field_9229);
            // Speeds of 1.0, 1.1 up to 1.5 for six crows string them out so they arrive one after
            // another; their range of 22 + 4 = 26 lets them chase a target slightly beyond the
            // look range.
            CrowTechnique.crow(caster, caster.eyePos().method_1031(0.0, 0.5, 0.0), dir, 1.0 + 0.1 * i,
                    CrowConfig.SWARM_RANGE + 4, target, 0.15f, (pos, hit) -> {
                        if (hit != null && TechniqueCombat.hit(caster, ability, hit, dmg)) {
                            hit.method_6092(new class_1293(class_1294.field_5919, 20, 0));
                        }
                    });
        }
        CrowTechnique.caw(world, caster.entity().method_19538(), 1.2f);
    }

    /**
     * The AI uses it from 22 − 4 = 18 blocks.
     */
    @Override public double getAiRange() { return CrowConfig.SWARM_RANGE - 4; }
}
