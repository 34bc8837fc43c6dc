// Stand-in for Minecraft's SimpleRegistry (class_2370): only what this mod uses.
package net.minecraft;

import java.util.*;
import java.util.stream.Stream;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final List<class_6880.class_6883<T>> rawIdToEntry = new ArrayList<>();
    private final Map<T, Integer> entryToRawId = new IdentityHashMap<>();
    private final Map<class_2960, class_6880.class_6883<T>> idToEntry = new LinkedHashMap<>();
    private final Map<class_5321<T>, class_6880.class_6883<T>> keyToEntry = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> valueToEntry = new IdentityHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) { this.key = key; }

    @Override public class_5321<? extends class_2378<T>> method_30517() { return key; }

    /**
     * Unlike Minecraft, which rejects any add once its registry is frozen, this stub has no frozen
     * state, so add works at any time; only duplicate ids and duplicate values are refused.
     */
    @Override public synchronized class_6880.class_6883<T> add(class_5321<T> k, T value) {
        Objects.requireNonNull(k); Objects.requireNonNull(value);
        if (idToEntry.containsKey(k.method_29177())) throw new IllegalStateException("Adding duplicate key '" + k + "' to registry " + key);
        if (valueToEntry.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key);
        class_6880.class_6883<T> ref = new class_6880.class_6883<>(this, k, value);
        entryToRawId.put(value, rawIdToEntry.size());
        rawIdToEntry.add(ref);
        idToEntry.put(k.method_29177(), ref);
        keyToEntry.put(k, ref);
        valueToEntry.put(value, ref);
        return ref;
    }

    @Override public class_2960 method_10221(T value) { class_6880.class_6883<T> r = valueToEntry.get(value); return r == null ? null : r.method_40237().method_29177(); }
    @Override public Optional<class_5321<T>> method_29113(T value) { return Optional.ofNullable(valueToEntry.get(value)).map(class_6880.class_6883::method_40237); }
    @Override public int method_10206(T value) { Integer i = entryToRawId.get(value); return i == null ? -1 : i; }
    @Override public T method_10223(class_2960 id) { class_6880.class_6883<T> r = id == null ? null : idToEntry.get(id); return r == null ? null : r.comp_349(); }
    @Override public T method_29107(class_5321<T> k) { class_6880.class_6883<T> r = k == null ? null : keyToEntry.get(k); return r == null ? null : r.comp_349(); }
    @Override public T method_10200(int rawId) { return rawId >= 0 && rawId < rawIdToEntry.size() ? rawIdToEntry.get(rawId).comp_349() : null; }
    @Override public boolean method_10250(class_2960 id) { return idToEntry.containsKey(id); }
    @Override public boolean method_35842(class_5321<T> k) { return keyToEntry.containsKey(k); }
    @Override public Set<class_2960> method_10235() { return Collections.unmodifiableSet(idToEntry.keySet()); }
    @Override public Set<Map.Entry<class_5321<T>, T>> method_29722() {
        Map<class_5321<T>, T> m = new LinkedHashMap<>();
        keyToEntry.forEach((k, r) -> m.put(k, r.comp_349()));
        return Collections.unmodifiableSet(m.entrySet());
    }
    @Override public int method_10204() { return rawIdToEntry.size(); }
    @Override public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> r = valueToEntry.get(value);
        return r != null ? r : class_6880.method_40223(value);
    }
    @Override public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> k) { return Optional.ofNullable(keyToEntry.get(k)); }
    @Override public Optional<class_6880.class_6883<T>> method_55841(class_2960 id) { return Optional.ofNullable(idToEntry.get(id)); }
    @Override public Iterable<class_6880<T>> method_40286(class_6862<T> tag) {
        List<class_6880<T>> out = new ArrayList<>();
        for (class_6880.class_6883<T> r : rawIdToEntry) if (r.method_40220(tag)) out.add(r);
        return out;
    }
    @Override public Stream<class_6880.class_6883<T>> method_40270() { return new ArrayList<>(rawIdToEntry).stream(); }
    @Override public class_7225.class_7226<T> method_46771() {
        class_2370<T> self = this;
        return new class_7225.class_7226<T>() {
            @Override public class_5321<? extends class_2378<? extends T>> method_46765() { return self.key; }
            @Override public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> k) { return self.method_40264(k); }
            @Override public Stream<class_6880.class_6883<T>> method_46754() { return self.method_40270(); }
        };
    }
    @Override public Iterator<T> iterator() { return new ArrayList<>(rawIdToEntry).stream().map(class_6880.class_6883::comp_349).iterator(); }
    @Override public String toString() { return "Registry[" + key + "]"; }
}
