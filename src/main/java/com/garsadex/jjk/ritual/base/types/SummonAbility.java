/*
 * Base class for summoning techniques. execute calls the subclass's spawnSummon with the caster
 * and PowerContext, then clears the ability-active flag in the caster's technique data and marks
 * the caster dirty.
 */
package com.garsadex.jjk.ritual.base.types;

import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

/**
 * Técnica que invoca entidades en el mundo.
 */
public abstract class SummonAbility extends TechniqueAbility {

    public SummonAbility(String id, float baseCost, int requiredGrade, int requiredMastery, int cooldownTicks) {
        super(id, baseCost, requiredGrade, requiredMastery, cooldownTicks);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        spawnSummon(caster, ctx);
        // The entity is spawned before the flag is cleared, and markDirty runs last so it covers
        // the change.
        caster.data().technique().setAbilityActive(false);
        caster.markDirty();
    }

    /** Invoca la entidad. */
    public abstract void spawnSummon(JjkCaster caster, PowerContext ctx);
}
