// Stand-in for Minecraft's RavagerEntity (class_1584): only what this mod uses.
package net.minecraft;

public class class_1584 extends class_1588 {
    public class_1584(class_1299<? extends class_1584> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26920() {
        return class_1588.method_26918().method_26868(class_5134.field_23716, 100.0).method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23718, 0.75).method_26868(class_5134.field_23721, 12.0)
                .method_26868(class_5134.field_23717, 32.0);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(4, new class_1366(this, 1.0, true));
        this.field_6201.method_6277(5, new class_1394(this, 0.4));
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 6.0f));
        this.field_6201.method_6277(10, new class_1361(this, class_1308.class, 8.0f));
        // Has no merchant or iron golem targets, unlike Minecraft's ravager.
        this.field_6185.method_6277(2, new class_1399(this));
        this.field_6185.method_6277(3, new class_1400<>(this, class_1657.class, true));
    }
}
