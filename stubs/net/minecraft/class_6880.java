// Stand-in for Minecraft's RegistryEntry (class_6880): only what this mod uses.
package net.minecraft;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public interface class_6880<T> {
    T comp_349();
    boolean method_40220(class_6862<T> tag);
    boolean method_40225(class_5321<T> key);
    boolean method_40226(class_2960 id);
    Optional<class_5321<T>> method_40230();
    Stream<class_6862<T>> method_40228();
    /**
     * True for every entry here; Minecraft's reference entry reports true only once both its key
     * and value are set.
     */
    default boolean method_40227() { return true; }
    default String method_55840() { return method_40230().map(k -> k.method_29177().toString()).orElse("[unregistered]"); }

    static <T> class_6880<T> method_40223(T value) { return new class_6881<>(value); }

    final class class_6881<T> implements class_6880<T> {
        private final T value;
        public class_6881(T value) { this.value = value; }
        @Override public T comp_349() { return value; }
        @Override public boolean method_40220(class_6862<T> tag) { return false; }
        @Override public boolean method_40225(class_5321<T> key) { return false; }
        @Override public boolean method_40226(class_2960 id) { return false; }
        @Override public Optional<class_5321<T>> method_40230() { return Optional.empty(); }
        @Override public Stream<class_6862<T>> method_40228() { return Stream.empty(); }
        @Override public String toString() { return "Direct{" + value + "}"; }
    }

    class class_6883<T> implements class_6880<T> {
        private final class_2378<T> owner;
        private class_5321<T> key;
        private T value;
        private final Set<class_6862<T>> tags = ConcurrentHashMap.newKeySet();

        public class_6883(class_2378<T> owner, class_5321<T> key, T value) { this.owner = owner; this.key = key; this.value = value; }

        public class_5321<T> method_40237() { return key; }
        public class_2378<T> owner() { return owner; }
        public void setValue(T value) { this.value = value; }
        public void bindTag(class_6862<T> tag) { tags.add(tag); }

        @Override public T comp_349() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + owner);
            return value;
        }
        @Override public boolean method_40220(class_6862<T> tag) {
            // Also matches a tag whose own id list names this key, not just the tags bound to the
            // entry as in Minecraft.
            return tags.contains(tag) || tag.comp_326().method_29177().equals(key.method_41185()) && tag.containsId(key.method_29177());
        }
        @Override public boolean method_40225(class_5321<T> k) { return key == k; }
        @Override public boolean method_40226(class_2960 id) { return key.method_29177().equals(id); }
        @Override public Optional<class_5321<T>> method_40230() { return Optional.of(key); }
        @Override public Stream<class_6862<T>> method_40228() {
            return Stream.concat(tags.stream(), class_6862.containing(key)).distinct();
        }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
