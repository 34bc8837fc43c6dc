/*
 * Provides the server-side effects for two beasts: Kirin's particles and rising rings above a
 * caster's head, and Ryu's entity sliding along the aim line. Kirin tracks which entities already
 * carry a halo in the static KIRIN set. kirin() adds the entity's id before scheduling its
 * repeating task, and that task removes the id when it stops. overHead supplies the slowly bobbing
 * point that Kirin's particles use. ryu() hands AuspiciousBeastEntity a per-age callback that
 * returns the next position.
 */
package com.garsadex.jjk.ritual.impl.beasts;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.AuspiciousBeastEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/** FX der Bestien Kirin (über dem Kopf) und Ryu (gleitet den Zielstrahl entlang). */
public final class BeastVisuals {

    private BeastVisuals() {}

    /** Wer gerade Kirin über dem Kopf hat — eine Kirin pro Kopf reicht. */
    private static final Set<UUID> KIRIN = new HashSet<>();

    /**
     * An id stays in KIRIN until its task removes it; while it is there, every kirin() call for
     * that entity is skipped, and this call empties the set for everyone.
     */
    public static void clearSession() { KIRIN.clear(); }

    private static class_243 forward(class_1309 entity) {
        double y = Math.toRadians(entity.method_36454());
        return new class_243(-Math.sin(y), 0, Math.cos(y));
    }

    /** Kirin — Partikel über dem Kopf, solange die Technik aktiv ist. */
    public static void kirin(JjkCaster caster, int ticks, BooleanSupplier active) {
        class_1309 self = caster.entity();
        UUID id = self.method_5667();
        // A second call while a halo is running spawns and schedules nothing, so its own ticks and
        // active supplier are ignored.
        if (!KIRIN.add(id)) return; // Kirin schwebt schon
        class_3218 world = caster.serverWorld();
        class_243 head = overHead(self, 0);
        FxBatch.spawn(world, JjkParticles.spark(0xFFD86A, 1.0f),
                head.field_1352, head.field_1351, head.field_1350, 12, 0.3, 0.2, 0.3, 0.05);
        FxBatch.spawn(world, JjkParticles.ember(0xFFB040, 1.0f),
                head.field_1352, head.field_1351, head.field_1350, 6, 0.25, 0.15, 0.25, 0.01);
        // Drei aufsteigende Ringe
        for (int k = 0; k < 3; k++) {
            int kk = k;
            // Three rings, scheduled at ticks 1, 4 and 7 at 0.3, 0.9 and 1.5 blocks above the
            // feet; the position is read when each ring fires, so they follow a moving caster.
            JjkScheduler.later(world, 1 + k * 3, () -> TechniqueBeamEntity.spawnSoundRing(world,
                    self.method_19538().method_1031(0, 0.3 + kk * 0.6, 0), new class_243(0, 1, 0),
                    0.5, 0.7, 0xFFD86A, 8));
        }
        int period = 5;
        // Example: ticks 200 gives 40 runs, one every 5 ticks; ticks below 5 still give one run.
        int times = Math.max(1, ticks / period);
        JjkScheduler.repeat(world, period, period, times, i -> {
            // The last index counts as a stop too, so with 40 runs particles appear for i 0 to 38
            // and run 39 only frees the id. Every stop path removes the id so Kirin can be
            // summoned again.
            if (!self.method_5805() || self.method_37908() != world || !active.getAsBoolean()
                    || i >= times - 1) {
                KIRIN.remove(id);
                return false;
            }
            // Passing i × period makes the bob advance by elapsed ticks rather than by runs.
            class_243 p = overHead(self, i * period);
            FxBatch.spawn(world, JjkParticles.ember(0xFFB040, 0.8f), p.field_1352, p.field_1351, p.field_1350, 1, 0.25, 0.1, 0.25, 0.005);
            // Sparks on every third run, i.e. every 15 ticks.
            if (i % 3 == 0) {
                FxBatch.spawn(world, JjkParticles.spark(0xFFD86A, 0.8f), p.field_1352, p.field_1351, p.field_1350, 2, 0.3, 0.15, 0.3, 0.02);
            }
            return true;
        });
    }

    private static class_243 overHead(class_1309 self, int age) {
        // Height plus 0.25 blocks, bobbing ±0.08 with the sine of age × 0.15.
        return self.method_19538().method_1031(0,
                self.method_17682() + 0.25 + Math.sin(age * 0.15) * 0.08, 0);
    }

    /** Ryu — gleitet den Zielstrahl entlang bis über die Reichweite hinaus und verschwindet. */
    public static void ryu(JjkCaster caster, class_243 origin, class_243 dir, double range) {
        class_3218 world = caster.serverWorld();
        // Ryu starts 2 blocks behind origin and half a block lower.
        class_243 start = origin.method_1020(dir.method_1021(2)).method_1031(0, -0.5, 0);
        AuspiciousBeastEntity.spawn(world, JjkEntities.RYU, start, dir, 16, (beast, age) -> {
            if (age > 13) return null; // verschwindet
            // t climbs linearly to 1 by age 9 (age 4 gives 0.5); at t = 1 the point is origin plus
            // dir × range, lowered 0.5, and it stays there through age 13. A ±0.4 vertical wave is
            // added on top.
            double t = Math.min(1, (age + 1) / 10.0);
            class_243 p = start.method_1019(dir.method_1021((range + 2) * t))
                    .method_1031(0, Math.sin(age * 0.9) * 0.4, 0);
            // The particles follow the beast's actual position, not the point returned for it.
            FxBatch.spawn(world, JjkParticles.spark(0xDFF4FF, 0.8f),
                    beast.method_23317(), beast.method_23318() + 0.5, beast.method_23321(), 6, 0.6, 0.3, 0.6, 0.1);
            return p;
        });
    }
}
