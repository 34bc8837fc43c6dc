// Stand-in for Minecraft's ToastManager (class_374): only what this mod uses; time runs with client ticks (50 ms each).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    private final class_310 client;
    private final List<Entry> visible = new ArrayList<>();
    private final List<class_2561> shown = new ArrayList<>();

    private static final class Entry {
        final class_368 toast;
        final long startMs;
        Entry(class_368 toast, long startMs) { this.toast = toast; this.startMs = startMs; }
    }

    public class_374(class_310 client) { this.client = client; }

    public class_310 method_1995() { return client; }

    public void method_1999(class_368 toast) { visible.add(new Entry(toast, client.standinTimeMs())); }

    public double method_48221() { return 1.0; }

    public void method_2000() { visible.clear(); }

    /** Host: draws every visible toast (dropping those that say HIDE) and returns the drawn text. */
    public List<String> standinRender() {
        class_332 ctx = new class_332(client);
        int y = 0;
        for (Entry e : new ArrayList<>(visible)) {
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(ctx.method_51421() - e.toast.method_29049(), y, 800f);
            class_368.class_369 vis = e.toast.method_1986(ctx, this, client.standinTimeMs() - e.startMs);
            ctx.method_51448().method_22909();
            y += e.toast.method_29050();
            if (vis == class_368.class_369.field_2209) visible.remove(e);
        }
        return ctx.standinLines();
    }

    /** Host: the number of toasts still on screen. */
    public int standinCount() { return visible.size(); }

    public void standinTick() {
        if (!visible.isEmpty()) standinRender();
    }
}
