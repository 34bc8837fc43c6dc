// Stand-in for Minecraft's HostileEntity (class_1588): only what this mod uses.
package net.minecraft;

public abstract class class_1588 extends class_1314 implements class_1569 {
    protected class_1588(class_1299<? extends class_1588> type, class_1937 world) {
        super(type, world);
        this.field_6194 = 5;
    }

    public static class_5132.class_5133 method_26918() {
        return class_1308.method_26828().method_26867(class_5134.field_23721);
    }

    /**
     * Tests only daytime and sky visibility. Minecraft's check compares the sky and block light at
     * the position against a random threshold.
     */
    public static boolean method_20679(class_5425 world, class_2338 pos, class_5819 random) {
        return !world.method_8410().method_8530() || !world.method_8410().method_8311(pos);
    }

    public static boolean method_20680(class_1299<? extends class_1588> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        return world.method_8407() != class_1267.field_5801 && method_20679(world, pos, random) && class_1308.method_20636(type, world, reason, pos, random);
    }

    @Override
    protected boolean method_23734() { return true; }

    @Override
    public void method_6007() {
        method_6119();
        super.method_6007();
    }

    @Override
    public class_3419 method_5634() { return class_3419.field_15251; }

    @Override
    protected boolean standin$alwaysDropsXp() { return true; }
}
