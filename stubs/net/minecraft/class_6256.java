// Stand-in for Minecraft's GoatEntityRenderer (class_6256): only what this mod uses; draws nothing.
package net.minecraft;

public class class_6256 extends class_927<class_6053, StandinEntityModel<class_6053>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/goat.png");

    public class_6256(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 0.7f); }

    @Override
    public class_2960 method_3931(class_6053 entity) { return TEXTURE; }
}
