/*
 * This looks up the entity in view within 20 blocks and, with Garuda out, has Garuda wrap it. Stun
 * length, crater size and damage all grow with the caster's mass level and are passed to the
 * Garuda entity's wrap. Bosses get half the stun. A sound at the caster ends the cast.
 */
package com.garsadex.jjk.ritual.impl.starrage;

import com.garsadex.jjk.balance.JjkBoss;
import com.garsadex.jjk.config.JjkScalingEngine;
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

/** Garuda envuelve al enemigo: daño, un cráter chico a sus pies y lo deja inmóvil un rato. */
public class GarudaWrapAbility extends TechniqueAbility {
    public GarudaWrapAbility() {
        super("Envoltura de Garuda", StarRageConfig.WRAP_COST, StarRageConfig.WRAP_GRADE,
                StarRageConfig.WRAP_MASTERY, StarRageConfig.WRAP_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * 8 × (1 + 0.025 × Output) × effort, later multiplied by massMult in execute.
     */
    public static float damage(PowerContext x) {
        return StarRageConfig.scaled(StarRageConfig.WRAP_DAMAGE, x.output(), x.effort());
    }

    @Override
    public String getDescription() {
        return "Con Garuda fuera: vuela hasta quien miras (≤ " + (int) StarRageConfig.WRAP_RANGE + " bloques) "
                + "y lo envuelve: daña, abre un cráter a sus pies y lo deja inmóvil "
                + StarRageConfig.WRAP_STUN_TICKS / 20.0 + " s (a los jefes, la mitad). Más tiempo, cráter y daño "
                + "con la Masa Virtual.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", GarudaWrapAbility::damage));
    }

    private static class_1309 target(JjkCaster user) {
        return TechniqueCombat.lookTarget(user, StarRageConfig.WRAP_RANGE, 20.0);
    }

    @Override
    public String getUseBlockReason(JjkCaster user) {
        if (GarudaAbility.garuda(user) == null) return "§7Envoltura de Garuda: saca primero a Garuda.";
        // Null means usable. Garuda presence is checked before the target lookup.
        return target(user) == null ? "§7Envoltura de Garuda: mira a un enemigo." : null;
    }

    @Override
    public void execute(JjkCaster user, PowerContext ctx) {
        GarudaEntity garuda = GarudaAbility.garuda(user);
        class_1309 t = target(user);
        // Both lookups are repeated because execute does not rely on the block check having
        // passed.
        if (garuda == null || t == null) return;
        int mass = StarRageTechnique.massLevel(user);
        // Stun in ticks: mass 3 gives 40 + 12 = 52 ticks, and a boss then gets 26.
        int stun = StarRageConfig.WRAP_STUN_TICKS + StarRageConfig.WRAP_STUN_PER_MASS * mass;
        if (t instanceof JjkBoss) stun /= 2; // los jefes quedan inmóviles la mitad del tiempo.
        // Crater radius is (2.0 + 0.4 × mass) × area, so mass 5 at area 1 gives 4.0 blocks.
        double crater = (StarRageConfig.WRAP_CRATER + StarRageConfig.WRAP_CRATER_PER_MASS * mass)
                * JjkScalingEngine.area(user);
        garuda.wrap(t, damage(ctx) * StarRageTechnique.massMult(user), crater, stun);
        user.serverWorld().method_8396(null, user.entity().method_24515(),
                class_3417.field_15238, class_3419.field_15248, 1.0F, 0.6F);
    }

    @Override
    public double getAiRange() { return StarRageConfig.WRAP_RANGE - 4.0; }
}
