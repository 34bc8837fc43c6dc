/*
 * A weapon built with an optional hit callback that re-checks itself while it sits in an
 * inventory. On the server, whenever the world time is a multiple of 5, the inventory hook passes
 * the stack, holder and slot to ManifestedWeapons.check. applySpecialEffect forwards the target
 * and the player to the callback given at construction.
 */
package com.garsadex.jjk.item.custom.weapons;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.item.ManifestedWeapons;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1832;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_9285;
import net.minecraft.class_9300;
import net.minecraft.class_9334;

/**
 * Weapon materialized from a technique, with an optional on-hit effect. While in an inventory it
 * is checked by {@link ManifestedWeapons#check} every 5 ticks on the server.
 */
public class ManifestedWeaponItem extends JjkWeaponItem {

    /**
     * May be null for weapons without an on-hit effect; the arguments go in target-then-player
     * order.
     */
    private final BiConsumer<class_1309, class_1309> onHit; // (target, player)

    public ManifestedWeaponItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings,
                                BiConsumer<class_1309, class_1309> onHit) {
        // Besides method_7889(1) and the attributes, each stack gets field_49630 set to new
        // class_9300(false).
        super(material, settings.method_7889(1)
                .method_57349(class_9334.field_49630, new class_9300(false))
                .method_57348(attributes));
        this.onHit = onHit;
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // Client worlds are skipped, and the check runs only on world times divisible by 5, such
        // as 100 but not 101.
        if (world.field_9236 || (world.method_8510() % 5L) != 0) return;
        ManifestedWeapons.check(stack, entity, slot);
    }

    @Override
    protected void applySpecialEffect(class_1799 stack, class_1309 target, class_1657 player, PlayerCursedData data) {
        if (onHit != null) onHit.accept(target, player);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        // A fixed literal line, not a translation key; super is not called, so this is the whole
        // tooltip.
        tooltip.add(class_2561.method_43470("§5Arma manifestada §8· desaparece si la sueltas o la toma otro"));
    }
}
