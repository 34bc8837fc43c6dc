// Stand-in for Minecraft's DataTracker (class_2945): only what this mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();

    private final Object owner;
    private final Map<Integer, Object> values;
    private boolean dirty;

    private class_2945(Object owner, Map<Integer, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    public static synchronized <T> class_2940<T> method_12791(Class<?> entityClass, class_2941<T> handler) {
        int id;
        if (LAST_IDS.containsKey(entityClass)) {
            id = LAST_IDS.get(entityClass) + 1;
        } else {
            int last = -1;
            for (Class<?> c = entityClass.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_IDS.containsKey(c)) { last = LAST_IDS.get(c); break; }
            }
            id = last + 1;
        }
        // No id cap; Minecraft throws once an id would exceed 254.
        LAST_IDS.put(entityClass, id);
        return handler.method_12717(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        if (!values.containsKey(data.comp_2327())) throw new IllegalArgumentException("Unregistered tracked data " + data.comp_2327() + " for " + owner.getClass().getName());
        return (T) values.get(data.comp_2327());
    }

    public <T> void method_12778(class_2940<T> data, T value) {
        if (!values.containsKey(data.comp_2327())) throw new IllegalArgumentException("Unregistered tracked data " + data.comp_2327() + " for " + owner.getClass().getName());
        Object old = values.put(data.comp_2327(), value);
        if (!java.util.Objects.equals(old, value)) {
            dirty = true;
            if (owner instanceof class_1297 e) e.method_5674(data);
        }
    }

    /**
     * Never reset here, unlike Minecraft, which clears it when collecting dirty entries.
     */
    public boolean method_12786() { return dirty; }

    public static class class_9222 {
        private final Object owner;
        private final Map<Integer, Object> values = new HashMap<>();

        public class_9222(Object owner) { this.owner = owner; }

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            // A repeated id replaces the earlier value; Minecraft's builder throws on duplicate
            // ids.
            values.put(data.comp_2327(), value);
            return this;
        }

        public class_2945 method_56914() { return new class_2945(owner, values); }
    }
}
