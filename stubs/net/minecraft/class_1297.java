// Stand-in for Minecraft's Entity (class_1297): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements class_5568 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum class_5529 {
        field_26998(true, false), field_26999(true, false), field_27000(false, true), field_27001(false, false), field_27002(false, false);

        private final boolean destroy;
        private final boolean save;

        class_5529(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }

        public boolean method_31486() { return destroy; }

        public boolean method_31487() { return save; }
    }

    private final class_1299<?> type;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID field_6021 = UUID.randomUUID();
    private class_1937 world;
    private double x, y, z;
    public double field_6014, field_6036, field_5969;
    public double field_6038, field_5971, field_5989;
    private float yaw, pitch;
    public float field_5982, field_6004;
    private class_243 velocity = class_243.field_1353;
    private class_238 boundingBox;
    private class_4048 dimensions;
    private float standingEyeHeight;
    private boolean onGround;
    public boolean field_5976, field_5992, field_5960, field_6037;
    public final class_5819 field_5974 = class_5819.method_43049(System.nanoTime() ^ NEXT_ID.get() * 31L);
    public int field_6012;
    public int field_6008;
    public float field_6017;
    protected final class_2945 field_6011;
    private int fireTicks = -1;
    private int frozenTicks;
    private int air = 300;
    private class_5529 removalReason;
    private class_2561 customName;
    private boolean customNameVisible, invulnerable, silent, noGravity, invisible, glowing, sneaking, sprinting;
    private class_4050 pose = class_4050.field_18076;
    private final Set<String> commandTags = new HashSet<>();
    private final List<class_1297> passengers = new ArrayList<>();
    private class_1297 vehicle;
    private float headYaw, bodyYaw;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.dimensions = type.method_18386();
        this.standingEyeHeight = dimensions.comp_2187();
        this.boundingBox = dimensions.method_30231(0, 0, 0);
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        this.method_5693(builder);
        this.field_6011 = builder.method_56914();
    }

    protected abstract void method_5693(class_2945.class_9222 builder);

    protected abstract void method_5749(class_2487 nbt);

    protected abstract void method_5652(class_2487 nbt);

    public class_2945 method_5841() { return field_6011; }

    public void method_5674(class_2940<?> data) {}

    @SuppressWarnings("rawtypes")
    public class_1299 method_5864() { return type; }

    public int method_5628() { return id; }

    public void method_5838(int id) { this.id = id; }

    public UUID method_5667() { return field_6021; }

    public void method_5826(UUID uuid) { this.field_6021 = uuid; }

    public String method_5845() { return field_6021.toString(); }

    public class_1937 method_37908() { return world; }

    public void standin$setWorld(class_1937 world) { this.world = world; }

    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }

    public class_8109 method_48923() { return world.method_48963(); }

    public class_5819 method_59922() { return field_5974; }

    // position

    public class_243 method_19538() { return new class_243(x, y, z); }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public double method_23320() { return y + standingEyeHeight; }

    public double method_23323(double heightScale) { return y + method_17682() * heightScale; }

    public class_243 method_33571() { return new class_243(x, method_23320(), z); }

    public class_243 method_5836(float tickDelta) {
        return new class_243(lerp(tickDelta, field_6014, x), lerp(tickDelta, field_6036, y) + standingEyeHeight, lerp(tickDelta, field_5969, z));
    }

    public class_243 method_30950(float tickDelta) {
        return new class_243(lerp(tickDelta, field_6014, x), lerp(tickDelta, field_6036, y), lerp(tickDelta, field_5969, z));
    }

    private static double lerp(float d, double a, double b) { return a + (b - a) * d; }

    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public int method_31477() { return (int) Math.floor(x); }

    public int method_31478() { return (int) Math.floor(y); }

    public int method_31479() { return (int) Math.floor(z); }

    public class_1923 method_31476() { return new class_1923(method_31477() >> 4, method_31479() >> 4); }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.boundingBox = dimensions.method_30231(x, y, z);
    }

    public void method_33574(class_243 pos) { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        field_6014 = x; field_6036 = y; field_5969 = z;
        field_6038 = x; field_5971 = y; field_5989 = z;
        method_36456(yaw);
        method_36457(pitch);
        field_5982 = yaw;
        field_6004 = pitch;
    }

    public void method_29495(class_243 pos) {
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        field_6014 = x; field_6036 = y; field_5969 = z;
    }

    public void method_5859(double x, double y, double z) {
        method_5808(x, y, z, yaw, pitch);
    }

    /**
     * Reuses this object with the new world; Minecraft moves to another world by creating a copy
     * there and removing this entity, and it also sets the head yaw.
     */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch) {
        this.world = world;
        method_5808(x, y, z, yaw, pitch);
        return true;
    }

    public double method_5707(class_243 pos) {
        double dx = x - pos.field_1352, dy = y - pos.field_1351, dz = z - pos.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5858(class_1297 other) { return method_5707(other.method_19538()); }

    public double method_5649(double x, double y, double z) { return method_5707(new class_243(x, y, z)); }

    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); }

    // velocity and rotation

    public class_243 method_18798() { return velocity; }

    public void method_18799(class_243 v) { this.velocity = v; }

    public void method_18800(double x, double y, double z) { this.velocity = new class_243(x, y, z); }

    public void method_5762(double x, double y, double z) {
        this.velocity = velocity.method_1031(x, y, z);
        this.field_6037 = true;
    }

    public float method_36454() { return yaw; }

    public void method_36456(float yaw) { if (Float.isFinite(yaw)) this.yaw = yaw % 360.0F; }

    public float method_36455() { return pitch; }

    public void method_36457(float pitch) { if (Float.isFinite(pitch)) this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch % 360.0F)); }

    public float method_5791() { return headYaw; }

    public void method_5847(float headYaw) { this.headYaw = headYaw; }

    public float method_43078() { return bodyYaw; }

    public void method_5636(float bodyYaw) { this.bodyYaw = bodyYaw; }

    public class_243 method_5720() { return method_5631(pitch, yaw); }

    public class_243 method_5828(float tickDelta) {
        float p = tickDelta == 1.0F ? pitch : field_6004 + (pitch - field_6004) * tickDelta;
        float yw = tickDelta == 1.0F ? yaw : field_5982 + (yaw - field_5982) * tickDelta;
        return method_5631(p, yw);
    }

    protected final class_243 method_5631(float pitch, float yaw) {
        double f = pitch * (Math.PI / 180.0);
        double g = -yaw * (Math.PI / 180.0);
        double h = Math.cos(g), i = Math.sin(g), j = Math.cos(f), k = Math.sin(f);
        return new class_243(i * j, -k, h * j);
    }

    /**
     * The anchor is ignored and the eyes are always used; Minecraft takes the point from the
     * anchor and wraps both angles into -180 to 180.
     */
    public void method_5702(class_2183.class_2184 anchor, class_243 target) {
        class_243 from = method_33571();
        double dx = target.field_1352 - from.field_1352, dy = target.field_1351 - from.field_1351, dz = target.field_1350 - from.field_1350;
        double h = Math.sqrt(dx * dx + dz * dz);
        method_36457((float) -(Math.atan2(dy, h) * (180.0 / Math.PI)));
        method_36456((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F);
        method_5847(yaw);
        field_6004 = pitch;
        field_5982 = yaw;
    }

    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 start = method_5836(tickDelta);
        class_243 end = start.method_1019(method_5828(tickDelta).method_1021(maxDistance));
        // includeFluids is ignored and the same fluid mode is used either way, while Minecraft
        // picks fluid handling from it.
        return world.method_17742(new class_3959(start, end, class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348, this));
    }

    // size

    public class_238 method_5829() { return boundingBox; }

    public void method_5857(class_238 box) { this.boundingBox = box; }

    public class_238 method_5830() { return boundingBox; }

    public float method_17681() { return dimensions.comp_2185(); }

    public float method_17682() { return dimensions.comp_2186(); }

    public float method_5751() { return standingEyeHeight; }

    public class_4048 method_18377(class_4050 pose) { return type.method_18386(); }

    public void method_18382() {
        this.dimensions = method_18377(pose);
        this.standingEyeHeight = dimensions.comp_2187();
        this.boundingBox = dimensions.method_30231(x, y, z);
    }

    public class_4050 method_18376() { return pose; }

    public void method_18380(class_4050 pose) {
        this.pose = pose;
        method_18382();
    }

    public boolean method_18276() { return pose == class_4050.field_18081; }

    public float method_5871() { return 0.0F; }

    public float method_49476() { return 0.6F; }

    // state flags

    public boolean method_24828() { return onGround; }

    public void method_24830(boolean onGround) { this.onGround = onGround; }

    public boolean method_5740() { return noGravity; }

    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }

    protected double method_7490() { return 0.0; }

    public final double method_23313() { return noGravity ? 0.0 : method_7490(); }

    public boolean method_5767() { return invisible; }

    public void method_5648(boolean invisible) { this.invisible = invisible; }

    public boolean method_5851() { return glowing; }

    public void method_5834(boolean glowing) { this.glowing = glowing; }

    public int method_22861() { return 0xFFFFFF; }

    public boolean method_5715() { return sneaking; }

    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    public boolean method_5624() { return sprinting; }

    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }

    public boolean method_5655() { return invulnerable; }

    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean method_5679(class_1282 source) {
        return removalReason != null || invulnerable && !source.method_48789(class_8103.field_42242) && !source.standin$isCreativePlayer()
                || source.method_48789(class_8103.field_42246) && method_5753();
    }

    public void method_5803(boolean silent) { this.silent = silent; }

    public boolean method_5701() { return silent; }

    public boolean method_7325() { return false; }

    public boolean method_5753() { return type.method_19946(); }

    public boolean method_5799() { return standin$inFluid(); }

    /**
     * Same test as method_5799; Minecraft checks whether the eye position is under water, so a
     * wading entity is touching but not submerged.
     */
    public boolean method_5869() { return standin$inFluid(); }

    /**
     * Counts rain anywhere in the world; Minecraft needs rain at the entity's own position and
     * also counts bubble columns.
     */
    public boolean method_5721() { return method_5799() || world.method_8419(); }

    /**
     * Scanned here block by block up from the feet; Minecraft returns the height cached by its
     * fluid update each tick.
     */
    @SuppressWarnings("unchecked")
    public double method_5861(class_6862<?> fluid) {
        if (world == null) return 0.0;
        double top = 0.0;
        for (int dy = 0; dy <= (int) Math.ceil(method_17682()); dy++) {
            if (world.method_8316(class_2338.method_49637(x, y + dy, z)).method_15767((class_6862<class_3611>) fluid)) top = dy + 1.0 - (y - Math.floor(y));
            else break;
        }
        return Math.max(0.0, Math.min(top, method_17682()));
    }

    private boolean standin$inFluid() {
        return world != null && world.method_8316(class_2338.method_49637(x, y + 0.1, z)).method_15767(class_3486.field_15517);
    }

    public boolean method_5757() {
        return !noClip() && !world.method_18026(boundingBox.method_1014(-0.1));
    }

    private boolean noClip() { return field_5960; }

    public int method_5669() { return air; }

    public void method_5855(int air) { this.air = air; }

    public int method_32312() { return frozenTicks; }

    public void method_32317(int ticks) { this.frozenTicks = ticks; }

    public int method_32315() { return 140; }

    public int method_20802() { return fireTicks; }

    public void method_20803(int ticks) { this.fireTicks = ticks; }

    public boolean method_5809() { return !method_5753() && fireTicks > 0; }

    public void method_5639(float seconds) {
        int t = (int) Math.floor(seconds * 20.0F);
        if (fireTicks < t) fireTicks = t;
    }

    public void method_5646() { fireTicks = 0; }

    public boolean method_5805() { return removalReason == null; }

    public boolean method_31481() { return removalReason != null; }

    public class_5529 method_35049() { return removalReason; }

    public boolean method_31746() { return true; }

    public boolean method_30948() { return false; }

    public boolean method_5810() { return false; }

    public boolean method_5863() { return false; }

    public boolean method_5732() { return true; }

    public boolean method_5640(double distance) {
        double d = (boundingBox.method_17939() + boundingBox.method_17940() + boundingBox.method_17941()) / 3.0 * 64.0;
        return distance < d * d;
    }

    public boolean method_5727(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return method_5640(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Minecraft also skips the push when either entity has no-clip or they share any vehicle
     * chain, and skips each side when that entity has passengers or is not pushable, not when it
     * rides something.
     */
    public void method_5697(class_1297 entity) {
        if (entity.vehicle == this || vehicle == entity) return; // a rider and its mount do not push each other
        double dx = entity.x - x, dz = entity.z - z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) {
            d = Math.sqrt(d);
            dx /= d; dz /= d;
            double e = Math.min(1.0, 1.0 / d);
            dx *= e * 0.05; dz *= e * 0.05;
            if (!method_5765()) method_5762(-dx, 0.0, -dz);
            if (!entity.method_5765()) entity.method_5762(dx, 0.0, dz);
        }
    }

    // naming

    public class_2561 method_5477() { return customName != null ? customName : method_23315(); }

    protected class_2561 method_23315() { return type.method_5897(); }

    /**
     * Returns the bare name; Minecraft adds the scoreboard team's decoration and a hover event.
     */
    public class_2561 method_5476() { return method_5477(); }

    public class_2561 method_5797() { return customName; }

    public boolean method_16914() { return customName != null; }

    public void method_5665(class_2561 name) { this.customName = name; }

    public void method_5880(boolean visible) { this.customNameVisible = visible; }

    public boolean method_5807() { return customNameVisible; }

    public Set<String> method_5752() { return commandTags; }

    public boolean method_5780(String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }

    public boolean method_5738(String tag) { return commandTags.remove(tag); }

    // removal

    public void method_5650(class_5529 reason) {
        if (removalReason == null) removalReason = reason;
        method_5772();
        if (vehicle != null) method_5848();
    }

    public void method_31472() { method_5650(class_5529.field_26999); }

    public void method_5768() { method_5650(class_5529.field_26998); }

    /**
     * Only records the reason; in Minecraft this also detaches passengers, stops riding when the
     * reason destroys, and notifies the change listener.
     */
    public void method_31745(class_5529 reason) { if (removalReason == null) removalReason = reason; }

    public void standin$unsetRemoved() { removalReason = null; }

    protected void method_5825() { method_31472(); }

    // passengers

    public List<class_1297> method_5685() { return List.copyOf(passengers); }

    public class_1297 method_31483() { return passengers.isEmpty() ? null : passengers.get(0); }

    public boolean method_5782() { return !passengers.isEmpty(); }

    public class_1309 method_5642() { return null; }

    public class_1297 method_5854() { return vehicle; }

    public boolean method_5765() { return vehicle != null; }

    protected boolean method_5818(class_1297 passenger) { return passengers.isEmpty(); }

    /**
     * Unlike Minecraft, the pose is not reset to standing when riding starts.
     */
    public boolean method_5804(class_1297 entity) {
        if (entity == this || entity == vehicle || entity.standin$hasAncestor(this)) return false;
        if (!entity.method_5818(this)) return false;
        if (vehicle != null) method_5848();
        vehicle = entity;
        entity.passengers.add(this);
        entity.standin$positionPassenger(this);
        return true;
    }

    private boolean standin$hasAncestor(class_1297 e) {
        for (class_1297 v = vehicle; v != null; v = v.vehicle) if (v == e) return true;
        return false;
    }

    public void method_5848() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void method_5772() {
        for (class_1297 p : List.copyOf(passengers)) p.method_5848();
    }

    /**
     * Always the top center of the box; Minecraft reads the passenger attachment point from the
     * dimensions, chosen by passenger index and rotated by yaw.
     */
    protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scaleFactor) {
        return new class_243(0.0, dimensions.comp_2186(), 0.0);
    }

    private void standin$onVehicle() {
        if (vehicle != null && passengersContain(vehicle)) vehicle.standin$positionPassenger(this);
        field_6017 = 0.0F;
    }

    private boolean passengersContain(class_1297 v) { return v.passengers.contains(this); }

    private void standin$positionPassenger(class_1297 p) {
        class_243 off = method_52533(p, dimensions, 1.0F);
        p.method_5814(x + off.field_1352, y + off.field_1351, z + off.field_1350);
    }

    public void method_43496(class_2561 message) {}

    public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    // tracking

    public void method_5837(class_3222 player) {}

    public void method_5742(class_3222 player) {}

    // ticking and movement

    public void method_5773() { method_5670(); }

    /**
     * Minecraft's world tick loop resets the previous position and increments the age before
     * calling tick; here both happen in this method.
     */
    public void method_5670() {
        field_6014 = x; field_6036 = y; field_5969 = z;
        field_5982 = yaw; field_6004 = pitch;
        field_6012++;
        // Fire ticks count down on the client too here, and fire damage is dealt even in lava;
        // Minecraft handles fire only on the server and skips the damage in lava.
        if (fireTicks > 0) {
            if (method_5753()) fireTicks = Math.max(0, fireTicks - 4);
            else {
                if (fireTicks % 20 == 0 && world != null && !world.field_9236) method_5643(method_48923().standin$onFire(), 1.0F);
                fireTicks--;
            }
        }
        // Fixed limit; Minecraft uses 64 below the world's bottom Y, which is -128 only for a
        // world whose bottom is -64.
        if (y < -128.0) method_5825();
        for (class_1297 p : List.copyOf(passengers)) standin$positionPassenger(p);
    }

    /**
     * Simplified: moves along Y, then X, then Z, each axis cut short when blocked; Minecraft also
     * steps up by the step height and applies block effects.
     */
    public void method_5784(class_1313 movementType, class_243 movement) {
        if (vehicle != null) {
            standin$onVehicle();
            return;
        }
        if (field_5960) {
            method_5814(x + movement.field_1352, y + movement.field_1351, z + movement.field_1350);
            return;
        }
        double dx = movement.field_1352, dy = movement.field_1351, dz = movement.field_1350;
        class_238 box = boundingBox;
        double ny = standin$clip(box, 0, dy, 0) ? 0 : dy;
        if (ny != dy) ny = standin$fit(box, 0, dy, 0);
        box = box.method_989(0, ny, 0);
        double nx = standin$clip(box, dx, 0, 0) ? standin$fit(box, dx, 0, 0) : dx;
        box = box.method_989(nx, 0, 0);
        double nz = standin$clip(box, 0, 0, dz) ? standin$fit(box, 0, 0, dz) : dz;
        field_5976 = nx != dx || nz != dz;
        field_5992 = ny != dy;
        onGround = field_5992 && dy < 0;
        method_5814(x + nx, y + ny, z + nz);
        if (onGround) {
            if (field_6017 > 0) method_5747(field_6017, 1.0F, method_48923().standin$fall());
            field_6017 = 0;
            velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
        } else if (dy < 0) {
            field_6017 -= (float) ny;
        }
        if (field_5992 && dy > 0) velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
        if (nx != dx) velocity = new class_243(0, velocity.field_1351, velocity.field_1350);
        if (nz != dz) velocity = new class_243(velocity.field_1352, velocity.field_1351, 0);
    }

    private boolean standin$clip(class_238 box, double dx, double dy, double dz) {
        return world != null && !world.method_18026(box.method_989(dx, dy, dz));
    }

    /**
     * Bisects the free fraction of the move in 8 steps, so it can stop up to 1/256 of the
     * requested move short of contact; Minecraft computes the exact contact offset from collision
     * shapes.
     */
    private double standin$fit(class_238 box, double dx, double dy, double dz) {
        double lo = 0, hi = 1;
        for (int i = 0; i < 8; i++) {
            double mid = (lo + hi) / 2;
            if (standin$clip(box, dx * mid, dy * mid, dz * mid)) hi = mid; else lo = mid;
        }
        return (dx + dy + dz) * lo;
    }

    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) { return false; }

    public void method_5982() {}

    // damage

    public boolean method_5643(class_1282 source, float amount) {
        if (method_5679(source)) return false;
        field_6037 = true;
        return false;
    }

    // drops and sounds

    public class_1542 method_5775(class_1799 stack) {
        if (stack.method_7960() || world == null || world.field_9236) return null;
        class_1542 item = new class_1542(world, x, y, z, stack);
        item.method_6988();
        world.method_8649(item);
        return item;
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        if (!silent && world != null) world.method_43128(null, x, y, z, sound, method_5634(), volume, pitch);
    }

    public class_3419 method_5634() { return class_3419.field_15254; }

    // NBT

    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_10549("PosX", x);
        nbt.method_10549("PosY", y);
        nbt.method_10549("PosZ", z);
        nbt.method_10549("MotionX", velocity.field_1352);
        nbt.method_10549("MotionY", velocity.field_1351);
        nbt.method_10549("MotionZ", velocity.field_1350);
        nbt.method_10548("Yaw", yaw);
        nbt.method_10548("Pitch", pitch);
        nbt.method_10548("FallDistance", field_6017);
        nbt.method_10569("Fire", fireTicks);
        nbt.method_10569("Air", air);
        nbt.method_10556("OnGround", onGround);
        nbt.method_10556("Invulnerable", invulnerable);
        nbt.method_10569("TicksFrozen", frozenTicks);
        nbt.method_25927("UUID", field_6021);
        if (customName != null) nbt.method_10582("CustomName", customName.getString());
        if (customNameVisible) nbt.method_10556("CustomNameVisible", true);
        if (silent) nbt.method_10556("Silent", true);
        if (noGravity) nbt.method_10556("NoGravity", true);
        if (glowing) nbt.method_10556("Glowing", true);
        if (!commandTags.isEmpty()) {
            class_2499 tags = new class_2499();
            for (String t : commandTags) tags.add(class_2519.method_23256(t));
            nbt.method_10566("Tags", tags);
        }
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        method_5808(nbt.method_10574("PosX"), nbt.method_10574("PosY"), nbt.method_10574("PosZ"), nbt.method_10583("Yaw"), nbt.method_10583("Pitch"));
        velocity = new class_243(nbt.method_10574("MotionX"), nbt.method_10574("MotionY"), nbt.method_10574("MotionZ"));
        headYaw = yaw;
        bodyYaw = yaw;
        field_6017 = nbt.method_10583("FallDistance");
        fireTicks = nbt.method_10550("Fire");
        if (nbt.method_10545("Air")) air = nbt.method_10550("Air");
        onGround = nbt.method_10577("OnGround");
        invulnerable = nbt.method_10577("Invulnerable");
        frozenTicks = nbt.method_10550("TicksFrozen");
        if (nbt.method_25928("UUID")) field_6021 = nbt.method_25926("UUID");
        customName = nbt.method_10545("CustomName") ? class_2561.method_43470(nbt.method_10558("CustomName")) : null;
        customNameVisible = nbt.method_10577("CustomNameVisible");
        silent = nbt.method_10577("Silent");
        noGravity = nbt.method_10577("NoGravity");
        glowing = nbt.method_10577("Glowing");
        commandTags.clear();
        if (nbt.method_10545("Tags")) {
            class_2499 tags = nbt.method_10554("Tags", 8);
            for (int i = 0; i < tags.size(); i++) commandTags.add(tags.method_10608(i));
        }
        method_5749(nbt);
    }

    public boolean method_5786(class_2487 nbt) {
        if (removalReason != null && !removalReason.method_31487()) return false;
        if (vehicle != null) return false;
        class_2960 id = class_7923.field_41177.method_10221(type);
        if (id == null) return false;
        nbt.method_10582("id", id.toString());
        method_5647(nbt);
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
