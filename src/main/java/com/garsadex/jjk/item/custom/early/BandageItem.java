/*
 * One-use healing item. A server-side right-click by a wounded player applies Regeneration for
 * BANDAGE_TICKS ticks, plays a sound, puts the item on cooldown for BANDAGE_COOLDOWN ticks and
 * removes one from the stack.
 */
package com.garsadex.jjk.item.custom.early;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * <b>Vendaje</b>: un uso. Regeneración durante {@link EarlyItemsConfig#BANDAGE_TICKS}
 * ticks; luego {@link EarlyItemsConfig#BANDAGE_COOLDOWN} de espera para el siguiente.
 */
public class BandageItem extends class_1792 {
    public BandageItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22427(stack);
        // At full health the bandage is kept.
        if (user.method_6032() >= user.method_6063()) {
            user.method_7353(class_2561.method_43470("§7No tienes heridas que vendar."), true);
            // This refusal leaves the stack, the health and the cooldown untouched.
            return class_1271.method_22431(stack);
        }
        user.method_6092(new class_1293(class_1294.field_5924, EarlyItemsConfig.BANDAGE_TICKS, 0, false, true, true));
        world.method_8396(null, user.method_24515(), class_3417.field_14581,
                class_3419.field_15248, 0.8F, 1.2F);
        // The cooldown is keyed on the item type, so it blocks every bandage stack the player
        // carries, not just this one.
        user.method_7357().method_7906(this, EarlyItemsConfig.BANDAGE_COOLDOWN);
        stack.method_57008(1, user);
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        // Integer division: for example 100 ticks shows as 5 s.
        tooltip.add(class_2561.method_43470("§7Clic derecho: regeneración durante "
                + EarlyItemsConfig.BANDAGE_TICKS / 20 + " s."));
    }
}
