// Stand-in for Minecraft's ProjectileEntity (class_1676): only what this mod uses.
package net.minecraft;

import java.util.UUID;

/**
 * Base projectile that tracks its owner by reference and id, aims itself from a direction or the
 * shooter's angles plus random spread, and ignores its owner until it leaves the owner's box grown
 * by one block.
 */
public abstract class class_1676 extends class_1297 implements class_8046 {
    private UUID ownerUuid;
    private class_1297 owner;
    private boolean leftOwner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    public void method_7432(class_1297 entity) {
        this.owner = entity;
        this.ownerUuid = entity == null ? null : entity.method_5667();
    }

    @Override
    public class_1297 method_24921() {
        if (owner != null && !owner.method_31481()) return owner;
        if (ownerUuid != null && method_37908() instanceof class_3218 sw) {
            owner = sw.method_14190(ownerUuid);
            return owner;
        }
        return null;
    }

    public void method_7485(double x, double y, double z, float power, float uncertainty) {
        class_243 dir = new class_243(x, y, z);
        double len = dir.method_1033();
        if (len > 1e-9) dir = dir.method_1021(1.0 / len);
        class_5819 r = method_59922();
        dir = dir.method_1031(r.method_43059() * 0.0075 * uncertainty, r.method_43059() * 0.0075 * uncertainty,
                r.method_43059() * 0.0075 * uncertainty).method_1021(power);
        method_18799(dir);
        updateRotation(dir);
    }

    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        double rp = Math.toRadians(pitch), ry = Math.toRadians(yaw);
        double x = -Math.sin(ry) * Math.cos(rp);
        double y = -Math.sin(Math.toRadians(pitch + roll));
        double z = Math.cos(ry) * Math.cos(rp);
        method_7485(x, y, z, speed, divergence);
        class_243 sv = shooter.method_18798();
        method_18799(method_18798().method_1031(sv.field_1352, shooter.method_24828() ? 0 : sv.field_1351, sv.field_1350));
    }

    protected void updateRotation(class_243 v) {
        double h = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
        method_36456((float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350)));
        method_36457((float) Math.toDegrees(Math.atan2(v.field_1351, h)));
    }

    protected boolean method_26958(class_1297 entity) {
        if (entity == this || !entity.method_5805() || !entity.method_5863() || entity.method_7325()) return false;
        class_1297 o = method_24921();
        // Only a direct ride between owner and target is excluded; Minecraft excludes anything
        // sharing the owner's vehicle chain.
        return o == null || leftOwner || (o != entity && entity.method_5854() != o && o.method_5854() != entity);
    }

    @Override
    public void method_5773() {
        if (!leftOwner) {
            class_1297 o = method_24921();
            leftOwner = o == null || !o.method_5829().method_1014(1.0).method_1006(method_19538());
        }
        super.method_5773();
    }

    protected void method_7488(class_239 hitResult) {
        class_239.class_240 type = hitResult.method_17783();
        if (type == class_239.class_240.field_1331) method_7454((class_3966) hitResult);
        else if (type == class_239.class_240.field_1332) method_24920((class_3965) hitResult);
    }

    protected void method_7454(class_3966 entityHitResult) {}

    protected void method_24920(class_3965 blockHitResult) {}

    @Override
    protected void method_5693(class_2945.class_9222 builder) {}

    @Override
    protected void method_5652(class_2487 nbt) {
        if (ownerUuid != null) nbt.method_25927("Owner", ownerUuid);
        nbt.method_10556("LeftOwner", leftOwner);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_25928("Owner")) {
            ownerUuid = nbt.method_25926("Owner");
            owner = null;
        }
        leftOwner = nbt.method_10577("LeftOwner");
    }
}
