// Stand-in for Minecraft's VexEntity (class_1634): only what this mod uses.
package net.minecraft;

import java.util.EnumSet;

public class class_1634 extends class_1588 implements class_8046 {
    private class_1308 owner;
    private boolean alive;
    private int lifeTicks;
    private boolean charging;

    public class_1634(class_1299<? extends class_1634> type, class_1937 world) {
        super(type, world);
        this.field_6207 = new VexMoveControl(this);
    }

    public static class_5132.class_5133 method_26925() {
        return class_1588.method_26918().method_26868(class_5134.field_23716, 14.0).method_26868(class_5134.field_23721, 4.0);
    }

    @Override
    public void method_5773() {
        this.field_5960 = true;
        super.method_5773();
        this.field_5960 = false;
        this.method_5875(true);
        if (alive && --lifeTicks <= 0) {
            lifeTicks = 20;
            this.method_5643(this.method_48923().method_48830(), 1.0f);
        }
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(4, new ChargeTargetGoal());
        this.field_6201.method_6277(8, new LookAtTargetGoal());
        this.field_6201.method_6277(9, new class_1361(this, class_1657.class, 3.0f, 1.0f));
        this.field_6201.method_6277(10, new class_1361(this, class_1308.class, 8.0f));
        // Lacks two target behaviours of Minecraft's vex: taking over the owner's target and group
        // revenge alongside raiders.
        this.field_6185.method_6277(1, new class_1399(this));
        this.field_6185.method_6277(3, new class_1400<>(this, class_1657.class, true));
    }

    public class_1308 method_7182() { return owner; }

    @Override
    public class_1297 method_24921() { return method_7182(); }

    public void method_7178(class_1308 owner) { this.owner = owner; }

    public boolean method_7176() { return charging; }

    public void method_7177(boolean charging) { this.charging = charging; }

    public void method_7181(int lifeTicks) {
        this.alive = true;
        this.lifeTicks = lifeTicks;
    }

    private double reach(class_1297 target) {
        double r = (method_17681() + target.method_17681()) * 0.5 + 0.4;
        return r * r;
    }

    class ChargeTargetGoal extends class_1352 {
        ChargeTargetGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405)); }

        @Override
        public boolean method_6264() {
            class_1309 t = method_5968();
            return t != null && t.method_5805() && !method_5962().method_6241()
                    && method_59922().method_43048(7) == 0 && method_5858(t) > 4.0;
        }

        @Override
        public boolean method_6266() {
            class_1309 t = method_5968();
            return method_5962().method_6241() && method_7176() && t != null && t.method_5805();
        }

        @Override
        public void method_6269() {
            class_1309 t = method_5968();
            if (t != null) method_5962().method_6239(t.method_23317(), t.method_23320(), t.method_23321(), 1.0);
            method_7177(true);
        }

        @Override
        public void method_6270() { method_7177(false); }

        @Override
        public boolean method_38846() { return true; }

        @Override
        public void method_6268() {
            class_1309 t = method_5968();
            if (t == null) return;
            // Uses a squared-distance test against half the summed widths plus 0.4, squared, then
            // plus 1. Minecraft's vex attacks when its box meets the target's box.
            if (method_5858(t) <= reach(t) + 1.0) {
                method_6121(t);
                method_7177(false);
            } else if (method_5858(t) < 9.0) {
                method_5962().method_6239(t.method_23317(), t.method_23320(), t.method_23321(), 1.0);
            }
        }
    }

    class LookAtTargetGoal extends class_1352 {
        LookAtTargetGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405)); }

        @Override
        public boolean method_6264() {
            return !method_5962().method_6241() && method_59922().method_43048(7) == 0;
        }

        @Override
        public boolean method_6266() { return false; }

        @Override
        public void method_6268() {
            class_5819 r = method_59922();
            // Takes the first random spot, without checking that it is air and without keeping
            // near the owner's bounds. Minecraft tries up to three spots and moves only to an air
            // one.
            for (int i = 0; i < 3; i++) {
                double x = method_23317() + r.method_43048(15) - 7;
                double y = method_23318() + r.method_43048(11) - 5;
                double z = method_23321() + r.method_43048(15) - 7;
                method_5962().method_6239(x, y, z, 0.25);
                if (method_5968() == null) method_5988().method_6230(x, y, z);
                break;
            }
        }
    }

    static class VexMoveControl extends class_1335 {
        VexMoveControl(class_1634 vex) { super(vex); }

        @Override
        public void method_6240() {
            class_1308 mob = field_6371;
            if (field_6374 != class_1336.field_6378) return;
            double dx = field_6370 - mob.method_23317();
            double dy = field_6369 - mob.method_23318();
            double dz = field_6367 - mob.method_23321();
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            class_238 b = mob.method_5829();
            double avg = (b.method_17939() + b.method_17940() + b.method_17941()) / 3.0;
            if (d < avg) {
                field_6374 = class_1336.field_6377;
                mob.method_18799(mob.method_18798().method_1021(0.5));
                return;
            }
            class_243 v = mob.method_18798().method_1031(dx * field_6372 * 0.05 / d, dy * field_6372 * 0.05 / d, dz * field_6372 * 0.05 / d);
            mob.method_18799(v);
            class_1309 target = mob.method_5968();
            double lx = target == null ? v.field_1352 : target.method_23317() - mob.method_23317();
            double lz = target == null ? v.field_1350 : target.method_23321() - mob.method_23321();
            face((float) (-Math.toDegrees(Math.atan2(lx, lz))));
        }
    }
}
