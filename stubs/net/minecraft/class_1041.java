// Stand-in for Minecraft's Window (class_1041): only what this mod uses; no real window exists.
package net.minecraft;

public class class_1041 {
    private int width = 1920, height = 1080;
    private double scaleFactor = 4.0;

    public int method_4480() { return width; }
    public int method_4507() { return height; }
    public int method_4486() { return (int) Math.ceil(width / scaleFactor); }
    public int method_4502() { return (int) Math.ceil(height / scaleFactor); }
    public double method_4495() { return scaleFactor; }
    public long method_4490() { return 0L; }
    public int method_4489() { return width; }
    public int method_4506() { return height; }

    /** Host: sets the framebuffer size and GUI scale. */
    public void standinSetSize(int width, int height, double scaleFactor) {
        this.width = width; this.height = height; this.scaleFactor = scaleFactor;
    }
}
