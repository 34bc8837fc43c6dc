/*
 * Reports the current and maximum cursed energy of a creature as a chat message to the user. A
 * plain use reports the user's own values, and use on a living entity reports that entity's
 * values. Both paths run only when field_9236 is unset and share report(). report() fetches the
 * JjkCaster, rounds the values, computes a percentage and picks a colour from it. The stack is
 * never consumed.
 */
package com.garsadex.jjk.item.custom;

import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

/**
 * Leitor de energia maldita. Clique direito lê a CE do próprio jogador;
 * sobre qualquer criatura lê a dela. Só mostra informação.
 */
public class CursedEnergyItem extends class_1792 {

    public CursedEnergyItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!world.field_9236) report(user, user, "Tu energía maldita");
        // The result flag follows the side, and the stack is returned unchanged.
        return class_1271.method_29237(stack, world.field_9236);
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        if (!user.method_37908().field_9236) report(user, entity, entity.method_5477().getString());
        // Always returns field_5812, whichever side handles the interaction.
        return class_1269.field_5812;
    }

    private static void report(class_1657 user, class_1309 target, String who) {
        JjkCaster caster = JjkCaster.of(target);
        // A missing caster or a non-positive maximum ends early with the "no energy" message,
        // before any percentage is computed.
        if (caster == null || caster.maxCE() <= 0) {
            user.method_7353(class_2561.method_43470("§7" + who + ": §8sin energía maldita"), true);
            return;
        }
        int cur = Math.round(caster.currentCE());
        int max = Math.round(caster.maxCE());
        // Both values are rounded first, and Math.max(1, max) keeps the division off zero when
        // maxCE rounds down to 0; for 37 of 120 the result is round(3700 / 120) = round(30.83) =
        // 31.
        int pct = Math.round(100f * cur / Math.max(1, max));
        // 60 and above gets the first colour, 25 to 59 the second, and below 25 the third; 31
        // therefore takes the middle one.
        String color = pct >= 60 ? "§b" : pct >= 25 ? "§e" : "§c";
        user.method_7353(class_2561.method_43470("§7" + who + ": " + color + cur + "§7/" + max
                + " CE (" + pct + " %)"), true);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
            List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Clic derecho: lee tu CE. Sobre una criatura: la suya."));
    }
}
