// Stand-in for Minecraft's VillagerEntity (class_1646): only what this mod uses.
package net.minecraft;

public class class_1646 extends class_3988 {
    public class_1646(class_1299<? extends class_1646> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(8, new class_1394(this, 0.6));
        this.field_6201.method_6277(9, new class_1361(this, class_1657.class, 8.0f));
    }

    /**
     * Always returns null here. Minecraft's villager returns a new baby villager.
     */
    @Override
    public class_1296 method_5613(class_3218 world, class_1296 entity) { return null; }
}
