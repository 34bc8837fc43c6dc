// Stand-in for Minecraft's SlimeEntityRenderer (class_945): only what this mod uses; draws nothing.
package net.minecraft;

public class class_945 extends class_927<class_1621, StandinEntityModel<class_1621>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/slime.png");

    public class_945(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 0.25f); }

    @Override
    public class_2960 method_3931(class_1621 entity) { return TEXTURE; }
}
