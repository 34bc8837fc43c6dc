/*
 * Eating a finger takes a 40-tick hold. The click handler refuses a Vessel that already holds 20
 * fingers and otherwise starts the hold. On completion the server passes the class_3222 player to
 * JjkVessel.eatFinger, which decides the outcome for vessels and non-vessels alike.
 */
package com.garsadex.jjk.item.custom;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.vessel.JjkVessel;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * <b>Dedo de Sukuna</b> — uno de los 20 dedos. Comerlo es <b>veneno mortal para
 * quien no sea una Vasija</b>; una Vasija que ya lleva los 20 no puede comer más.
 */
public class SukunaFingerItem extends class_1792 {

    public SukunaFingerItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(user);
        // Only vessels are capped here, so a non-vessel passes this check at any count and is left
        // to eatFinger.
        if (JjkVessel.isVessel(data) && data.getSukunaFingers() >= 20) {
            // The check runs on both sides, so neither side starts the hold, but the message is
            // sent only from the server.
            if (!world.field_9236) user.method_7353(class_2561.method_43470("§7Ya llevas los 20 dedos de Sukuna."), true);
            return class_1271.method_22431(stack);
        }
        user.method_6019(hand);
        return class_1271.method_22428(stack);
    }

    @Override
    public class_1839 method_7853(class_1799 stack) { return class_1839.field_8950; }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) { return 40; }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        if (!world.field_9236 && user instanceof class_3222 player) {
            JjkVessel.eatFinger(player);
            // Unlike the severance seal, the finger is consumed whatever eatFinger does, unless
            // the field_7477 ability flag is set.
            if (!player.method_31549().field_7477) stack.method_7934(1);
        }
        return stack;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
            List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Uno de los 20 dedos del Rey de las Maldiciones."));
        tooltip.add(class_2561.method_43470("§cVeneno mortal para quien no sea una Vasija."));
    }
}
