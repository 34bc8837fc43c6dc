package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.JjkGui;
import com.garsadex.jjk.util.JjkMenuTitles;

import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_476;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Re-skins chest screens ONLY on {@linkplain JjkMenuTitles JJK's own menus}: panel and slot
 * sprites replace the background, filler panes are not drawn, and the labels are redrawn in
 * JJK colours — every other screen passes through untouched.
 */
@Mixin(class_476.class)
public abstract class MenuScreenStyleMixin extends class_465<class_1707> {

    /**
     * Exists only to satisfy the superclass constructor; the mixin itself is never constructed.
     */
    protected MenuScreenStyleMixin(class_1707 handler,
            class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    @Unique
    private boolean jjk$styled() {
        // Styling depends only on the title in field_22785, checked again on every call.
        return JjkMenuTitles.isJjkMenu(field_22785);
    }

    /** Draws the JJK panel and a slot sprite behind every non-filler slot instead of the
     *  vanilla background. */
    @Inject(method = "method_2389", at = @At("HEAD"), cancellable = true)
    private void jjk$background(class_332 ctx, float delta, int mouseX, int mouseY,
            CallbackInfo ci) {
        if (!jjk$styled()) return;
        JjkGui.sprite(ctx, JjkGui.PANEL, field_2776, field_2800, field_2792, field_2779);
        // Each slot sprite is 18 by 18, placed one pixel left of and above the slot position.
        for (class_1735 slot : field_2797.field_7761) {
            if (jjk$filler(slot)) continue; // filler slots get no slot backing
            JjkGui.sprite(ctx, JjkGui.SLOT,
                    field_2776 + slot.field_7873 - 1, field_2800 + slot.field_7872 - 1, 18, 18);
        }
        // Cancelling skips the vanilla background entirely on styled screens.
        ci.cancel();
    }

    /** A filler pane outside the player inventory. */
    @Unique
    private boolean jjk$filler(class_1735 slot) {
        // Player inventory slots never count as filler, whatever stack they hold.
        return !(slot.field_7871 instanceof class_1661) && JjkMenuTitles.isFiller(slot.method_7677());
    }

    @Override
    protected void method_2385(class_332 ctx, class_1735 slot) {
        // On styled screens a filler slot draws nothing at all, not even its item.
        if (jjk$styled() && jjk$filler(slot)) return;
        super.method_2385(ctx, slot);
    }

    /** Sets {@link JjkGui#liftGray} while a styled screen renders. */
    @Inject(method = "method_25394", at = @At(value = "HEAD"))
    private void jjk$liftOn(class_332 ctx, int mouseX, int mouseY, float delta,
            CallbackInfo ci) {
        // Set only for styled screens; the RETURN hook below clears it on every screen.
        if (jjk$styled()) JjkGui.liftGray = true;
    }

    /**
     * Cleared unconditionally, so the flag cannot carry over into an unstyled screen.
     */
    @Inject(method = "method_25394", at = @At(value = "RETURN"))
    private void jjk$liftOff(class_332 ctx, int mouseX, int mouseY, float delta,
            CallbackInfo ci) {
        JjkGui.liftGray = false;
    }

    /**
     * Draws the title with an underline rule, and the inventory label, in JJK colours.
     */
    @Override
    protected void method_2388(class_332 ctx, int mouseX, int mouseY) {
        // Unstyled screens keep the vanilla labels exactly.
        if (!jjk$styled()) {
            super.method_2388(ctx, mouseX, mouseY);
            return;
        }
        ctx.method_27535(field_22793, field_22785, field_25267, field_25268, 0xEDE0C4);
        // A 1px rule under the title, as wide as the text (capped at the panel inset so a long
        // name can't run past it).
        int tw = field_22793.method_27525(field_22785);
        // With field_2792 at 176 the rule is at most 160 wide, so a 200px title still gets a 160px
        // rule.
        ctx.method_25294(field_25267, field_25268 + 9, field_25267 + Math.min(tw, field_2792 - 16),
                field_25268 + 10, 0xFFC2453B);
        // A faint continuation of the rule from the end of the title to the right inset.
        if (tw < field_2792 - 16) {
            ctx.method_25294(field_25267 + tw, field_25268 + 9,
                    field_2792 - 8, field_25268 + 10, 0x40EDE0C4);
        }
        // Player inventory label.
        ctx.method_27535(field_22793, field_29347, field_25269, field_25270, 0x958AA0);
    }
}
