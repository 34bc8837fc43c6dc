// Stand-in for Minecraft's FlightMoveControl (class_1331): only what this mod uses.
package net.minecraft;

public class class_1331 extends class_1335 {
    private final int maxPitchChange;
    private final boolean noGravity;

    public class_1331(class_1308 entity, int maxPitchChange, boolean noGravity) {
        super(entity);
        this.maxPitchChange = maxPitchChange;
        this.noGravity = noGravity;
    }

    @Override
    public void method_6240() {
        class_1308 mob = field_6371;
        if (field_6374 == class_1336.field_6378) {
            field_6374 = class_1336.field_6377;
            mob.method_5875(true);
            double dx = field_6370 - mob.method_23317();
            double dy = field_6369 - mob.method_23318();
            double dz = field_6367 - mob.method_23321();
            if (dx * dx + dy * dy + dz * dz < 2.5e-7) {
                mob.field_6227 = 0;
                mob.field_6250 = 0;
                return;
            }
            face(approach(mob.method_36454(), (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0), 90f));
            double speedAttr;
            if (mob.method_24828()) {
                speedAttr = movementSpeed();
            } else {
                try {
                    // In this stub a missing flying-speed attribute falls back to movement speed,
                    // whereas the game's attribute lookup throws.
                    speedAttr = mob.method_45325(class_5134.field_23720);
                } catch (RuntimeException e) {
                    speedAttr = movementSpeed();
                }
            }
            float speed = (float) (field_6372 * speedAttr);
            mob.method_6125(speed);
            mob.field_6250 = speed;
            double h = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0e-5 || Math.abs(h) > 1.0e-5) {
                float pitch = (float) -Math.toDegrees(Math.atan2(dy, h));
                mob.method_36457(approach(mob.method_36455(), pitch, maxPitchChange));
                mob.field_6227 = dy > 0.0 ? speed : -speed;
            }
        } else {
            if (!noGravity) mob.method_5875(false);
            mob.field_6227 = 0;
            mob.field_6250 = 0;
        }
    }
}
