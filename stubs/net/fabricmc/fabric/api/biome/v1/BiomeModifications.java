// Stand-in for Fabric API's BiomeModifications: keeps the spawn entries; the host's natural spawning reads spawns().
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1299;
import net.minecraft.class_1311;

public final class BiomeModifications {
    private BiomeModifications() {}

    public record SpawnEntry(Predicate<BiomeSelectionContext> selector, class_1311 group, class_1299<?> type,
            int weight, int minGroupSize, int maxGroupSize) {}

    private static final List<SpawnEntry> SPAWNS = new ArrayList<>();

    public static synchronized void addSpawn(Predicate<BiomeSelectionContext> selector, class_1311 spawnGroup,
            class_1299<?> entityType, int weight, int minGroupSize, int maxGroupSize) {
        SPAWNS.add(new SpawnEntry(selector, spawnGroup, entityType, weight, minGroupSize, maxGroupSize));
    }

    public static synchronized List<SpawnEntry> spawns() {
        return List.copyOf(SPAWNS);
    }

    /** The entries whose selector accepts the biome described by context. */
    public static synchronized List<SpawnEntry> spawnsFor(BiomeSelectionContext context) {
        List<SpawnEntry> out = new ArrayList<>();
        for (SpawnEntry e : SPAWNS) if (e.selector().test(context)) out.add(e);
        return out;
    }
}
