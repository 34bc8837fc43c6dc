// Stand-in for Minecraft's LootTable (class_52): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_52 {
    public static final class_52 field_948 = new class_52(List.of());
    private final List<class_55> pools;

    private class_52(List<class_55> pools) { this.pools = pools; }

    public static class_53 method_324() { return new class_53(); }

    /** A table read from its JSON file (data/<namespace>/loot_table/<path>.json): its pools. */
    public static class_53 fromJson(com.google.gson.JsonObject json) {
        class_53 builder = method_324();
        if (json.has("pools")) for (var pool : json.getAsJsonArray("pools")) builder.method_336(class_55.fromJson(pool.getAsJsonObject()));
        return builder;
    }

    public List<class_55> pools() { return pools; }

    /** Rolls every pool and returns the stacks it gives. */
    public List<class_1799> generate(class_5819 random) {
        List<class_1799> out = new ArrayList<>();
        for (class_55 p : pools) p.generate(random, out);
        return out;
    }

    public static class class_53 {
        private final List<class_55> pools = new ArrayList<>();
        public class_53 method_336(class_55.class_56 pool) { pools.add(pool.method_355()); return this; }
        public class_52 method_338() { return new class_52(List.copyOf(pools)); }
    }
}
