// Stand-in for Minecraft's TextContent (class_7417): only what this mod uses.
package net.minecraft;

public interface class_7417 {
    /** The plain string this content stands for (translated where a translation is known). */
    String plainString();
}
