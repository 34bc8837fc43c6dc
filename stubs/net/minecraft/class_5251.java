// Stand-in for Minecraft's TextColor (class_5251): only what this mod uses.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

public final class class_5251 {
    private static final Map<class_124, class_5251> FORMATTING_TO_COLOR = new EnumMap<>(class_124.class);
    static {
        for (class_124 f : class_124.values()) if (f.method_543()) FORMATTING_TO_COLOR.put(f, new class_5251(f.method_532(), f.method_537()));
    }

    private final int rgb;
    private final String name;

    private class_5251(int rgb, String name) { this.rgb = rgb & 0xFFFFFF; this.name = name; }
    private class_5251(int rgb) { this(rgb, null); }

    public int method_27716() { return rgb; }
    public String method_27721() { return name != null ? name : method_27723(); }
    public String method_27723() { return String.format(java.util.Locale.ROOT, "#%06X", rgb); }

    public static class_5251 method_27718(class_124 formatting) {
        return FORMATTING_TO_COLOR.get(formatting);
    }
    public static class_5251 method_27717(int rgb) { return new class_5251(rgb); }
    /**
     * Returns the color or null, and bad hex throws; Minecraft's parse wraps both outcomes in a
     * DataResult.
     */
    public static class_5251 parse(String s) {
        if (s.startsWith("#")) return method_27717(Integer.parseInt(s.substring(1), 16));
        class_124 f = class_124.method_533(s);
        return f == null ? null : method_27718(f);
    }

    @Override public boolean equals(Object o) { return this == o || o instanceof class_5251 c && c.rgb == rgb && Objects.equals(c.name, name); }
    @Override public int hashCode() { return Objects.hash(rgb, name); }
    @Override public String toString() { return method_27721(); }
}
