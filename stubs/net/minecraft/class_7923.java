// Stand-in for Minecraft's Registries (class_7923): only what this mod uses.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}
    private static <T> class_2370<T> simple(class_5321<? extends class_2378<T>> key) { return class_5455.Impl.put(new class_2370<>(key)); }
    private static <T> class_2348<T> defaulted(class_5321<? extends class_2378<T>> key, String def) { return class_5455.Impl.put(new class_2348<>(def, key)); }

    /**
     * These registries start empty, unlike Minecraft's, which are filled with vanilla entries at
     * bootstrap.
     */
    public static final class_7922<class_2248> field_41175 = defaulted(class_7924.field_41254, "minecraft:air");
    public static final class_7922<class_1792> field_41178 = defaulted(class_7924.field_41197, "minecraft:air");
    public static final class_7922<class_1299<?>> field_41177 = defaulted(class_7924.field_41266, "minecraft:pig");
    public static final class_7922<class_3611> field_41173 = defaulted(class_7924.field_41270, "minecraft:empty");
    public static final class_2378<class_2591<?>> field_41181 = simple(class_7924.field_41255);
    public static final class_2378<class_3414> field_41172 = simple(class_7924.field_41225);
    public static final class_2378<class_2396<?>> field_41180 = simple(class_7924.field_41210);
    public static final class_2378<class_1291> field_41174 = simple(class_7924.field_41208);
    public static final class_2378<class_1320> field_41190 = simple(class_7924.field_41251);
    public static final class_2378<class_1741> field_48976 = simple(class_7924.field_48977);
    public static final class_2378<class_1761> field_44687 = simple(class_7924.field_44688);
    public static final class_2378<class_9331<?>> field_49658 = simple(class_7924.field_49659);
}
