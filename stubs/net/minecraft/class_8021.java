// Stand-in for Minecraft's Widget (class_8021): only what this mod uses.
package net.minecraft;

public interface class_8021 {
    int method_25368();
    int method_25364();
    int method_46426();
    int method_46427();
    void method_46421(int x);
    void method_46419(int y);
}
