// Stand-in for Minecraft's DustParticleEffect (class_2390): only what this mod uses.
package net.minecraft;

import org.joml.Vector3f;

public class class_2390 implements class_2394 {
    public static final class_9139<class_9129, class_2390> field_48453 = class_9139.method_56438((v, buf) -> {
        buf.writeFloat(v.color.x); buf.writeFloat(v.color.y); buf.writeFloat(v.color.z); buf.writeFloat(v.scale);
    }, buf -> new class_2390(new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()), buf.readFloat()));

    private final Vector3f color;
    private final float scale;

    public class_2390(Vector3f color, float scale) { this.color = color; this.scale = class_3532.method_15363(scale, 0.01F, 4.0F); }

    public Vector3f method_33283() { return color; }
    public float method_33285() { return scale; }
    @Override public class_2396<class_2390> method_10295() { return class_2398.field_11212; }
}
