// Stand-in for Minecraft's Brain (class_4095): only what this mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_4095<E extends class_1309> {
    private final Map<class_4140<?>, Object> memories = new HashMap<>();

    /**
     * Any type is stored here, whereas Minecraft's brain ignores memory types it was not built
     * with.
     */
    public <U> void method_18878(class_4140<U> type, U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> method_18904(class_4140<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    public boolean method_18896(class_4140<?> type) { return memories.containsKey(type); }

    public <U> void method_18875(class_4140<U> type) { memories.remove(type); }
}
