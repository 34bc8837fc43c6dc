// Stand-in for Fabric API's ResourceManagerHelper: keeps reload listeners per resource type; the host runs them with reload().
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4013;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> BY_TYPE = new HashMap<>();

    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelper() {}

    public static synchronized ResourceManagerHelper get(class_3264 type) {
        return BY_TYPE.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public synchronized void registerReloadListener(IdentifiableResourceReloadListener listener) {
        for (IdentifiableResourceReloadListener l : listeners)
            if (l.getFabricId().equals(listener.getFabricId()))
                throw new IllegalStateException("Duplicate reload listener " + listener.getFabricId());
        listeners.add(listener);
    }

    public synchronized List<IdentifiableResourceReloadListener> listeners() {
        return List.copyOf(listeners);
    }

    /** Runs every synchronous listener of this type against manager, in registration order. */
    public void reload(class_3300 manager) {
        for (IdentifiableResourceReloadListener l : listeners())
            if (l instanceof class_4013 sync) sync.method_14491(manager);
    }
}
