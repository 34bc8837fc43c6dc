// Stand-in for Fabric API's ParticleFactoryRegistry: keeps particle factories per type (nothing is drawn).
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_707;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();

    private final Map<class_2396<?>, PendingParticleFactory<?>> pending = new LinkedHashMap<>();

    private ParticleFactoryRegistry() {}

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> factory) {
        // The factory is only stored and never called here; Fabric API calls it with the type's
        // sprites when particles load.
        pending.put(type, factory);
    }

    public synchronized Map<class_2396<?>, PendingParticleFactory<?>> pending() {
        return Map.copyOf(pending);
    }

    @FunctionalInterface
    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(FabricSpriteProvider provider);
    }
}
