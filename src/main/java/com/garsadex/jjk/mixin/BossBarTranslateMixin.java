package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.JjkI18n;

import net.minecraft.class_332;
import net.minecraft.class_337;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Turns {@link JjkI18n#active} on while the boss bars are rendered, so their
 *  labels get translated, and off again afterwards. */
@Mixin(class_337.class)
public abstract class BossBarTranslateMixin {

    /**
     * Translation is active only from HEAD to RETURN of this render, so text drawn elsewhere is
     * left alone.
     */
    @Inject(method = "method_1796", at = @At("HEAD"))
    private void jjk$begin(class_332 context, CallbackInfo ci) {
        JjkI18n.active = true;
    }

    @Inject(method = "method_1796", at = @At("RETURN"))
    private void jjk$end(class_332 context, CallbackInfo ci) {
        JjkI18n.active = false;
    }
}
