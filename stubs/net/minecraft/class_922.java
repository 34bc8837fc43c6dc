// Stand-in for Minecraft's LivingEntityRenderer (class_922): only what this mod uses; draws nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    public M field_4737;
    public final List<class_3887<T, M>> field_4738 = new ArrayList<>();

    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx);
        this.field_4737 = model;
        this.field_4673 = shadowRadius;
    }

    public final boolean method_4046(class_3887<T, M> feature) { return field_4738.add(feature); }

    @Override
    public M method_4038() { return field_4737; }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        float age = entity.field_6012 + tickDelta;
        matrices.method_22905(-1f, -1f, 1f);
        this.method_4042(entity, matrices, tickDelta);
        matrices.method_46416(0f, -1.501f, 0f);
        // Limb swing and head yaw are passed as 0, where Minecraft derives them from the entity's
        // movement and head turn.
        field_4737.method_2819(entity, 0f, 0f, age, 0f, entity.method_36455());
        class_1921 layer = field_4737.method_23500(method_3931(entity));
        field_4676.standinModel(field_4737);
        // Overlay is always the default here, where Minecraft uses the hurt or death overlay.
        field_4737.method_2828(matrices, vertexConsumers.getBuffer(layer), light, class_4608.field_21444, -1);
        for (class_3887<T, M> feature : field_4738)
            feature.method_4199(matrices, vertexConsumers, light, entity, 0f, 0f, tickDelta, age, 0f, entity.method_36455());
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    protected void method_4042(T entity, class_4587 matrices, float amount) {}

    protected float method_55832(T entity) { return super.method_55831(entity); }

    @Override
    protected float method_55831(T entity) { return method_55832(entity); }

    protected boolean method_4055(T entity) { return super.method_3921(entity); }

    @Override
    protected boolean method_3921(T entity) { return method_4055(entity); }
}
