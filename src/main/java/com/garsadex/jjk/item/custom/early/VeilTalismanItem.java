/*
 * Single-use talisman that, on the server, raises a dark veil dome around the user for a
 * configured number of ticks. Each player can hold only one veil at a time, checked by UUID before
 * raising. The item is consumed only after VeilDome.raise succeeds, so a refused or failed raise
 * leaves it in hand.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.ritual.domain.VeilDome;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Talismán del Velo: un único uso. Levanta un velo oscuro (VeilDome)
 * durante un rato a tu alrededor.
 */
public class VeilTalismanItem extends class_1792 {
    public VeilTalismanItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22427(stack);
        // Only one veil per player UUID; a second use fails and keeps the talisman.
        if (VeilDome.has(user.method_5667())) {
            user.method_7353(class_2561.method_43470("§7Ya tienes un velo levantado."), true);
            return class_1271.method_22431(stack);
        }
        // This cast is reached only on the server side, after the client check above.
        class_3218 serverWorld = (class_3218) world;
        // The end time is absolute: the current world time plus the configured length, so time
        // 1000 with 600 ticks gives 1600.
        if (!VeilDome.raise(serverWorld, user.method_5667(), user.method_19538(),
                EarlyItemsConfig.VEIL_TALISMAN_RADIUS,
                serverWorld.method_8510() + EarlyItemsConfig.VEIL_TALISMAN_TICKS, 0x303038)) {
            user.method_7353(class_2561.method_43470("§cNo se pudo levantar el velo."), true);
            return class_1271.method_22431(stack);
        }
        serverWorld.method_8396(null, user.method_24515(), class_3417.field_14703,
                class_3419.field_15248, 1.0F, 0.5F);
        user.method_7353(class_2561.method_43470("§8«§7Surge de la oscuridad, más negro que la negrura…§8»"), true);
        stack.method_57008(1, user);
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 type) {
        // The radius is truncated to whole blocks, and ticks become seconds by integer division at
        // 20 per second, so 610 ticks shows as 30 s.
        tooltip.add(class_2561.method_43470("§7Clic derecho: un velo de " + (int) EarlyItemsConfig.VEIL_TALISMAN_RADIUS
                + " bloques durante " + (EarlyItemsConfig.VEIL_TALISMAN_TICKS / 20) + " s. Un solo uso."));
    }
}
