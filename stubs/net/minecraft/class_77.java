// Stand-in for Minecraft's ItemEntry (class_77): only what this mod uses.
package net.minecraft;

import java.util.List;

public class class_77 extends class_85 {
    private final class_1935 item;

    private class_77(class_1935 item, int weight) { super(weight); this.item = item; }

    public class_1935 item() { return item; }
    /**
     * Always one stack of count 1; unlike Minecraft's ItemEntry, no loot functions or conditions
     * apply.
     */
    @Override public void generate(class_5819 random, List<class_1799> out) { out.add(new class_1799(item)); }

    public static class_85.class_86<?> method_411(class_1935 item) { return new Builder(item); }

    static final class Builder extends class_85.class_86<Builder> {
        private final class_1935 item;
        Builder(class_1935 item) { this.item = item; }
        @Override protected Builder self() { return this; }
        @Override public class_79 build() { return new class_77(item, weight); }
    }
}
