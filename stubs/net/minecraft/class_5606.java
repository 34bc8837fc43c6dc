// Stand-in for Minecraft's ModelPartBuilder (class_5606): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5606 {
    final List<float[]> cuboids = new ArrayList<>();
    private int u, v;
    private boolean mirror;

    public static class_5606 method_32108() { return new class_5606(); }

    public class_5606 method_32101(int u, int v) { this.u = u; this.v = v; return this; }

    public class_5606 method_32106(boolean mirror) { this.mirror = mirror; return this; }

    public class_5606 method_32096() { return method_32106(true); }

    /**
     * The texture offset and mirror flag are not stored with the cuboid, though the game's builder
     * keeps both.
     */
    public class_5606 method_32098(float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ, class_5605 extra) {
        cuboids.add(new float[]{offsetX - extra.radiusX, offsetY - extra.radiusY, offsetZ - extra.radiusZ,
                offsetX + sizeX + extra.radiusX, offsetY + sizeY + extra.radiusY, offsetZ + sizeZ + extra.radiusZ});
        return this;
    }

    public class_5606 method_32097(float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ) {
        return method_32098(offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, class_5605.field_27715);
    }
}
