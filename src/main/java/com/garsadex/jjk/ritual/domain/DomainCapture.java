package com.garsadex.jjk.ritual.domain;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2902;

/** Keeping entities inside the domain's bounds: capture, landing on top of the floor, and
 *  freeing anyone stuck in blocks. Stateless; all state lives on the {@link DomainInstance}. */
final class DomainCapture {
    private DomainCapture() {}

    static boolean inCaptureSphere(DomainInstance d, class_1297 e) {
        // This uses a strict squared-distance test from the bounding-box centre, so an entity
        // exactly on the radius is outside.
        return e.method_37908() == d.world
            && e.method_5829().method_1005().method_1025(d.center) < d.radius * d.radius;
    }

    /**
     * Lifts every living, non-spectator entity inside the capture sphere that is below the
     * domain floor onto it. Closed domains only.
     */
    static void captureSphere(DomainInstance d) {
        if (d.open) return; // open domains capture nobody
        // This is the floor's top surface. Entities up to 0.05 below it count as already standing
        // on it.
        double floorTop = d.floorY() + 1.0;
        // The box query is only a coarse prefilter; the predicate narrows it to the sphere.
        List<class_1309> caught = d.world.method_8390(class_1309.class,
            new class_238(d.center, d.center).method_1014(d.radius),
            e -> e.method_5805() && !e.method_7325() && inCaptureSphere(d, e));
        for (class_1309 e : caught) {
            if (e.method_23318() >= floorTop - 0.05) continue; // already walking on the floor
            liftOntoFloor(d, e);
        }
    }

    /** Place {@code e} standing on the domain floor, somewhere inside the zone. */
    static void liftOntoFloor(DomainInstance d, class_1309 e) {
        // The Y component is zeroed, so the clamp below limits horizontal distance only.
        class_243 off = e.method_19538().method_1020(d.center).method_18805(1, 0, 1);
        // The minimum of 1 keeps the limit positive for radii of 4 or less. For example, radius 10
        // allows 7 blocks from the centre.
        double maxR = Math.max(1.0, d.radius - 3.0); // keep them clear of the curved wall
        if (off.method_1033() > maxR) off = off.method_1029().method_1021(maxR);
        double x = d.center.field_1352 + off.field_1352;
        double z = d.center.field_1350 + off.field_1350;
        double y = d.floorY() + 1.0;
        // This tries floor+1 up to floor+4. If none is free, the entity is still placed at
        // floor+1.
        for (int dy = 0; dy < 4; dy++) { // step up until free of terrain
            class_238 box = e.method_5829().method_989(x - e.method_23317(), y + dy - e.method_23318(),
                z - e.method_23321());
            if (d.world.method_8587(e, box)) {
                y += dy;
                break;
            }
        }
        e.method_5859(x, y, z);
        e.method_18800(e.method_18798().field_1352, 0, e.method_18798().field_1350); // drop vertical speed
        e.field_6037 = true;
        e.field_6017 = 0.0f;
    }

    /**
     * Moves living entities stuck in blocks around a closed domain up to the first free spot
     * above them, or to the heightmap top if there is none.
     */
    static void unstick(DomainInstance d) {
        if (d.open) return;
        class_238 area = new class_238(d.center, d.center).method_1014(d.radius + 2.0);
        for (class_1309 e : d.world.method_8390(class_1309.class, area,
                x -> x.method_5805() && !x.method_7325() && !x.field_5960)) {
            if (d.world.method_17892(e)) continue; // free spot
            // Search straight up for a free spot.
            class_243 target = null;
            // The search height scales with the domain: radius 10 allows 24 blocks up.
            int maxUp = (int) Math.ceil(d.radius * 2.0) + 4;
            for (int dy = 1; dy <= maxUp; dy++) {
                if (d.world.method_8587(e, e.method_5829().method_989(0, dy, 0))) {
                    target = e.method_19538().method_1031(0.0, dy, 0.0);
                    break;
                }
            }
            if (target == null) {
                // Nothing free above: fall back to the heightmap top.
                class_2338 top = d.world.method_8598(class_2902.class_2903.field_13203, e.method_24515());
                target = class_243.method_24955(top);
            }
            e.method_5859(target.field_1352, target.field_1351, target.field_1350);
            e.method_18800(0, 0, 0);
            e.field_6037 = true;
            e.field_6017 = 0.0f;
        }
    }
}
