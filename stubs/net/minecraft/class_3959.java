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

    private class_265 shape(class_1922 world, class_2338 pos, class_2680 state) {
        return switch (shapeType) {
            // Fall-damage-resetting takes the collision shape here; Minecraft gives a full cube
            // for blocks in the fall-damage-resetting tag and nothing otherwise.
            case field_17558, field_36336 -> state.method_26194(world, pos, shapeContext);
            // Visual takes the outline shape here, where Minecraft uses the block's
            // camera-collision shape.
            case field_17559, field_17560 -> state.method_26204().outlineShape(state, world, pos, shapeContext);
        };
    }

    private boolean fluidStops(class_2680 state) {
        class_3610 fs = state.method_26227();
        // Water handling checks for the water block itself, so water held in a waterlogged block
        // never stops the ray, unlike Minecraft's fluid-tag test.
        return !fs.method_15769() && (fluid == class_242.field_1347 || fluid == class_242.field_1345 && fs.method_15771()
                || fluid == class_242.field_36338 && state.method_27852(class_2246.field_10382));
    }

    /** Nearest entry of the segment into the block's shape (or its fluid cube), or null. */
    private class_3965 hitBlock(class_1922 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        double best = Double.MAX_VALUE;
        class_2350 bestFace = null;
        java.util.List<class_238> boxes = new java.util.ArrayList<>();
        if (!state.method_26215()) boxes.addAll(shape(world, pos, state).method_1090());
        // A stopping fluid is a full cube here; Minecraft uses the fluid's own shape, which is
        // lower for lower levels.
        if (fluidStops(state)) boxes.add(new class_238(0, 0, 0, 1, 1, 1));
        for (class_238 b : boxes) {
            double[] r = slab(b.method_989(pos.method_10263(), pos.method_10264(), pos.method_10260()));
            if (r != null && r[0] < best) { best = r[0]; bestFace = class_2350.values()[(int) r[1]]; }
        }
        if (bestFace == null) return null;
        double dx = end.field_1352 - start.field_1352, dy = end.field_1351 - start.field_1351, dz = end.field_1350 - start.field_1350;
        if (best <= 0) return new class_3965(start, class_2350.method_10142(-dx, -dy, -dz), pos, true);
        return new class_3965(new class_243(start.field_1352 + dx * best, start.field_1351 + dy * best, start.field_1350 + dz * best), bestFace, pos, false);
    }

    /** Slab test of the segment against a box: {t, face ordinal} or null. */
    private double[] slab(class_238 b) {
        double[] o = {start.field_1352, start.field_1351, start.field_1350};
        double[] d = {end.field_1352 - o[0], end.field_1351 - o[1], end.field_1350 - o[2]};
        double[] min = {b.field_1323, b.field_1322, b.field_1321};
        double[] max = {b.field_1320, b.field_1325, b.field_1324};
        class_2350[][] faces = {{class_2350.field_11039, class_2350.field_11034}, {class_2350.field_11033, class_2350.field_11036}, {class_2350.field_11043, class_2350.field_11035}};
        double tmin = 0, tmax = 1;
        class_2350 face = null;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-12) {
                if (o[i] < min[i] || o[i] > max[i]) return null;
                continue;
            }
            double t1 = (min[i] - o[i]) / d[i], t2 = (max[i] - o[i]) / d[i];
            class_2350 f = d[i] > 0 ? faces[i][0] : faces[i][1];
            if (t1 > t2) { double t = t1; t1 = t2; t2 = t; }
            if (t1 > tmin) { tmin = t1; face = f; }
            if (t2 < tmax) tmax = t2;
            if (tmin > tmax) return null;
        }
        return new double[]{face == null ? 0 : tmin, (face == null ? class_2350.field_11036 : face).ordinal()};
    }

    /** Voxel walk from start to end; the first block whose shape the segment enters gives the hit. */
    class_3965 trace(class_1922 world) {
        double dx = end.field_1352 - start.field_1352, dy = end.field_1351 - start.field_1351, dz = end.field_1350 - start.field_1350;
        int x = (int) Math.floor(start.field_1352), y = (int) Math.floor(start.field_1351), z = (int) Math.floor(start.field_1350);
        class_3965 h = hitBlock(world, new class_2338(x, y, z));
        if (h != null) return h;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - frac(start.field_1352) : frac(start.field_1352));
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - frac(start.field_1351) : frac(start.field_1351));
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - frac(start.field_1350) : frac(start.field_1350));
        for (int guard = 0; guard < 8192; guard++) {
            double t;
            if (tx <= ty && tx <= tz) { t = tx; x += sx; tx += tdx; }
            else if (ty <= tz) { t = ty; y += sy; ty += tdy; }
            else { t = tz; z += sz; tz += tdz; }
            if (t > 1.0) break;
            h = hitBlock(world, new class_2338(x, y, z));
            if (h != null) return h;
        }
        // The missed result faces from start to end; Minecraft's faces from end back to start.
        return class_3965.method_17778(end, class_2350.method_10142(dx, dy, dz), class_2338.method_49638(end));
    }

    private static double frac(double v) { return v - Math.floor(v); }

    public enum class_3960 { field_17558, field_17559, field_17560, field_36336 }

    public enum class_242 { field_1348, field_1345, field_1347, field_36338 }
}
