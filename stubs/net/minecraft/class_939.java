// Stand-in for Minecraft's RabbitEntityRenderer (class_939): only what this mod uses; draws nothing.
package net.minecraft;

public class class_939 extends class_927<class_1463, StandinEntityModel<class_1463>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/rabbit.png");

    public class_939(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 0.3f); }

    @Override
    public class_2960 method_3931(class_1463 entity) { return TEXTURE; }
}
