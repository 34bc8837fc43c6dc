package com.garsadex.jjk.item.custom.early;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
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
 * Armadura básica de cobre que SE OXIDA. Puesta, cada segundo puede pasar
 * a la siguiente etapa de verdín; cada etapa resta un 25&nbsp;% de la
 * protección contra daño eléctrico ({@link EarlyItemsConfig#COPPER_ELECTRIC_CUT}).
 *
 * <p>El estado ({@code Oxidation} 0–3 + {@code Waxed}) vive en el
 * componente custom_data. Clic derecho sobre la pieza con un panal la
 * encera; con un hacha se quita la cera o, sin cera, se raspa una etapa.
 */
public class CopperArmorItem extends class_1738 {
    /**
     * Indexed by stage 0–3; entry 0 is never shown because the tooltip only prints a name when the
     * stage is above 0.
     */
    public static final String[] STAGES = {"", "Expuesta", "Erosionada", "Oxidada"};

    public CopperArmorItem(class_6880<class_1741> material, class_1738.class_8051 type, class_1792.class_1793 settings) {
        super(material, type, settings);
    }

    // --- estado en custom_data ---------------------------------------------

    private static class_2487 nbt(class_1799 stack) {
        // With no custom_data component this starts from an empty compound, so a fresh piece reads
        // as stage 0 and not waxed.
        class_9279 c = stack.method_57824(class_9334.field_49628);
        return c == null ? new class_2487() : c.method_57461();
    }

    public static int stage(class_1799 stack) {
        // Capped at 3 so both STAGES[s] and the 25 % steps in electricCut stay in range.
        return Math.min(3, nbt(stack).method_10550("Oxidation"));
    }

    public static boolean waxed(class_1799 stack) {
        return nbt(stack).method_10577("Waxed");
    }

    /**
     * Always writes both keys, so callers must pass the stage and wax state they want to keep, not
     * only the one they change.
     */
    private static void set(class_1799 stack, int stage, boolean waxed) {
        class_2487 n = nbt(stack);
        n.method_10569("Oxidation", stage);
        n.method_10556("Waxed", waxed);
        // The compound is written back as a new component; editing it without this call would
        // leave the stack unchanged.
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(n));
    }

    /** Fracción de daño eléctrico que esta pieza recorta, según su etapa de verdín. */
    public static float electricCut(class_1799 stack) {
        // Returns 0 for any other item, so callers can pass every armor slot without checking its
        // type first.
        if (!(stack.method_7909() instanceof CopperArmorItem)) return 0f;
        // Each stage removes a quarter of the base cut: with a base of 0.4, stage 2 gives 0.4 × (1
        // − 0.5) = 0.2 and stage 3 gives 0.1.
        return EarlyItemsConfig.COPPER_ELECTRIC_CUT * (1f - 0.25f * stage(stack));
    }

    // --- oxidación natural ---------------------------------------------------

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // Runs on the server only, and only for living holders, since only they have armor slots.
        if (world.field_9236 || !(entity instanceof class_1309 wearer)) return;
        // Uses the wearer's age, so the roll happens once every 20 ticks.
        if (wearer.field_6012 % 20 != 0) return;                              // chequeo lento: 1/seg
        // Compares identity with the stack in this piece's own armor slot, so copies carried in
        // the inventory never oxidize.
        if (wearer.method_6118(method_7685()) != stack) return;               // solo puesta
        // Wax freezes the stage; stage 3 is the last one.
        if (waxed(stack) || stage(stack) >= 3) return;
        // At most one stage per successful roll; waxed is written false, which it already is here.
        if (world.field_9229.method_43057() < EarlyItemsConfig.COPPER_OXIDIZE_CHANCE) {
            set(stack, stage(stack) + 1, false);
        }
    }

    // --- encerar con panal / raspar con hacha --------------------------------

    @Override
    public boolean method_31566(class_1799 stack, class_1799 other, class_1735 slot, class_5536 click,
                                class_1657 player, class_5630 cursor) {
        // Returning false leaves any other click type, or a click with an empty cursor, to normal
        // slot handling.
        if (click != class_5536.field_27014 || other.method_7960()) return false;
        // Encerar con un panal.
        if (other.method_31574(class_1802.field_20414) && !waxed(stack)) {
            set(stack, stage(stack), true);
            // One honeycomb is spent per waxing; waxing an already waxed piece falls through and
            // spends nothing.
            other.method_7934(1);
            player.method_5783(class_3417.field_29543, 1f, 1f);
            return true;
        }
        // Desencerar (o, si ya está limpio, raspar el verdín) con un hacha.
        if (other.method_7909() instanceof class_1743 && (stage(stack) > 0 || waxed(stack))) {
            // Read before set() clears the wax, because the sound below depends on it. With wax
            // on, the axe removes only the wax and keeps the stage.
            boolean wax = waxed(stack);
            set(stack, wax ? stage(stack) : stage(stack) - 1, false);
            // El hacha pierde 1 de durabilidad y se rompe al agotarla.
            other.method_7974(other.method_7919() + 1);
            // Breaks the axe by hand once its damage reaches its maximum durability.
            if (other.method_7919() >= other.method_7936()) {
                other.method_7934(1);
            }
            player.method_5783(wax ? class_3417.field_29542 : class_3417.field_29541, 1f, 1f);
            // True tells the slot the click was consumed, so the items are not swapped.
            return true;
        }
        return false;
    }

    // --- tooltip ----------------------------------------------------------

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        int s = stage(stack);
        // Percentage of the current cut: a 0.4 base at stage 1 gives 0.3, shown as "−30 %".
        tooltip.add(class_2561.method_43470("§6−" + Math.round(electricCut(stack) * 100) + " % de daño eléctrico"));
        if (s > 0) tooltip.add(class_2561.method_43470("§8" + STAGES[s]));
        tooltip.add(class_2561.method_43470(waxed(stack)
                ? "§eEncerada: no se oxida."
                : "§7Puesta se oxida. Clic derecho con un panal: encerar · con un hacha: raspar."));
    }
}
