package com.garsadex.jjk.ritual.caster;

import com.garsadex.jjk.balance.JjkPower;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.data.TechniquePart;
import com.garsadex.jjk.cursed.handler.JjkBlackFlash;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.handler.JjkElectric;
import com.garsadex.jjk.cursed.handler.JjkGuard;
import com.garsadex.jjk.cursed.handler.JjkReinforcement;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.vow.JjkVows;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.item.custom.gear.JjkGear;
import com.garsadex.jjk.mixin.LivingEntityAccessor;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.arts.impl.BodyArts;
import com.garsadex.jjk.ritual.arts.impl.HeavenlyArtsRuntime;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.sound.JjkSounds;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_8103;

/**
 * The combat pipelines shared by every caster: the mitigation every incoming blow runs through and
 * the multiplier assembly every outgoing melee strike runs through.
 */
public final class CasterCombat {

    private CasterCombat() {}

    /** The outcome of a strike: its multiplier, the technique ability used (if any) and whether it was a Black Flash. */
    public record MeleeResult(float multiplier, MeleeModifierAbility prepared, boolean blackFlash) {
        public boolean techniqueStrike() { return prepared != null; }
    }

    /**
     * Shared result for strikes that never reach the pipeline: multiplier 1, no technique strike,
     * no Black Flash.
     */
    private static final MeleeResult NONE = new MeleeResult(1.0F, null, false);

    /**
     * Shared defensive pipeline. Run order: electric and gear reduction -> mark bonus -> parry ->
     * hurt-time overflow -> domain defense adjustment -> technique hook -> guard -> reinforcement
     * reduction. Returns the final damage.
     */
    public static float onIncomingDamage(class_1309 self, class_1282 source, float amount) {
        // Zero or negative damage, and damage on this world side, passes through unchanged.
        if (amount <= 0f || self.method_37908().field_9236) return amount;
        amount = JjkElectric.reduce(self, source, amount);
        amount = JjkGear.reduce(self, source, amount);
        // These reductions and the mark bonus apply to every living entity; a non-caster stops
        // right after them.
        amount *= HeavenlyArtsRuntime.markBonus(self, source);
        JjkCaster caster = JjkCaster.of(self);
        if (caster == null) return amount;
        // A parry cancels the blow before the chant reset, so a parried hit keeps the chant going.
        if (HeavenlyArtsRuntime.parry(self, source)) return 0f;
        // Any blow that is not parried resets the chant, even one swallowed by invulnerability
        // below.
        caster.data().combat().setChantTicks(0);
        // During hurt invulnerability only the part above the last damage taken is new; the rest
        // passes through untouched. Damage sources bypassing invulnerability skip this.
        float overflowFrom = 0f;
        // With 6 damage already held, a blow of 10 sends only 4 through the steps below, and 6 is
        // added back untouched. A blow of 6 or less is returned as is.
        if (self.field_6008 > 10 && !source.method_48789(class_8103.field_42969)) {
            float held = ((LivingEntityAccessor) self).jjk$getLastDamageTaken();
            if (amount <= held) return amount;
            overflowFrom = held;
            amount -= held;
        }
        // Sure hits skip the technique hook and the guard.
        boolean guaranteed = (TechniqueCombat.isSureHit() && !JjkDomainDefense.blocksSureHit(self))
                || DomainManager.isSureHitMelee(source, self)
                || JjkDomainDefense.amplifiedMelee(source, self);
        // The domain defense adjustment applies to sure hits as well.
        amount = JjkDomainDefense.adjustIncoming(self, source, amount);
        if (!guaranteed) {
            amount = TechniqueRuntime.modifyIncomingDamage(caster, source, amount);
            // When the technique hook absorbs the whole new part, only the untouched overflow base
            // is returned.
            if (amount <= 0f) return overflowFrom;
        }
        if (!guaranteed && caster.data().combat().isGuardActive()) amount = JjkGuard.applyGuard(caster, source, amount);
        // The clamp keeps a reduction above 1 from turning into healing. With a 0.25 reduction, 8
        // becomes 6.
        return overflowFrom + Math.max(0f, amount * (1f - JjkReinforcement.damageReduction(caster)));
    }

    // ------------------------------------------------------------------
    //   Outgoing strike.
    // ------------------------------------------------------------------

    /** Consumes the pending CE strike at the start of a swing. */
    public static void beginMeleeAttack(class_1297 attacker) {
        if (attacker.method_37908().field_9236) return;
        JjkCaster caster = JjkCaster.of(attacker);
        if (caster == null) return;
        // The pending CE strike is consumed at the start of the swing, before onMeleeAttack may
        // mark a new one.
        caster.data().combat().consumeCeStrike();
    }

    /** Shared offensive pipeline for a caster's outgoing melee. Returns what happened. */
    public static MeleeResult onMeleeAttack(class_1297 attacker, class_1297 victim) {
        if (attacker.method_37908().field_9236) return NONE;
        JjkCaster caster = JjkCaster.of(attacker);
        return caster == null ? NONE : onMeleeAttack(caster, victim);
    }

