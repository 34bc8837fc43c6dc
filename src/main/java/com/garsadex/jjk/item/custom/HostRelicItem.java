/*
 * Works as a timed-use item: a click only starts using it, and the effect lands when use completes
 * after 40 ticks. Completion runs only when field_9236 is unset and the user is a class_3222. In
 * that case it calls JjkVessel.useRelic with this item's host. One item is consumed only when that
 * call returns true and the player's field_7477 flag is unset. The tooltip shows the stored lore
 * and the host's display name in the host's colour.
 */
package com.garsadex.jjk.item.custom;

import com.garsadex.jjk.cursed.vessel.JjkHost;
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
 * Relic de um anfitriao: usada durante 40 ticks, passa o anfitriao a Vasija via
 * JjkVessel.useRelic. Gasta-se se este aceitar, exceto em modo criativo.
 * A especializacao e DADO (host + lore).
 */
public class HostRelicItem extends class_1792 {

    /**
     * Fixed per item at construction; it is passed to JjkVessel.useRelic and shown in the tooltip.
     */
    private final JjkHost host;
    private final String lore;

    public HostRelicItem(class_1792.class_1793 settings, JjkHost host, String lore) {
        super(settings);
        this.host = host;
        this.lore = lore;
    }

    public JjkHost host() {
        return host;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Comeca a usar; o efeito aplica-se ao terminar.
        user.method_6019(hand);
        // Succeeds with the held stack and changes nothing yet; everything happens in method_7861.
        return class_1271.method_22428(user.method_5998(hand));
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8953;
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        // 40 ticks, which is two seconds at the standard 20 ticks per second.
        return 40;
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // Any other living user that finishes using the item gets no effect, and the stack is
        // returned unchanged.
        if (!world.field_9236 && user instanceof class_3222 player)
            if (JjkVessel.useRelic(player, host) && !player.method_31549().field_7477)
                stack.method_7934(1);
        // The same stack comes back either way, one smaller if it was consumed.
        return stack;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
            List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§7" + lore));
        // host.color is prefixed as a raw string, so it must already be a formatting code.
        tooltip.add(class_2561.method_43470(host.color + "Una Vasija sin anfitrión que la sostenga "
                + "recibe a " + host.displayName + "."));
    }
}
