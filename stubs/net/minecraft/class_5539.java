// Stand-in for Minecraft's HeightLimitView (class_5539): only what this mod uses.
package net.minecraft;

public interface class_5539 {
    int method_31605();
    int method_31607();
    default int method_31600() { return method_31607() + method_31605(); }
    default boolean method_31606(class_2338 pos) {
        int y = pos.method_10264();
        return y < method_31607() || y >= method_31600();
    }
}
