// Stand-in for Minecraft's IronGolemEntity (class_1439): only what this mod uses.
package net.minecraft;

import java.util.UUID;

public class class_1439 extends class_1314 implements class_5354 {
    private int angerTime;
    private UUID angryAt;

    public class_1439(class_1299<? extends class_1439> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26886() {
        return class_1308.method_26828().method_26868(class_5134.field_23716, 100.0).method_26868(class_5134.field_23719, 0.25)
                .method_26868(class_5134.field_23718, 1.0).method_26868(class_5134.field_23721, 15.0);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new class_1366(this, 1.0, true));
        this.field_6201.method_6277(6, new class_1394(this, 0.6));
        this.field_6201.method_6277(7, new class_1361(this, class_1657.class, 6.0f));
        this.field_6201.method_6277(8, new class_1376(this));
        this.field_6185.method_6277(2, new class_1399(this));
        // Minecraft's golem leaves creepers out of this monster filter; this predicate accepts
        // every Monster.
        this.field_6185.method_6277(3, new class_1400<>(this, class_1308.class, 5, false, false, e -> e instanceof class_1569));
    }

    @Override public int method_29507() { return angerTime; }
    @Override public void method_29514(int angerTime) { this.angerTime = angerTime; }
    @Override public UUID method_29508() { return angryAt; }
    @Override public void method_29513(UUID angryAt) { this.angryAt = angryAt; }
    @Override public void method_29509() { method_29514(400 + method_59922().method_43048(400)); }

    @Override
    public void method_29922() {
        class_5354.super.method_29922();
        method_5980(null);
        method_6015(null);
    }
}
