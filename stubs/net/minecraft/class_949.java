// Stand-in for Minecraft's SpiderEntityRenderer (class_949): only what this mod uses; draws nothing.
package net.minecraft;

public class class_949<T extends class_1628> extends class_927<T, StandinEntityModel<T>> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/spider.png");

    public class_949(class_5617.class_5618 ctx) { super(ctx, new StandinEntityModel<>(), 0.8f); }

    @Override
    public class_2960 method_3931(T entity) { return TEXTURE; }
}
