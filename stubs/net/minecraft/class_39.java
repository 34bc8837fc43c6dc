// Stand-in for Minecraft's LootTables (class_39): only what this mod uses.
package net.minecraft;

public final class class_39 {
    private class_39() {}
    private static class_5321<class_52> of(String id) { return class_5321.method_29179(class_7924.field_50079, class_2960.method_60656(id)); }

    public static final class_5321<class_52> field_356 = of("chests/simple_dungeon");
    public static final class_5321<class_52> field_885 = of("chests/abandoned_mineshaft");
    public static final class_5321<class_52> field_803 = of("chests/desert_pyramid");
    public static final class_5321<class_52> field_665 = of("chests/jungle_temple");
    public static final class_5321<class_52> field_683 = of("chests/stronghold_library");
    public static final class_5321<class_52> field_484 = of("chests/end_city_treasure");
    public static final class_5321<class_52> field_16593 = of("chests/pillager_outpost");
    public static final class_5321<class_52> field_24046 = of("chests/bastion_treasure");
    public static final class_5321<class_52> field_38438 = of("chests/ancient_city");
    public static final class_5321<class_52> field_472 = of("chests/field_472");
    public static final class_5321<class_52> field_842 = of("chests/field_842");
    public static final class_5321<class_52> field_274 = of("chests/field_274");
    public static final class_5321<class_52> field_841 = of("chests/field_841");
    public static final class_5321<class_52> field_47415 = of("chests/field_47415");
    public static final class_5321<class_52> field_50194 = of("chests/field_50194");
}
