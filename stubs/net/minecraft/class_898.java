// Stand-in for Minecraft's EntityRenderDispatcher (class_898): only what this mod uses; builds renderers from fabric's registry, keeps what a frame draws.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import org.joml.Quaternionf;

@SuppressWarnings({"rawtypes", "unchecked"})
public class class_898 {
    private final class_310 client;
    public class_4184 field_4686 = new class_4184();
    private final class_918 itemRenderer = new class_918();
    private final class_759 heldItemRenderer = new class_759(itemRenderer);
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private class_1007 playerRenderer;
    private boolean loaded;
    private final List<String> drawn = new ArrayList<>();
    private class_583<?> drawnModel;
    private class_2561 drawnLabel;

    public class_898(class_310 client) { this.client = client; }

    public class_5617.class_5618 standinContext() {
        return new class_5617.class_5618(this, itemRenderer, heldItemRenderer, client.method_1478(), client.field_1772);
    }

    /** Host: builds every registered renderer (fabric's EntityRendererRegistry) and fires the feature-renderer callback. */
    public void standinReload() {
        renderers.clear();
        class_5617.class_5618 ctx = standinContext();
        for (Map.Entry<class_1299<?>, class_5617<?>> e : EntityRendererRegistry.factories().entrySet()) {
            class_897<?> r = e.getValue().create(ctx);
            renderers.put(e.getKey(), r);
            if (r instanceof class_922 lr) fireFeatures((class_1299) e.getKey(), lr, ctx);
        }
        playerRenderer = new class_1007(ctx, false);
        fireFeatures(client.field_1724 != null ? (class_1299) client.field_1724.method_5864() : null, playerRenderer, ctx);
        loaded = true;
    }

    private void fireFeatures(class_1299 type, class_922 renderer, class_5617.class_5618 ctx) {
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(type, renderer,
                feature -> renderer.method_4046((class_3887) feature), ctx);
    }

    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        if (!loaded) standinReload();
        if (entity instanceof class_742) return (class_897) playerRenderer;
        class_897<?> r = renderers.get(entity.method_5864());
        if (r == null) {
            r = new class_6344<>(standinContext());
            renderers.put(entity.method_5864(), r);
        }
        return (class_897) r;
    }

    public <E extends class_1297> boolean method_3950(E entity, class_4604 frustum, double x, double y, double z) {
        class_897<? super E> renderer = this.method_3953(entity);
        return renderer.method_3933(entity, frustum, x, y, z);
    }

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_897<? super E> renderer = this.method_3953(entity);
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        float y0 = matrices.method_23760().method_23761().m31();
        drawnModel = null;
        drawnLabel = null;
        renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        float dy = matrices.method_23760().method_23761().m31() - y0;
        drawn.add(class_7923.field_41177.method_10221(entity.method_5864()) + " #" + entity.method_5628()
                + (drawnModel != null ? " " + drawnModel.getClass().getSimpleName() : "")
                + (drawnLabel != null ? " \"" + drawnLabel.getString() + "\"" : "")
                + (Math.abs(dy) >= 0.005f ? String.format(Locale.ROOT, " dy %.2f", dy) : ""));
        matrices.method_22909();
    }

    /** The packed light at the entity: sky light where it sees the sky (no light sources are kept), block light while it burns. */
    public <E extends class_1297> int method_23839(E entity, float tickDelta) {
        boolean sky = entity.method_37908().method_8311(class_2338.method_49638(entity.method_5836(tickDelta)));
        return (sky ? 15 << 20 : 0) | (entity.method_5809() ? 15 << 4 : 0);
    }

    /** Host: a living renderer draws the entity with this model. */
    public void standinModel(class_583<?> model) { drawnModel = model; }

    /** Host: a renderer draws the entity's name label with this text. */
    public void standinLabel(class_2561 label) { drawnLabel = label; }

    /** Host: a new frame starts; what the last one drew is dropped. */
    public void standinNewFrame() {
        drawn.clear();
        itemRenderer.standinDrawn().clear();
    }

    /** Host: the entities the last frame drew (type, id, model, label, vertical offset). */
    public List<String> standinDrawn() { return drawn; }

    /** Host: the items the last frame drew (id, light). */
    public List<String> standinItems() { return itemRenderer.standinDrawn(); }

    public Quaternionf method_24197() { return field_4686.method_23767(); }

}
