// Stand-in for Minecraft's PersistentStateManager (class_26): only what this mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 s = loaded.get(id);
        if (s == null) {
            // Nothing is read from disk here; Minecraft first tries the saved data file.
            s = type.constructor().get();
            loaded.put(id, s);
        }
        return (T) s;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_20786(class_18.class_8645<T> type, String id) { return (T) loaded.get(id); }

    public void method_123(String id, class_18 state) { loaded.put(id, state); }

    public Map<String, class_18> states() { return loaded; }
}
