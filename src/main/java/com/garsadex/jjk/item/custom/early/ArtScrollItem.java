/*
 * Daily-limited scroll that teaches a random ritual art the player does not yet know and grants
 * SCROLL_EXP every time it is read. On the server it first reads a per-player count of scrolls
 * used on the current world day from the cursed data and refuses once the limit is reached.
 * Otherwise it draws from the teachable arts not yet held, records the art and the new count, adds
 * EXP and consumes one item.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkProgressionSystem;
import com.garsadex.jjk.ritual.arts.JjkArtScrolls;

import java.util.ArrayList;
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
 * <b>Pergamino de arte</b>: enseña un arte ritual que aún no conoces
 * ({@link JjkArtScrolls#TEACHABLE}, al azar) y da {@link EarlyItemsConfig#SCROLL_EXP} EXP.
 * Como mucho {@link EarlyItemsConfig#SCROLL_PER_DAY} al día.
 */
public class ArtScrollItem extends class_1792 {
    public ArtScrollItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22427(stack);
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(user);
        // Days are 24000-tick days of world time; the count starts again on a new day.
        long day = world.method_8510() / 24000L;
        int today = data.getScrollDay() == day ? data.getScrollsToday() : 0;
        // A refusal keeps the scroll in the stack and leaves the stored day and count untouched.
        if (today >= EarlyItemsConfig.SCROLL_PER_DAY) {
            user.method_7353(class_2561.method_43470("§7Ya leíste " + EarlyItemsConfig.SCROLL_PER_DAY
                    + " pergaminos hoy: vuelve mañana."), true);
            return class_1271.method_22431(stack);
        }
        // Collects, in TEACHABLE order, the arts whose id the data does not hold yet.
        List<JjkArtScrolls.Teachable> unknown = new ArrayList<>();
        for (JjkArtScrolls.Teachable t : JjkArtScrolls.TEACHABLE) {
            if (!data.hasArtScroll(t.id())) unknown.add(t);
        }
        // With every art known, the scroll still gives its EXP.
        JjkArtScrolls.Teachable learned = unknown.isEmpty() ? null
                : unknown.get(world.field_9229.method_43048(unknown.size()));
        // learned was drawn uniformly from the unknown list, so each of n arts has a 1 in n
        // chance. Null means there is nothing left to learn, and only the EXP is given.
        if (learned != null) data.learnArtScroll(learned.id());
        // Writes today's day with the incremented count, which replaces any older day's count. For
        // example, with a limit of 3 the fourth use on the same day is refused.
        data.setScrollDay(day, today + 1);
        JjkProgressionSystem.addExp(data, EarlyItemsConfig.SCROLL_EXP, "Pergamino de arte");
        world.method_8396(null, user.method_24515(), class_3417.field_17481,
                class_3419.field_15248, 1.0F, 1.0F);
        // The message either names the learned art or says every art is known. The EXP shown is
        // the same in both cases.
        user.method_7353(class_2561.method_43470(learned != null
                ? "§6Pergamino: aprendes §f" + learned.name() + " §7(+" + EarlyItemsConfig.SCROLL_EXP + " EXP)"
                : "§6Pergamino: §7ya conoces todas las artes §7(+" + EarlyItemsConfig.SCROLL_EXP + " EXP)"), true);
        stack.method_57008(1, user);
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Clic derecho: aprendes un arte ritual y +"
                + EarlyItemsConfig.SCROLL_EXP + " EXP."));
        tooltip.add(class_2561.method_43470("§8Hasta " + EarlyItemsConfig.SCROLL_PER_DAY + " al día."));
    }
}
