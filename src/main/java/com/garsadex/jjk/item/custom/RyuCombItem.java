package com.garsadex.jjk.item.custom;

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
 * <b>Comba de Ryu</b>: sostenida 40 ticks, abre tu Vasija al alma de Ryu
 * ({@link JjkVessel#useComb}). Se gasta solo si el alma entra, salvo en Creativo.
 */
public class RyuCombItem extends class_1792 {

    public RyuCombItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // The effect applies when the hold finishes.
        user.method_6019(hand);
        return class_1271.method_22428(user.method_5998(hand));
    }

    @Override
    public class_1839 method_7853(class_1799 stack) { return class_1839.field_8953; }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) { return 40; }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // Only server players; a refused comb stays.
        if (!world.field_9236 && user instanceof class_3222 player)
            if (JjkVessel.useComb(player) && !player.method_31549().field_7477)
                stack.method_7934(1);
        return stack;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
            List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Una comba que aún guarda el alma de Ryu."));
        tooltip.add(class_2561.method_43470("§bUna Vasija sin anfitrión que la sostenga recibe a Ryu."));
    }
}
