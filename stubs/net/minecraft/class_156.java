// Stand-in for Minecraft's Util (class_156): only what this mod uses.
package net.minecraft;

import java.util.function.Consumer;

public final class class_156 {
    private class_156() {}
    public static long method_658() { return System.nanoTime() / 1000000L; }
    public static long method_648() { return System.nanoTime(); }
    public static <T> T method_654(T obj, Consumer<? super T> init) { init.accept(obj); return obj; }
}
