// Stand-in for Minecraft's LootPoolEntry (class_79): only what this mod uses.
package net.minecraft;

import java.util.List;

public abstract class class_79 {
    public abstract int weight();
    public abstract void generate(class_5819 random, List<class_1799> out);

    public abstract static class class_80<T extends class_80<T>> {
        public abstract class_79 build();
    }
}
