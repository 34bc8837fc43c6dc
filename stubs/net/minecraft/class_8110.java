// Stand-in for Minecraft's DamageType (class_8110): only what this mod uses.
package net.minecraft;

public record class_8110(String comp_1242, float comp_1243) {
}
