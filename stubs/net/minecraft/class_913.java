// Stand-in for Minecraft's IronGolemEntityRenderer (class_913): only what this mod uses; draws nothing.
package net.minecraft;

public class class_913 extends class_927<class_1439, StandinEntityModel<class_1439>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/irongolem.png");

    public class_913(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 0.7f); }

    @Override
    public class_2960 method_3931(class_1439 entity) { return TEXTURE; }
}
