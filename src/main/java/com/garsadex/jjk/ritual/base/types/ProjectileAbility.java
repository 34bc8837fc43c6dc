/*
 * Base class for projectile techniques. execute hands the caster and PowerContext to the
 * subclass's launchProjectile, which creates the entity and adds it to the world, then clears the
 * technique's ability-active flag and marks the caster dirty.
 */
package com.garsadex.jjk.ritual.base.types;

import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

/**
 * Técnica que lanza un proyectil.
 */
public abstract class ProjectileAbility extends TechniqueAbility {

    public ProjectileAbility(String id, float baseCost, int requiredGrade, int requiredMastery, int cooldownTicks) {
        super(id, baseCost, requiredGrade, requiredMastery, cooldownTicks);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        launchProjectile(caster, ctx);
        // Runs after launchProjectile returns, and markDirty comes after it so it covers the flag
        // change.
        caster.data().technique().setAbilityActive(false);
        caster.markDirty();
    }

    /**
     * Crea y añade la entidad proyectil al mundo.
     */
    public abstract void launchProjectile(JjkCaster caster, PowerContext ctx);
}
