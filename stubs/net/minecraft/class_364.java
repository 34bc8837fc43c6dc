// Stand-in for Minecraft's Element (class_364): only what this mod uses.
package net.minecraft;

public interface class_364 {
    default void method_16014(double mouseX, double mouseY) {}
    default boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }
    default boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) { return false; }
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean method_25406(double mouseX, double mouseY, int button) { return false; }
    default boolean method_25400(char chr, int modifiers) { return false; }
    default boolean method_16803(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean method_25405(double mouseX, double mouseY) { return false; }
    /**
     * Minecraft leaves these two abstract; here focus is dropped and reported false unless an
     * implementer overrides both.
     */
    default void method_25365(boolean focused) {}
    default boolean method_25370() { return false; }
}
