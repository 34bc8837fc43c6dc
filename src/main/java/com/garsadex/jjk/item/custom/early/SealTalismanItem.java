/*
 * Seals the curse the user is looking at. The target comes from TechniqueCombat.lookTarget within
 * SEAL_RANGE, its grade decides the stun length, and a particle chain is drawn from the user's
 * eyes to it. Grade 3 and up gets SEAL_TICKS, grade 2 gets SEAL_G2_TICKS, and lower grades get no
 * stun. When a curse is found, the cooldown and item cost apply even if it is too strong; with no
 * curse in view, the use fails at no cost.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Talismán de sello: mirando a una maldición, la deja un rato inmóvil con el efecto STUNNED. Grado 4-3
 * el tiempo completo, Grado 2 menos; las más fuertes no se sellan.
 */
public class SealTalismanItem extends class_1792 {
    public SealTalismanItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22427(stack);

        class_1309 target = null;
        // With no caster for the user, the target stays null and the use fails below. The 15.0 is
        // passed to lookTarget as is.
        JjkCaster caster = JjkCaster.of(user);
        if (caster != null) target = TechniqueCombat.lookTarget(
                caster, EarlyItemsConfig.SEAL_RANGE, 15.0);

        if (!(target instanceof CurseEntity curse)) {
            user.method_7353(class_2561.method_43470("§7Talismán de sello: mira a una maldición."), true);
            // Fails without a cooldown or consuming the item, so the player can retry at once.
            return class_1271.method_22431(stack);
        }

        int grade = curse.getSpiritGrade();
        // With the defaults, grade 4 or 3 gives 60 ticks (3 s), grade 2 gives 20 ticks (1 s), and
        // grade 1 or lower gives 0, which skips the stun.
        int ticks = grade >= 3 ? EarlyItemsConfig.SEAL_TICKS
                : grade == 2 ? EarlyItemsConfig.SEAL_G2_TICKS : 0;

        class_3218 sw = (class_3218) world;
        class_243 eye = user.method_33571();
        class_243 center = target.method_5829().method_1005();
        // Places 17 points at i/16 of the way (0, 1/16, ..., 1), so both the eye position and the
        // target's box center get a particle.
        for (int i = 0; i <= 16; i++) { // dibuja la cadena del jugador a la maldición
            class_243 p = eye.method_35590(center, i / 16.0);
            FxBatch.spawn(sw,
                    JjkColors.dust(0xE8D8A0, 0.8f), p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
        }

        if (ticks > 0) {
            target.method_6092(new class_1293(
                    JjkStatusEffects.STUNNED, ticks, 0, false, false, true));
            // Zeroes the velocity and flags it for syncing, so the curse stops at once instead of
            // sliding while stunned.
            target.method_18800(0, 0, 0);
            target.field_6037 = true;
            // Partículas alrededor de la maldición sellada.
            FxBatch.spawn(sw, JjkColors.dust(0xC03030, 1.2f), center.field_1352, center.field_1351, center.field_1350, 20, 0.4, 0.4, 0.4, 0);
            // Divides by 20.0 so the message shows fractional seconds, for example 60 ticks -> 3.0
            // s.
            user.method_7353(class_2561.method_43470("§6Sellada §7" + ticks / 20.0 + " s"), true);
        } else {
            user.method_7353(class_2561.method_43470("§7Esta maldición es demasiado fuerte para un talismán."), true);
        }
        sw.method_8396(null, target.method_24515(), class_3417.field_17481, class_3419.field_15248,
                1.2f, 0.8f);

        // Reached for every curse target, so even a curse too strong to seal costs one talisman
        // and starts SEAL_COOLDOWN (40 ticks).
        user.method_7357().method_7906(this, EarlyItemsConfig.SEAL_COOLDOWN);
        if (!user.method_31549().field_7477) stack.method_7934(1);
        return class_1271.method_22427(stack);
    }

    /**
     * Grade 2 is divided by 20.0 and shows 1.0 s, while the main duration uses integer division
     * (60 / 20 = 3).
     */
    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Clic derecho mirando a una maldición (≤ "
                + (int) EarlyItemsConfig.SEAL_RANGE + " bloques): Grado 4-3 inmóvil "
                + (EarlyItemsConfig.SEAL_TICKS / 20) + " s, Grado 2 "
                + (EarlyItemsConfig.SEAL_G2_TICKS / 20.0) + " s."));
    }
}
