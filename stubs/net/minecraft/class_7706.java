// Stand-in for Minecraft's ItemGroups (class_7706): only what this mod uses.
package net.minecraft;

public final class class_7706 {
    private class_7706() {}
    public static final class_5321<class_1761> field_40202 = key("combat");
    public static final class_5321<class_1761> field_40205 = key("spawn_eggs");
    public static final class_5321<class_1761> field_41060 = key("tools_and_utilities");
    public static final class_5321<class_1761> field_41061 = key("food_and_drinks");

    private static class_5321<class_1761> key(String id) {
        class_5321<class_1761> key = class_5321.method_29179(class_7924.field_44688, class_2960.method_60656(id));
        // Only a display name is set; Minecraft's groups also get an icon and entries.
        class_1761 group = new class_1761.class_7913().method_47321(class_2561.method_43471("itemGroup." + id)).method_47324();
        class_2378.method_39197(class_7923.field_44687, key, group);
        return key;
    }
}
