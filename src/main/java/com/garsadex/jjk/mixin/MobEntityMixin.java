package com.garsadex.jjk.mixin;

import com.garsadex.jjk.cursed.handler.JjkPassiveArts;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.CasterCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1297;
import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Both HEAD injections below run on the same attack call, so the target is captured before the
 * damage hook reads it.
 */
@Mixin(class_1308.class)
public abstract class MobEntityMixin {

    /**
     * While paralyzed the attack reports false and the target is never hit.
     */
    @Inject(method = "method_6121", at = @At("HEAD"), cancellable = true)
    private void jjk$blockWhenParalyzed(class_1297 target, CallbackInfoReturnable<Boolean> cir) {
        if (AbilityExecutor.isParalyzed((class_1308)(Object) this)) {
            cir.setReturnValue(false);
        }
    }

    // Thread the attack target from the attack's HEAD into the modifyArg hook.
    @Unique private class_1297 jjk$attackTarget;

    // Capture attack target once, at HEAD, so modifyArg knows who's being hit.
    @Inject(method = "method_6121", at = @At("HEAD"))
    private void jjk$captureAttackTarget(class_1297 target, CallbackInfoReturnable<Boolean> cir) {
        // Per-instance and overwritten on every attack, so it always holds the latest target.
        jjk$attackTarget = target;
        // Open the melee window for this caster.
        CasterCombat.beginMeleeAttack((class_1308)(Object) this);
    }

    // Intercept the damage value going into the target's damage call.
    // Add the weapon's bonus damage and apply the caster and weapon melee multipliers.
    @ModifyArg(
        method = "method_6121",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1297;method_5643(Lnet/minecraft/class_1282;F)Z",
            ordinal = 0),
        index = 1)
    private float jjk$scaleMobAttack(float damage) {
        class_1308 self = (class_1308)(Object) this;
        // Unlike the player path, the weapon bonus is added in full with no charge or client
        // check. Example: damage 4, bonus 2, caster x1.5, weapon x1 gives 9.
        float out = (damage + JjkWeaponItem.bonusDamage(self))
                * CasterCombat.onMeleeAttack(self, jjk$attackTarget).multiplier()
                * JjkWeaponItem.meleeMultiplier(self, jjk$attackTarget);
        // Divergent rider (mobs share the player rider).
        JjkCaster mobCaster =
                JjkCaster.of(self);
        // Mobs without a caster still get scaled damage but schedule no divergent rider.
        if (mobCaster != null) {
            JjkPassiveArts.scheduleDivergent(
                    mobCaster, jjk$attackTarget, out);
        }
        return out;
    }
}
