// Stand-in for Minecraft's Inventory (class_1263): only what this mod uses.
package net.minecraft;

public interface class_1263 {
    int method_5439();

    boolean method_5442();

    class_1799 method_5438(int slot);

    class_1799 method_5434(int slot, int amount);

    class_1799 method_5441(int slot);

    void method_5447(int slot, class_1799 stack);

    void method_5431();

    boolean method_5443(class_1657 player);

    default int method_5444() { return 99; }

    default void method_5435(class_1657 player) {}

    default void method_5432(class_1657 player) {}

    default boolean method_5437(int slot, class_1799 stack) { return true; }

    default int method_18861(class_1792 item) {
        int n = 0;
        for (int i = 0; i < method_5439(); i++) {
            class_1799 s = method_5438(i);
            if (s.method_7909() == item) n += s.method_7947();
        }
        return n;
    }

    /**
     * Has a body here that empties each slot; in Minecraft this method comes from Clearable with
     * no default body, so each inventory must supply one.
     */
    default void method_5448() {
        for (int i = 0; i < method_5439(); i++) method_5447(i, class_1799.field_8037);
    }
}
