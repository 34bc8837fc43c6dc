// Stand-in for Minecraft's WorldView (class_4538): only what this mod uses.
package net.minecraft;

public interface class_4538 extends class_1920, class_1941 {
    class_5455 method_30349();
    class_6880<class_1959> method_23753(class_2338 pos);
    default boolean method_22347(class_2338 pos) { return method_8320(pos).method_26215(); }
    /**
     * Always true in this stub; in Minecraft the answer depends on which chunks are actually
     * loaded.
     */
    default boolean method_8393(int chunkX, int chunkZ) { return true; }
    default int method_8615() { return 63; }
    default int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = method_31600() - 1; y >= method_31607(); y--) {
            class_2680 s = method_8320(new class_2338(x, y, z));
            if (type.matches(s)) return y + 1;
        }
        return method_31607();
    }
    default class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        return new class_2338(pos.method_10263(), method_8624(type, pos.method_10263(), pos.method_10260()), pos.method_10260());
    }
    default boolean method_22345(class_238 box) {
        int x0 = (int) Math.floor(box.field_1323), x1 = (int) Math.ceil(box.field_1320);
        int y0 = (int) Math.floor(box.field_1322), y1 = (int) Math.ceil(box.field_1325);
        int z0 = (int) Math.floor(box.field_1321), z1 = (int) Math.ceil(box.field_1324);
        for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) for (int z = z0; z < z1; z++) {
            if (!method_8320(new class_2338(x, y, z)).method_26227().method_15769()) return true;
        }
        return false;
    }
}
