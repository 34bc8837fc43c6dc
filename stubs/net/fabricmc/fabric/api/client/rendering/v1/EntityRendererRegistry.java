// Stand-in for Fabric API's EntityRendererRegistry: keeps each entity type's renderer factory for the host.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_5617;

public final class EntityRendererRegistry {
    private EntityRendererRegistry() {}

    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new LinkedHashMap<>();

    /** The factory is raw: the mod passes types as class_1299<?> with renderers of a concrete entity class. */
    @SuppressWarnings("rawtypes")
    public static synchronized void register(class_1299<?> entityType, class_5617 factory) {
        FACTORIES.put(entityType, factory);
    }

    public static synchronized Map<class_1299<?>, class_5617<?>> factories() {
        return Map.copyOf(FACTORIES);
    }
}
