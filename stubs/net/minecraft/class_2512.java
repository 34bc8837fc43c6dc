// Stand-in for Minecraft's NbtHelper (class_2512): only what this mod uses.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class class_2512 {
    private class_2512() {}

    /**
     * Minecraft's NbtHelper reports a wrong element type and a wrong array length with two
     * separate messages, while this stub uses one message for both.
     */
    public static class_2495 method_25929(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new class_2495(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    public static UUID method_25930(class_2520 e) {
        if (!(e instanceof class_2495 a) || a.method_10588().length != 4)
            throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArray with 4 elements, but found " + e);
        int[] v = a.method_10588();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public static class_2487 method_10686(class_2680 state) {
        class_2487 n = new class_2487();
        n.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
        Map<class_2769<?>, Comparable<?>> entries = state.method_11656();
        if (!entries.isEmpty()) {
            class_2487 props = new class_2487();
            for (Map.Entry<class_2769<?>, Comparable<?>> e : entries.entrySet())
                props.method_10582(e.getKey().method_11899(), nameOf(e.getKey(), e.getValue()));
            n.method_10566("Properties", props);
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String nameOf(class_2769<T> p, Comparable<?> v) { return p.method_11901((T) v); }

    public static class_2680 method_10681(class_7871<class_2248> lookup, class_2487 n) {
        if (!n.method_10573("Name", class_2520.field_33258)) return class_2246.field_10124.method_9564();
        class_2960 id = class_2960.method_60654(n.method_10558("Name"));
        Optional<? extends class_6880<class_2248>> entry = lookup.method_46746(class_5321.method_29179(class_7924.field_41254, id));
        if (entry.isEmpty()) return class_2246.field_10124.method_9564();
        class_2248 block = entry.get().comp_349();
        class_2680 state = block.method_9564();
        if (n.method_10573("Properties", class_2520.field_33260)) {
            class_2487 props = n.method_10562("Properties");
            for (String key : props.method_10541()) {
                class_2769<?> p = block.method_9595().method_11663(key);
                if (p != null) state = with(state, p, props.method_10558(key));
            }
        }
        return state;
    }

    /**
     * Minecraft's NbtHelper logs a warning when a property value fails to parse before returning
     * the state unchanged; this stub returns it silently.
     */
    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> p, String value) {
        Optional<T> v = p.method_11900(value);
        return v.isPresent() ? state.method_11657(p, v.get()) : state;
    }
}
