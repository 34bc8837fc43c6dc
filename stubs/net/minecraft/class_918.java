// Stand-in for Minecraft's ItemRenderer (class_918): only what this mod uses; keeps the items it draws and their light, draws nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_918 {
    private final List<String> drawn = new ArrayList<>();

    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices,
            class_4597 vertexConsumers, class_1937 world, int seed) {
        if (stack == null || stack.method_7960()) return;
        this.method_23179(stack, mode, false, matrices, vertexConsumers, light, overlay, null);
    }

    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
            class_4597 vertexConsumers, int light, int overlay, class_1087 model) {
        if (stack.method_7960()) return;
        drawn.add(class_7923.field_41178.method_10221(stack.method_7909()) + " light " + light);
        matrices.method_22903();
        matrices.method_46416(-0.5f, -0.5f, -0.5f);
        vertexConsumers.getBuffer(class_1921.method_23581()).method_60803(light).method_22922(overlay);
        matrices.method_22909();
    }

    /** Host: the items drawn in this frame (id and light). */
    public List<String> standinDrawn() { return drawn; }
}
