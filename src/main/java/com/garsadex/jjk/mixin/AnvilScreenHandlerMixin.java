package com.garsadex.jjk.mixin;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.base.JjkToolGrade;
import com.garsadex.jjk.item.custom.gear.GearGrade;

import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3914;
import net.minecraft.class_3915;
import net.minecraft.class_3917;
import net.minecraft.class_4861;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Extends the (vanilla) anvil so cursed gear and tools can be upgraded: when
 *  {@link GearGrade} or {@link JjkToolGrade} recognise the inputs, their
 *  {@link JjkToolGrade.AnvilResult} replaces the vanilla result. */
@Mixin(class_1706.class)
public abstract class AnvilScreenHandlerMixin extends class_4861 {
    @Shadow @Final private class_3915 field_7770;
    @Shadow private int field_7776;
    @Shadow private String field_7774;

    private AnvilScreenHandlerMixin(class_3917<?> type, int syncId, class_1661 inv, class_3914 ctx) {
        super(type, syncId, inv, ctx);
    }

    /**
     * Runs at HEAD. Returning without cancelling leaves the vanilla anvil logic in charge.
     */
    @Inject(method = "method_24928", at = @At("HEAD"), cancellable = true)
    private void jjk$cursedTools(CallbackInfo ci) {
        class_1799 left = this.field_22480.method_5438(0);
        class_1799 right = this.field_22480.method_5438(1);
        JjkToolGrade.AnvilResult gear = GearGrade.anvil(left, right, JjkItems.CURSED_RESIDUE);
        // Gear conversion takes precedence. The tool-grade check only runs when the gear check
        // returns null.
        JjkToolGrade.AnvilResult r = gear != null ? gear : JjkToolGrade.anvil(left, right, JjkItems.AMETHYST_CRYSTAL, JjkItems.CHARGED_FRAGMENT);
        if (r == null) return; // not a cursed-grade conversion → vanilla anvil

        class_1799 out = r.output();
        int cost = r.levels();
        // Carry over a custom name from the text field (one extra level).
        if (this.field_7774 != null && !this.field_7774.isBlank()
                && !this.field_7774.equals(left.method_7964().getString())) {
            out.method_57379(class_9334.field_49631, class_2561.method_43470(this.field_7774));
            cost += 1;
        }
        this.field_22479.method_5447(0, out);
        // The cost is at least 1 level, even when the result reports 0.
        this.field_7770.method_17404(Math.max(1, cost));
        this.field_7776 = r.rightUsed(); // slot-1 units consumed on take
        // Syncs the changed output and cost before the vanilla computation is cancelled.
        this.method_7623();
        ci.cancel();
    }
}
