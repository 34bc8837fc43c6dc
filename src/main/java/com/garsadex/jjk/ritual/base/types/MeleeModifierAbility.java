package com.garsadex.jjk.ritual.base.types;

import com.garsadex.jjk.cursed.data.TechniquePart;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1309;

/**
 * Modifica el siguiente ataque físico.
 */
public abstract class MeleeModifierAbility extends TechniqueAbility {

    public MeleeModifierAbility(String id, float baseCost, int requiredGrade, int requiredMastery, int cooldownTicks) {
        super(id, baseCost, requiredGrade, requiredMastery, cooldownTicks);
    }

    /** Multiplicador de daño del siguiente ataque. */
    public abstract float getDamageMultiplier(JjkCaster caster);

    /**
     * Multiplicador sabiendo el blanco. Por defecto el mismo de siempre.
     */
    public float getDamageMultiplier(JjkCaster caster, class_1309 target) {
        // Override this overload for target-dependent multipliers. By default it ignores the
        // target.
        return getDamageMultiplier(caster);
    }

    /** VFX al conectar. */
    public abstract void spawnHitParticles(class_1309 target);

    /**
     * Después del golpe. Por defecto nada.
     */
    public void onStrike(JjkCaster caster, class_1309 target) {}

    /**
     * Prepara esta técnica para modificar el siguiente ataque.
     *
     * @param chargeMultiplier multiplicador del siguiente ataque.
     */
    protected void prepare(JjkCaster caster, float chargeMultiplier) {
        // The ability is left active, with its multiplier stored and getName() as the prepared
        // melee, so the next attack can use it.
        TechniquePart tech = caster.data().technique();
        tech.setAbilityActive(true);
        tech.setNextAttackMultiplier(chargeMultiplier);
        tech.setPreparedMelee(getName());
        caster.markDirty();
    }
}
