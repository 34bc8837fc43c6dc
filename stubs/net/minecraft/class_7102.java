// Stand-in for Minecraft's FrogEntity (class_7102): only what this mod uses.
package net.minecraft;

public class class_7102 extends class_1429 {
    private class_6880<?> variant;

    public class_7102(class_1299<? extends class_1429> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_41355() {
        return class_1308.method_26828().method_26868(class_5134.field_23719, 1.0).method_26868(class_5134.field_23716, 10.0)
                .method_26868(class_5134.field_23721, 10.0);
    }


    public class_6880<?> method_41354() { return variant; }

    public void method_41353(class_6880<?> variant) { this.variant = variant; }

    /**
     * Always null here; Minecraft's frog returns a newly created frog.
     */
    @Override
    public class_1296 method_5613(class_3218 world, class_1296 entity) { return null; }
}
