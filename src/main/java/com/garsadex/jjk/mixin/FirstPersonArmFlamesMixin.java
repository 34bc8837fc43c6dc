/*
 * Adds a pass at the end of the first-person arm render that draws cursed-energy flames around the
 * arm. It reads the player's cursed data, returns early when there is none or reinforcement is
 * off, and otherwise hands CeFlowFlames the arm part, the entity's id, the cursed-energy colour,
 * the flow stage and a time value.
 */
package com.garsadex.jjk.mixin;

import com.garsadex.jjk.client.render.CeFlowFlames;
import com.garsadex.jjk.cursed.CeFlow;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1007;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws cursed-energy flames around the first-person arm after it renders, while
 *  reinforcement is active. */
@Mixin(class_1007.class)
public abstract class FirstPersonArmFlamesMixin {

    @Inject(method = "method_23205", at = @At("TAIL"))
    private void jjk$armFlames(class_4587 matrices, class_4597 vcs, int light,
            class_742 player, class_630 arm, class_630 sleeve, CallbackInfo ci) {
        // getNullable means a player without the component simply gets no flames instead of
        // failing.
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.getNullable(player);
        if (data == null || !data.getCasterData().combat().isReinforcementActive()) return;
        // Time is the player's tick age plus the partial-tick value from the client's tick
        // counter, so the animation moves smoothly between ticks; for example, age 100 with 0.25
        // gives 100.25.
        float time = player.field_6012 + class_310.method_1551().method_60646()
                .method_60637(true);
        CeFlowFlames.firstPersonArm(matrices, vcs, arm, player.method_5628(),
                JjkColors.ceColor(data), CeFlow.stage(data), time);
    }
}
