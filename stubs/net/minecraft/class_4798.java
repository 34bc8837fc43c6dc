// Stand-in for Minecraft's HoglinEntityRenderer (class_4798): only what this mod uses; draws nothing.
package net.minecraft;

public class class_4798 extends class_927<class_4760, StandinEntityModel<class_4760>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/hoglin.png");

    public class_4798(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 0.7f); }

    @Override
    public class_2960 method_3931(class_4760 entity) { return TEXTURE; }
}
