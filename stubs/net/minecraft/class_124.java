// Stand-in for Minecraft's Formatting (class_124): only what this mod uses.
package net.minecraft;

import java.util.regex.Pattern;

public enum class_124 implements class_3542 {
    field_1074("BLACK", '0', 0x000000), field_1058("DARK_BLUE", '1', 0x0000AA), field_1077("DARK_GREEN", '2', 0x00AA00),
    field_1062("DARK_AQUA", '3', 0x00AAAA), field_1079("DARK_RED", '4', 0xAA0000), field_1064("DARK_PURPLE", '5', 0xAA00AA),
    field_1065("GOLD", '6', 0xFFAA00), field_1080("GRAY", '7', 0xAAAAAA), field_1063("DARK_GRAY", '8', 0x555555),
    field_1078("BLUE", '9', 0x5555FF), field_1060("GREEN", 'a', 0x55FF55), field_1075("AQUA", 'b', 0x55FFFF),
    field_1061("RED", 'c', 0xFF5555), field_1076("LIGHT_PURPLE", 'd', 0xFF55FF), field_1054("YELLOW", 'e', 0xFFFF55),
    field_1068("WHITE", 'f', 0xFFFFFF),
    field_1051("OBFUSCATED", 'k', null), field_1067("BOLD", 'l', null), field_1055("STRIKETHROUGH", 'm', null),
    field_1073("UNDERLINE", 'n', null), field_1056("ITALIC", 'o', null), field_1070("RESET", 'r', null);

    private static final Pattern STRIP = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");
    private final String name;
    private final char code;
    private final Integer color;

    class_124(String name, char code, Integer color) { this.name = name; this.code = code; this.color = color; }

    public char method_36145() { return code; }
    public Integer method_532() { return color; }
    public boolean method_543() { return color != null; }
    public boolean method_542() { return color == null && this != field_1070; }
    public String method_537() { return name.toLowerCase(java.util.Locale.ROOT); }
    @Override public String method_15434() { return method_537(); }
    @Override public String toString() { return "\u00a7" + code; }

    public static String method_539(String s) { return s == null ? null : STRIP.matcher(s).replaceAll(""); }
    public static class_124 method_544(char c) {
        char l = Character.toLowerCase(c);
        for (class_124 f : values()) if (f.code == l) return f;
        return null;
    }
    public static class_124 method_533(String name) {
        if (name == null) return null;
        // This stub matches the whole name, ignoring case only, whereas Minecraft first drops
        // non-letters, so there darkred also finds DARK_RED.
        for (class_124 f : values()) if (f.name.equalsIgnoreCase(name)) return f;
        return null;
    }
}
