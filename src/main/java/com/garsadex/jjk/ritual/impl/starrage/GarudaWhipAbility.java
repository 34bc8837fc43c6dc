/*
 * This picks the entity the caster is looking at within 20 blocks and, with Garuda out, has Garuda
 * whip it. Damage is Output-scaled and then multiplied by the mass multiplier, and a sound plays
 * at the caster. The same target lookup feeds both the use-block check and execute, so the blocked
 * reason and the actual cast agree on what counts as a valid target.
 */
package com.garsadex.jjk.ritual.impl.starrage;

import com.garsadex.jjk.entity.shikigami.GarudaEntity;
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

/** Garuda como látigo: lo lanza a por el enemigo, le pega y vuelve. */
public class GarudaWhipAbility extends TechniqueAbility {
    public GarudaWhipAbility() {
        super("Látigo de Garuda", StarRageConfig.WHIP_COST, StarRageConfig.WHIP_GRADE,
                StarRageConfig.WHIP_MASTERY, StarRageConfig.WHIP_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * 9 × (1 + 0.025 × Output) × effort. At Output 20 and effort 1 that is 9 × 1.5 = 13.5.
     */
    public static float damage(PowerContext x) {
        return StarRageConfig.scaled(StarRageConfig.WHIP_DAMAGE, x.output(), x.effort());
    }

    @Override
    public String getDescription() {
        return "Con Garuda fuera: le das masa y lo lanzas como un látigo contra quien miras (≤ "
                + (int) StarRageConfig.WHIP_RANGE + " bloques): golpe enorme que lo lanza lejos, y Garuda vuelve. "
                + "Más fuerte con la Masa Virtual.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", GarudaWhipAbility::damage));
    }

    /**
     * Calls lookTarget with WHIP_RANGE (20) and 20.0. A null result is treated by both callers as
     * no valid target.
     */
    private static class_1309 target(JjkCaster user) {
        return TechniqueCombat.lookTarget(user, StarRageConfig.WHIP_RANGE, 20.0);
    }

    @Override
    public String getUseBlockReason(JjkCaster user) {
        if (GarudaAbility.garuda(user) == null) return "§7Látigo de Garuda: saca primero a Garuda.";
        // Null means usable. A missing Garuda is reported before a missing target.
        return target(user) == null ? "§7Látigo de Garuda: mira a un enemigo." : null;
    }

    @Override
    public void execute(JjkCaster user, PowerContext ctx) {
        GarudaEntity garuda = GarudaAbility.garuda(user);
        class_1309 t = target(user);
        // Both are looked up again because the target may have left the line of sight since the
        // check.
        if (garuda == null || t == null) return;
        garuda.whip(t, damage(ctx) * StarRageTechnique.massMult(user));
        user.serverWorld().method_8396(null, user.entity().method_24515(),
                class_3417.field_15238, class_3419.field_15248, 1.0F, 0.8F);
    }

    @Override
    public double getAiRange() { return StarRageConfig.WHIP_RANGE - 4.0; }
}
