// Stand-in for Minecraft's RaycastContext (class_3959): only what this mod uses.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shapeType;
    private final class_242 fluid;
    private final class_3726 shapeContext;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this(start, end, shapeType, fluidHandling, entity == null ? class_3726.method_16194() : class_3726.method_16195(entity));
    }

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_3726 shapeContext) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluid = fluidHandling;
        this.shapeContext = shapeContext;
    }

    public class_243 method_17750() { return start; }
    public class_243 method_17747() { return end; }

    private boolean blocks(class_1922 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (!state.method_26215()) {
            boolean hit = switch (shapeType) {
                case field_17558, field_36336 -> state.method_26204().collidable;
                case field_17559, field_17560 -> !state.method_26218(world, pos).method_1110();
            };
            if (hit) return true;
        }
        class_3610 fs = state.method_26227();
        return !fs.method_15769() && (fluid == class_242.field_1347 || fluid == class_242.field_1345 && fs.method_15771()
                || fluid == class_242.field_36338 && state.method_27852(class_2246.field_10382));
    }

    /** Voxel walk from start to end; the first block that stops the ray gives the hit. */
    class_3965 trace(class_1922 world) {
        double dx = end.field_1352 - start.field_1352, dy = end.field_1351 - start.field_1351, dz = end.field_1350 - start.field_1350;
        int x = (int) Math.floor(start.field_1352), y = (int) Math.floor(start.field_1351), z = (int) Math.floor(start.field_1350);
        class_2338 first = new class_2338(x, y, z);
        if (blocks(world, first)) return new class_3965(start, class_2350.method_10142(-dx, -dy, -dz), first, true);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - frac(start.field_1352) : frac(start.field_1352));
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - frac(start.field_1351) : frac(start.field_1351));
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - frac(start.field_1350) : frac(start.field_1350));
        for (int guard = 0; guard < 4096; guard++) {
            double t;
            class_2350 face;
            if (tx <= ty && tx <= tz) {
                t = tx; x += sx; tx += tdx; face = sx > 0 ? class_2350.field_11039 : class_2350.field_11034;
            } else if (ty <= tz) {
                t = ty; y += sy; ty += tdy; face = sy > 0 ? class_2350.field_11033 : class_2350.field_11036;
            } else {
                t = tz; z += sz; tz += tdz; face = sz > 0 ? class_2350.field_11043 : class_2350.field_11035;
            }
            if (t > 1.0) break;
            class_2338 pos = new class_2338(x, y, z);
            if (blocks(world, pos)) {
                return new class_3965(new class_243(start.field_1352 + dx * t, start.field_1351 + dy * t, start.field_1350 + dz * t), face, pos, false);
            }
        }
        return class_3965.method_17778(end, class_2350.method_10142(dx, dy, dz), class_2338.method_49638(end));
    }

    private static double frac(double v) { return v - Math.floor(v); }

    public enum class_3960 { field_17558, field_17559, field_17560, field_36336 }

    public enum class_242 { field_1348, field_1345, field_1347, field_36338 }
}
