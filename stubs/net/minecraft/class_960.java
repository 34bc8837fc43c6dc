// Stand-in for Minecraft's VexEntityRenderer (class_960): only what this mod uses; draws nothing.
package net.minecraft;

public class class_960 extends class_927<class_1634, StandinEntityModel<class_1634>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/vex.png");

    public class_960(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 0.3f); }

    @Override
    public class_2960 method_3931(class_1634 entity) { return TEXTURE; }
}
