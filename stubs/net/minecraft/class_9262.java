// Stand-in for Minecraft's RawFilteredPair (class_9262): only what this mod uses.
package net.minecraft;

import java.util.Optional;

public record class_9262<T>(T comp_2369, Optional<T> comp_2370) {
    public static <T> class_9262<T> method_57137(T raw) { return new class_9262<>(raw, Optional.empty()); }
    public T method_57140(boolean filtered) { return filtered ? comp_2370.orElse(comp_2369) : comp_2369; }
}
