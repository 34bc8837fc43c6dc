// Stand-in for Minecraft's Registry (class_2378): only what this mod uses.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface class_2378<T> extends Iterable<T> {
    class_5321<? extends class_2378<T>> method_30517();

    class_2960 method_10221(T value);
    Optional<class_5321<T>> method_29113(T value);
    int method_10206(T value);
    T method_10223(class_2960 id);
    T method_29107(class_5321<T> key);
    T method_10200(int rawId);
    boolean method_10250(class_2960 id);
    boolean method_35842(class_5321<T> key);
    Set<class_2960> method_10235();
    Set<Map.Entry<class_5321<T>, T>> method_29722();
    int method_10204();
    class_6880<T> method_47983(T value);
    Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);
    Optional<class_6880.class_6883<T>> method_55841(class_2960 id);
    Iterable<class_6880<T>> method_40286(class_6862<T> tag);
    Stream<class_6880.class_6883<T>> method_40270();
    class_7225.class_7226<T> method_46771();

    /** Adds an entry (used by the static register methods). */
    class_6880.class_6883<T> add(class_5321<T> key, T value);

    default Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(method_10223(id)); }
    default Optional<T> method_31189(class_5321<T> key) { return Optional.ofNullable(method_29107(key)); }
    default Set<class_5321<T>> method_42021() { return method_29722().stream().map(Map.Entry::getKey).collect(java.util.stream.Collectors.toSet()); }
    default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }
    default class_6880.class_6883<T> method_40290(class_5321<T> key) {
        return method_40264(key).orElseThrow(() -> new IllegalStateException("Missing key in " + method_30517() + ": " + key));
    }

    static <T> T method_10226(class_2378<? super T> registry, String id, T entry) { return method_10230(registry, class_2960.method_60654(id), entry); }
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        return method_39197(registry, class_5321.method_29179(registry.method_30517(), id), entry);
    }
    /**
     * Minecraft casts the registry to its mutable subtype and passes default entry info to its
     * add; this stub calls an add that every registry here declares.
     */
    static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
        registry.add(key, entry);
        return entry;
    }
    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T entry) {
        return method_47984(registry, class_5321.method_29179(registry.method_30517(), id), entry);
    }
    static <T> class_6880.class_6883<T> method_47984(class_2378<T> registry, class_5321<T> key, T entry) {
        return registry.add(key, entry);
    }
}
