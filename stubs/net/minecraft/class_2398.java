// Stand-in for Minecraft's ParticleTypes (class_2398): only what this mod uses.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public final class class_2398 {
    private class_2398() {}

    public static final class_2396<class_2388> field_11217 = register("block", new class_2396<class_2388>(false) {
        private final class_9139<class_9129, class_2388> packetCodec = class_2388.method_56106(this);
        // Always throws here, unlike Minecraft, where this particle type has a working map codec.
        @Override public MapCodec<class_2388> method_29138() { throw new UnsupportedOperationException("block particle map codec"); }
        @Override public class_9139<class_9129, class_2388> method_56179() { return packetCodec; }
    });
    public static final class_2396<class_2390> field_11212 = register("dust", new class_2396<class_2390>(false) {
        @Override public MapCodec<class_2390> method_29138() { throw new UnsupportedOperationException("dust particle map codec"); }
        @Override public class_9139<class_9129, class_2390> method_56179() { return class_2390.field_48453; }
    });
    /**
     * These types are registered under their field names as ids, not under Minecraft's own
     * particle ids, so a lookup by a real particle id finds none of them.
     */
    public static final class_2400 field_11204 = simple("field_11204");
    public static final class_2400 field_11207 = simple("field_11207");
    public static final class_2400 field_11236 = simple("field_11236");
    public static final class_2400 field_11237 = simple("field_11237");
    public static final class_2400 field_11246 = simple("field_11246");

    public static final class_9139<class_9129, class_2394> field_48456 = class_9139.method_56438(
            (effect, buf) -> {
                class_2396<?> type = effect.method_10295();
                buf.method_10804(class_7923.field_41180.method_10206(type));
                encode(buf, type, effect);
            },
            buf -> {
                class_2396<?> type = class_7923.field_41180.method_10200(buf.method_10816());
                if (type == null) throw new IllegalArgumentException("Unknown particle type id");
                return type.method_56179().decode(buf);
            });

    @SuppressWarnings("unchecked")
    private static <T extends class_2394> void encode(class_9129 buf, class_2396<T> type, class_2394 effect) {
        ((class_9139<? super class_9129, T>) type.method_56179()).encode(buf, (T) effect);
    }
    private static class_2400 simple(String name) { return register(name, new class_2400(false)); }
    private static <T extends class_2396<?>> T register(String name, T type) {
        return class_2378.method_10230(class_7923.field_41180, class_2960.method_60656(name), type);
    }
}
