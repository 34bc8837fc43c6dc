/*
 * Food that, when eating finishes on the server, also adds ONIGIRI_CE to the eater's cursed
 * energy. The parent item then handles the eating itself and returns the resulting stack.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.cursed.JjkComponents;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

/** <b>Onigiri</b>: comida que además devuelve {@link EarlyItemsConfig#ONIGIRI_CE} CE. */
public class OnigiriItem extends class_1792 {
    public OnigiriItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // The CE is added on the server, before the parent call eats the item.
        if (!world.field_9236 && user instanceof class_1657 player) {
            JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).addCE(EarlyItemsConfig.ONIGIRI_CE);
        }
        return super.method_7861(stack, world, user);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        // The amount is rounded for display: for example 7.5 shows as 8.
        tooltip.add(class_2561.method_43470("§7+" + Math.round(EarlyItemsConfig.ONIGIRI_CE) + " CE al comerlo."));
    }
}
