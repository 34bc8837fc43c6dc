// Stand-in for Minecraft's FluidTags (class_3486): only what this mod uses.
package net.minecraft;

public final class class_3486 {
    private class_3486() {}
    public static final class_6862<class_3611> field_15517 = class_6862.ofMembers(class_7924.field_41270, "minecraft:water", "minecraft:water", "minecraft:flowing_water");
    public static final class_6862<class_3611> field_15518 = class_6862.ofMembers(class_7924.field_41270, "minecraft:lava", "minecraft:lava", "minecraft:flowing_lava");
}
