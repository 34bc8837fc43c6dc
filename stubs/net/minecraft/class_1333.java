// Stand-in for Minecraft's LookControl (class_1333): only what this mod uses.
package net.minecraft;

public class class_1333 {
    protected final class_1308 field_6359;
    protected float maxYawChange;
    protected float maxPitchChange;
    protected int lookAtTimer;
    protected double field_6358;
    protected double field_6357;
    protected double field_6356;

    public class_1333(class_1308 entity) {
        this.field_6359 = entity;
    }

    public void method_35111(class_1297 entity) {
        // This aims at eye height for every entity, whereas the game aims at the box centre for
        // entities that are not living.
        method_6230(entity.method_23317(), entity.method_23320(), entity.method_23321());
    }

    public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
        method_20248(entity.method_23317(), entity.method_23320(), entity.method_23321(), maxYawChange, maxPitchChange);
    }

    /**
     * This stub uses fixed limits of 10 and 40, whereas the game asks the mob for its own look
     * limits.
     */
    public void method_6230(double x, double y, double z) {
        method_20248(x, y, z, 10f, 40f);
    }

    public void method_20248(double x, double y, double z, float maxYawChange, float maxPitchChange) {
        field_6358 = x;
        field_6357 = y;
        field_6356 = z;
        this.maxYawChange = maxYawChange;
        this.maxPitchChange = maxPitchChange;
        lookAtTimer = 2;
    }

    public boolean method_38970() { return lookAtTimer > 0; }

    public double method_6225() { return field_6358; }

    public double method_6227() { return field_6357; }

    public double method_6228() { return field_6356; }

    public void method_6231() {
        class_1308 mob = field_6359;
        if (lookAtTimer <= 0) {
            mob.method_5847(class_1335.approach(mob.method_5791(), mob.method_43078(), 10f));
            mob.method_36457(0f);
            return;
        }
        lookAtTimer--;
        double dx = field_6358 - mob.method_23317();
        double dy = field_6357 - mob.method_23320();
        double dz = field_6356 - mob.method_23321();
        double h = Math.sqrt(dx * dx + dz * dz);
        if (h > 1e-5 || Math.abs(dy) > 1e-5) {
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, h));
            mob.method_5847(class_1335.approach(mob.method_5791(), yaw, maxYawChange));
            mob.method_36457(class_1335.approach(mob.method_36455(), pitch, maxPitchChange));
        }
    }
}
