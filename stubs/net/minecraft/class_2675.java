// Stand-in for Minecraft's ParticleS2CPacket (class_2675): particles the server asks the client to show.
package net.minecraft;

public class class_2675 implements class_2596<class_2602> {
    private final class_2394 parameters;
    private final boolean longDistance;
    private final double x, y, z;
    private final float offsetX, offsetY, offsetZ, speed;
    private final int count;

    public class_2675(class_2394 parameters, boolean longDistance, double x, double y, double z,
                      float offsetX, float offsetY, float offsetZ, float speed, int count) {
        this.parameters = parameters;
        this.longDistance = longDistance;
        this.x = x;
        this.y = y;
        this.z = z;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.speed = speed;
        this.count = count;
    }

    @Override public void method_11054(class_2602 listener) { listener.method_11077(this); }

    public class_2394 method_11551() { return parameters; }
    public boolean method_11552() { return longDistance; }
    public double method_11544() { return x; }
    public double method_11547() { return y; }
    public double method_11546() { return z; }
    public float method_11548() { return offsetX; }
    public float method_11549() { return offsetY; }
    public float method_11550() { return offsetZ; }
    public float method_11543() { return speed; }
    public int method_11545() { return count; }
}
