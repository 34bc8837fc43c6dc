// Stand-in for Minecraft's BlockBox (class_3341): only what this mod uses.
package net.minecraft;

import java.util.Iterator;
import java.util.Optional;

public class class_3341 {
    private int minX, minY, minZ, maxX, maxY, maxZ;

    public class_3341(int x1, int y1, int z1, int x2, int y2, int z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }
    public class_3341(class_2338 p) { this(p.method_10263(), p.method_10264(), p.method_10260(), p.method_10263(), p.method_10264(), p.method_10260()); }

    public static Optional<class_3341> method_35411(Iterable<class_2338> ps) {
        Iterator<class_2338> it = ps.iterator();
        if (!it.hasNext()) return Optional.empty();
        class_3341 b = new class_3341(it.next());
        while (it.hasNext()) {
            class_2338 p = it.next();
            b = new class_3341(Math.min(b.minX, p.method_10263()), Math.min(b.minY, p.method_10264()), Math.min(b.minZ, p.method_10260()),
                    Math.max(b.maxX, p.method_10263()), Math.max(b.maxY, p.method_10264()), Math.max(b.maxZ, p.method_10260()));
        }
        return Optional.of(b);
    }

    public boolean method_14662(class_2382 p) {
        return p.method_10263() >= minX && p.method_10263() <= maxX && p.method_10264() >= minY && p.method_10264() <= maxY && p.method_10260() >= minZ && p.method_10260() <= maxZ;
    }
    public boolean method_14657(class_3341 o) { return maxX >= o.minX && minX <= o.maxX && maxZ >= o.minZ && minZ <= o.maxZ && maxY >= o.minY && minY <= o.maxY; }
    public class_3341 method_35410(int n) { return new class_3341(minX - n, minY - n, minZ - n, maxX + n, maxY + n, maxZ + n); }
    public class_2338 method_22874() { return new class_2338(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2); }
    public int method_35415() { return minX; }
    public int method_35416() { return minY; }
    public int method_35417() { return minZ; }
    public int method_35418() { return maxX; }
    public int method_35419() { return maxY; }
    public int method_35420() { return maxZ; }

    @Override public boolean equals(Object o) { return o instanceof class_3341 b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ; }
    @Override public int hashCode() { return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ); }
    /**
     * The text differs from Minecraft's, which lists each bound by name.
     */
    @Override public String toString() { return "BlockBox[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
