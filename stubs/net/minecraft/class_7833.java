// Stand-in for Minecraft's RotationAxis (class_7833): only what this mod uses.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface class_7833 {
    class_7833 field_40713 = r -> new Quaternionf().rotationX(-r);
    class_7833 field_40714 = r -> new Quaternionf().rotationX(r);
    class_7833 field_40715 = r -> new Quaternionf().rotationY(-r);
    class_7833 field_40716 = r -> new Quaternionf().rotationY(r);
    class_7833 field_40717 = r -> new Quaternionf().rotationZ(-r);
    class_7833 field_40718 = r -> new Quaternionf().rotationZ(r);

    static class_7833 method_46356(Vector3f axis) { return r -> new Quaternionf().rotationAxis(r, axis); }

    Quaternionf rotation(float rad);
    default Quaternionf rotationDegrees(float deg) { return rotation(deg * ((float) Math.PI / 180F)); }
}
