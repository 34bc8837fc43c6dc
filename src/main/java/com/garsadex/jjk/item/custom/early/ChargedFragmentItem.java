/*
 * Consumable that refills cursed energy. A server-side right-click adds FRAGMENT_CE to the
 * player's cursed data, plays a sound, shows the amount and removes one item. A player whose
 * current CE already reaches the maximum is refused and keeps the fragment.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * <b>Fragmento cargado</b>: un uso. Clic derecho te devuelve
 * {@link EarlyItemsConfig#FRAGMENT_CE} CE. También carga la Puesta (CursedPlateItem).
 */
public class ChargedFragmentItem extends class_1792 {
    public ChargedFragmentItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22427(stack);
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(user);
        // A full pool keeps the fragment.
        if (data.getCurrentCE() >= data.getMaxCE()) {
            user.method_7353(class_2561.method_43470("§7Ya tienes la CE llena."), true);
            return class_1271.method_22431(stack);
        }
        // Any pool below the maximum receives the full amount. What happens to an excess over the
        // maximum is decided by addCE.
        data.addCE(EarlyItemsConfig.FRAGMENT_CE);
        world.method_8396(null, user.method_24515(), class_3417.field_43154,
                class_3419.field_15248, 1f, 1.4f);
        // Math.round rounds half up for display: for example 12.5 shows as 13.
        user.method_7353(class_2561.method_43470("§d+" + Math.round(EarlyItemsConfig.FRAGMENT_CE) + " CE"), true);
        stack.method_57008(1, user);
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        // The tooltip uses the same rounding as the use message, so both show the same figure.
        tooltip.add(class_2561.method_43470("§7Clic derecho: +" + Math.round(EarlyItemsConfig.FRAGMENT_CE) + " CE."));
    }
}
