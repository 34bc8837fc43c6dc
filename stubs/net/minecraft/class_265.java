// Stand-in for Minecraft's VoxelShape (class_265): only what this mod uses.
package net.minecraft;

import java.util.List;

public class class_265 {
    private final List<class_238> boxes;

    public class_265(List<class_238> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean method_1110() { return boxes.isEmpty(); }
    /**
     * Boxes come back as stored, overlaps included; Minecraft derives merged boxes from its voxel
     * grid.
     */
    public List<class_238> method_1090() { return boxes; }
    public class_238 method_1107() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        class_238 b = boxes.get(0);
        for (class_238 x : boxes) b = b.method_991(x);
        return b;
    }
    public double method_1091(class_2350.class_2351 axis) {
        if (boxes.isEmpty()) return Double.POSITIVE_INFINITY;
        class_238 b = method_1107();
        return axis.method_10172(b.field_1323, b.field_1322, b.field_1321);
    }
    public double method_1105(class_2350.class_2351 axis) {
        if (boxes.isEmpty()) return Double.NEGATIVE_INFINITY;
        class_238 b = method_1107();
        return axis.method_10172(b.field_1320, b.field_1325, b.field_1324);
    }
    public class_265 method_1096(double x, double y, double z) {
        return new class_265(boxes.stream().map(b -> b.method_989(x, y, z)).toList());
    }
    @Override public String toString() { return "VoxelShape" + boxes; }
}
