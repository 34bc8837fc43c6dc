/*
 * Cuts short the screen's is-point-over-slot test and answers false for filler slots on JJK chest
 * menus, so the cursor never lands on them.
 */
package com.garsadex.jjk.mixin;

import com.garsadex.jjk.util.JjkMenuTitles;

import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_465;
import net.minecraft.class_476;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Filler panes on a JJK chest menu never count as under the cursor, so they can't be hovered
 * or clicked.
 */
@Mixin(class_465.class)
public abstract class HandledScreenFillerMixin {

    @Inject(method = "method_2387", at = @At("HEAD"), cancellable = true)
    private void jjk$skipFiller(class_1735 slot, double mouseX, double mouseY,
            CallbackInfoReturnable<Boolean> cir) {
        // All of these must hold: the screen is a chest screen, its title marks a JJK menu, the
        // slot has an inventory that is not the player's, and its stack is a filler. Any other
        // case falls through to the normal test.
        if ((Object) this instanceof class_476 screen
                && JjkMenuTitles.isJjkMenu(screen.method_25440())
                && slot.field_7871 != null
                && !(slot.field_7871 instanceof class_1661)
                && JjkMenuTitles.isFiller(slot.method_7677())) {
            // Setting a return value cancels the original method, so its bounds check never runs.
            cir.setReturnValue(false);
        }
    }
}
