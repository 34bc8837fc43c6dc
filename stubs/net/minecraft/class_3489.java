// Stand-in for Minecraft's ItemTags (class_3489): only what this mod uses.
package net.minecraft;

public final class class_3489 {
    private class_3489() {}
    /**
     * A fixed member list, while the game loads item tags from data packs.
     */
    public static final class_6862<class_1792> field_15544 = class_6862.ofMembers(class_7924.field_41197, "minecraft:wool", "minecraft:white_wool", "minecraft:orange_wool", "minecraft:magenta_wool", "minecraft:light_blue_wool", "minecraft:yellow_wool", "minecraft:lime_wool", "minecraft:pink_wool", "minecraft:gray_wool", "minecraft:light_gray_wool", "minecraft:cyan_wool", "minecraft:purple_wool", "minecraft:blue_wool", "minecraft:brown_wool", "minecraft:green_wool", "minecraft:red_wool", "minecraft:black_wool");
}
