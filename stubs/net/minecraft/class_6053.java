// Stand-in for Minecraft's GoatEntity (class_6053): only what this mod uses.
package net.minecraft;

public class class_6053 extends class_1429 {
    public class_6053(class_1299<? extends class_6053> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_35179() {
        return class_1308.method_26828().method_26868(class_5134.field_23716, 10.0).method_26868(class_5134.field_23719, 0.2)
                .method_26868(class_5134.field_23721, 2.0);
    }


    /**
     * Always null here, whereas Minecraft's goat creates a new goat child.
     */
    public class_6053 method_35177(class_3218 world, class_1296 entity) { return null; }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 entity) { return method_35177(world, entity); }
}
