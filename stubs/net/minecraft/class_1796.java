// Stand-in for Minecraft's ItemCooldownManager (class_1796): only what this mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private record Entry(int start, int end) {}

    private final Map<class_1792, Entry> entries = new HashMap<>();
    private int tick;

    public boolean method_7904(class_1792 item) { return method_7905(item, 0.0F) > 0.0F; }

    public float method_7905(class_1792 item, float tickDelta) {
        Entry e = entries.get(item);
        if (e == null) return 0.0F;
        float total = e.end - e.start;
        float left = e.end - (tick + tickDelta);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void method_7903() {
        tick++;
        entries.values().removeIf(e -> e.end <= tick);
    }

    public void method_7906(class_1792 item, int duration) {
        // A zero or negative duration clears the cooldown in this stub, while the game stores the
        // entry as given and notifies a listener.
        if (duration <= 0) entries.remove(item);
        else entries.put(item, new Entry(tick, tick + duration));
    }

    public void method_7900(class_1792 item) { entries.remove(item); }
}
