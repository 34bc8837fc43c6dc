// Stand-in for Minecraft's ModelWithHead (class_3882): only what this mod uses.
package net.minecraft;

public interface class_3882 {
    class_630 method_2838();
}
