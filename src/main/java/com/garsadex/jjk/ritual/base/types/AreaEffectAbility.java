/*
 * Base class for area techniques. execute passes the caster and PowerContext to the subclass's
 * applyAreaEffect, then clears the ability-active flag in the caster's technique data and marks
 * the caster dirty.
 */
package com.garsadex.jjk.ritual.base.types;

import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

/**
 * Técnica de efecto sobre área.
 */
public abstract class AreaEffectAbility extends TechniqueAbility {

    public AreaEffectAbility(String id, float baseCost, int requiredGrade, int requiredMastery, int cooldownTicks) {
        super(id, baseCost, requiredGrade, requiredMastery, cooldownTicks);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        applyAreaEffect(caster, ctx);
        // This reset and the markDirty call after it run only once applyAreaEffect has returned.
        caster.data().technique().setAbilityActive(false);
        caster.markDirty();
    }

    /** Aplica el efecto sobre el área. */
    public abstract void applyAreaEffect(JjkCaster caster, PowerContext ctx);
}
