// Stand-in for Minecraft's WolfEntityRenderer (class_969): only what this mod uses; draws nothing.
package net.minecraft;

public class class_969 extends class_927<class_1493, StandinEntityModel<class_1493>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/wolf.png");

    public class_969(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 0.5f); }

    @Override
    public class_2960 method_3931(class_1493 entity) { return TEXTURE; }
}
