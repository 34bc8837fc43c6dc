// Stand-in for Minecraft's ModelPart (class_630): only what this mod uses; keeps transforms and cuboid bounds, draws nothing.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

public final class class_630 {
    public float field_3657, field_3656, field_3655;
    public float field_3654, field_3675, field_3674;
    public float field_37938 = 1f, field_37939 = 1f, field_37940 = 1f;
    public boolean field_3665 = true;
    public boolean field_38456;
    private final List<class_628> cuboids;
    private final Map<String, class_630> children;
    private class_5603 defaultTransform = class_5603.field_27701;

    public class_630(List<class_628> cuboids, Map<String, class_630> children) {
        this.cuboids = cuboids;
        this.children = children;
    }

    public class_5603 method_32084() {
        return class_5603.method_32091(field_3657, field_3656, field_3655, field_3654, field_3675, field_3674);
    }

    public class_5603 method_41921() { return defaultTransform; }

    public void method_41919(class_5603 transform) { this.defaultTransform = transform; }

    public void method_41923() { method_2851(defaultTransform); }

    public void method_2851(class_5603 t) {
        field_3657 = t.field_27702; field_3656 = t.field_27703; field_3655 = t.field_27704;
        field_3654 = t.field_27705; field_3675 = t.field_27706; field_3674 = t.field_27707;
        field_37938 = 1f; field_37939 = 1f; field_37940 = 1f;
    }

    public void method_17138(class_630 part) {
        field_37938 = part.field_37938; field_37939 = part.field_37939; field_37940 = part.field_37940;
        field_3654 = part.field_3654; field_3675 = part.field_3675; field_3674 = part.field_3674;
        field_3657 = part.field_3657; field_3656 = part.field_3656; field_3655 = part.field_3655;
    }


    public boolean method_41920(String name) { return children.containsKey(name); }

    public class_630 method_32086(String name) {
        class_630 p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    public void method_33425(float x, float y, float z) { field_3657 = x; field_3656 = y; field_3655 = z; }

    public void method_33423(float pitch, float yaw, float roll) { field_3654 = pitch; field_3675 = yaw; field_3674 = roll; }

    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        method_22699(matrices, vertices, light, overlay, -1);
    }

    /**
     * This stub draws no vertices. It only pushes, moves and pops the matrix stack around the
     * children, so vertices, light, overlay and color are passed down unused, where Minecraft's
     * ModelPart emits each cuboid's quads. A part with field_38456 set also skips its children
     * here, while Minecraft still renders the children of such a part and leaves out only its own
     * cuboids.
     */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        if (!field_3665 || field_38456) return;
        matrices.method_22903();
        method_22703(matrices);
        for (class_630 child : children.values()) child.method_22699(matrices, vertices, light, overlay, color);
        matrices.method_22909();
    }

    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16f, field_3656 / 16f, field_3655 / 16f);
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0)
            matrices.method_22907(new org.joml.Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        if (field_37938 != 1f || field_37939 != 1f || field_37940 != 1f) matrices.method_22905(field_37938, field_37939, field_37940);
    }

    public class_628 method_22700(class_5819 random) { return cuboids.get(random.method_43048(cuboids.size())); }

    public boolean method_38456() { return cuboids.isEmpty() && children.isEmpty(); }

    public Stream<class_630> method_32088() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(class_630::method_32088));
    }

    public static final class class_628 {
        public final float field_3645, field_3644, field_3643;
        public final float field_3648, field_3647, field_3646;

        public class_628(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
            field_3645 = minX; field_3644 = minY; field_3643 = minZ;
            field_3648 = maxX; field_3647 = maxY; field_3646 = maxZ;
        }
    }
}
