/*
 * Right-click consumable that, on the server, gives the user the Catalyzed status effect for
 * CATALYST_TICKS ticks, plays a sound, shows an action-bar message and removes one item from the
 * stack. The CE discount is not computed here: other code reads the effect while it lasts. The
 * tooltip shows the same figures.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.effect.JjkStatusEffects;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * <b>Catalizador de amatista</b>: un uso. Te deja Catalizado
 * {@link EarlyItemsConfig#CATALYST_TICKS} ticks, y mientras dura tus técnicas
 * cuestan ×{@link EarlyItemsConfig#CATALYST_MULT} de CE (lo aplica JjkCaster).
 */
public class AmethystCatalystItem extends class_1792 {
    public AmethystCatalystItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The client returns without changes. The effect is applied only on the server.
        if (world.field_9236) return class_1271.method_22427(stack);
        // The effect starts at amplifier 0 and lasts exactly CATALYST_TICKS ticks.
        user.method_6092(new class_1293(JjkStatusEffects.CATALYZED,
                EarlyItemsConfig.CATALYST_TICKS, 0, false, true, true));
        world.method_8396(null, user.method_24515(), class_3417.field_26980,
                class_3419.field_15248, 1.0F, 1.3F);
        // Ticks become whole seconds by integer division: for example 600 ticks show as 30 s, and
        // 610 would also show as 30 s. The true flag sends the text to the action bar instead of
        // chat.
        user.method_7353(class_2561.method_43470("§dCatalizado: tus técnicas cuestan menos CE durante "
                + EarlyItemsConfig.CATALYST_TICKS / 20 + " s."), true);
        // One item is removed only after the effect, sound and message, and only on the server
        // path.
        stack.method_57008(1, user);
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Clic derecho: técnicas a ×" + EarlyItemsConfig.CATALYST_MULT
                + " de CE durante " + EarlyItemsConfig.CATALYST_TICKS / 20 + " s."));
    }
}
