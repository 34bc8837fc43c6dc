// Stand-in for Minecraft's StatusEffect (class_1291): only what this mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1291 {
    private final class_4081 category;
    private final int color;
    private final Map<class_6880<class_1320>, Object[]> modifiers = new LinkedHashMap<>();
    private String translationKey;

    protected class_1291(class_4081 category, int color) {
        this.category = category;
        this.color = color;
    }

    public class_4081 method_18792() { return category; }

    public int method_5556() { return color; }

    public boolean method_5573() { return category == class_4081.field_18271; }

    public boolean method_5561() { return false; }

    public boolean method_5552(int duration, int amplifier) { return false; }

    public boolean method_5572(class_1309 entity, int amplifier) { return true; }

    public void method_5564(class_1297 source, class_1297 attacker, class_1309 target, int amplifier, double proximity) {
        method_5572(target, amplifier);
    }

    public void method_58614(class_1309 entity, int amplifier) {}

    public String method_5567() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41174.method_10221(this);
            // Minecraft gives effect.unregistered_sadface for an unregistered effect and turns
            // slashes in the path into dots; here it is effect.unknown and the path is kept as is.
            translationKey = id == null ? "effect.unknown" : "effect." + id.method_12836() + "." + id.method_12832();
        }
        return translationKey;
    }

    public class_2561 method_5560() { return class_2561.method_43471(method_5567()); }

    public class_1291 method_5566(class_6880<class_1320> attribute, class_2960 id, double amount, class_1322.class_1323 operation) {
        modifiers.put(attribute, new Object[] {id, amount, operation});
        return this;
    }

    public void standin$applyModifiers(class_5131 attributes, int amplifier) {
        modifiers.forEach((attr, m) -> {
            class_1324 inst = attributes.method_45329(attr);
            if (inst != null) {
                class_2960 id = (class_2960) m[0];
                inst.method_6200(id);
                inst.method_26835(new class_1322(id, (double) m[1] * (amplifier + 1), (class_1322.class_1323) m[2]));
            }
        });
    }

    public void standin$removeModifiers(class_5131 attributes) {
        modifiers.forEach((attr, m) -> {
            class_1324 inst = attributes.method_45329(attr);
            if (inst != null) inst.method_6200((class_2960) m[0]);
        });
    }
}
