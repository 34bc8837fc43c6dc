/*
 * Stores a player's cursed energy in a crystal. Right-clicking moves up to CRYSTAL_STEP CE from
 * the player's pool into the crystal, and sneak-right-clicking pours the crystal's contents back,
 * limited by the room left in the pool. The stored amount is a float under StoredCE in
 * custom_data. It drives the item bar, the tooltip and both use branches, so every change must go
 * through setStored.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * El <b>cristal de CE</b>: CE portátil. Clic derecho <b>guarda</b>
 * {@link EarlyItemsConfig#CRYSTAL_STEP} CE del pool del hechicero;
 * <b>agachado</b>, <b>recupera</b> de golpe lo que tenga dentro (hasta
 * llenar el pool). La barra del ítem se muestra mientras guarde CE, que
 * persiste en {@code custom_data} ({@code StoredCE}).
 */
public class CursedCrystalItem extends class_1792 {
    public CursedCrystalItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1));
    }

    // --- CE guardada ------------------------------------------------------

    /** CE almacenada en el cristal. */
    public static float stored(class_1799 stack) {
        // A stack with no custom_data counts as empty and returns 0, so a fresh crystal needs no
        // setup.
        class_9279 c = stack.method_57824(class_9334.field_49628);
        return c == null ? 0f : c.method_57461().method_10583("StoredCE");
    }

    private static void setStored(class_1799 stack, float value) {
        class_9279 c = stack.method_57824(class_9334.field_49628);
        // Any other keys already in custom_data are kept, because the StoredCE value is written
        // into the existing compound before the component is set again.
        class_2487 nbt = c == null ? new class_2487() : c.method_57461();
        nbt.method_10548("StoredCE", value);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    /** Con CE guardada, la barra muestra la carga. */
    @Override
    public boolean method_31567(class_1799 stack) {
        // The bar appears only while the crystal holds some CE, so an empty crystal shows no bar.
        return stored(stack) > 0f;
    }

    @Override
    public int method_31569(class_1799 stack) {
        // The bar width is scaled to 13 units and clamped there. For example, a crystal holding
        // half of CRYSTAL_MAX gives 6.5, which rounds to 7.
        return Math.round(Math.min(13f, 13f * stored(stack) / EarlyItemsConfig.CRYSTAL_MAX));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The client returns at once, and only the server moves CE, so the pool and the crystal
        // change on one side only.
        if (world.field_9236) return class_1271.method_22427(stack);
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(user);
        float inside = stored(stack);

        if (user.method_5715()) {
            // Extrae toda la CE guardada (hasta el tope del pool).
            if (inside <= 0f) {
                user.method_7353(class_2561.method_43470("§7El cristal está vacío."), true);
                return class_1271.method_22431(stack);
            }
            // Transfers whichever is smaller, the CE inside or the room left in the pool. With 50
            // inside, a max of 100 and a current of 80, it gives 20 and leaves 30 in the crystal.
            float give = Math.min(inside, data.getMaxCE() - data.getCurrentCE());
            if (give <= 0f) {
                user.method_7353(class_2561.method_43470("§7Ya tienes la CE llena."), true);
                return class_1271.method_22431(stack);
            }
            data.addCE(give);
            setStored(stack, inside - give);
            world.method_8396(null, user.method_24515(), class_3417.field_43154,
                    class_3419.field_15248, 1f, 1.4f);
            user.method_7353(class_2561.method_43470("§d+" + Math.round(give) + " CE §7(quedan "
                    + Math.round(inside - give) + ")"), true);
        } else {
            // Guarda un paso de CE del pool (lo que te quepa en el cristal).
            float take = Math.min(EarlyItemsConfig.CRYSTAL_STEP,
                    Math.min(EarlyItemsConfig.CRYSTAL_MAX - inside, data.getCurrentCE()));
            // The transfer is limited by the step, the space left in the crystal and the player's
            // current CE. With a step of 10, a max of 100, 95 inside and 40 CE, it takes 5.
            if (take <= 0f) {
                // When nothing can be taken, a full crystal is reported first, and otherwise the
                // cause must be an empty pool.
                user.method_7353(class_2561.method_43470(inside >= EarlyItemsConfig.CRYSTAL_MAX
                                ? "§7El cristal está lleno." : "§7No te queda CE."), true);
                return class_1271.method_22431(stack);
            }
            data.consumeCE(take);
            setStored(stack, inside + take);
            world.method_8396(null, user.method_24515(), class_3417.field_26980,
                    class_3419.field_15248, 1f, 0.8f);
            user.method_7353(class_2561.method_43470("§dCristal: " + Math.round(inside + take) + "/"
                    + Math.round(EarlyItemsConfig.CRYSTAL_MAX) + " CE"), true);
        }
        // The 10-tick cooldown applies only after a transfer succeeds, because every failed case
        // has already returned above.
        user.method_7357().method_7906(this, 10);
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        // Values are rounded for display, so a fractional amount such as 12.6 shows as 13.
        tooltip.add(class_2561.method_43470("§d" + Math.round(stored(stack)) + "/"
                + Math.round(EarlyItemsConfig.CRYSTAL_MAX) + " CE"));
        tooltip.add(class_2561.method_43470("§7Clic derecho: guardas " + Math.round(EarlyItemsConfig.CRYSTAL_STEP)
                + " CE · agachado: la recuperas."));
    }
}
