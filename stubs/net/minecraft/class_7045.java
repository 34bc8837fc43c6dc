// Stand-in for Minecraft's StructureTags (class_7045): only what this mod uses.
package net.minecraft;

public final class class_7045 {
    private class_7045() {}
    public static final class_6862<class_3195> field_37048 = class_6862.ofMembers(class_7924.field_41246, "minecraft:ruined_portal",
            "minecraft:ruined_portal", "minecraft:ruined_portal_desert", "minecraft:ruined_portal_jungle", "minecraft:ruined_portal_swamp",
            "minecraft:ruined_portal_mountain", "minecraft:ruined_portal_ocean", "minecraft:ruined_portal_nether");
}
