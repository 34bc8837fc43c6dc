/*
 * Defines a cheap cursed weapon that cannot stack and has 320 durability. It starts at grade 4 and
 * can be upgraded. The constructor fixes the stack size and durability before handing the settings
 * to the shared weapon base, and the tooltip marks its hits as cursed energy.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.item.custom.base.JjkWeaponItem;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * El <b>kunai de cobre</b>: herramienta maldita barata, no apilable, con 320
 * de durabilidad. Parte de <b>Grado 4</b> y se puede mejorar.
 */
public class CopperKunaiItem extends JjkWeaponItem {
    public CopperKunaiItem(class_1792.class_1793 settings) {
        // One tool material goes to both the parent constructor and the sword helper, so the
        // weapon's base stats and its attack values come from the same source.
        super(class_1834.field_8923, settings.method_7889(1).method_7895(320)
                .method_57348(sword(class_1834.field_8923, 0, -2.0f)));
    }

    @Override
    public int defaultGrade() {
        return 4;
    }

    @Override
    public boolean upgradable() {
        return true;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        tooltip.add(class_2561.method_43470("§5Herramienta maldita: sus golpes son energía maldita."));
    }
}
