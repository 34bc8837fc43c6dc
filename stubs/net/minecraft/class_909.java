// Stand-in for Minecraft's BipedEntityRenderer (class_909): only what this mod uses.
package net.minecraft;

public class class_909<T extends class_1308, M extends class_572<T>> extends class_927<T, M> {
    private static final class_2960 DEFAULT = class_2960.method_60656("textures/entity/player/wide/steve.png");

    public class_909(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx, model, shadowRadius);
    }

    @Override
    public class_2960 method_3931(T entity) { return DEFAULT; }
}
