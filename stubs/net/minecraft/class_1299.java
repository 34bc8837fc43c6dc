// Stand-in for Minecraft's EntityType (class_1299): only what this mod uses.
package net.minecraft;

import java.util.Optional;

/**
 * Holds entity types and their builder. The listed types register themselves when the class loads.
 * Each type then makes entities through its factory, places and adds them to a world, rebuilds
 * them from NBT, or names them by a translation key it builds from its registry id. The player
 * type is built without a factory, so creating one yields null.
 */
public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
    public static final class_1299<class_1542> field_6052 = register("item", class_1300.<class_1542>method_5903(class_1542::new, class_1311.field_17715).method_17687(0.25F, 0.25F));
    public static final class_1299<class_1303> field_6044 = register("experience_orb", class_1300.<class_1303>method_5903(class_1303::new, class_1311.field_17715).method_17687(0.5F, 0.5F));
    public static final class_1299<class_1657> field_6097 = register("player", class_1300.<class_1657>method_5902(class_1311.field_17715).method_17687(0.6F, 1.8F).method_55687(1.62F));
    public static final class_1299<class_1538> field_6112 = register("lightning_bolt", class_1300.<class_1538>method_5903(class_1538::new, class_1311.field_17715).method_17687(0.0F, 0.0F));
    public static final class_1299<class_1634> field_6059 = register("vex", class_1300.<class_1634>method_5903(class_1634::new, class_1311.field_6302).method_19947().method_17687(0.4F, 0.8F));
    public static final class_1299<class_8113.class_8122> field_42456 = register("item_display", class_1300.<class_8113.class_8122>method_5903(class_8113.class_8122::new, class_1311.field_17715).method_17687(0.0F, 0.0F));
    public static final class_1299<class_8113.class_8123> field_42457 = register("text_display", class_1300.<class_8113.class_8123>method_5903(class_8113.class_8123::new, class_1311.field_17715).method_17687(0.0F, 0.0F));
    public static final class_1299<class_8113.class_8115> field_42460 = register("block_display", class_1300.<class_8113.class_8115>method_5903(class_8113.class_8115::new, class_1311.field_17715).method_17687(0.0F, 0.0F));
    public static final class_1299<class_1540> field_6089 = register("falling_block", class_1300.<class_1540>method_5903(class_1540::new, class_1311.field_17715).method_17687(0.98F, 0.98F));
    public static final class_1299<class_1667> field_6122 = register("arrow", class_1300.<class_1667>method_5903(class_1667::new, class_1311.field_17715).method_17687(0.5F, 0.5F));
    public static final class_1299<class_8150> field_42623 = register("interaction", class_1300.<class_8150>method_5903(class_8150::new, class_1311.field_17715).method_17687(0.0F, 0.0F));

    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final class_4048 dimensions;
    private final boolean fireImmune;
    private final int maxTrackingRange;
    private final int trackingTickInterval;
    private final String fallbackId;
    private String translationKey;

    public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, boolean fireImmune, int maxTrackingRange, int trackingTickInterval, String id) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.maxTrackingRange = maxTrackingRange;
        this.trackingTickInterval = trackingTickInterval;
        this.fallbackId = id;
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(id), builder.method_5905(id));
    }

    public T method_5883(class_1937 world) {
        if (factory == null) return null;
        return factory.create(this, world);
    }

    public T method_47821(class_3218 world, class_2338 pos, class_3730 reason) {
        T entity = method_5883(world);
        if (entity == null) return null;
        entity.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, world.field_9229.method_43057() * 360.0F, 0.0F);
        if (entity instanceof class_1308 mob) {
            mob.method_5847(mob.method_36454());
            mob.method_5636(mob.method_36454());
            mob.method_5943(world, world.method_8404(mob.method_24515()), reason, null);
        }
        world.method_30771(entity);
        return entity;
    }

    public static Optional<class_1297> method_5892(class_2487 nbt, class_1937 world) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        if (id == null || !class_7923.field_41177.method_10250(id)) return Optional.empty();
        class_1299<?> type = class_7923.field_41177.method_10223(id);
        class_1297 e = type.method_5883(world);
        if (e == null) return Optional.empty();
        e.method_5651(nbt);
        return Optional.of(e);
    }

    public class_4048 method_18386() { return dimensions; }

    public float method_17685() { return dimensions.comp_2185(); }

    public float method_17686() { return dimensions.comp_2186(); }

    public class_1311 method_5891() { return spawnGroup; }

    public boolean method_19946() { return fireImmune; }

    public int method_18387() { return maxTrackingRange; }

    public int method_18388() { return trackingTickInterval; }

    public String method_5882() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41177.method_10221(this);
            if (id != null) translationKey = "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.');
            else return "entity.minecraft." + (fallbackId == null ? "unknown" : fallbackId);
        }
        return translationKey;
    }

    public class_2561 method_5897() { return class_2561.method_43471(method_5882()); }

    /**
     * A null argument gives null in this stub, whereas Minecraft's downcast reads the entity's
     * type directly and so throws on null.
     */
    @SuppressWarnings("unchecked")
    public T method_31796(class_1297 entity) { return entity != null && entity.method_5864() == this ? (T) entity : null; }

    public Class<? extends class_1297> method_31794() { return class_1297.class; }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id != null ? id.toString() : String.valueOf(fallbackId);
    }

    @FunctionalInterface
    @SuppressWarnings("rawtypes")
    public interface class_4049<T extends class_1297> {
        T create(class_1299 type, class_1937 world);
    }

    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 spawnGroup;
        private class_4048 dimensions = class_4048.method_18384(0.6F, 1.8F);
        private boolean fireImmune;
        private int maxTrackingRange = 5;
        private int trackingTickInterval = 3;

        private class_1300(class_4049<T> factory, class_1311 spawnGroup) {
            this.factory = factory;
            this.spawnGroup = spawnGroup;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory, spawnGroup);
        }

        public static <T extends class_1297> class_1300<T> method_5902(class_1311 spawnGroup) {
            return new class_1300<>(null, spawnGroup);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.dimensions = class_4048.method_18384(width, height);
            return this;
        }

        public class_1300<T> method_55687(float eyeHeight) {
            this.dimensions = dimensions.method_55685(eyeHeight);
            return this;
        }

        public class_1300<T> method_19947() {
            this.fireImmune = true;
            return this;
        }

        public class_1300<T> method_27299(int range) {
            this.maxTrackingRange = range;
            return this;
        }

        public class_1300<T> method_27300(int interval) {
            this.trackingTickInterval = interval;
            return this;
        }

        public class_1299<T> method_5905(String id) {
            return new class_1299<>(factory, spawnGroup, dimensions, fireImmune, maxTrackingRange, trackingTickInterval, id);
        }
    }
}
