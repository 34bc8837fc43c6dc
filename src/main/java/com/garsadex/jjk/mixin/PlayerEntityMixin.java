package com.garsadex.jjk.mixin;

import com.llamalad7.mixinextras.injector.WrapWithCondition;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.config.JjkTuning;
import com.garsadex.jjk.cursed.CeFlow;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkMasterySystem;
import com.garsadex.jjk.cursed.handler.JjkPassiveArts;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.CasterCombat;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * PlayerEntity mixins:
 * 1. jump — physical and reinforcement jump boost, no exhaustion while reinforced
 * 2. fall damage — Heavenly Restriction immunity, Reinforcement protection
 * 3. melee — caster, charge and weapon scaling of outgoing damage
 * 4. incoming damage — caster defenses
 */
@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {

    /** Set true while we re-enter the fall damage handler with a scaled multiplier. */
    @Unique private boolean fallReduced = false;

    @Inject(method = "method_6043", at = @At("TAIL"))
    private void jjk$boostJump(CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        // Both bonuses are multiplied by effort, so zero effort yields no jump boost.
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);

        // both component terms scale with effort
        float effort = data.getEffort();
        float physicalBonus = JjkScalingEngine.getPhysicalJumpBonus(data.getPhysicalProwess()) * effort;
        // body jump comes from the reinforcement, scaled by the CE stage's mobility multiplier
        float reinforcementBonus = JjkScalingEngine.getReinforcementJumpBonus(data.isReinforcementActive(), data.getReinforcement()) * effort
                * CeFlow.mult(JjkConfig.Reinforcement.STAGE_MOBILITY_MULT, CeFlow.stage(data));
        // Heavenly Restriction replaces both bonuses with progress-based values and ignores the
        // reinforcement state.
        if (JjkHeavenly.is(data)) {
            float prog = JjkHeavenly.physicalProgress(data);
            physicalBonus = JjkScalingEngine.physicalJumpAt(prog) * effort;
            reinforcementBonus = JjkHeavenly.bodyJump(prog, data.getSorcererGrade()) * effort;
        }
        float jumpBonus = physicalBonus + reinforcementBonus;
        // With no bonus, velocity is left exactly as vanilla set it.
        if (jumpBonus <= 0f) return;

        // Base jump impulse is 0.42 (Y only). Add jumpBonus * vanilla-impulse vertically.
        double verticalBoost = 0.42 * jumpBonus;

        // Amplify horizontal momentum for directional (sprint) jumps.
        class_243 vel = player.method_18798();
        // Example: jumpBonus 0.5 adds 0.21 to vertical velocity. Only X and Z count toward
        // horizontal speed.
        double horizSpeed = Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350);

        // The 0.01 floor keeps the direction division away from near-zero speeds; standing jumps
        // get only the vertical boost.
        if (reinforcementBonus > 0 && horizSpeed > 0.01) {
            // Example: speed 0.3 with reinforcementBonus 0.4 adds 0.06 along the current heading.
            double horizBoost = horizSpeed * reinforcementBonus * 0.5;
            // Scale direction: keep current horizontal direction
            double dx = vel.field_1352 / horizSpeed;
            double dz = vel.field_1350 / horizSpeed;
            player.method_5762(dx * horizBoost, verticalBoost, dz * horizBoost);
        } else {
            player.method_5762(0, verticalBoost, 0);
        }
        player.field_6037 = true;
    }

    /**
     * A jump with the reinforcement active costs no exhaustion on the server.
     */
    @WrapWithCondition(method = "method_6043", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1657;method_7322(F)V"))
    private boolean jjk$skipJumpExhaustion(class_1657 self, float exhaustion) {
        // On the client the exhaustion call always proceeds; only the server skips it.
        if (self.method_37908().field_9236) return true; // server-authoritative hunger
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(self);
        return !data.isReinforcementActive();
    }

    // method_5747(float, float, DamageSource) = public boolean handleFallDamage(float, float, DamageSource)
    @Inject(method = "method_5747", at = @At("HEAD"), cancellable = true)
    private void jjk$cancelFallDamage(float fallDistance, float dmgMultiplier,
                                       class_1282 source,
                                       CallbackInfoReturnable<Boolean> cir) {
        class_1657 player = (class_1657) (Object) this;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // Heavenly Restriction: no fall damage at all.
        if (JjkHeavenly.is(data)) {
            cir.setReturnValue(false);
            return;
        }
        // Reinforcement: full cancel at protection 1, otherwise the multiplier is reduced by it.
        if (data.isReinforcementActive()) {
            // Fall protection depends on the CE stage and is read only while the reinforcement is
            // active.
            float cancelP = CeFlow.mult(JjkConfig.Reinforcement.STAGE_FALL_PROTECTION, CeFlow.stage(data));
            if (cancelP >= 1f) { cir.setReturnValue(false); return; }
            // The re-entry below hits this HEAD again; fallReduced makes that inner call fall
            // through to vanilla instead of recursing.
            if (cancelP > 0f && !fallReduced) {
                fallReduced = true;
                try {
                    // Example: protection 0.25 on multiplier 1 gives 0.75, so three quarters of
                    // the fall damage remains.
                    float newMult = dmgMultiplier * (1f - cancelP);
                    cir.setReturnValue(player.method_5747(fallDistance, newMult, source));
                } finally {
                    // Reset in finally so a throwing inner call cannot leave later falls
                    // unprotected.
                    fallReduced = false;
                }
            }
        }
    }

    // Track the attack target so modifyArg knows who's being hit.
    @Unique
    private class_1297 jjk$attackTarget;
    // Swing charge (vanilla 0..1 cooldown progress). The weapon bonus is scaled
    // by 0.2 + 0.8 × charge² in jjk$scaleAttackDamage. It is captured at HEAD,
    // before the attack resets the cooldown.
    @Unique
    private float jjk$attackCharge = 1.0F;

    @Inject(method = "method_7324", at = @At("HEAD"), cancellable = true)
    private void jjk$paralyzedCannotAttack(class_1297 target, CallbackInfo ci) {
        if (AbilityExecutor.isParalyzed((class_1657) (Object) this)) ci.cancel();
    }

    @Inject(method = "method_7324", at = @At("HEAD"))
    private void jjk$captureAttackTarget(class_1297 target, CallbackInfo ci) {
        jjk$attackTarget = target;
        // Read before the attack resets the cooldown; otherwise the charge would always be near
        // zero.
        jjk$attackCharge = ((class_1657) (Object) this).method_7261(0.5F);
        // Open the melee window for this caster.
        CasterCombat.beginMeleeAttack((class_1657) (Object) this);
    }

    // Intercept damage going into the target's damage call (index 1 is the float).
    // Server-side only: apply caster, weapon and charge scaling.
    @ModifyArg(
        method = "method_7324",  // attack
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1297;method_5643(Lnet/minecraft/class_1282;F)Z",
            ordinal = 0),
        index = 1)
    private float jjk$scaleAttackDamage(float damage) {
        class_1657 player = (class_1657) (Object) this;
        // Client calls and non-server players pass damage through unscaled and record no hit.
        if (player.method_37908().field_9236) return damage;
        if (!(player instanceof class_3222)) return damage;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(
                (class_3222) player);
        // Starts at 1, so a swing that fails the rider gate keeps only the weapon multiplier.
        float mult = 1f;
        float charge = jjk$attackCharge;
        // Rider gate: the swing must be charged enough, and a living target must
        // not be too freshly hurt.
        boolean riders = charge >= JjkConfig.BlackFlash.MELEE_EFFECT_MIN_CHARGE
                && (!(jjk$attackTarget instanceof class_1309 lv) || lv.field_6008 <= 10);
        if (riders) {
            CasterCombat.MeleeResult cm = CasterCombat.onMeleeAttack(
                    data.getCaster(), jjk$attackTarget);
            mult *= cm.multiplier();
            // a black flash on a technique strike feeds mastery
            if (cm.blackFlash() && cm.techniqueStrike()) {
                JjkMasterySystem.onTechniqueBlackFlash(
                        (class_3222) player, data);
            }
        }
        // Weapon bonus, scaled by swing charge.
        damage += JjkWeaponItem.bonusDamage(player) * (0.2F + charge * charge * 0.8F);
        mult *= JjkWeaponItem.meleeMultiplier(player, jjk$attackTarget);
        float result = damage * mult;
        // Divergent sorcerer rider: only charged strikes schedule it.
        if (riders)
            JjkPassiveArts.scheduleDivergent(
                    data.getCaster(), jjk$attackTarget, result);
        // Recorded for every server swing, including ones that failed the rider gate.
        data.recordHit(result);
        return result;
    }

    /**
     * Scales incoming damage by the player damage-taken factor and runs it
     * through the caster's defenses.
     */
    @ModifyVariable(method = "method_5643",
            at = @At(value = "LOAD", ordinal = 3),
            argsOnly = true, ordinal = 0)
    private float jjk$applyCasterDefenses(float amount, class_1282 source) {
        // Scaling comes before the defenses, so defenses see the reduced amount. From the fourth
        // read of amount onward the method sees this value; earlier reads see the raw one.
        float scaled = amount * JjkTuning.PLAYER_DAMAGE_TAKEN;
        return CasterCombat.onIncomingDamage((class_1657) (Object) this, source, scaled);
    }
}
