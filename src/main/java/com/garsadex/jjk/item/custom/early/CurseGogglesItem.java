/*
 * Lets goggles worn on the head reveal nearby curses. Right-clicking equips them into the head
 * slot. Once a second, on the server only and only while this exact stack is in that slot, every
 * living curse inside a box grown by GOGGLES_RADIUS around the wearer gets a 30-tick glow.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.entity.curse.CurseEntity;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_5151;

/**
 * Las <b>gafas de maldiciones</b>: mientras las llevas en la cabeza, cada
 * segundo las maldiciones vivas a {@link EarlyItemsConfig#GOGGLES_RADIUS}
 * bloques reciben Glowing durante 30 ticks, así que no parpadea entre
 * refrescos.
 */
public class CurseGogglesItem extends class_1792 implements class_5151 {
    public CurseGogglesItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1));
    }

    /**
     * Declares the head slot, so the equip done in the use handler and the worn check in the tick
     * refer to the same slot.
     */
    @Override
    public class_1304 method_7685() {
        return class_1304.field_6169;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return method_48576(this, world, user, hand);
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // The wearer's age in ticks must be a multiple of 20, which limits the scan to one per
        // second, for example ages 20, 40 and 60.
        if (world.field_9236 || !(entity instanceof class_1309 wearer) || wearer.field_6012 % 20 != 0) return;
        // A copy sitting in the inventory but not worn on the head does nothing.
        if (wearer.method_6118(class_1304.field_6169) != stack) return;

        double r = EarlyItemsConfig.GOGGLES_RADIUS;
        for (class_1309 e : world.method_8390(class_1309.class,
                wearer.method_5829().method_1014(r),
                e -> e instanceof CurseEntity && e.method_5805())) {
            // The 30-tick duration outlasts the 20-tick refresh by 10 ticks, so a curse that stays
            // in range keeps glowing with no gap between scans.
            e.method_6092(new class_1293(
                    class_1294.field_5912, 30, 0, false, false, false));
        }
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        // The radius is cast to int for display, so a radius of 12.5 would show as 12.
        tooltip.add(class_2561.method_43470("§7En la cabeza: las maldiciones a "
                + (int) EarlyItemsConfig.GOGGLES_RADIUS + " bloques brillan."));
    }
}
