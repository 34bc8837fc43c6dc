// Stand-in for Minecraft's RabbitEntity (class_1463): only what this mod uses.
package net.minecraft;

public class class_1463 extends class_1429 {
    public enum class_7990 { field_41562 }

    private class_7990 variant = class_7990.field_41562;

    public class_1463(class_1299<? extends class_1463> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26892() {
        return class_1308.method_26828().method_26868(class_5134.field_23716, 3.0).method_26868(class_5134.field_23719, 0.3);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new class_1347(this));
        this.field_6201.method_6277(6, new class_1394(this, 0.6));
        this.field_6201.method_6277(11, new class_1361(this, class_1657.class, 10.0f));
    }

    public class_7990 method_47855() { return variant; }

    public void method_47853(class_7990 variant) { this.variant = variant; }

    /**
     * Minecraft's rabbit creates a baby rabbit here; this stub returns null.
     */
    public class_1463 method_6620(class_3218 world, class_1296 entity) { return null; }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 entity) { return method_6620(world, entity); }
}
