package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.RikaScreen;

import net.minecraft.class_124;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Swaps in the Rika screen whenever a six-row generic container screen with a
 * display title of "Rika" opens. Detection is title-based (works for
 * command-opened screens regardless of handler factory) rather than registry-based.
 */
@Mixin(class_310.class)
public abstract class RikaScreenSwapMixin {

    /**
     * Runs before every screen change, so non-matching screens must be returned unchanged.
     */
    @ModifyVariable(method = "method_1507", at = @At("HEAD"), argsOnly = true)
    private class_437 jjk$rika(class_437 screen) {
        if (!(screen instanceof class_476 gcs)) return screen;
        if (screen instanceof RikaScreen) return screen; // already swapped
        // Only six-row containers qualify; other sizes keep the vanilla screen.
        if (gcs.method_17577().method_17388() != 6) return screen;
        String title = gcs.method_25440().getString();
        // Formatting codes are stripped and whitespace trimmed, so colored or padded titles match;
        // the comparison is case-sensitive.
        if (!"Rika".equals(
                class_124.method_539(title).trim())) return screen;

        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        // Without a local player the original screen opens.
        if (player == null) return screen;
        // Reuses the original handler and title, so only the screen changes.
        return new RikaScreen(
                gcs.method_17577(), player.method_31548(), gcs.method_25440());
    }
}
