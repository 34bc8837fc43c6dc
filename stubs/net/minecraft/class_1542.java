// Stand-in for Minecraft's ItemEntity (class_1542): only what this mod uses.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 implements class_8046 {
    private class_1799 stack = class_1799.field_8037;
    private int pickupDelay;
    private int itemAge;
    private UUID thrower;
    private UUID owner;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(world, x, y, z, stack, world.field_9229.method_43058() * 0.2 - 0.1, 0.2, world.field_9229.method_43058() * 0.2 - 0.1);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack, double vx, double vy, double vz) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        method_18800(vx, vy, vz);
        method_6979(stack);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {}

    public class_1799 method_6983() { return stack; }

    public void method_6979(class_1799 stack) { this.stack = stack; }

    public void method_6988() { pickupDelay = 10; }

    public void method_6982(int delay) { pickupDelay = delay; }

    public boolean method_6977() { return pickupDelay > 0; }

    public void method_48349(class_1297 thrower) { this.thrower = thrower == null ? null : thrower.method_5667(); }

    @Override
    public class_1297 method_24921() {
        return thrower != null && method_37908() instanceof class_3218 w ? w.method_14190(thrower) : null;
    }

    public void method_6981() { pickupDelay = 32767; }

    @Override
    protected double method_7490() { return 0.04; }

    @Override
    public void method_5773() {
        if (stack.method_7960()) {
            method_31472();
            return;
        }
        super.method_5773();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        class_243 v = method_18798();
        if (!method_5740()) v = v.method_1031(0, -method_23313(), 0);
        method_18799(v);
        method_5784(class_1313.field_6308, v);
        float f = method_24828() ? 0.6F * 0.98F : 0.98F;
        method_18799(method_18798().method_18805(f, 0.98, f));
        if (!method_37908().field_9236) {
            // Ages on every server tick with no exception. Minecraft stops aging an item whose age
            // is -32768, so such an item never despawns.
            if (++itemAge >= 6000) {
                method_31472();
                return;
            }
            if (pickupDelay == 0) {
                // The item scans for players itself and never checks the owner, and it never
                // merges with nearby items. In Minecraft, pickup runs on player collision and an
                // owned item goes only to its owner.
                for (class_1297 e : method_37908().method_8333(this, method_5829().method_1009(1.0, 0.5, 1.0), x -> x instanceof class_1657)) {
                    class_1657 p = (class_1657) e;
                    if (p.method_5805() && !p.method_7325() && p.method_31548().method_7394(stack)) {
                        if (stack.method_7960()) {
                            method_31472();
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Any damage removes the item at once. Minecraft's item entity starts with 5 health and
        // loses it before it is removed.
        if (method_5679(source)) return false;
        if (!method_37908().field_9236) method_31472();
        return true;
    }

    @Override
    public boolean method_5732() { return false; }

    @Override
    public void method_5652(class_2487 nbt) {
        nbt.method_10569("Age", itemAge);
        nbt.method_10569("PickupDelay", pickupDelay);
        if (thrower != null) nbt.method_25927("Thrower", thrower);
        if (owner != null) nbt.method_25927("Owner", owner);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        itemAge = nbt.method_10550("Age");
        pickupDelay = nbt.method_10550("PickupDelay");
        thrower = nbt.method_25928("Thrower") ? nbt.method_25926("Thrower") : null;
        owner = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
    }

    @Override
    public class_2561 method_5477() { return method_5797() != null ? method_5797() : stack.method_7964(); }
}
