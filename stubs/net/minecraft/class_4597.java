// Stand-in for Minecraft's VertexConsumerProvider (class_4597): only what this mod uses.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** A provider whose buffers drop every vertex. */
    class_4597 NONE = layer -> class_4588.NONE;
}
