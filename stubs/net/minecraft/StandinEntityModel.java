// Stand-in model for the vanilla renderers this mod extends (their real models are not needed here): one empty part.
package net.minecraft;

import java.util.List;
import java.util.Map;

public class StandinEntityModel<T extends class_1297> extends class_5597<T> {
    private final class_630 root = new class_630(List.of(), Map.of());

    @Override
    public class_630 method_32008() { return root; }

    @Override
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {}
}
