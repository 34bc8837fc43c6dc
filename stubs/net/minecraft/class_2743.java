// Stand-in for Minecraft's EntityVelocityUpdateS2CPacket (class_2743): tells the client an entity's new velocity.
package net.minecraft;

public class class_2743 implements class_2596<class_2602> {
    private final int entityId;
    private final int velocityX, velocityY, velocityZ;

    public class_2743(class_1297 entity) { this(entity.method_5628(), entity.method_18798()); }

    public class_2743(int entityId, class_243 velocity) {
        this.entityId = entityId;
        this.velocityX = (int) (Math.clamp(velocity.field_1352, -3.9, 3.9) * 8000.0);
        this.velocityY = (int) (Math.clamp(velocity.field_1351, -3.9, 3.9) * 8000.0);
        this.velocityZ = (int) (Math.clamp(velocity.field_1350, -3.9, 3.9) * 8000.0);
    }

    @Override public void method_11054(class_2602 listener) { listener.method_11132(this); }

    public int method_11818() { return entityId; }
    public int method_11815() { return velocityX; }
    public int method_11816() { return velocityY; }
    public int method_11819() { return velocityZ; }
    public class_243 velocity() { return new class_243(velocityX / 8000.0, velocityY / 8000.0, velocityZ / 8000.0); }
}
