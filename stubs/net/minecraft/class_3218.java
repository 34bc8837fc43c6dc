// Stand-in for Minecraft's ServerWorld (class_3218): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager = new class_26();
    private final class_6757<class_2248> blockTicks = new class_6757<>();
    private final class_5138 structureAccessor = new class_5138();
    private int sleepTicks;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key, false);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }
    @Override public class_3218 method_8410() { return this; }
    public class_26 method_17983() { return persistentStateManager; }
    public class_5138 method_27056() { return structureAccessor; }
    @Override public void standinClearBlocks() { super.standinClearBlocks(); structureAccessor.clear(); }
    public class_6757<class_2248> method_14179() { return blockTicks; }
    /**
     * In this stub the seed is always 0, unlike Minecraft, which returns the world's own seed.
     */
    public long method_8412() { return 0L; }

    @Override
    public void method_39279(class_2338 pos, class_2248 block, int delay) {
        blockTicks.schedule(pos.method_10062(), block, time + Math.max(0, delay));
    }

    /**
     * In this stub this always returns false and sends nothing, unlike Minecraft, which sends the
     * particles to a viewer in range and returns true.
     */
    public boolean method_14166(class_3222 viewer, class_2394 particle, boolean force, double x, double y, double z,
                                int count, double dx, double dy, double dz, double speed) {
        return false;
    }

    /**
     * In this stub this always returns 0 and shows nothing, unlike Minecraft, which sends the
     * particles to nearby players and returns how many received them.
     */
    public int method_14199(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    // ---- entities ----
    @Override
    public boolean method_8649(class_1297 entity) {
        if (entity == null || entities.contains(entity)) return false;
        for (class_1297 e : entities) if (e.method_5667().equals(entity.method_5667())) return false;
        entities.add(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    public void method_18211(class_3222 player) { method_8649(player); }

    /**
     * This stub only drops the player from the entity list and ignores the reason, unlike
     * Minecraft, which removes the player with that reason.
     */
    public void method_18770(class_3222 player, class_1297.class_5529 reason) {
        entities.remove(player);
    }

    public void removeEntity(class_1297 entity) { entities.remove(entity); }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 e : entities) if (e.method_5667().equals(uuid)) return e;
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<class_3222> method_18456() {
        return (List<class_3222>) (List<?>) method_18766(p -> true);
    }

    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_3222 p && !e.method_31481() && predicate.test(p)) out.add(p);
        return out;
    }

    public class_3222 method_18779() {
        List<class_3222> ps = method_18456();
        return ps.isEmpty() ? null : ps.get(field_9229.method_43048(ps.size()));
    }

    // ---- ticking ----
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        time++;
        if (method_8450().method_8355(class_1928.field_19396)) timeOfDay++;
        blockTicks.runDue(time, (pos, block) -> {
            class_2680 state = method_8320(pos);
            if (state.method_27852(block)) state.method_26199(this, pos, field_9229);
        });
        if (time % 20 == 0 && method_8450().method_8355(class_1928.field_19390)) spawnNaturally();
        List<class_3222> players = method_18456();
        if (!players.isEmpty() && !method_8530() && players.stream().allMatch(class_3222::method_6113)) {
            if (++sleepTicks >= 100) {
                timeOfDay += 24000L - Math.floorMod(timeOfDay, 24000L);
                sleepTicks = 0;
                players.forEach(p -> p.method_7358(false, true));
            }
        } else sleepTicks = 0;
        for (class_1297 e : new ArrayList<>(entities)) {
            if (e.method_31481()) continue;
            e.method_5773();
        }
        entities.removeIf(class_1297::method_31481);
        tickBlockEntities();
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }

    /** Natural spawning: per group and player, a weighted pick of the biome's spawn entries on the surface 24-64 blocks away. */
    private void spawnNaturally() {
        // Spawn entries always come from plains in this stub, with the overworld flag taken from
        // the world key, unlike Minecraft, which uses the biome at each spawn position.
        BiomeSelectionContext biome = BiomeSelectionContext.of(class_1972.field_9451,
                tag -> class_1959.PLAINS_ENTRY.method_40220(tag), registryKey == class_1937.field_25179);
        List<BiomeModifications.SpawnEntry> entries = BiomeModifications.spawnsFor(biome);
        for (class_1311 group : class_1311.values()) {
            int cap = switch (group) { case field_6302 -> 70; case field_6294 -> 10; case field_6303 -> 15; case field_6300 -> 5; default -> 0; };
            List<BiomeModifications.SpawnEntry> pool = entries.stream().filter(e -> e.group() == group).toList();
            int total = pool.stream().mapToInt(BiomeModifications.SpawnEntry::weight).sum();
            if (total <= 0) continue;
            // The cap is checked against every mob of the group in the whole world, unlike
            // Minecraft, which scales mob caps by the number of spawnable chunks.
            for (class_3222 player : method_18456()) {
                if (player.method_7325() || entities.stream().filter(e -> e instanceof class_1308 && !e.method_31481()
                        && e.method_5864().method_5891() == group).count() >= cap) continue;
                int pick = field_9229.method_43048(total);
                BiomeModifications.SpawnEntry entry = pool.get(0);
                for (BiomeModifications.SpawnEntry e : pool) if ((pick -= e.weight()) < 0) { entry = e; break; }
                double angle = field_9229.method_43058() * Math.PI * 2, dist = 24 + field_9229.method_43058() * 40;
                int x = (int) Math.floor(player.method_23317() + Math.cos(angle) * dist);
                int z = (int) Math.floor(player.method_23321() + Math.sin(angle) * dist);
                int count = entry.minGroupSize() + field_9229.method_43048(Math.max(1, entry.maxGroupSize() - entry.minGroupSize() + 1));
                for (int i = 0; i < count; i++) {
                    int gx = x + field_9229.method_43048(5) - 2, gz = z + field_9229.method_43048(5) - 2;
                    class_2338 pos = new class_2338(gx, method_8624(class_1317.standinHeightmap(entry.type()), gx, gz), gz);
                    if (!class_1317.method_56558(entry.type(), this, pos)
                            || !class_1317.method_20638(entry.type(), this, class_3730.field_16459, pos, field_9229)) continue;
                    class_1297 e = entry.type().method_5883(this);
                    if (e == null) continue;
                    e.method_5808(gx + 0.5, pos.method_10264(), gz + 0.5, field_9229.method_43057() * 360f, 0f);
                    if (e instanceof class_1308 mob) {
                        if (!mob.method_5979(this, class_3730.field_16459) || !mob.method_5957(this)) continue;
                        mob.method_5943(this, method_8404(pos), class_3730.field_16459, null);
                    }
                    method_30771(e);
                }
            }
        }
    }

    @Override public String toString() { return "ServerWorld[" + registryKey.method_29177() + "]"; }
}
