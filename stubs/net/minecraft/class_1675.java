// Stand-in for Minecraft's ProjectileUtil (class_1675): only what this mod uses.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

/**
 * Finds what a projectile meets this tick: any entity, boxes grown by 0.3, along its velocity up
 * to the first block it would collide with, else that block.
 */
public final class class_1675 {
    private class_1675() {}

    public static class_3966 method_18077(class_1937 world, class_1297 entity, class_243 min, class_243 max,
                                          class_238 box, Predicate<class_1297> predicate) {
        double best = Double.MAX_VALUE;
        class_1297 found = null;
        class_243 at = null;
        for (class_1297 e : world.method_8333(entity, box, predicate)) {
            class_238 b = e.method_5829().method_1014(0.3);
            Optional<class_243> hit = b.method_992(min, max);
            if (hit.isPresent()) {
                double d = min.method_1025(hit.get());
                if (d < best) {
                    best = d;
                    found = e;
                    at = hit.get();
                }
            } else if (b.method_1006(min)) {
                found = e;
                at = min;
                best = 0;
            }
        }
        return found == null ? null : new class_3966(found, at);
    }

    public static class_239 method_49997(class_1297 entity, Predicate<class_1297> predicate) {
        class_243 vel = entity.method_18798();
        class_1937 world = entity.method_37908();
        class_243 start = entity.method_19538();
        class_243 end = start.method_1019(vel);
        class_239 hit = world.method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity));
        if (hit.method_17783() != class_239.class_240.field_1333) end = hit.method_17784();
        class_3966 eh = method_18077(world, entity, start, end, entity.method_5829().method_18804(vel).method_1014(1.0), predicate);
        return eh != null ? eh : hit;
    }
}
