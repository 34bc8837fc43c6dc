// Stand-in for Minecraft's LootCondition (class_5341): only what this mod uses.
package net.minecraft;

public interface class_5341 {
    boolean test(class_5819 random);

    @FunctionalInterface
    interface class_210 {
        class_5341 build();
    }
}
