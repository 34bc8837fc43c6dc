// Stand-in for Minecraft's BiomeTags (class_6908): only what this mod uses.
package net.minecraft;

public final class class_6908 {
    private class_6908() {}
    public static final class_6862<class_1959> field_36509 = class_6862.ofMembers(class_7924.field_41236, "minecraft:is_ocean",
            "minecraft:ocean", "minecraft:deep_ocean", "minecraft:cold_ocean", "minecraft:deep_cold_ocean", "minecraft:lukewarm_ocean",
            "minecraft:deep_lukewarm_ocean", "minecraft:warm_ocean", "minecraft:frozen_ocean", "minecraft:deep_frozen_ocean");
}
