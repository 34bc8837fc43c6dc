// Stand-in for Minecraft's DynamicRegistryManager (class_5455): only what this mod uses.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public interface class_5455 extends class_7225.class_7874 {
    /** The one process-wide manager: the static registries of class_7923 and the dynamic ones (created empty on first use). */
    class_5455 field_40585 = new Impl();

    <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key);

    default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        return this.<E>method_33310(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
    @Override default <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> key) {
        return this.<T>method_33310(key).map(class_2378::method_46771);
    }

    final class Impl implements class_5455 {
        private static final Map<class_5321<?>, class_2378<?>> REGISTRIES = new ConcurrentHashMap<>();

        static <R extends class_2378<?>> R put(R registry) { REGISTRIES.put(registry.method_30517(), registry); return registry; }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
            if (class_7923.field_41175 == null) throw new IllegalStateException();
            // Any key yields a registry, created empty when none was put, so this never returns
            // empty, unlike the game's manager for a missing registry.
            return Optional.of((class_2378<E>) REGISTRIES.computeIfAbsent(key, k -> new class_2370((class_5321) k)));
        }
    }
}
