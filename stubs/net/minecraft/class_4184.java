// Stand-in for Minecraft's Camera (class_4184): only what this mod uses.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_1297 focusedEntity;
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw, pitch;
    private final Quaternionf rotation = new Quaternionf();
    private boolean thirdPerson;
    private float lastDistance;

    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.focusedEntity = focusedEntity;
        this.thirdPerson = thirdPerson;
        if (focusedEntity == null) return;
        // Uses the entity's current yaw and pitch; Minecraft interpolates both with tickDelta.
        this.yaw = focusedEntity.method_36454();
        this.pitch = focusedEntity.method_36455();
        if (inverseView) { yaw += 180f; pitch = -pitch; }
        rotation.rotationYXZ((float) Math.PI - yaw * ((float) Math.PI / 180f), -pitch * ((float) Math.PI / 180f), 0f);
        this.pos = focusedEntity.method_5836(tickDelta);
        if (thirdPerson) {
            float scale = focusedEntity instanceof class_1309 le ? le.method_55693() : 1f;
            float distance = this.method_19318(4.0f * scale);
            this.lastDistance = distance;
            double rad = Math.toRadians(yaw), prad = Math.toRadians(pitch);
            double dx = -Math.sin(rad) * Math.cos(prad), dy = -Math.sin(prad), dz = Math.cos(rad) * Math.cos(prad);
            this.pos = new class_243(pos.field_1352 - dx * distance, pos.field_1351 - dy * distance, pos.field_1350 - dz * distance);
        }
    }

    /**
     * Returns the requested distance unchanged; Minecraft shortens it by raycasting against nearby
     * blocks.
     */
    public float method_19318(float desiredCameraDistance) { return desiredCameraDistance; }

    public class_243 method_19326() { return pos; }

    public class_1297 method_19331() { return focusedEntity; }

    public Quaternionf method_23767() { return rotation; }

    public float method_19330() { return yaw; }

    public float method_19329() { return pitch; }

    public boolean method_19333() { return thirdPerson; }

    /** Host: the third-person distance chosen by the last update. */
    public float standinDistance() { return lastDistance; }
}
