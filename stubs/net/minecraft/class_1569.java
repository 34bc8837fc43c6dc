// Stand-in for Minecraft's Monster (class_1569): only what this mod uses.
package net.minecraft;

public interface class_1569 {
}
