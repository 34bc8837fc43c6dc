// Stand-in for Minecraft's ThrownItemEntity (class_3857): only what this mod uses.
package net.minecraft;

public abstract class class_3857 extends class_1676 {
    /**
     * The item is kept in a plain field, not synced to clients, where Minecraft stores it in the
     * entity's tracked data.
     */
    private class_1799 item = class_1799.field_8037;

    public class_3857(class_1299<? extends class_3857> type, class_1937 world) {
        super(type, world);
    }

    public class_3857(class_1299<? extends class_3857> type, double x, double y, double z, class_1937 world) {
        this(type, world);
        method_5814(x, y, z);
    }

    public class_3857(class_1299<? extends class_3857> type, class_1309 owner, class_1937 world) {
        this(type, owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321(), world);
        method_7432(owner);
    }

    public void method_16940(class_1799 stack) { this.item = stack.method_7972(); }

    public class_1799 method_7495() { return item.method_7960() ? new class_1799(method_16942()) : item; }

    protected abstract class_1792 method_16942();

    @Override
    protected double method_7490() { return 0.03; }

    @Override
    public void method_5773() {
        super.method_5773();
        class_239 hit = class_1675.method_49997(this, this::method_26958);
        if (hit.method_17783() != class_239.class_240.field_1333) method_7488(hit);
        if (method_31481()) return;
        class_243 v = method_18798();
        method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
        updateRotation(v);
        // Water only slows it here; Minecraft also spawns bubble particles while it is in water.
        double drag = method_5799() ? 0.8 : 0.99;
        v = v.method_1021(drag);
        method_18799(v.method_1031(0, -method_23313(), 0));
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (!item.method_7960()) nbt.method_10566("Item", item.method_57358(method_37908().method_30349()));
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545("Item")) item = class_1799.method_57359(method_37908().method_30349(), nbt.method_10562("Item"));
    }
}
