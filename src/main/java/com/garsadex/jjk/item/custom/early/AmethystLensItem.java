package com.garsadex.jjk.item.custom.early;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * <b>Lente de amatista</b>: llevada en cualquiera de las dos manos, multiplica el
 * alcance de tu Sensing por {@link EarlyItemsConfig#LENS_SENSING_MULT}.
 */
public class AmethystLensItem extends class_1792 {
    public AmethystLensItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1));
    }

    /** ¿Lleva el jugador una lente en la mano principal o en la secundaria? */
    public static boolean holds(class_1657 player) {
        // A null player (data not yet bound to one) holds nothing.
        return player != null && (player.method_6047().method_7909() instanceof AmethystLensItem
                || player.method_6079().method_7909() instanceof AmethystLensItem);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        tooltip.add(class_2561.method_43470("§7En la mano: Sensing ×" + EarlyItemsConfig.LENS_SENSING_MULT + "."));
    }
}
