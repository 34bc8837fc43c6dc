// Stand-in for Minecraft's SpawnEggItem (class_1826): only what this mod uses.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public class class_1826 extends class_1792 {
    private static final Map<class_1299<?>, class_1826> SPAWN_EGGS = new IdentityHashMap<>();
    private final class_1299<?> type;
    private final int primaryColor;
    private final int secondaryColor;

    public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor, class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        SPAWN_EGGS.put(type, this);
    }

    public static class_1826 method_8019(class_1299<?> type) { return SPAWN_EGGS.get(type); }
    public int method_8016(int tintIndex) { return tintIndex == 0 ? primaryColor : secondaryColor; }
    /**
     * The stack is ignored here; the game reads entity data stored on the stack before falling
     * back to this type.
     */
    public class_1299<?> method_8015(class_1799 stack) { return type; }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        if (!(world instanceof class_3218 sw)) return class_1269.field_5812;
        class_2338 pos = context.method_8037();
        class_2338 at = world.method_8320(pos).method_45474() ? pos : pos.method_10093(context.method_8038());
        if (type.method_47821(sw, at, class_3730.field_16465) != null) context.method_8041().method_57008(1, context.method_8036());
        return class_1269.field_21466;
    }
}
