/*
 * Cursed weapon with a one-charge slot, stored as a boolean named Slotted in the stack's custom
 * data. Right-click starts a hold while the slot is empty. When the hold has lasted
 * SLOT_CHARGE_TICKS ticks, the finished use sets the flag on the server. While the flag is set,
 * the stack glows and strikeMultiplier returns CHARGED_MULT. The next strike clears the flag, so
 * each charge boosts exactly one hit.
 */
package com.garsadex.jjk.item.custom.gear;

import com.garsadex.jjk.item.custom.base.JjkWeaponItem;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Hoja ranurada: mantén clic derecho {@link GearConfig#SLOT_CHARGE_TICKS} ticks para
 * cargar su ranura; el siguiente golpe sale ×{@link #CHARGED_MULT} y la vacía.
 */
public class SlottedBladeItem extends JjkWeaponItem {

    /**
     * The factor strikeMultiplier returns while the slot is charged. It returns 1 otherwise.
     */
    private static final float CHARGED_MULT = 1.5f;

    public SlottedBladeItem(class_1792.class_1793 settings) {
        // The blade stacks to one and has 250 durability. Its attributes come from the sword
        // helper, using the same material with 3 and -2.4 as inputs.
        super(class_1834.field_8923, settings.method_7889(1).method_7895(250)
                .method_57348(sword(class_1834.field_8923, 3, -2.4f)));
    }

    @Override public int defaultGrade() { return 3; }

    @Override
    public boolean upgradable() {
        return true;
    }

    /** Ranura cargada, guardada en custom_data ({@code Slotted}). */
    public static boolean charged(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        // Missing custom data and a missing key both read as not charged.
        return data != null && data.method_57461().method_10577("Slotted");
    }

    private static void setCharged(class_1799 stack, boolean value) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        // Edits the existing compound so that its other keys are kept, then stores it back as a
        // new component.
        class_2487 nbt = data == null ? new class_2487() : data.method_57461();
        nbt.method_10556("Slotted", value);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // An already loaded slot has nothing to charge.
        if (charged(stack)) return class_1271.method_22431(stack);
        // Starts the hold. Once the maximum use time has run out, the finished-use method below is
        // called.
        user.method_6019(hand);
        return class_1271.method_22428(stack);
    }

    @Override
    public class_1839 method_7853(class_1799 stack) { return class_1839.field_8949; }

    /**
     * This is the hold length: for example 30 ticks means holding for 1.5 s before the slot
     * charges.
     */
    @Override
    public int method_7881(class_1799 stack, class_1309 user) { return GearConfig.SLOT_CHARGE_TICKS; }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // The hold finished: the slot is loaded, on the server only.
        if (!world.field_9236) {
            // The flag and the sound are set only on the server.
            setCharged(stack, true);
            world.method_8396(null, user.method_24515(), class_3417.field_26980, class_3419.field_15248, 1f, 1.3f);
        }
        // The stack is returned as it is, so charging uses up nothing.
        return stack;
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        // A charged slot adds the enchantment glint as a visible cue.
        return charged(stack) || super.method_7886(stack);
    }

    @Override
    public float strikeMultiplier(class_1799 stack, class_1309 attacker, class_1297 target) {
        return charged(stack) ? CHARGED_MULT : 1f;
    }

    /** El golpe descarga la ranura. */
    @Override
    public void onStrike(class_1799 stack, class_1309 target, class_1309 attacker) {
        // The flag is written only when it is set, so an uncharged strike leaves the custom data
        // untouched.
        if (charged(stack)) setCharged(stack, false);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        // Dividing by 20.0 keeps the fraction: for example 30 ticks shows as 1.5 s.
        tooltip.add(class_2561.method_43470("§5Herramienta maldita: mantén clic derecho "
                + GearConfig.SLOT_CHARGE_TICKS / 20.0 + " s para cargar la ranura; el siguiente golpe ×"
                + CHARGED_MULT + "."));
        if (charged(stack)) tooltip.add(class_2561.method_43470("§dRanura cargada."));
    }
}
