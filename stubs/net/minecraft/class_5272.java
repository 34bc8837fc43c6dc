// Stand-in for Minecraft's ModelPredicateProviderRegistry (class_5272): only what this mod uses; keeps the providers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5272 {
    private static final Map<class_1792, Map<class_2960, class_6395>> ITEM_SPECIFIC = new HashMap<>();

    public static void method_27879(class_1792 item, class_2960 id, class_6395 provider) {
        ITEM_SPECIFIC.computeIfAbsent(item, k -> new HashMap<>()).put(id, provider);
    }

    /** Host: the provider registered for an item and predicate id, or null. */
    public static class_6395 standinGet(class_1792 item, class_2960 id) {
        Map<class_2960, class_6395> m = ITEM_SPECIFIC.get(item);
        return m == null ? null : m.get(id);
    }
}
