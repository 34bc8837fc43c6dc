// Stand-in for Minecraft's DamageTracker (class_1283): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1283 {
    public record Entry(class_1282 source, float damage) {}

    private final class_1309 entity;
    private final List<Entry> recent = new ArrayList<>();
    private int lastDamageTime;

    public class_1283(class_1309 entity) { this.entity = entity; }

    public void method_5547(class_1282 source, float damage) {
        recent.add(new Entry(source, damage));
        lastDamageTime = entity.field_6012;
    }

    public List<Entry> standin$entries() { return recent; }

    public class_2561 method_5548() {
        if (recent.isEmpty()) return class_2561.method_43469("death.attack.generic", entity.method_5476());
        // Uses only the latest entry; Minecraft also builds fall messages from the recorded
        // entries.
        return recent.get(recent.size() - 1).source().method_5506(entity);
    }

    public void method_5539() {
        if (!recent.isEmpty() && entity.method_5805() && entity.field_6012 - lastDamageTime > 100) recent.clear();
    }
}
