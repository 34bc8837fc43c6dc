// Stand-in for Minecraft's Property (class_2769): only what this mod uses.
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) { this.name = name; this.type = type; }

    public String method_11899() { return name; }
    public Class<T> method_11902() { return type; }
    public abstract Collection<T> method_11898();
    public abstract String method_11901(T value);
    public Optional<T> method_11900(String text) {
        for (T v : method_11898()) if (method_11901(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }
    public T defaultValue() { return ((List<T>) List.copyOf(method_11898())).get(0); }
    /**
     * Only the name; Minecraft's Property.toString also lists its value type and values.
     */
    @Override public String toString() { return name; }
}
