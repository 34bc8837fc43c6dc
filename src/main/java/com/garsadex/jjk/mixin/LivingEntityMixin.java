package com.garsadex.jjk.mixin;

import com.garsadex.jjk.balance.JjkPower;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.ritual.base.JjkWings;
import com.garsadex.jjk.ritual.caster.CasterCombat;
import com.garsadex.jjk.ritual.impl.tenshadows.RitualLog;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks damage, effect application and the limb update on every class_1309.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    /**
     * Lets {@link CasterCombat} adjust incoming damage at the top of {@code method_5643};
     * players are left alone.
     */
    @ModifyVariable(method = "method_5643", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float jjk$techniqueIncomingDamage(float amount, class_1282 source) {
        class_1309 self = (class_1309) (Object) this;
        // Players keep the raw amount; only non-player entities go through CasterCombat.
        if (self instanceof class_1657) return amount;
        return CasterCombat.onIncomingDamage(self, source, amount);
    }

    /**
     * On the server, passes every effect being applied through {@link JjkHeavenly#resistEffect}.
     */
    @ModifyVariable(method = "method_37222(Lnet/minecraft/class_1293;Lnet/minecraft/class_1297;)Z",
            at = @At("HEAD"), argsOnly = true)
    private class_1293 jjk$heavenlyResist(class_1293 effect) {
        class_1309 self = (class_1309) (Object) this;
        // On the client world the effect passes through untouched, so resistance is only decided
        // on the server.
        if (self.method_37908().field_9236) return effect; // server side only
        return JjkHeavenly.resistEffect(self, effect);
    }

    /**
     * Keeps a player's limbs still while flying — creative flight off the ground, or airborne
     * with wings — instead of running the walking animation.
     */
    @Inject(method = "method_48565(F)V", at = @At("HEAD"), cancellable = true)
    private void jjk$noRunWhileFlying(float speed, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_1657 p
                && ((p.method_31549().field_7479 && !p.method_24828()) || JjkWings.airborneWinged(p))) {
            // The vanilla update is cancelled right after, so this is the only limb update while
            // flying.
            self.field_42108.method_48568(0f, 0.4f);
            ci.cancel();
        }
    }

    /**
     * Scales the resolved damage amount returned by {@code method_6036} through
     * {@link JjkPower} and logs the change.
     */
    @Inject(method = "method_6036", at = @At("RETURN"), cancellable = true)
    private void jjk$powerScale(class_1282 source, float amount,
            CallbackInfoReturnable<Float> cir) {
        class_1309 self = (class_1309) (Object) this;
        // Runs on every return path, so the scaled value replaces whatever method_6036 resolved.
        float in = cir.getReturnValue();
        float out = JjkPower.adjust(self, source, in);
        cir.setReturnValue(out);
        // Logged after the new value is set, with both the incoming and scaled amounts.
        RitualLog.power(self, in, out);
    }
}
