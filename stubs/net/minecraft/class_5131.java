// Stand-in for Minecraft's AttributeContainer (class_5131): only what this mod uses.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_5131 {
    private final Map<class_6880<class_1320>, class_1324> instances = new LinkedHashMap<>();
    private final Consumer<class_1324> onChange;

    public class_5131(class_5132 defaults, Consumer<class_1324> onChange) {
        this.onChange = onChange;
        // Builds an instance for every default up front; Minecraft creates them lazily on first
        // lookup.
        defaults.standin$bases().forEach((attr, base) -> {
            class_1324 inst = new class_1324(attr, onChange);
            inst.method_6192(base);
            instances.put(attr, inst);
        });
    }

    public class_1324 method_45329(class_6880<class_1320> attribute) { return instances.get(attribute); }

    public boolean method_45331(class_6880<class_1320> attribute) { return instances.containsKey(attribute); }

    public double method_45327(class_6880<class_1320> attribute) {
        class_1324 i = instances.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return i.method_6194();
    }

    public double method_45330(class_6880<class_1320> attribute) {
        class_1324 i = instances.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return i.method_6201();
    }

    public Collection<class_1324> standin$instances() { return instances.values(); }

    public class_1324 standin$getOrCreate(class_6880<class_1320> attribute) {
        return instances.computeIfAbsent(attribute, a -> new class_1324(a, onChange));
    }
}
