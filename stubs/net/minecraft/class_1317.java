// Stand-in for Minecraft's SpawnRestriction (class_1317): only what this mod uses.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_1317 {
    private record Entry(class_9168 location, class_2902.class_2903 heightmap, class_4306<?> predicate) {}

    private static final Map<class_1299<?>, Entry> RESTRICTIONS = new ConcurrentHashMap<>();

    private class_1317() {}

    public static <T extends class_1308> void method_20637(class_1299<T> type, class_9168 location, class_2902.class_2903 heightmap, class_4306<T> predicate) {
        if (RESTRICTIONS.putIfAbsent(type, new Entry(location, heightmap, predicate)) != null)
            throw new IllegalStateException("Restriction already registered for " + type);
    }

    public static boolean method_56558(class_1299<?> type, class_4538 world, class_2338 pos) {
        Entry e = RESTRICTIONS.get(type);
        if (e == null) return true;
        // This stub's spawn-position test is simplified. The compared location only needs fluid at
        // pos, and any other location only needs air at pos over a non-air block. The game runs
        // its own per-location checks instead.
        if (e.location() == class_9169.field_48743) return !world.method_8316(pos).method_15769();
        return world.method_22347(pos) && !world.method_22347(pos.method_10074());
    }

    /** For the host's natural spawning: the heightmap the type's spawn position is taken from. */
    public static class_2902.class_2903 standinHeightmap(class_1299<?> type) {
        Entry e = RESTRICTIONS.get(type);
        return e == null ? class_2902.class_2903.field_13203 : e.heightmap();
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_1297> boolean method_20638(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        Entry e = RESTRICTIONS.get(type);
        return e == null || ((class_4306<T>) e.predicate()).test(type, world, reason, pos, random);
    }

    @FunctionalInterface
    public interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random);
    }
}
