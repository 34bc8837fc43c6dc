// Stand-in for Minecraft's FallingBlockEntity (class_1540): only what this mod uses.
package net.minecraft;

public class class_1540 extends class_1297 {
    private class_2680 block;
    public int field_7192;
    public boolean field_7193 = true;
    private boolean destroyedOnLanding;

    public class_1540(class_1299<? extends class_1540> type, class_1937 world) {
        super(type, world);
    }

    private class_1540(class_1937 world, double x, double y, double z, class_2680 block) {
        this(class_1299.field_6089, world);
        this.block = block;
        method_5814(x, y, z);
        method_18800(0, 0, 0);
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
    }

    public static class_1540 method_40005(class_1937 world, class_2338 pos, class_2680 state) {
        class_1540 e = new class_1540(world, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, state);
        world.method_8501(pos, class_2246.field_10124.method_9564());
        world.method_8649(e);
        return e;
    }

    public class_2680 method_6962() { return block; }

    public void method_49181() { this.destroyedOnLanding = true; }

    @Override
    protected double method_7490() { return 0.04; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (block == null || block.method_26215()) {
            method_31472();
            return;
        }
        field_7192++;
        class_243 v = method_18798();
        if (!method_5740()) v = v.method_1031(0, -0.04, 0);
        method_18799(v);
        method_5784(class_1313.field_6308, v);
        method_18799(method_18798().method_1021(0.98));
        class_1937 world = method_37908();
        if (world == null || world.field_9236) return;
        if (method_24828()) {
            class_2338 pos = method_24515();
            // Places the block only into air, and still drops an item when the block is marked to
            // be destroyed on landing. Minecraft's falling block can also land in replaceable
            // spots and drops nothing in that case.
            if (!destroyedOnLanding && world.method_8320(pos).method_26215()) {
                world.method_8501(pos, block);
            } else if (field_7193) {
                method_5775(new class_1799(block.method_26204().method_8389()));
            }
            method_31472();
        } else if (field_7192 > 600) {
            if (field_7193) method_5775(new class_1799(block.method_26204().method_8389()));
            method_31472();
        }
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {}

    @Override
    protected void method_5749(class_2487 nbt) {
        field_7192 = nbt.method_10550("Time");
        if (nbt.method_10545("DropItem")) field_7193 = nbt.method_10577("DropItem");
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10569("Time", field_7192);
        nbt.method_10556("DropItem", field_7193);
    }
}
