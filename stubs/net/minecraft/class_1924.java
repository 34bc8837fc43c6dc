// Stand-in for Minecraft's EntityView (class_1924): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public interface class_1924 {
    List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate);

    <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate);

    List<? extends class_1657> method_18456();

    /**
     * Spectators are not filtered out here, unlike Minecraft, where this overload passes a
     * predicate that skips spectator entities.
     */
    default List<class_1297> method_8335(class_1297 except, class_238 box) {
        return method_8333(except, box, e -> true);
    }

    default <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : method_8333(null, box, e -> true)) {
            if (type.isInstance(e)) {
                T t = type.cast(e);
                if (predicate.test(t)) out.add(t);
            }
        }
        return out;
    }

    default class_1657 method_8604(double x, double y, double z, double maxDistance, Predicate<class_1297> predicate) {
        class_1657 best = null;
        double bestD = -1;
        for (class_1657 p : method_18456()) {
            if (predicate != null && !predicate.test(p)) continue;
            double dx = p.method_23317() - x, dy = p.method_23318() - y, dz = p.method_23321() - z;
            double d = dx * dx + dy * dy + dz * dz;
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && (bestD < 0 || d < bestD)) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    default class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
        Predicate<class_1297> pr = ignoreCreative ? e -> e.method_5805() && !(e instanceof class_1657 p && (p.method_7337() || p.method_7325())) : class_1297::method_5805;
        return method_8604(x, y, z, maxDistance, pr);
    }

    default class_1657 method_18470(UUID uuid) {
        for (class_1657 p : method_18456()) if (p.method_5667().equals(uuid)) return p;
        return null;
    }
}
