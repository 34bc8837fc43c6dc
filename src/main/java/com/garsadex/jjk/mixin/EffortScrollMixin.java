package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.KeyInputHandler;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Scroll-wheel hooks while in game with no screen open: ability scrolling gets the
 *  wheel first; otherwise, with the effort modifier held, scrolling steps the effort.
 *  A handled scroll is cancelled so it never reaches the hotbar. */
@Mixin(class_312.class)
public abstract class EffortScrollMixin {
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void jjk$effortScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Only active in game with no screen open; menus keep normal scrolling.
        if (mc.field_1724 == null || mc.field_1755 != null) return;
        // Ability scrolling has priority. When it handles the scroll, effort is not adjusted.
        if (KeyInputHandler.scrollAbilities(vertical)) { ci.cancel(); return; }
        if (KeyInputHandler.effortModifierKey != null && KeyInputHandler.effortModifierKey.method_1434()) {
            // A purely horizontal scroll falls through to vanilla.
            if (vertical == 0) return; // no vertical step to apply
            // Only the sign is used, so each scroll event moves effort one step regardless of its
            // magnitude.
            KeyInputHandler.adjustEffort(vertical > 0 ? 1 : -1);
            ci.cancel();
        }
    }
}
