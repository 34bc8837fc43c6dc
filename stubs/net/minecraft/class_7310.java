// Stand-in for Minecraft's AllayEntityRenderer (class_7310): only what this mod uses; draws nothing.
package net.minecraft;

public class class_7310 extends class_927<class_7298, StandinEntityModel<class_7298>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/allay.png");

    public class_7310(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 0.4f); }

    @Override
    public class_2960 method_3931(class_7298 entity) { return TEXTURE; }
}
