// Stand-in for Minecraft's ModelPartData (class_5610): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_5610 {
    private final class_5606 builder;
    private final class_5603 transform;
    private final Map<String, class_5610> children = new LinkedHashMap<>();

    class_5610(class_5606 builder, class_5603 transform) { this.builder = builder; this.transform = transform; }

    public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
        class_5610 child = new class_5610(builder, transform);
        // Reusing a name drops the old child's own children, while the game's version moves them
        // onto the new child.
        children.put(name, child);
        return child;
    }

    public class_5610 method_32116(String name) { return children.get(name); }

    public class_630 method_32112(int textureWidth, int textureHeight) {
        Map<String, class_630> parts = new LinkedHashMap<>();
        children.forEach((name, data) -> parts.put(name, data.method_32112(textureWidth, textureHeight)));
        List<class_630.class_628> cuboids = new ArrayList<>();
        if (builder != null) for (float[] c : builder.cuboids) cuboids.add(new class_630.class_628(c[0], c[1], c[2], c[3], c[4], c[5]));
        class_630 part = new class_630(cuboids, parts);
        part.method_41919(transform);
        part.method_2851(transform);
        return part;
    }
}
