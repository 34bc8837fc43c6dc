// Stand-in for Minecraft's EntityRenderer (class_897): only what this mod uses; draws nothing.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    public final class_898 field_4676;
    public float field_4673;
    public float field_4672 = 1.0f;
    private final class_327 textRenderer;

    protected class_897(class_5617.class_5618 ctx) {
        this.field_4676 = ctx.method_32166();
        this.textRenderer = ctx.method_32171();
    }

    /**
     * No ignoreCameraFrustum or leash shortcut here, unlike Minecraft; only the grown box's
     * frustum test decides.
     */
    public boolean method_3933(T entity, class_4604 frustum, double x, double y, double z) {
        if (!entity.method_5727(x, y, z)) return false;
        class_238 box = entity.method_5830().method_1014(0.5);
        return frustum.method_23093(box);
    }

    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (this.method_3921(entity)) {
            this.method_3926(entity, entity.method_5477(), matrices, vertexConsumers, light, tickDelta);
        }
    }

    protected boolean method_3921(T entity) {
        return entity.method_16914();
    }

    public abstract class_2960 method_3931(T entity);

    public class_327 method_3932() { return textRenderer; }

    protected float method_55831(T entity) { return field_4673; }

    /**
     * No 64-block distance limit here, unlike Minecraft.
     */
    protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light, float tickDelta) {
        if (text == null) return;
        matrices.method_22903();
        matrices.method_46416(0f, entity.method_17682() + 0.5f, 0f);
        matrices.method_22905(0.025f, -0.025f, 0.025f);
        float x = -textRenderer.method_27525(text) / 2f;
        textRenderer.standinDrawLabel(text, x, matrices);
        field_4676.standinLabel(text);
        matrices.method_22909();
    }
}
