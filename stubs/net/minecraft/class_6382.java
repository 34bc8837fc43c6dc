// Stand-in for Minecraft's NarrationMessageBuilder (class_6382): only what this mod uses.
package net.minecraft;

public interface class_6382 {
}
