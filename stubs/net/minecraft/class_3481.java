// Stand-in for Minecraft's BlockTags (class_3481): only what this mod uses.
package net.minecraft;

public final class class_3481 {
    private class_3481() {}
    /**
     * Each tag's members are a fixed list written here, while the game loads tags from data packs,
     * so entries added by packs or other mods are absent and nested tags are already flattened.
     */
    private static class_6862<class_2248> of(String id, String... members) { return class_6862.ofMembers(class_7924.field_41254, id, members); }

    public static final class_6862<class_2248> field_15503 = of("minecraft:leaves", "minecraft:oak_leaves", "minecraft:spruce_leaves", "minecraft:birch_leaves", "minecraft:jungle_leaves", "minecraft:acacia_leaves", "minecraft:dark_oak_leaves", "minecraft:mangrove_leaves", "minecraft:cherry_leaves", "minecraft:azalea_leaves", "minecraft:flowering_azalea_leaves");
    public static final class_6862<class_2248> field_15475 = of("minecraft:logs", "minecraft:oak_log", "minecraft:oak_wood", "minecraft:stripped_oak_log", "minecraft:stripped_oak_wood", "minecraft:spruce_log", "minecraft:spruce_wood", "minecraft:stripped_spruce_log", "minecraft:stripped_spruce_wood", "minecraft:birch_log", "minecraft:birch_wood", "minecraft:stripped_birch_log", "minecraft:stripped_birch_wood", "minecraft:jungle_log", "minecraft:jungle_wood", "minecraft:stripped_jungle_log", "minecraft:stripped_jungle_wood", "minecraft:acacia_log", "minecraft:acacia_wood", "minecraft:stripped_acacia_log", "minecraft:stripped_acacia_wood", "minecraft:dark_oak_log", "minecraft:dark_oak_wood", "minecraft:stripped_dark_oak_log", "minecraft:stripped_dark_oak_wood", "minecraft:mangrove_log", "minecraft:mangrove_wood", "minecraft:stripped_mangrove_log", "minecraft:stripped_mangrove_wood", "minecraft:cherry_log", "minecraft:cherry_wood", "minecraft:stripped_cherry_log", "minecraft:stripped_cherry_wood");
    public static final class_6862<class_2248> field_15462 = of("minecraft:saplings", "minecraft:oak_sapling", "minecraft:spruce_sapling", "minecraft:birch_sapling", "minecraft:jungle_sapling", "minecraft:acacia_sapling", "minecraft:dark_oak_sapling", "minecraft:cherry_sapling", "minecraft:mangrove_propagule", "minecraft:azalea", "minecraft:flowering_azalea");
    public static final class_6862<class_2248> field_15466 = of("minecraft:sand", "minecraft:sand", "minecraft:red_sand", "minecraft:suspicious_sand");
    public static final class_6862<class_2248> field_15467 = of("minecraft:ice", "minecraft:ice", "minecraft:packed_ice", "minecraft:blue_ice", "minecraft:frosted_ice");
    public static final class_6862<class_2248> field_20339 = of("minecraft:flowers", "minecraft:dandelion", "minecraft:poppy", "minecraft:blue_orchid", "minecraft:allium",
            "minecraft:azure_bluet", "minecraft:red_tulip", "minecraft:orange_tulip", "minecraft:white_tulip", "minecraft:pink_tulip", "minecraft:oxeye_daisy",
            "minecraft:cornflower", "minecraft:lily_of_the_valley", "minecraft:wither_rose", "minecraft:torchflower", "minecraft:sunflower", "minecraft:lilac",
            "minecraft:rose_bush", "minecraft:peony", "minecraft:pink_petals", "minecraft:flowering_azalea", "minecraft:flowering_azalea_leaves");
    public static final class_6862<class_2248> field_21952 = of("minecraft:fire", "minecraft:fire", "minecraft:soul_fire");
    public static final class_6862<class_2248> field_25806 = of("minecraft:base_stone_overworld", "minecraft:stone", "minecraft:granite", "minecraft:diorite",
            "minecraft:andesite", "minecraft:tuff", "minecraft:deepslate");
    public static final class_6862<class_2248> field_29822 = of("minecraft:dirt", "minecraft:dirt", "minecraft:grass_block", "minecraft:podzol", "minecraft:coarse_dirt",
            "minecraft:mycelium", "minecraft:rooted_dirt", "minecraft:moss_block", "minecraft:mud", "minecraft:muddy_mangrove_roots");
    public static final class_6862<class_2248> field_15490 = of("minecraft:field_15490");
}
