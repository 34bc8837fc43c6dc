// Stand-in for Minecraft's Leashable (class_9817): only what this mod uses.
package net.minecraft;

public interface class_9817 {
    default boolean method_5931() { return true; }
}
