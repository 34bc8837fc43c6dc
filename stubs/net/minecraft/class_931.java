// Stand-in for Minecraft's PandaEntityRenderer (class_931): only what this mod uses; draws nothing.
package net.minecraft;

public class class_931 extends class_927<class_1440, StandinEntityModel<class_1440>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/panda.png");

    public class_931(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 0.9f); }

    @Override
    public class_2960 method_3931(class_1440 entity) { return TEXTURE; }
}
