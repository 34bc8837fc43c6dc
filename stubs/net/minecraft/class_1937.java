// Stand-in for Minecraft's World (class_1937): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936, AutoCloseable {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_nether"));
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_end"));
    public static final int GROUND_Y = 64;

    public final class_5819 field_9229 = class_5819.method_43049(System.nanoTime());
    public final boolean field_9236;
    protected final class_5321<class_1937> registryKey;
    protected final Map<Long, class_2680> blocks = new HashMap<>();
    protected final Map<Long, class_2586> blockEntities = new LinkedHashMap<>();
    protected final Map<class_2586, class_5558<class_2586>> tickers = new IdentityHashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    /** Biomes set per chunk column (as /fillbiome); plains elsewhere. */
    protected final Map<Long, class_6880<class_1959>> biomes = new HashMap<>();
    protected long time;
    protected long timeOfDay;
    protected boolean raining;
    protected class_1267 difficulty = class_1267.field_5802;
    private class_8109 damageSources;
    private int updateDepth;

    protected class_1937(class_5321<class_1937> registryKey, boolean isClient) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
    }

    public class_5321<class_1937> method_27983() { return registryKey; }
    public boolean method_8608() { return field_9236; }
    public long method_8510() { return time; }
    public long method_8532() { return timeOfDay; }
    public void method_29199(long timeOfDay) { this.timeOfDay = timeOfDay; }
    /**
     * Day is judged from the time of day alone, before tick 13000 of each 24000 (25000 is day,
     * 37000 is night), while Minecraft judges it from sky darkness and the dimension.
     */
    public boolean method_8530() { return Math.floorMod(timeOfDay, 24000L) < 13000L; }
    public boolean method_23886() { return !method_8530(); }
    public boolean method_8419() { return raining; }
    public void setRaining(boolean raining) { this.raining = raining; }
    /**
     * Spawn is always (0, GROUND_Y, 0), unlike Minecraft, which reads the world's saved spawn
     * point.
     */
    public class_2338 method_43126() { return new class_2338(0, GROUND_Y, 0); }
    public class_1928 method_8450() { MinecraftServer s = method_8503(); return s != null ? s.method_3767() : class_1928.STANDALONE; }
    public class_1863 method_8433() { MinecraftServer s = method_8503(); return s != null ? s.method_3772() : null; }
    public class_8109 method_48963() {
        if (damageSources == null) damageSources = new class_8109(method_30349());
        return damageSources;
    }
    public boolean method_8505(class_1657 player, class_2338 pos) { return method_24794(pos); }
    public boolean method_24794(class_2338 pos) {
        return !method_31606(pos) && Math.abs(pos.method_10263()) < 30000000 && Math.abs(pos.method_10260()) < 30000000;
    }
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {}
    public void method_8455(class_2338 pos, class_2248 block) {}
    public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {}
    public void method_60511(class_1657 source, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {}
    public void method_8465(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {}
    public void method_8466(class_2394 parameters, boolean force, double x, double y, double z, double vx, double vy, double vz) {}
    @Override public void close() {}

    // ---- height, registries, biome, difficulty ----
    @Override public int method_31605() { return 384; }
    /**
     * The height range is fixed for every world here (bottom -64, 384 tall), while Minecraft takes
     * it from the dimension type.
     */
    @Override public int method_31607() { return -64; }
    @Override public class_5455 method_30349() { return class_5455.field_40585; }
    @Override public class_6880<class_1959> method_23753(class_2338 pos) {
        return biomes.getOrDefault(new class_1923(pos).method_8324(), class_1959.PLAINS_ENTRY);
    }
    public void standinSetBiome(class_1923 chunk, class_6880<class_1959> biome) { biomes.put(chunk.method_8324(), biome); }
    @Override public class_1266 method_8404(class_2338 pos) { return new class_1266(method_8407(), timeOfDay, 0L, 1f); }
    @Override public class_1267 method_8407() { return difficulty; }
    public void setDifficulty(class_1267 difficulty) { this.difficulty = difficulty; }
    @Override public class_5819 method_8409() { return field_9229; }

    // ---- blocks ----
    protected class_2680 defaultState(int y) {
        // Blocks never set read as stone below GROUND_Y and air from it up, giving a flat world,
        // where Minecraft reads stored chunks.
        return y < GROUND_Y ? class_2246.field_10340.method_9564() : class_2246.field_10124.method_9564();
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        if (method_31606(pos)) return class_2246.field_10124.method_9564();
        class_2680 s = blocks.get(pos.method_10063());
        return s != null ? s : defaultState(pos.method_10264());
    }

    @Override
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos.method_10063()); }

    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (method_31606(pos) || state == null) return false;
        pos = pos.method_10062();
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        long key = pos.method_10063();
        if (state == defaultState(pos.method_10264())) blocks.remove(key); else blocks.put(key, state);
        boolean moved = (flags & 64) != 0;
        boolean sameBlock = old.method_26204() == state.method_26204();
        if (!sameBlock) {
            old.method_26204().method_9536(old, this, pos, state, moved);
            if (blockEntities.containsKey(key)) method_8544(pos);
            state.method_26204().method_9615(state, this, pos, old, moved);
        }
        if (state.method_31709()) {
            class_2586 be = blockEntities.get(key);
            if (be == null && state.method_26204() instanceof class_2343 provider) {
                be = provider.method_10123(pos, state);
                if (be != null) method_8438(be);
            } else if (be != null) {
                be.method_31664(state);
            }
        }
        // Bit 1 sends no neighbour-changed calls to surrounding blocks here, unlike Minecraft;
        // only the shape updates below reach neighbours.
        if ((flags & 2) != 0) method_8413(pos, old, state, flags);
        if ((flags & 16) == 0 && updateDepth < 512) {
            updateDepth++;
            try {
                for (class_2350 dir : class_2350.values()) {
                    class_2338 np = pos.method_10093(dir);
                    class_2680 ns = method_8320(np);
                    if (ns.method_26215()) continue;
                    class_2680 updated = ns.method_26204().method_9559(ns, dir.method_10153(), state, this, np, pos);
                    if (updated != ns) method_8652(np, updated, (flags & ~32) & ~1);
                }
            } finally {
                updateDepth--;
            }
        }
        return true;
    }

    @Override
    public boolean method_8650(class_2338 pos, boolean move) {
        // Always leaves air, unlike Minecraft, which puts back the fluid at that position, so a
        // waterlogged block removed here loses its water.
        return method_8652(pos, class_2246.field_10124.method_9564(), 3 | (move ? 64 : 0));
    }

    public boolean method_22352(class_2338 pos, boolean drop) { return method_8651(pos, drop, null); }

    @Override
    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breakingEntity) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        if (drop) class_2248.method_9610(state, this, pos, method_8321(pos));
        // As in method_8650 the block becomes air rather than its fluid, and no break sound or
        // particles are sent, as Minecraft sends them.
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    public void method_8438(class_2586 be) {
        class_2338 pos = be.method_11016();
        be.method_31662(this);
        blockEntities.put(pos.method_10063(), be);
    }

    public void method_8544(class_2338 pos) {
        class_2586 be = blockEntities.remove(pos.method_10063());
        if (be != null) {
            tickers.remove(be);
            be.method_11012();
        }
    }

    @SuppressWarnings("unchecked")
    protected void tickBlockEntities() {
        for (class_2586 be : new ArrayList<>(blockEntities.values())) {
            if (be.method_11015() || blockEntities.get(be.method_11016().method_10063()) != be) continue;
            class_2680 state = method_8320(be.method_11016());
            class_5558<class_2586> ticker = tickers.computeIfAbsent(be, b ->
                    state.method_26204() instanceof class_2343 p ? (class_5558<class_2586>) p.method_31645(this, state, (class_2591<class_2586>) b.method_11017()) : null);
            if (ticker != null) ticker.method_31703(this, be.method_11016(), state, be);
        }
    }

    public Iterable<class_2586> blockEntityList() { return new ArrayList<>(blockEntities.values()); }

    // ---- entities ----
    /** Every entity query goes through here; the client world overrides it to read the server world's entities. */
    protected List<class_1297> standinEntities() { return entities; }

    /** Host: back to the flat world (every placed block, block entity and biome gone). */
    public void standinClearBlocks() { blocks.clear(); blockEntities.clear(); tickers.clear(); biomes.clear(); }

    public class_1297 method_8469(int id) {
        for (class_1297 e : standinEntities()) if (e.method_5628() == id) return e;
        return null;
    }

    public List<class_1297> entityList() { return new ArrayList<>(standinEntities()); }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : standinEntities()) {
            if (e == except || e.method_31481()) continue;
            if (e.method_5829().method_994(box) && (predicate == null || predicate.test(e))) out.add(e);
        }
        return out;
    }

    @Override
    public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : standinEntities()) {
            if (e.method_31481()) continue;
            T t = filter.method_31796(e);
            if (t != null && e.method_5829().method_994(box) && (predicate == null || predicate.test(t))) out.add(t);
        }
        return out;
    }

    @Override
    public List<? extends class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : standinEntities()) if (e instanceof class_1657 p && !e.method_31481()) out.add(p);
        return out;
    }

    public int entityCount() { return standinEntities().size(); }

    /**
     * Scheduled block ticks are dropped and never run, unlike Minecraft, which runs them after the
     * delay.
     */
    @Override public void method_39279(class_2338 pos, class_2248 block, int delay) {}
    @Override public MinecraftServer method_8503() { return null; }
}
