// Stand-in for Minecraft's CommandRegistryAccess (class_7157): handed to command registration; nothing in it is used here.
package net.minecraft;

public interface class_7157 {
    static class_7157 of() { return new class_7157() {}; }
}
