// Stand-in for Minecraft's StateManager (class_2689): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class class_2689<O, S extends class_2688<O, S>> {
    @FunctionalInterface
    public interface class_2691<O, S> { S create(O owner, Map<class_2769<?>, Comparable<?>> entries); }

    private final O owner;
    private final List<class_2769<?>> properties;
    private final class_2691<O, S> factory;
    private final Map<Map<class_2769<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S defaultState;

    /**
     * Makes only the default state, and keeps properties in the order added; Minecraft sorts them
     * by name and builds every combination up front.
     */
    protected class_2689(O owner, List<class_2769<?>> properties, class_2691<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
        Map<class_2769<?>, Comparable<?>> d = new LinkedHashMap<>();
        for (class_2769<?> p : properties) d.put(p, p.defaultValue());
        this.defaultState = stateFor(d);
    }

    synchronized S stateFor(Map<class_2769<?>, Comparable<?>> entries) {
        S s = states.get(entries);
        if (s == null) {
            s = factory.create(owner, entries);
            s.manager = this;
            states.put(new LinkedHashMap<>(entries), s);
        }
        return s;
    }

    public S method_11664() { return defaultState; }
    public O method_11660() { return owner; }
    public List<class_2769<?>> method_11659() { return properties; }

    public class_2769<?> method_11663(String name) {
        for (class_2769<?> p : properties) if (p.method_11899().equals(name)) return p;
        return null;
    }

    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

        public class_2690(O owner) { this.owner = owner; }

        public class_2690<O, S> method_11667(class_2769<?>... props) {
            for (class_2769<?> p : props) {
                if (properties.containsKey(p.method_11899())) throw new IllegalArgumentException("Duplicate property " + p + " on " + owner);
                properties.put(p.method_11899(), p);
            }
            return this;
        }

        /**
         * Ignores the default-state getter; Minecraft passes it to the manager for its state
         * codec.
         */
        public class_2689<O, S> method_11668(Function<O, S> defaultStateGetter, class_2691<O, S> factory) {
            return new class_2689<>(owner, new ArrayList<>(properties.values()), factory);
        }
    }
}
