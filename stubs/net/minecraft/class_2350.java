// Stand-in for Minecraft's Direction (class_2350): only what this mod uses.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 implements class_3542 {
    field_11033("down", 0, -1, 0, -1, class_2351.field_11052),
    field_11036("up", 0, 1, 0, -1, class_2351.field_11052),
    field_11043("north", 0, 0, -1, 2, class_2351.field_11051),
    field_11035("south", 0, 0, 1, 0, class_2351.field_11051),
    field_11039("west", -1, 0, 0, 1, class_2351.field_11048),
    field_11034("east", 1, 0, 0, 3, class_2351.field_11048);

    private final String name;
    private final int dx, dy, dz, horizontal;
    private final class_2351 axis;

    class_2350(String name, int dx, int dy, int dz, int horizontal, class_2351 axis) {
        this.name = name; this.dx = dx; this.dy = dy; this.dz = dz; this.horizontal = horizontal; this.axis = axis;
    }

    public int method_10148() { return dx; }
    public int method_10164() { return dy; }
    public int method_10165() { return dz; }
    public int method_10161() { return horizontal; }
    public class_2351 method_10166() { return axis; }
    public String method_10151() { return name; }
    @Override public String method_15434() { return name; }
    public class_2382 method_10163() { return new class_2382(dx, dy, dz); }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036; case field_11036 -> field_11033;
            case field_11043 -> field_11035; case field_11035 -> field_11043;
            case field_11039 -> field_11034; case field_11034 -> field_11039;
        };
    }
    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034; case field_11034 -> field_11035;
            case field_11035 -> field_11039; case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    public class_2350 method_10160() { return method_10170().method_10153(); }

    public static class_2350 method_10139(int h) {
        int i = Math.abs(h % 4);
        for (class_2350 d : values()) if (d.horizontal == i) return d;
        throw new IllegalStateException();
    }
    public static class_2350 method_10150(double yaw) { return method_10139(class_3532.method_15357(yaw / 90.0 + 0.5) & 3); }
    public static class_2350 method_10142(double x, double y, double z) {
        class_2350 best = field_11043;
        double max = Double.MIN_VALUE;
        for (class_2350 d : values()) {
            double v = x * d.dx + y * d.dy + z * d.dz;
            if (v > max) { max = v; best = d; }
        }
        return best;
    }

    @Override public String toString() { return name; }

    public enum class_2351 implements class_3542 {
        field_11048("x"), field_11052("y"), field_11051("z");
        private final String name;
        class_2351(String name) { this.name = name; }
        public boolean method_10178() { return this == field_11052; }
        public boolean method_10179() { return this != field_11052; }
        public double method_10172(double x, double y, double z) { return this == field_11048 ? x : this == field_11052 ? y : z; }
        public int method_10173(int x, int y, int z) { return this == field_11048 ? x : this == field_11052 ? y : z; }
        @Override public String method_15434() { return name; }
    }

    public enum class_2353 implements Iterable<class_2350> {
        field_11062(field_11043, field_11034, field_11035, field_11039),
        field_11064(field_11036, field_11033);
        private final List<class_2350> dirs;
        class_2353(class_2350... dirs) { this.dirs = List.of(dirs); }
        public boolean method_10182(class_2350 d) { return dirs.contains(d); }
        public java.util.stream.Stream<class_2350> method_29716() { return dirs.stream(); }
        @Override public Iterator<class_2350> iterator() { return dirs.iterator(); }
    }
}
