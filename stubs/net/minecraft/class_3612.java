// Stand-in for Minecraft's Fluids (class_3612): only what this mod uses.
package net.minecraft;

public final class class_3612 {
    private class_3612() {}

    public static final class_3611 field_15906 = register("empty", new class_3611() {
        @Override public boolean isEmptyFluid() { return true; }
    });
    public static final class_3611 field_15910 = register("water", new class_3611());
    public static final class_3611 field_15908 = register("lava", new class_3611());
    /**
     * These are the very same objects as still water and lava here, while Minecraft registers
     * separate flowing fluids.
     */
    public static final class_3611 field_15909 = field_15910;
    public static final class_3611 field_15907 = field_15908;

    private static class_3611 register(String id, class_3611 f) { return class_2378.method_10230(class_7923.field_41173, class_2960.method_60656(id), f); }

    static class_2680 blockStateOf(class_3610 s) {
        if (s.method_15772() == field_15910) return class_2246.field_10382.method_9564();
        if (s.method_15772() == field_15908) return class_2246.field_10164.method_9564();
        return class_2246.field_10124.method_9564();
    }
}
