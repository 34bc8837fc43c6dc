// Stand-in for Minecraft's BlockStateParticleEffect (class_2388): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class class_2388 implements class_2394 {
    private static final List<class_2680> STATES = new ArrayList<>();
    private static final Map<class_2680, Integer> IDS = new IdentityHashMap<>();

    private final class_2396<class_2388> type;
    private final class_2680 blockState;

    public class_2388(class_2396<class_2388> type, class_2680 blockState) { this.type = type; this.blockState = blockState; }

    public class_2680 method_10278() { return blockState; }
    @Override public class_2396<class_2388> method_10295() { return type; }

    /**
     * Ids are handed out in the order states are first encoded, from a table private to this
     * class, unlike Minecraft's shared block state id table; decoding an id never encoded in this
     * JVM throws.
     */
    static synchronized int stateId(class_2680 s) {
        return IDS.computeIfAbsent(s, k -> { STATES.add(k); return STATES.size() - 1; });
    }
    static synchronized class_2680 stateById(int id) { return STATES.get(id); }

    public static class_9139<class_9129, class_2388> method_56106(class_2396<class_2388> type) {
        return class_9139.method_56438((v, buf) -> buf.method_10804(stateId(v.blockState)), buf -> new class_2388(type, stateById(buf.method_10816())));
    }
}
