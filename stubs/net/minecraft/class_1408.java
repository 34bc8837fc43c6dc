// Stand-in for Minecraft's EntityNavigation (class_1408): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1408 {
    protected final class_1308 field_6684;
    protected final class_1937 field_6677;
    protected class_11 field_6681;
    protected double field_6668;
    protected boolean canSwim;
    private int stuckTicks;
    private double lastX, lastY, lastZ;

    public class_1408(class_1308 mob, class_1937 world) {
        this.field_6684 = mob;
        this.field_6677 = world;
    }

    public void method_6354(boolean canSwim) { this.canSwim = canSwim; }

    public boolean method_6350() { return canSwim; }

    protected boolean flies() { return false; }

    /**
     * Minecraft runs a node-based pathfinder here; this stub walks only the straight line to the
     * target in half-block steps, climbing one block or dropping up to 64. It stops at the first
     * wall, so it never routes around obstacles, and it ignores the distance argument. A flying
     * mob gets a single-point path straight to the target.
     */
    public class_11 method_6352(double x, double y, double z, int distance) {
        class_243 t = new class_243(x, y, z);
        if (flies() || field_6677 == null) return new class_11(List.of(t), t, true);
        class_1308 mob = field_6684;
        double sx = mob.method_23317(), sz = mob.method_23321();
        double dx = x - sx, dz = z - sz;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dz * dz) / 0.5);
        int height = Math.max(1, (int) Math.ceil(mob.method_17682()));
        int lastX = mob.method_31477(), lastZ = mob.method_31479(), cy = mob.method_31478();
        List<class_243> points = new ArrayList<>();
        boolean blocked = false;
        for (int i = 1; i <= steps && points.size() < 256; i++) {
            int bx = (int) Math.floor(sx + dx * i / steps), bz = (int) Math.floor(sz + dz * i / steps);
            if (bx == lastX && bz == lastZ) continue;
            if (free(bx, cy, bz, height)) {
                for (int fall = 0; fall < 64 && free(bx, cy - 1, bz, 1); fall++) cy--;
            } else if (free(bx, cy + 1, bz, height) && free(lastX, cy + height, lastZ, 1)) {
                cy++;
            } else {
                blocked = true;
                break;
            }
            points.add(new class_243(bx + 0.5, cy, bz + 0.5));
            lastX = bx;
            lastZ = bz;
        }
        boolean reaches = !blocked && Math.abs(cy - Math.floor(y)) <= 1.0;
        if (!blocked) points.add(t);
        return new class_11(points, t, reaches);
    }

    private boolean free(int x, int y, int z, int height) {
        for (int i = 0; i < height; i++) {
            class_2338 p = new class_2338(x, y + i, z);
            if (!field_6677.method_8320(p).method_26220(field_6677, p).method_1110()) return false;
        }
        return true;
    }

    public class_11 method_6349(class_1297 entity, int distance) {
        return method_6352(entity.method_23317(), entity.method_23318(), entity.method_23321(), distance);
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        return method_6334(method_6352(x, y, z, 1), speed);
    }

    public boolean method_6335(class_1297 entity, double speed) {
        return method_6334(method_6349(entity, 1), speed);
    }

    public boolean method_6334(class_11 path, double speed) {
        if (path == null || path.method_38() == 0) {
            field_6681 = null;
            return false;
        }
        field_6681 = path;
        field_6668 = speed;
        stuckTicks = 0;
        lastX = field_6684.method_23317();
        lastY = field_6684.method_23318();
        lastZ = field_6684.method_23321();
        return true;
    }

    public class_11 method_6345() { return field_6681; }

    public void method_6344(double speed) { field_6668 = speed; }

    public boolean method_6357() { return field_6681 == null || field_6681.method_46(); }

    public boolean method_23966() { return !method_6357(); }

    public void method_6340() { field_6681 = null; }

    public void method_6360() {
        if (method_6357()) return;
        class_1308 mob = field_6684;
        class_243 p = field_6681.current();
        double dx = p.field_1352 - mob.method_23317();
        double dy = p.field_1351 - mob.method_23318();
        double dz = p.field_1350 - mob.method_23321();
        double reach = Math.max(0.5, mob.method_17681() / 2.0 + 0.25);
        boolean reached = flies()
                ? dx * dx + dy * dy + dz * dz < reach * reach
                : dx * dx + dz * dz < reach * reach && Math.abs(dy) < Math.max(1.5, mob.method_17682());
        if (reached) {
            field_6681.method_44();
            if (field_6681.method_46()) return;
            p = field_6681.current();
        }
        double moved = Math.abs(mob.method_23317() - lastX) + Math.abs(mob.method_23318() - lastY) + Math.abs(mob.method_23321() - lastZ);
        lastX = mob.method_23317();
        lastY = mob.method_23318();
        lastZ = mob.method_23321();
        stuckTicks = moved < 0.001 ? stuckTicks + 1 : 0;
        if (stuckTicks > 60) {
            method_6340();
            return;
        }
        mob.method_5962().method_6239(p.field_1352, p.field_1351, p.field_1350, field_6668);
    }
}
