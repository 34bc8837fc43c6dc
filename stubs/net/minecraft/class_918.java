// Stand-in for Minecraft's ItemRenderer (class_918): only what this mod uses; draws nothing.
package net.minecraft;

public class class_918 {
    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices,
            class_4597 vertexConsumers, class_1937 world, int seed) {
        if (stack == null || stack.method_7960()) return;
        this.method_23179(stack, mode, false, matrices, vertexConsumers, light, overlay, null);
    }

    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
            class_4597 vertexConsumers, int light, int overlay, class_1087 model) {
        if (stack.method_7960()) return;
        matrices.method_22903();
        matrices.method_46416(-0.5f, -0.5f, -0.5f);
        vertexConsumers.getBuffer(class_1921.method_23581()).method_60803(light).method_22922(overlay);
        matrices.method_22909();
    }
}
