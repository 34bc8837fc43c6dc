// Stand-in for Minecraft's InputUtil (class_3675): only what this mod uses; key state is kept here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_3675 {
    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();
    public static final class_306 field_16237 = new class_306(class_307.field_1668, -1, "key.keyboard.unknown");

    /**
     * Ignores the window handle and reads the held-key set, where Minecraft asks GLFW for the
     * key's state.
     */
    public static boolean method_15987(long handle, int code) { return DOWN.contains(code); }

    public static class_306 method_15985(int keyCode, int scanCode) {
        // The scan code is ignored: -1 gives the unknown key here, where Minecraft builds a
        // scancode key from scanCode.
        return keyCode == -1 ? field_16237 : class_307.field_1668.method_1447(keyCode);
    }

    /** Host: marks a keyboard key code as held or released. */
    public static void standinSetKey(int code, boolean down) {
        boolean was = DOWN.contains(code);
        if (down) DOWN.add(code); else DOWN.remove(code);
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1755 != null) {
            if (down) mc.field_1755.method_25404(code, 0, 0); else mc.field_1755.method_16803(code, 0, 0);
            return;
        }
        class_306 key = class_307.field_1668.method_1447(code);
        class_304.method_1416(key, down);
        if (down && !was) class_304.method_1420(key);
    }

    static void standinMark(int code, boolean down) {
        if (down) DOWN.add(code); else DOWN.remove(code);
    }

    public static boolean standinIsDown(int code) { return DOWN.contains(code); }

    public static final class class_306 {
        private final class_307 type;
        private final int code;
        private final String translationKey;

        class_306(class_307 type, int code, String translationKey) {
            this.type = type; this.code = code; this.translationKey = translationKey;
        }

        public class_307 method_1442() { return type; }
        public int method_1444() { return code; }
        public String method_1441() { return translationKey; }
        /** As GLFW names a printable key (its letter, upper-cased); other keys by their translation key. */
        public class_2561 method_27445() {
            if (type == class_307.field_1668 && ((code >= 65 && code <= 90) || (code >= 48 && code <= 57)))
                return class_2561.method_43470(String.valueOf((char) code));
            return class_2561.method_43471(translationKey);
        }

        @Override public boolean equals(Object o) {
            return o instanceof class_306 k && k.type == type && k.code == code;
        }
        @Override public int hashCode() { return type.hashCode() * 31 + code; }
        @Override public String toString() { return translationKey; }
    }

    public enum class_307 {
        field_1668("key.keyboard"),
        field_1671("scancode"),
        field_1672("key.mouse");

        private final String prefix;
        private final Map<Integer, class_306> keys = new HashMap<>();

        class_307(String prefix) { this.prefix = prefix; }

        public class_306 method_1447(int code) {
            return keys.computeIfAbsent(code, c -> new class_306(this, c, prefix + "." + standinName(c)));
        }

        private static String standinName(int c) {
            if (c >= 65 && c <= 90) return String.valueOf((char) (c + 32));
            if (c >= 48 && c <= 57) return String.valueOf((char) c);
            return switch (c) {
                case 32 -> "space"; case 340 -> "left.shift"; case 341 -> "left.control"; case 342 -> "left.alt";
                case 344 -> "right.shift"; case 265 -> "up"; case 264 -> "down"; case 263 -> "left"; case 262 -> "right";
                case 258 -> "tab"; case 256 -> "escape"; case 257 -> "enter";
                // Unlisted codes are named by their number, where Minecraft has a proper name for
                // each GLFW key it knows.
                default -> String.valueOf(c);
            };
        }
    }
}
