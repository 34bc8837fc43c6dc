// Stand-in for Minecraft's WorldRenderer (class_761): only what this mod uses; fires fabric's world render events, draws nothing.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_761 {
    private final class_310 client;

    public class_761(class_310 client) { this.client = client; }

    public void method_22710(class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer,
            org.joml.Matrix4f positionMatrix, org.joml.Matrix4f projectionMatrix) {
        class_638 world = client.field_1687;
        float tickDelta = tickCounter.method_60637(false);
        class_758.method_3210(camera, tickDelta, world, 12, 0f);
        class_758.method_3211(camera, class_758.class_4596.field_20946, 192f, false, tickDelta);
        class_4587 matrices = new class_4587(); // camera-relative: the view rotation goes to the shader, not to this stack
        class_4597 consumers = class_4597.NONE;
        if (world != null) {
            class_898 dispatcher = client.method_1561();
            class_4604 frustum = new class_4604();
            class_243 cam = camera.method_19326();
            for (class_1297 e : world.standinEntities()) {
                if (e == camera.method_19331() && !camera.method_19333()) continue; // the camera's own entity is not drawn in first person
                if (!dispatcher.method_3950(e, frustum, cam.field_1352, cam.field_1351, cam.field_1350)) continue;
                dispatcher.method_3954(e, e.method_23317() - cam.field_1352, e.method_23318() - cam.field_1351, e.method_23321() - cam.field_1350,
                        e.method_36454(), tickDelta, matrices, consumers, dispatcher.method_23839(e, tickDelta));
            }
        }
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(WorldRenderContext.of(matrices, consumers, camera, tickCounter));
    }

    public void method_3254() {}
}
