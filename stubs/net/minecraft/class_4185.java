// Stand-in for Minecraft's ButtonWidget (class_4185): only what this mod uses.
package net.minecraft;

import java.util.function.Supplier;

public class class_4185 extends class_4264 {
    public static final class_7841 field_40754 = Supplier::get;
    protected final class_4241 field_22767;
    protected final class_7841 field_40755;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narration) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
        this.field_40755 = narration;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }

    @Override
    public void method_25306() { field_22767.onPress(this); }

    public interface class_4241 { void onPress(class_4185 button); }

    public interface class_7841 { class_5250 createNarrationMessage(Supplier<class_5250> textSupplier); }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;
        private class_7919 tooltip;

        public class_7840(class_2561 message, class_4241 onPress) { this.message = message; this.onPress = onPress; }
        public class_7840 method_46433(int x, int y) { this.x = x; this.y = y; return this; }
        public class_7840 method_46437(int width, int height) { this.width = width; this.height = height; return this; }
        public class_7840 method_46434(int x, int y, int width, int height) { return method_46433(x, y).method_46437(width, height); }
        public class_7840 method_46436(class_7919 tooltip) { this.tooltip = tooltip; return this; }
        public class_4185 method_46431() {
            // Always uses the default narration; Minecraft's builder can also take a custom
            // narration supplier, which this one lacks.
            class_4185 b = new class_4185(x, y, width, height, message, onPress, field_40754);
            if (tooltip != null) b.method_47400(tooltip);
            return b;
        }
    }
}
