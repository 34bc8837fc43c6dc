// Stand-in for Minecraft's EntityAttributeInstance (class_1324): only what this mod uses.
package net.minecraft;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class class_1324 {
    private final class_6880<class_1320> type;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
    private final Set<class_2960> persistent = new HashSet<>();
    private final Consumer<class_1324> updateCallback;
    private double baseValue;

    public class_1324(class_6880<class_1320> type, Consumer<class_1324> updateCallback) {
        this.type = type;
        this.updateCallback = updateCallback;
        this.baseValue = type.comp_349().method_6169();
    }

    public class_6880<class_1320> method_6198() { return type; }

    public double method_6201() { return baseValue; }

    public void method_6192(double base) {
        if (base != baseValue) {
            baseValue = base;
            changed();
        }
    }

    private void changed() { if (updateCallback != null) updateCallback.accept(this); }

    public Set<class_1322> method_6195() { return Set.copyOf(modifiers.values()); }

    public class_1322 method_6199(class_2960 id) { return modifiers.get(id); }

    public boolean method_6196(class_2960 id) { return modifiers.containsKey(id); }

    private void add(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.comp_2447(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        changed();
    }

    public void method_55696(class_1322 modifier) {
        modifiers.put(modifier.comp_2447(), modifier);
        changed();
    }

    public void method_26835(class_1322 modifier) { add(modifier); }

    public void method_26837(class_1322 modifier) {
        add(modifier);
        persistent.add(modifier.comp_2447());
    }

    public void method_6202(class_1322 modifier) { method_6200(modifier.comp_2447()); }

    public boolean method_6200(class_2960 id) {
        persistent.remove(id);
        if (modifiers.remove(id) != null) {
            changed();
            return true;
        }
        return false;
    }

    public void method_6203() {
        modifiers.clear();
        persistent.clear();
        changed();
    }

    /**
     * Works the value out again on every call, while Minecraft caches it and recomputes only after
     * a change marks it stale.
     */
    public double method_6194() {
        double base = baseValue;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6328) base += m.comp_2449();
        double value = base;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6330) value += base * m.comp_2449();
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6331) value *= 1.0 + m.comp_2449();
        return type.comp_349().method_6165(value);
    }

    public void standin$copyFrom(class_1324 other) {
        this.baseValue = other.baseValue;
        this.modifiers.clear();
        this.modifiers.putAll(other.modifiers);
        this.persistent.clear();
        this.persistent.addAll(other.persistent);
        changed();
    }

    public Collection<class_1322> standin$persistentModifiers() {
        return modifiers.values().stream().filter(m -> persistent.contains(m.comp_2447())).toList();
    }
}
