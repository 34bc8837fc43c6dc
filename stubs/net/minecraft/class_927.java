// Stand-in for Minecraft's MobEntityRenderer (class_927): only what this mod uses.
package net.minecraft;

public abstract class class_927<T extends class_1308, M extends class_583<T>> extends class_922<T, M> {
    public class_927(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx, model, shadowRadius);
    }

    protected boolean method_4071(T entity) {
        return super.method_4055(entity);
    }

    @Override
    protected boolean method_4055(T entity) { return method_4071(entity); }

    protected float method_55833(T entity) { return super.method_55832(entity); }

    @Override
    protected float method_55832(T entity) { return method_55833(entity); }
}
