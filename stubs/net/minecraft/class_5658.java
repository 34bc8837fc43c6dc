// Stand-in for Minecraft's LootNumberProvider (class_5658): only what this mod uses.
package net.minecraft;

public interface class_5658 {
    float nextFloat(class_5819 random);
    default int nextInt(class_5819 random) { return Math.round(nextFloat(random)); }
}
