// Stand-in for Cardinal Components' ComponentRegistry: one key per component id.
package org.ladysnake.cca.api.v3.component;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_2960;

public final class ComponentRegistry {
    private static final Map<String, ComponentKey<?>> KEYS = new LinkedHashMap<>();

    private ComponentRegistry() {}

    @SuppressWarnings("unchecked")
    public static synchronized <C extends Component> ComponentKey<C> getOrCreate(class_2960 id, Class<C> componentClass) {
        ComponentKey<?> existing = KEYS.get(id.toString());
        if (existing != null) {
            if (existing.getComponentClass() != componentClass) {
                throw new IllegalStateException("Registered component " + id + " twice with 2 different classes: "
                        + existing.getComponentClass() + ", " + componentClass);
            }
            return (ComponentKey<C>) existing;
        }
        ComponentKey<C> key = new ComponentKey<>(id, componentClass);
        KEYS.put(id.toString(), key);
        return key;
    }

    public static synchronized ComponentKey<?> get(class_2960 id) { return KEYS.get(id.toString()); }

    /**
     * This stub returns a copied Collection of the keys, while Cardinal Components' stream()
     * returns a Stream.
     */
    public static synchronized Collection<ComponentKey<?>> stream() { return List.copyOf(KEYS.values()); }
}
