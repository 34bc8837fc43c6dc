// Stand-in for Minecraft's DefaultAttributeRegistry (class_5135): only what this mod uses.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5135 {
    private static final Map<class_1299<?>, class_5132> DEFAULTS = new ConcurrentHashMap<>();

    private class_5135() {}

    public static void standin$register(class_1299<?> type, class_5132 container) { DEFAULTS.put(type, container); }

    public static class_5132 method_26873(class_1299<? extends class_1309> type) {
        class_5132 c = DEFAULTS.get(type);
        if (c != null) return c;
        class_5132.class_5133 b = net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry.get(type);
        if (b != null) return b.method_26866();
        if (type == class_1299.field_6097) return class_1657.method_7295().method_26866();
        // Falls back to living-entity defaults, where Minecraft returns null for a type with
        // nothing registered.
        return class_1309.method_26827().method_26866();
    }

    public static boolean method_26875(class_1299<?> type) { return DEFAULTS.containsKey(type); }
}
