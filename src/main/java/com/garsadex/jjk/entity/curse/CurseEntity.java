package com.garsadex.jjk.entity.curse;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.JjkTinted;

import net.minecraft.class_1297;

/**
 * Parte común de las entidades de maldición.
 */
public interface CurseEntity extends JjkTinted {

    CurseDefinition getCurseDefinition();

    /** Grado de la maldición (0 = especial). */
    default int getSpiritGrade() {
        return getCurseDefinition().grade();
    }

    /** EXP de la maldición (ajustada si es un extra del enjambre). */
    default int getJjkExp() {
        int exp = getCurseDefinition().exp();
        // Only entities that are class_1297 can count as swarm extras. The scaled value is
        // rounded, then floored at 1: exp 3 with a 0.1 multiplier rounds 0.3 to 0 and returns 1.
        return (this instanceof class_1297 e && CurseLogic.isSwarmExtra(e))
                ? Math.max(1, Math.round(exp * JjkConfig.Spirits.SWARM_EXTRA_EXP_MULT))
                : exp;
    }

    @Override
    default int getJjkTint() {
        return getCurseDefinition().tint();
    }

    @Override
    default int getJjkAuraColor() {
        return getCurseDefinition().auraColor();
    }
}
