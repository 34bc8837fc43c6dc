// Stand-in for Minecraft's KeyboardInput (class_743): the movement input read from the options' movement keys.
package net.minecraft;

public class class_743 extends class_744 {
    private final class_315 field_3902;

    public class_743(class_315 options) { this.field_3902 = options; }

    @Override
    public void method_3129(boolean slowDown, float slowDownFactor) {
        // Unlike Minecraft, this sets no sneaking or per-key pressed flags, only the two axes and
        // jumping.
        field_3905 = axis(field_3902.field_1894.method_1434(), field_3902.field_1881.method_1434());
        field_3907 = axis(field_3902.field_1913.method_1434(), field_3902.field_1849.method_1434());
        field_3904 = field_3902.field_1903.method_1434();
        if (slowDown) {
            field_3907 *= slowDownFactor;
            field_3905 *= slowDownFactor;
        }
    }

    private static float axis(boolean positive, boolean negative) { return positive == negative ? 0.0F : positive ? 1.0F : -1.0F; }
}
