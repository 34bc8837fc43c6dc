// Stand-in for Minecraft's MovementType (class_1313): only what this mod uses.
package net.minecraft;

public enum class_1313 {
    field_6308, field_6305, field_6306, field_6307, field_6309
}
