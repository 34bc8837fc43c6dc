/*
 * Consumable scroll bound to one stat; right-clicking raises that stat in the player's cursed data
 * by a configured amount, clipped to the cap, without touching stat points. The work happens only
 * on the server. The stat may first be redirected for Heavenly Restriction; the increase is then
 * computed, stored and synced, and only after that is one scroll consumed.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;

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
 * Pergamino de una stat: suma puntos a esa stat sin gastar puntos de stat,
 * sin pasar del tope.
 */
public class StatScrollItem extends class_1792 {
    /**
     * Stat this scroll is built for; the tooltip shows it, though a use may land on a redirected
     * stat.
     */
    public final JjkStat stat;

    public StatScrollItem(JjkStat stat, class_1792.class_1793 settings) {
        super(settings);
        this.stat = stat;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The client only reports success; the server changes the stat.
        if (world.field_9236) return class_1271.method_22427(stack);
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(user);
        // Con Restricción Celestial la stat puede redirigirse a otra.
        var target = JjkHeavenly.redirect(data, stat);
        int now = data.getStat(target);
        // The gain is the configured amount or the room left under the cap, whichever is smaller:
        // with 5 points, a value of 48 and a cap of 50, add is 2 and the stat ends at 50.
        int add = Math.min(EarlyItemsConfig.STAT_SCROLL_POINTS,
                JjkHeavenly.statCap(data, target) - now);
        // At or above the cap, add is zero or negative; the use fails and the scroll is kept.
        if (add <= 0) {
            user.method_7353(class_2561.method_43470("§7Tu " + target.displayName + " ya está en el tope."), true);
            return class_1271.method_22431(stack);
        }
        data.setStat(target, now + add);
        // Sync after setting so the new value reaches the client.
        data.sync();
        world.method_8396(null, user.method_24515(), class_3417.field_17481,
                class_3419.field_15248, 1.0F, 1.2F);
        world.method_8396(null, user.method_24515(), class_3417.field_14709,
                class_3419.field_15248, 0.6F, 1.6F);
        user.method_7353(class_2561.method_43470("§6Pergamino: §f" + target.displayName + " +" + add
                + " §7(" + (now + add) + ")"), true);
        stack.method_57008(1, user);
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Clic derecho: §f" + stat.displayName + " +"
                + EarlyItemsConfig.STAT_SCROLL_POINTS + " §7(sin gastar puntos)."));
        tooltip.add(class_2561.method_43470("§8" + stat.description));
    }
}
