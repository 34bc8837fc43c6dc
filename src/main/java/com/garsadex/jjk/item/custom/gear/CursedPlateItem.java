/*
 * Handles a chestplate that stores a float "Charge", clamped to 0..PLATE_MAX_CHARGE, inside the
 * stack's custom data. The charge rises in two ways: while worn it turns the wearer's CE into
 * charge once a second, and a charged fragment clicked onto it adds a set amount. JjkGear.reduce
 * later spends the charge to absorb technique damage. The item bar shows the current charge, and
 * every reader and writer goes through charge and setCharge.
 */
package com.garsadex.jjk.item.custom.gear;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_5536;
import net.minecraft.class_5630;
import net.minecraft.class_6880;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Puesta: armadura que se CARGA con tu CE y absorbe parte del daño de las técnicas.
 * Clic derecho con un Fragmento CARGADO encima para inyectarle carga (opcional, más rápido).
 */
public class CursedPlateItem extends class_1738 {

    public CursedPlateItem(class_6880<class_1741> material, class_1792.class_1793 settings) {
        super(material, class_1738.class_8051.field_41935, settings);
    }

    /**
     * A stack with no custom data reads as 0 charge.
     */
    public static float charge(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        return data == null ? 0f : data.method_57461().method_10583("Charge");
    }

    public static void setCharge(class_1799 stack, float value) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        // Any existing compound is reused, so keys other than "Charge" are written back with it.
        class_2487 nbt = data == null ? new class_2487() : data.method_57461();
        // Every write is clamped; for example, 90 plus a 30 fragment stores 100, and a negative
        // result stores 0.
        nbt.method_10548("Charge", Math.max(0f, Math.min(GearConfig.PLATE_MAX_CHARGE, value)));
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    // --- Barra de carga, como la durabilidad -------------------------------------------

    @Override
    public boolean method_31567(class_1799 stack) {
        return true;
    }

    @Override
    public int method_31569(class_1799 stack) {
        // The bar uses 13 steps; a charge of 50 out of 100 gives round(6.5) = 7.
        return Math.round(13f * charge(stack) / GearConfig.PLATE_MAX_CHARGE);
    }

    @Override
    public int method_31571(class_1799 stack) {
        return 0xB060E0;
    }

    /** Se recarga si la llevas puesta y tienes CE libre. */
    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // This runs only on the server, only for living holders, and only on ticks where the
        // wearer's tick count is a multiple of 20.
        if (world.field_9236 || !(entity instanceof class_1309 wearer) || wearer.field_6012 % 20 != 0) return;
        // The reference comparison passes only when this exact stack sits in that slot, so a copy
        // elsewhere in the inventory does not charge.
        if (wearer.method_6118(class_1304.field_6174) != stack) return;
        if (charge(stack) >= GearConfig.PLATE_MAX_CHARGE) return;
        JjkCaster c = JjkCaster.of(wearer);
        // CE is taken only when the full PLATE_RECHARGE amount is available, so a short supply
        // gives no partial charge.
        if (c == null || c.isCeLocked() || c.currentCE() < GearConfig.PLATE_RECHARGE) return;
        c.consumeCE(GearConfig.PLATE_RECHARGE);
        // Because setCharge clamps, a charge of 99 becomes 100 even though 2 CE were spent.
        setCharge(stack, charge(stack) + GearConfig.PLATE_RECHARGE);
    }

    /** Fragmento CARGADO sobre la placa (clic derecho) inyecta carga. */
    @Override
    public boolean method_31566(class_1799 stack, class_1799 other, class_1735 slot,
                                class_5536 type, class_1657 player,
                                class_5630 cursor) {
        // A full plate returns false, so the fragment is not spent and the click is handled
        // normally.
        if (type != class_5536.field_27014 || !other.method_31574(JjkItems.CHARGED_FRAGMENT)
                || charge(stack) >= GearConfig.PLATE_MAX_CHARGE) return false;
        setCharge(stack, charge(stack) + GearConfig.PLATE_FRAGMENT_CHARGE);
        // Only one fragment is used per click, even from a larger stack.
        other.method_7934(1);
        player.method_5783(class_3417.field_26980, 1f, 1.2f);
        return true;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§dCarga " + Math.round(charge(stack)) + "/"
                + Math.round(GearConfig.PLATE_MAX_CHARGE)));
        tooltip.add(class_2561.method_43470("§7Absorbe el " + Math.round(GearConfig.PLATE_ABSORB * 100f)
                + " % del daño de técnica gastando carga."));
        tooltip.add(class_2561.method_43470("§7Puesta se carga con tu CE · clic derecho con un Fragmento"
                + " cargado encima: +" + Math.round(GearConfig.PLATE_FRAGMENT_CHARGE)));
    }
}
