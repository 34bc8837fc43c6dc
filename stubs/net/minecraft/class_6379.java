// Stand-in for Minecraft's Selectable (class_6379): only what this mod uses.
package net.minecraft;

public interface class_6379 {
}
