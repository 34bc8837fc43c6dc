// Stand-in for Minecraft's RavagerEntityRenderer (class_911): only what this mod uses; draws nothing.
package net.minecraft;

public class class_911 extends class_927<class_1584, StandinEntityModel<class_1584>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/ravager.png");

    public class_911(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 1.1f); }

    @Override
    public class_2960 method_3931(class_1584 entity) { return TEXTURE; }
}
