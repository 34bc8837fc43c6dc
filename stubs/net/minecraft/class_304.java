// Stand-in for Minecraft's KeyBinding (class_304): only what this mod uses; the host presses bindings by key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_304 implements Comparable<class_304> {
    private static final Map<String, class_304> BY_ID = new ConcurrentHashMap<>();
    private final String translationKey;
    private final String category;
    private final class_3675.class_306 defaultKey;
    public class_3675.class_306 field_1655;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.category = category;
        this.defaultKey = code == -1 ? class_3675.field_16237 : type.method_1447(code);
        this.field_1655 = this.defaultKey;
        BY_ID.put(translationKey, this);
    }

    public class_304(String translationKey, int code, String category) {
        this(translationKey, class_3675.class_307.field_1668, code, category);
    }

    public boolean method_1434() { return pressed; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public void method_23481(boolean pressed) { this.pressed = pressed; }

    public boolean method_1417(int keyCode, int scanCode) {
        if (keyCode == -1) return field_1655.method_1442() == class_3675.class_307.field_1671 && field_1655.method_1444() == scanCode;
        return field_1655.method_1442() == class_3675.class_307.field_1668 && field_1655.method_1444() == keyCode;
    }

    public class_2561 method_16007() { return field_1655.method_27445(); }

    public String method_1431() { return translationKey; }

    public String method_1423() { return category; }

    public class_3675.class_306 method_1429() { return defaultKey; }

    public void method_1422(class_3675.class_306 key) { this.field_1655 = key; }

    /** Host: the key this binding is bound to (for fabric's KeyBindingHelper.getBoundKeyOf). */
    public class_3675.class_306 standinBoundKey() { return field_1655; }

    /**
     * Orders by translation key alone; Minecraft compares categories first, then translation keys.
     */
    @Override
    public int compareTo(class_304 o) { return translationKey.compareTo(o.translationKey); }

    /** Host: presses (down=true) or releases a binding by translation key, e.g. "key.jjk.guard". Returns false if unknown. */
    public static boolean standinSetPressed(String key, boolean down) {
        class_304 b = BY_ID.get(key);
        if (b == null) return false;
        class_310 mc = class_310.method_1551();
        // With a screen open, a keyboard-bound press goes only to the screen and key state,
        // leaving pressed and the press count unchanged.
        if (mc != null && mc.field_1755 != null && b.field_1655.method_1442() == class_3675.class_307.field_1668) {
            int code = b.field_1655.method_1444();
            class_3675.standinMark(code, down);
            if (down) mc.field_1755.method_25404(code, 0, 0);
            else mc.field_1755.method_16803(code, 0, 0);
            return true;
        }
        if (down && !b.pressed) b.timesPressed++;
        b.pressed = down;
        if (b.field_1655.method_1442() == class_3675.class_307.field_1668) class_3675.standinMark(b.field_1655.method_1444(), down);
        return true;
    }

    /**
     * Changes every binding on the key; Minecraft maps each key to one binding, so only one of
     * several sharing a key would change.
     */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 b : BY_ID.values()) if (b.field_1655.equals(key)) b.pressed = pressed;
    }

    public static void method_1420(class_3675.class_306 key) {
        for (class_304 b : BY_ID.values()) if (b.field_1655.equals(key)) b.timesPressed++;
    }

    public static void method_1437() {
        for (class_304 b : BY_ID.values()) { b.timesPressed = 0; b.pressed = false; }
    }

    public static void method_1424() {
        for (class_304 b : BY_ID.values())
            if (b.field_1655.method_1442() == class_3675.class_307.field_1668 && b.field_1655.method_1444() != -1)
                b.pressed = class_3675.standinIsDown(b.field_1655.method_1444());
    }

    /** Host: every binding created so far. */
    public static List<class_304> standinAll() { return new ArrayList<>(BY_ID.values()); }

    public static class_304 standinGet(String key) { return BY_ID.get(key); }
}
