// Stand-in for Minecraft's Structure (class_3195): only what this mod uses.
package net.minecraft;

public abstract class class_3195 {
}
