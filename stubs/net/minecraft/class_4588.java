// Stand-in for Minecraft's VertexConsumer (class_4588): only what this mod uses.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);
    class_4588 method_1336(int red, int green, int blue, int alpha);
    class_4588 method_22913(float u, float v);
    class_4588 method_22922(int overlay);
    class_4588 method_60803(int light);
    class_4588 method_22914(float x, float y, float z);

    /**
     * Ignores the matrix; Minecraft transforms the point by it first.
     */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) { return method_22912(x, y, z); }

    /**
     * Ignores the entry; Minecraft transforms the normal by its normal matrix.
     */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) { return method_22914(x, y, z); }

    default class_4588 method_39415(int argb) {
        return method_1336(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    /** A consumer that drops every vertex (rendering does nothing here). */
    class_4588 NONE = new class_4588() {
        public class_4588 method_22912(float x, float y, float z) { return this; }
        public class_4588 method_1336(int r, int g, int b, int a) { return this; }
        public class_4588 method_22913(float u, float v) { return this; }
        public class_4588 method_22922(int overlay) { return this; }
        public class_4588 method_60803(int light) { return this; }
        public class_4588 method_22914(float x, float y, float z) { return this; }
    };
}
