// Stand-in for Minecraft's Dilation (class_5605): only what this mod uses.
package net.minecraft;

public class class_5605 {
    public static final class_5605 field_27715 = new class_5605(0f);
    final float radiusX, radiusY, radiusZ;

    public class_5605(float radius) { this(radius, radius, radius); }

    public class_5605(float radiusX, float radiusY, float radiusZ) {
        this.radiusX = radiusX; this.radiusY = radiusY; this.radiusZ = radiusZ;
    }

    public class_5605 method_32094(float radius) { return new class_5605(radiusX + radius, radiusY + radius, radiusZ + radius); }
}
