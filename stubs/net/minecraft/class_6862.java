// Stand-in for Minecraft's TagKey (class_6862): only what this mod uses.
package net.minecraft;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_6862<T> {
    private static final Map<String, class_6862<?>> INSTANCES = new ConcurrentHashMap<>();
    private final class_5321<? extends class_2378<T>> registry;
    private final class_2960 id;
    /**
     * Minecraft's tag keys carry no contents, because membership lives in the registry's bound
     * tags; this stub keeps entry ids on the key itself.
     */
    private final Set<class_2960> members = ConcurrentHashMap.newKeySet();

    private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 id) { this.registry = registry; this.id = id; }

    @SuppressWarnings("unchecked")
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return (class_6862<T>) INSTANCES.computeIfAbsent(registry.method_29177() + " / " + id, k -> new class_6862<>(registry, id));
    }
    /** Builds a tag whose default contents are the given entry ids (the built-in data of a tag). */
    public static <T> class_6862<T> ofMembers(class_5321<? extends class_2378<T>> registry, String id, String... memberIds) {
        class_6862<T> t = method_40092(registry, class_2960.method_60654(id));
        for (String m : memberIds) t.members.add(class_2960.method_60654(m));
        return t;
    }

    public class_5321<? extends class_2378<T>> comp_326() { return registry; }
    public class_2960 comp_327() { return id; }
    public boolean method_41007(class_5321<? extends class_2378<?>> reg) { return registry == reg; }

    /** Adds an entry id to this tag's contents. */
    public class_6862<T> add(class_2960 member) { members.add(member); return this; }
    public boolean containsId(class_2960 member) { return member != null && members.contains(member); }
    public Set<class_2960> memberIds() { return java.util.Collections.unmodifiableSet(members); }

    @SuppressWarnings("unchecked")
    public static <T> java.util.stream.Stream<class_6862<T>> containing(class_5321<T> key) {
        return INSTANCES.values().stream()
                .filter(t -> t.registry.method_29177().equals(key.method_41185()) && t.members.contains(key.method_29177()))
                .map(t -> (class_6862<T>) t);
    }

    @Override public String toString() { return "TagKey[" + registry.method_29177() + " / " + id + "]"; }
}
