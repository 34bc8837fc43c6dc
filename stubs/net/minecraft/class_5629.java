// Stand-in for Minecraft's PlayerAssociatedNetworkHandler (class_5629): only what this mod uses.
package net.minecraft;

public interface class_5629 {
    class_3222 method_32311();
}
