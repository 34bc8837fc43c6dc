// Stand-in for Minecraft's StringVisitable (class_5348): only what this mod uses.
package net.minecraft;

public interface class_5348 {
    String getString();

    static class_5348 method_29430(String s) { return () -> s; }
}
