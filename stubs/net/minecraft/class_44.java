// Stand-in for Minecraft's ConstantLootNumberProvider (class_44): only what this mod uses.
package net.minecraft;

public record class_44(float comp_1763) implements class_5658 {
    public static class_44 method_32448(float value) { return new class_44(value); }
    @Override public float nextFloat(class_5819 random) { return comp_1763; }
}
