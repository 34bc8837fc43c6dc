// Stand-in for Minecraft's Mouse (class_312): only what this mod uses.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    private double x, y;

    public class_312(class_310 client) { this.client = client; }

    public double method_1603() { return x; }

    public double method_1604() { return y; }

    /** Host: moves the cursor (in window pixels). */
    public void standinMoveTo(double x, double y) { this.x = x; this.y = y; }

    public void method_1598(long window, double horizontal, double vertical) {
        if (window != client.method_22683().method_4490()) return;
        class_437 screen = client.field_1755;
        if (screen != null) {
            double k = client.method_22683().method_4495();
            screen.method_25401(x / k, y / k, horizontal, vertical);
        }
    }
}
