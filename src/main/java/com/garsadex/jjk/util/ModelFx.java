package com.garsadex.jjk.util;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_8113;

/**
 * Summons and animates the item display entities model-only techniques are built from.
 * Animation is a new transformation with an interpolation duration, written into the
 * display's NBT on a schedule.
 */
public final class ModelFx {
    private ModelFx() {}

    /**
     * The entity tag that marks displays made here; onEntityLoad looks for it.
     */
    private static final String TAG = "jjk_fx";

    /** Display entities summoned by this session. */
    private static final java.util.Set<java.util.UUID> LIVE = new java.util.HashSet<>();

    /** The session ended — none of its displays are live any more. */
    public static void clearSession() {
        LIVE.clear();
    }

    /** A tagged display that this session did not summon is a leftover and is discarded. */
    public static void onEntityLoad(net.minecraft.class_1297 entity, net.minecraft.class_3218 world) {
        // LIVE starts empty each session, so tagged displays saved with the world are removed on
        // load, since their timed discards did not carry over.
        if (entity.method_5752().contains(TAG) && !LIVE.contains(entity.method_5667())) {
            entity.method_31472();
        }
    }

    /** Where and at what size a model stands. {@code yaw}/{@code pitch} aim the model;
     *  {@code roll} spins it. */
    public record Pose(class_243 offset, float yaw, float pitch, float roll, float scale) {
        public static Pose of(float yaw, float pitch, float roll, float scale) {
            return new Pose(class_243.field_1353, yaw, pitch, roll, scale);
        }
        public Pose moved(class_243 to) { return new Pose(to, yaw, pitch, roll, scale); }
        public Pose scaled(float s) { return new Pose(offset, yaw, pitch, roll, s); }
        public Pose turned(float yaw, float pitch, float roll) {
            return new Pose(offset, yaw, pitch, roll, scale);
        }
    }

    /** Summons an item display in its starting pose; it is discarded after `life` ticks. */
    public static class_8113.class_8122 spawn(class_3218 world, class_243 pos, net.minecraft.class_1792 item,
                                              Pose pose, int life, boolean glow) {
        class_8113.class_8122 d = net.minecraft.class_1299.field_42456.method_5883(world);
        // Null goes back to the caller; animate and pop take a null display and do nothing.
        if (d == null) return null;
        d.method_5780(TAG);
        d.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, 0f, 0f);
        // The display's fields are set by writing its NBT out, changing it and reading it back in.
        class_2487 n = d.method_5647(new class_2487());
        n.method_10566("item", new net.minecraft.class_1799(item).method_57358(world.method_30349()));
        n.method_10582("item_display", "none");
        n.method_10569("teleport_duration", 2);
        n.method_10566("transformation", transformation(pose));
        if (glow) {
            class_2487 b = new class_2487();
            // 15, the top light level, for both sky and block light.
            b.method_10569("sky", 15);
            b.method_10569("block", 15);
            n.method_10566("brightness", b);
        }
        d.method_5651(n);
        // Recorded as live before it enters the world, so onEntityLoad does not treat it as a
        // leftover should it run for this entity.
        LIVE.add(d.method_5667());
        world.method_8649(d);
        // The id also leaves LIVE at discard, so the set only holds displays still in play.
        UUID id = d.method_5667();
        // Discard after `life` ticks.
        JjkScheduler.later(world, Math.max(1, life), () -> { LIVE.remove(id); d.method_31472(); });
        return d;
    }

    /** Animates to `to` over `duration` ticks, starting `delay` ticks from now. */
    public static void animate(class_8113.class_8122 d, Pose to, int duration, int delay) {
        if (d == null || !(d.method_37908() instanceof net.minecraft.class_3218 world)) return;
        JjkScheduler.later(world, Math.max(1, delay), () -> {
            // Skipped if the display is already gone, for instance because its life ran out first.
            if (d.method_31481()) return;
            class_2487 n = d.method_5647(new class_2487());
            n.method_10566("transformation", transformation(to));
            n.method_10569("interpolation_duration", Math.max(1, duration));
            n.method_10569("start_interpolation", 0);
            d.method_5651(n);
        });
    }

    /** Grows from a speck to `pose` over `grow` ticks and, if it lives long enough, shrinks
     * back to a speck just before it is discarded. */
    public static class_8113.class_8122 pop(class_3218 world, class_243 pos, net.minecraft.class_1792 item,
                                            Pose pose, int grow, int life, boolean glow) {
        // Starts as a speck at 2% of the pose's scale.
        class_8113.class_8122 d = spawn(world, pos, item, pose.scaled(0.02f), life, glow);
        animate(d, pose, grow, 1);
        // The shrink starts at life - 5 and lasts 4 ticks, ending before the discard at life. life
        // > grow + 6 keeps it after the grow, which ends at tick grow + 1: life 40, grow 10 grows
        // over ticks 1-11 and shrinks over 35-39.
        if (life > grow + 6) animate(d, pose.scaled(0.02f), 4, life - 5);
        return d;
    }

    private static class_2487 transformation(Pose p) {
        // Yaw, pitch and roll of the pose, then a half turn about Y.
        org.joml.Quaternionf q = new org.joml.Quaternionf()
                .rotateY((float) Math.toRadians(-p.yaw()))
                .rotateX((float) Math.toRadians(p.pitch()))
                .rotateZ((float) Math.toRadians(p.roll()))
                .rotateY((float) Math.PI);
        class_2487 t = new class_2487();
        t.method_10566("left_rotation", floats(q.x, q.y, q.z, q.w));
        // All rotation is in the left rotation; the right one is the identity quaternion.
        t.method_10566("right_rotation", floats(0, 0, 0, 1));
        t.method_10566("translation", floats((float) p.offset().field_1352, (float) p.offset().field_1351,
                (float) p.offset().field_1350));
        t.method_10566("scale", floats(p.scale(), p.scale(), p.scale()));
        return t;
    }

    private static net.minecraft.class_2499 floats(float... values) {
        net.minecraft.class_2499 list = new net.minecraft.class_2499();
        // Each value becomes a float tag, in the order given.
        for (float v : values) list.add(net.minecraft.class_2494.method_23244(v));
        return list;
    }
}
