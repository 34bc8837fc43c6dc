// Stand-in for Minecraft's BakedModel (class_1087): only what this mod uses.
package net.minecraft;

public interface class_1087 {
}
