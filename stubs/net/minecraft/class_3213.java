// Stand-in for Minecraft's ServerBossBar (class_3213): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class class_3213 extends class_1259 {
    public static final Set<class_3213> ALL = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));

    private final Set<class_3222> players = new LinkedHashSet<>();
    private boolean visible = true;

    public class_3213(class_2561 displayName, class_1259.class_1260 color, class_1259.class_1261 style) {
        super(UUID.randomUUID(), displayName, color, style);
        ALL.add(this);
    }

    public static List<class_3213> visibleTo(class_1657 player) {
        List<class_3213> out = new ArrayList<>();
        synchronized (ALL) {
            for (class_3213 b : ALL) {
                if (!b.visible) continue;
                for (class_3222 p : b.players) {
                    if (p == player || p.method_5667().equals(player.method_5667())) {
                        out.add(b);
                        break;
                    }
                }
            }
        }
        return out;
    }

    /**
     * This stub only records the player, unlike Minecraft, which also sends the bar to that
     * player's connection when the bar is visible.
     */
    public void method_14088(class_3222 player) { players.add(player); }

    public void method_14089(class_3222 player) { players.remove(player); }

    public void method_14094() { players.clear(); }

    public boolean method_14093() { return visible; }

    /**
     * This stub only sets the flag, unlike Minecraft, which sends add or remove packets to every
     * player of the bar.
     */
    public void method_14091(boolean visible) { this.visible = visible; }

    public Collection<class_3222> method_14092() { return Collections.unmodifiableSet(players); }
}
