// Stand-in for Minecraft's FrogEntityRenderer (class_7213): only what this mod uses; draws nothing.
package net.minecraft;

public class class_7213 extends class_927<class_7102, StandinEntityModel<class_7102>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/frog.png");

    public class_7213(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 0.3f); }

    @Override
    public class_2960 method_3931(class_7102 entity) { return TEXTURE; }
}
