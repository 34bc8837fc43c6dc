package com.garsadex.jjk.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Helper para la UI de menús: iconos con nombre y lore personalizados, para que el
 * jugador sepa qué hace cada botón.
 */
public final class JjkMenuIcons {

    private JjkMenuIcons() {}

    /** ItemStack nuevo del ítem con nombre y lore personalizados. */
    public static class_1799 named(class_1792 item, String name, String... lore) {
        // A fresh single stack is made on every call, so callers never share an instance.
        return named(new class_1799(item), name, lore);
    }

    /** Pone nombre y lore (si hay) sobre un ItemStack existente y lo devuelve. */
    public static class_1799 named(class_1799 stack, String name, String... lore) {
        // The given stack is modified in place, and that same object is returned.
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        // With no lore arguments, any lore already on the stack is left untouched.
        if (lore.length > 0) {
            List<class_2561> lines = new ArrayList<>();
            for (String line : lore) lines.add(class_2561.method_43470(line));
            stack.method_57379(class_9334.field_49632, new class_9290(lines));
        }
        return stack;
    }
}
