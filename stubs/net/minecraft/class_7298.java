// Stand-in for Minecraft's AllayEntity (class_7298): only what this mod uses.
package net.minecraft;

public class class_7298 extends class_1314 {
    public class_7298(class_1299<? extends class_7298> type, class_1937 world) {
        super(type, world);
        this.field_6207 = new class_1331(this, 20, true);
        this.method_5875(true);
    }

    public static class_5132.class_5133 method_42655() {
        return class_1308.method_26828().method_26868(class_5134.field_23716, 20.0).method_26868(class_5134.field_23720, 0.1)
                .method_26868(class_5134.field_23719, 0.1).method_26868(class_5134.field_23721, 2.0);
    }

    @Override
    protected class_1408 method_5965(class_1937 world) {
        return new class_1407(this, world);
    }

}
