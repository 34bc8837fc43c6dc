// Stand-in for Minecraft's ResourceReloader (class_3302): only what this mod uses.
package net.minecraft;

public interface class_3302 {
    default String method_22322() { return getClass().getSimpleName(); }
}
