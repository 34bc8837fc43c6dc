// Stand-in for Minecraft's EntityNavigation (class_1408): only what this mod uses.
package net.minecraft;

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

    public class_11 method_6352(double x, double y, double z, int distance) {
        class_243 t = new class_243(x, y, z);
        return new class_11(List.of(t), t, true);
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
        if (path == null) {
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
