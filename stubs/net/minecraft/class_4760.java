// Stand-in for Minecraft's HoglinEntity (class_4760): only what this mod uses.
package net.minecraft;

public class class_4760 extends class_1429 implements class_1569 {
    public class_4760(class_1299<? extends class_4760> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26943() {
        return class_1588.method_26918().method_26868(class_5134.field_23716, 40.0).method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23718, 0.6).method_26868(class_5134.field_23721, 6.0);
    }


    public boolean method_26944() { return false; }

    /**
     * Returns null, where Minecraft's hoglin creates a baby hoglin.
     */
    @Override
    public class_1296 method_5613(class_3218 world, class_1296 entity) { return null; }
}
