// Stand-in for Minecraft's MoveControl (class_1335): only what this mod uses.
package net.minecraft;

public class class_1335 {
    public enum class_1336 { field_6377, field_6378, field_6376, field_6379 }

    protected final class_1308 field_6371;
    protected double field_6370;
    protected double field_6369;
    protected double field_6367;
    protected double field_6372;
    protected float field_6373;
    protected float field_6368;
    protected class_1336 field_6374 = class_1336.field_6377;

    public class_1335(class_1308 entity) {
        this.field_6371 = entity;
    }

    public boolean method_6241() { return field_6374 == class_1336.field_6378; }

    public double method_6242() { return field_6372; }

    public double method_6236() { return field_6370; }

    public double method_6235() { return field_6369; }

    public double method_6237() { return field_6367; }

    public void method_6239(double x, double y, double z, double speed) {
        field_6370 = x;
        field_6369 = y;
        field_6367 = z;
        field_6372 = speed;
        if (field_6374 != class_1336.field_6379) field_6374 = class_1336.field_6378;
    }

    public void method_6243(float forward, float sideways) {
        field_6374 = class_1336.field_6376;
        field_6373 = forward;
        field_6368 = sideways;
        field_6372 = 0.25;
    }

    protected double movementSpeed() {
        try {
            // In this stub a missing movement-speed attribute yields 0.25, whereas the game's
            // attribute lookup throws.
            return field_6371.method_45325(class_5134.field_23719);
        } catch (RuntimeException e) {
            return 0.25;
        }
    }

    protected static float wrap(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    protected static float approach(float from, float to, float max) {
        float d = wrap(to - from);
        if (d > max) d = max;
        if (d < -max) d = -max;
        return from + d;
    }

    /**
     * This also sets body yaw, whereas the game's move controls set only the yaw.
     */
    protected void face(float yaw) {
        field_6371.method_36456(yaw);
        field_6371.method_5636(yaw);
    }

    public void method_6240() {
        class_1308 mob = field_6371;
        if (field_6374 == class_1336.field_6376) {
            // Strafing here skips the game's check for walkable ground at the strafe spot, which
            // in the game turns the move into straight forward motion.
            float speed = (float) (field_6372 * movementSpeed());
            mob.method_6125(speed);
            mob.field_6250 = field_6373;
            mob.field_6212 = field_6368;
            field_6374 = class_1336.field_6377;
        } else if (field_6374 == class_1336.field_6378) {
            field_6374 = class_1336.field_6377;
            double dx = field_6370 - mob.method_23317();
            double dy = field_6369 - mob.method_23318();
            double dz = field_6367 - mob.method_23321();
            double h2 = dx * dx + dz * dz;
            if (h2 + dy * dy < 2.5e-7) {
                mob.field_6250 = 0;
                return;
            }
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            face(approach(mob.method_36454(), yaw, 90f));
            float speed = (float) (field_6372 * movementSpeed());
            mob.method_6125(speed);
            mob.field_6250 = speed;
            double w = Math.max(1.0, mob.method_17681());
            if (dy > mob.method_49476() && h2 < w * w) {
                mob.method_6100(true);
                field_6374 = class_1336.field_6379;
            }
        } else if (field_6374 == class_1336.field_6379) {
            mob.method_6125((float) (field_6372 * movementSpeed()));
            if (mob.method_24828()) {
                mob.method_6100(false);
                field_6374 = class_1336.field_6377;
            }
        } else {
            mob.field_6250 = 0;
        }
    }
}