    /**
     * {@link #onMeleeAttack(class_1297, class_1297)} for a caster already resolved from its
     * entity.
     */
    public static MeleeResult onMeleeAttack(JjkCaster caster, class_1297 victim) {
        float mult = 1f;
        MeleeModifierAbility prep = null;

        // Prepared technique strike.
        TechniquePart techData = caster.data().technique();
        if (techData.isAbilityActive()) {
            prep = preparedMelee(caster);
            // Without a technique strike, a prepared body-art strike scales the blow instead.
            float stored = BodyArts.preparedStrike(caster, victim);
            // A stored body-art strike counts only above 1, and only when no technique strike was
            // prepared.
            if (prep == null && stored > 1f)
                mult *= JjkScalingEngine.scaleBonusMultiplier(stored, caster.effort());
            if (prep != null) {
                // Affinity is added to the technique bonus before scaling, so with a 0.2 bonus a
                // 1.5 multiplier becomes 1.7. A plain strike instead multiplies by 1 plus the
                // bonus after the other factors.
                float techBonus = (victim instanceof class_1309 v2 ? prep.getDamageMultiplier(caster, v2) : prep.getDamageMultiplier(caster)) * techData.getNextAttackMultiplier();
                if (JjkWeaponItem.hasAffinity(caster.entity()))
                    techBonus += JjkConfig.Weapons.AFFINITY_STRIKE_BONUS;
                mult *= JjkScalingEngine.scaleBonusMultiplier(techBonus, caster.effort());
                prep.spawnHitParticles(caster.entity());
                caster.data().combat().markCeStrike();
                if (victim instanceof class_1309 v) {
                    caster.onTechniqueHit(prep, v);
                    prep.onStrike(caster, v);
                }
            }
            // The prepared state is spent by this swing.
            techData.setAbilityActive(false);
            techData.setNextAttackMultiplier(1.0f);
            techData.setPreparedMelee(null);
            caster.markDirty();
        }

        // The owner's domain may add an automatic technique strike against targets inside it.
        DomainInstance ownDomain = DomainManager.ownActiveDomain(caster.entity());
        // The automatic strike applies only when no technique strike was prepared and the victim
        // is inside the owner's domain.
        if (prep == null && ownDomain != null && ownDomain.ability().ownerAutoStrike() != null
                && victim instanceof class_1309 vt && ownDomain.contains(vt)) {
            MeleeModifierAbility auto = ownDomain.ability().ownerAutoStrike();
            float autoBonus = auto.getDamageMultiplier(caster, vt);
            if (JjkWeaponItem.hasAffinity(caster.entity()))
                autoBonus += JjkConfig.Weapons.AFFINITY_STRIKE_BONUS;
            mult *= JjkScalingEngine.scaleBonusMultiplier(autoBonus, caster.effort());
            auto.spawnHitParticles(caster.entity());
            caster.data().combat().markCeStrike();
            caster.onTechniqueHit(auto, vt);
            prep = auto;
        }

        // Sustained toggle modifiers.
        if (victim instanceof class_1309 vt) mult *= TechniqueRuntime.getAttackMultiplier(caster, vt);

        mult *= HeavenlyArtsRuntime.onBodyMelee(caster, victim);
        mult *= JjkVows.meleeMultiplier(caster);
        mult *= JjkInnate.meleeMultiplier(caster);
        // Black Flash: only rolled with reinforcement active or a stored bonus.
        CombatPart bfCombat = caster.data().combat();
        float bfBonus = bfCombat.getBlackFlashBonus() + (ownDomain != null ? ownDomain.ability().ownerBlackFlashBonus() : 0f);
        // The domain's bonus feeds the roll, but on its own it never enables one; the caster needs
        // reinforcement or a stored bonus.
        boolean blackFlash = (bfCombat.isReinforcementActive() || bfCombat.getBlackFlashBonus() > 0f)
                && JjkBlackFlash.tryTrigger(caster, bfBonus);
        if (blackFlash) {
            mult *= JjkConfig.BlackFlash.DAMAGE_MULTIPLIER;
            JjkPower.markBlackFlash(caster.entity());
        }
        // Weapon affinity bonus for a plain strike; a technique strike already added it above.
        if (prep == null && JjkWeaponItem.hasAffinity(caster.entity()))
            mult *= 1f + JjkConfig.Weapons.AFFINITY_STRIKE_BONUS;
        // The soft cap applies after every factor, Black Flash included.
        mult = JjkWeaponItem.softCap(mult);

        // A Black Flash replaces the reinforced-hit sound.
        if (!blackFlash && bfCombat.isReinforcementActive() && victim instanceof class_1309) {
            JjkSounds.reinforcedHit(victim);
        }

        return new MeleeResult(mult, prep, blackFlash);
    }

    private static MeleeModifierAbility preparedMelee(JjkCaster caster) {
        RitualTechnique ritual = caster.technique();
        if (ritual == null) return null;
        String named = caster.data().technique().getPreparedMelee();
        // The lookup goes from the named ability in the technique, to the named ability in the
        // extras, then falls back to the technique's first melee modifier.
        if (named != null && ritual.findAbility(named) instanceof MeleeModifierAbility m) return m;
        // The prepared ability may also come from the caster's extra abilities.
        if (named != null && RitualTechnique.findIn(ritual.extraAbilities(caster), named) instanceof MeleeModifierAbility e) return e;
        for (TechniqueAbility a : ritual.getAbilities())
            if (a instanceof MeleeModifierAbility m) return m;
        return null;
    }
}
