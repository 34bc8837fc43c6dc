// Stand-in for Minecraft's Items (class_1802): only what this mod uses.
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    public static final class_1792 field_8162 = register("air", new class_1747(class_2246.field_10124, new class_1792.class_1793()));
    /**
     * The game builds cake, the sapling, the wools, netherite block, soul sand, barrier, the glass
     * panes, the damaged and chipped anvils and the redstone torch as block items, but here they
     * are plain class_1792 instances with default settings, unlike air and anvil.
     */
    public static final class_1792 field_17534 = register("cake", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_17538 = register("jungle_sapling", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_19051 = register("gray_wool", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_19059 = register("black_wool", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_22018 = register("netherite_block", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8067 = register("soul_sand", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8077 = register("barrier", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8157 = register("black_stained_glass_pane", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8427 = register("damaged_anvil", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8501 = register("brown_stained_glass_pane", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8530 = register("redstone_torch", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8703 = register("yellow_stained_glass_pane", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8739 = register("purple_stained_glass_pane", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8750 = register("chipped_anvil", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8761 = register("orange_stained_glass_pane", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8782 = register("anvil", new class_1747(class_2246.field_10535, new class_1792.class_1793()));
    public static final class_1792 field_8371 = register("iron_sword", new class_1829(class_1834.field_8923, new class_1792.class_1793()));
    public static final class_1792 field_8475 = register("iron_axe", new class_1743(class_1834.field_8923, new class_1792.class_1793()));
    public static final class_1792 field_20414 = register("honeycomb", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_27022 = register("copper_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_27063 = register("amethyst_shard", new class_1792(new class_1792.class_1793()));
    /**
     * Arrow, book, honeycomb and glass bottle have their own item classes in the game, but here
     * they are plain items, so any behavior those classes add is absent.
     */
    public static final class_1792 field_8107 = register("arrow", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8360 = register("book", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8428 = register("bowl", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8469 = register("glass_bottle", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8620 = register("iron_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8725 = register("redstone", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_22020 = register("netherite_ingot", new class_1792(new class_1792.class_1793()));
    /**
     * From here down the ids are not the game's registry ids, so lookups or saved data by id will
     * not match the game's names for these fields.
     */
    public static final class_1792 field_38746 = register("item_38746", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8135 = register("item_8135", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8137 = register("item_8137", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8192 = register("item_8192", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8207 = register("item_8207", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8287 = register("item_8287", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8288 = register("item_8288", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8324 = register("item_8324", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8397 = register("item_8397", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8434 = register("item_8434", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8449 = register("item_8449", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8463 = register("item_8463", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8601 = register("item_8601", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8675 = register("item_8675", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8814 = register("item_8814", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8864 = register("item_8864", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8894 = register("item_8894", new class_1792(new class_1792.class_1793()));

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item);
    }
}
