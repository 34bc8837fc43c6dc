// Stand-in for Minecraft's Biome (class_1959): only what this mod uses.
package net.minecraft;

public final class class_1959 {
    public static final class_1959 PLAINS = new class_1959();
    public static final class_6880<class_1959> PLAINS_ENTRY = class_6880.method_40223(PLAINS);
}
