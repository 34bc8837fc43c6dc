// Stand-in for Minecraft's BossBarHud (class_337): only what this mod uses; the host adds bars by name and progress.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 {
    private final class_310 client;
    private final Map<UUID, Object[]> bars = new LinkedHashMap<>();

    public class_337(class_310 client) { this.client = client; }

    /** Host: shows or updates a boss bar (name, progress 0..1). */
    public void standinSet(UUID id, class_2561 name, float progress) { bars.put(id, new Object[]{name, progress}); }

    public void standinRemove(UUID id) { bars.remove(id); }

    public void method_1796(class_332 context) {
        if (bars.isEmpty()) return;
        int width = context.method_51421();
        int y = 12;
        for (Object[] bar : bars.values()) {
            class_2561 name = (class_2561) bar[0];
            class_327 tr = client.field_1772;
            context.method_27535(tr, name, width / 2 - tr.method_27525(name) / 2, y - 9, 0xFFFFFF);
            y += 19;
            if (y >= context.method_51443() / 3) break;
        }
    }

    public void method_1801() { bars.clear(); }
}
