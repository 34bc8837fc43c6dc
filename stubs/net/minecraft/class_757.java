// Stand-in for Minecraft's GameRenderer (class_757): only what this mod uses; runs a frame's calls (mixins hook them), draws nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();
    private final class_761 worldRenderer;
    private double lastFov = 70.0;
    private float lastTilt;
    private final List<String> posts = new ArrayList<>();

    public class_757(class_310 client) {
        this.client = client;
        this.worldRenderer = new class_761(client);
    }

    public class_4184 method_19418() { return camera; }

    public class_761 standinWorldRenderer() { return worldRenderer; }

    public void method_3192(class_9779 tickCounter, boolean tick) {
        posts.clear();
        client.method_1561().standinNewFrame();
        if (client.field_1687 != null) {
            this.method_3188(tickCounter);
            this.worldRenderer.method_3254();
        }
        class_332 ctx = new class_332(client);
        if (client.field_1687 != null) client.field_1705.method_1753(ctx, tickCounter);
        if (client.field_1755 != null) client.field_1755.method_47413(ctx, 0, 0, tickCounter.method_60637(false));
        client.method_1566().standinRender();
    }

    public void method_3188(class_9779 tickCounter) {
        float tickDelta = tickCounter.method_60637(true);
        class_1297 focus = client.field_1724;
        camera.method_19321(client.field_1687, focus, !client.field_1690.method_31044().method_31034(),
                client.field_1690.method_31044().method_31035(), tickDelta);
        this.lastFov = this.method_3196(camera, tickDelta, true);
        class_4587 matrices = new class_4587();
        this.method_3198(matrices, tickDelta);
        Quaternionf view = matrices.method_23760().method_23761().getNormalizedRotation(new Quaternionf());
        this.lastTilt = (float) Math.toDegrees(2 * Math.acos(Math.min(1f, Math.abs(view.w))));
        Matrix4f position = new Matrix4f(matrices.method_23760().method_23761()).rotate(camera.method_23767().conjugate(new Quaternionf()));
        worldRenderer.method_22710(tickCounter, false, camera, this, position, new Matrix4f());
        this.method_3172(camera, tickDelta, position);
    }

    public void method_3172(class_4184 camera, float tickDelta, Matrix4f matrix) {
        class_746 player = client.field_1724;
        if (player == null || !client.field_1690.method_31044().method_31034() || client.field_1690.field_1842) return;
        class_4587 matrices = new class_4587();
        this.method_3198(matrices, tickDelta);
        int light = client.method_1561().method_23839(player, tickDelta);
        if (!player.method_6047().method_7960())
            client.method_1561().standinContext().method_43338().method_3233(player, player.method_6047(), class_811.field_4322, false,
                    matrices, class_4597.NONE, light);
        else if (client.method_1561().method_3953(player) instanceof class_1007 renderer)
            renderer.method_4220(matrices, class_4597.NONE, light, player);
    }

    public double method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        double fov = 70.0;
        if (changingFov && camera.method_19331() instanceof class_742 p) fov *= p.method_3118();
        return fov;
    }

    /**
     * Empty in this stub, so the matrices stay unrotated unless a mixin hooks it; Minecraft tilts
     * the view here when the camera entity is hurt.
     */
    public void method_3198(class_4587 matrices, float tickDelta) {}

    /** Host: the field of view computed in the last frame. */
    public double standinFov() { return lastFov; }

    /** Host: how far (degrees) method_3198 turned the last frame's view matrices. */
    public float standinTilt() { return lastTilt; }

    /** Host: a post effect ran in this frame (its shader and uniforms). */
    public void standinPost(String effect) { posts.add(effect); }

    /** Host: the post effects that ran in the last frame. */
    public List<String> standinPosts() { return posts; }
}
