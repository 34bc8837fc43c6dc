// Stand-in for Minecraft's Frustum (class_4604): only what this mod uses; everything is visible.
package net.minecraft;

public class class_4604 {
    public boolean method_23093(class_238 box) { return true; }

    public void method_23088(double x, double y, double z) {}
}
