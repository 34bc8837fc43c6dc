// Stand-in for Minecraft's CollisionView (class_1941): only what this mod uses.
package net.minecraft;

public interface class_1941 extends class_1922 {
    /**
     * Only block collision shapes count here; Minecraft also treats solid entities and the world
     * border as blocking the space.
     */
    default boolean method_8587(class_1297 entity, class_238 box) {
        int x0 = (int) Math.floor(box.field_1323), x1 = (int) Math.ceil(box.field_1320) - 1;
        int y0 = (int) Math.floor(box.field_1322), y1 = (int) Math.ceil(box.field_1325) - 1;
        int z0 = (int) Math.floor(box.field_1321), z1 = (int) Math.ceil(box.field_1324) - 1;
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            class_2338 p = new class_2338(x, y, z);
            class_2680 s = method_8320(p);
            if (s.method_26215()) continue;
            class_3726 ctx = entity == null ? class_3726.method_16194() : class_3726.method_16195(entity);
            for (class_238 b : s.method_26194(this, p, ctx).method_1090()) {
                if (b.method_989(x, y, z).method_994(box)) return false;
            }
        }
        return true;
    }
    default boolean method_17892(class_1297 entity) { return method_8587(entity, entity.method_5829()); }
    default boolean method_18026(class_238 box) { return method_8587(null, box); }
}
