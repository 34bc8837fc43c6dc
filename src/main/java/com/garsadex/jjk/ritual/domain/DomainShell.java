/*
 * Plans, builds and polices the blocks of a domain. `plan` queues target states for floor, shell
 * and interior into the instance's build lists. `buildCore` places an ability's core structure at
 * once. `sweepInterior` replaces stray blocks inside a closed, active domain. The public checks
 * let other code ask whether a position belongs to a domain. Each change is recorded in the domain
 * snapshot first, and `buildCore` and `sweepInterior` keep their placements only if that snapshot
 * saves.
 */
package com.garsadex.jjk.ritual.domain;

import com.garsadex.jjk.block.DomainBarrierBlock;
import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.block.JjkBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3532;

public final class DomainShell {
    private DomainShell() {}

    static final int SWEEP_AGAIN_TICKS = 30;

    /**
     * Active domains are asked before restoring ones; the first domain that erases the block ends
     * the search with true.
     */
    public static boolean eraseUnderDomain(class_3218 world, class_2338 pos, long effectStart, float maxHardness) {
        long key = pos.method_10063();
        for (DomainInstance d : DomainManager.ACTIVE.values()) {
            if (eraseIn(d, world, pos, key, effectStart, maxHardness)) return true;
        }
        for (DomainInstance d : DomainManager.RESTORING) {
            if (eraseIn(d, world, pos, key, effectStart, maxHardness)) return true;
        }
        return false;
    }

    static boolean eraseIn(DomainInstance d, class_3218 world, class_2338 pos, long key, long effectStart, float maxHardness) {
        // Only a domain in the same world, started after the effect began, and whose snapshot
        // covers the position can claim it.
        if (d.world != world || d.startTick <= effectStart || !d.snapshot.contains(pos)) return false;
        class_2680 original = d.snapshot.blocks.get(key);
        // A block whose state is still the identical object stored under its key is left alone and
        // reports false.
        if (original != null && world.method_8320(pos) == original) return false;
        d.snapshot.eraseOriginal(world, key, maxHardness);
        return true;
    }

    static void buildCore(DomainInstance d) {
        Map<class_2338, class_2680> core = d.ability.coreStructure(d);
        if (core == null || core.isEmpty()) return;

        int placed = 0;
        for (Map.Entry<class_2338, class_2680> e : core.entrySet()) {
            class_2338 pos = e.getKey();
            // Positions are skipped if they are already domain blocks, hold a block entity, or
            // have negative hardness.
            if (d.world.method_31606(pos)) continue;
            if (DomainManager.isDomainBlock(d.world, pos)) continue;
            class_2680 current = d.world.method_8320(pos);
            if (current.method_31709() || current.method_26214(d.world, pos) < 0.0F) continue;
            d.snapshot.capture(d.world, pos, e.getValue());
            DomainSnapshot.replace(d.world, pos, e.getValue());
            placed++;
        }
        // With nothing placed, no save is attempted and `hasCore` stays false.
        if (placed == 0) return;
        // If the snapshot cannot be saved, every captured block is put back and the domain gets no
        // core bonus.
        if (!d.snapshot.save(d.world.method_8503())) {
            d.snapshot.restoreAll(d.world);
            return;
        }
        d.hasCore = true;
        // Health is scaled and then refilled to the new maximum, for example 200 times 1.5 gives
        // 300 of 300.
        d.barrierMaxHp *= d.ability.coreHealthMult();
        d.barrierHp = d.barrierMaxHp;
    }

    /**
     * Once a domain has a core and is active, every position its snapshot covers counts, not only
     * the core entries.
     */
    public static boolean isCoreBlock(class_3218 world, class_2338 pos) {
        for (DomainInstance d : DomainManager.ACTIVE.values()) {
            if (d.world == world && d.hasCore
                    && d.phase == DomainInstance.Phase.ACTIVE && d.snapshot.contains(pos)) return true;
        }
        return false;
    }

    public static boolean isDamageableDomainBlock(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_27852(JjkBlocks.DOMAIN_BARRIER) || isCoreBlock(world, pos);
    }

    static void plan(DomainInstance d) {
        // The cube reaches one block past the rounded-up radius, so partly covered blocks are
        // still tested.
        int r = class_3532.method_15384(d.radius) + 1;
        int floorY = d.floorY();
        List<class_2338> interior = new ArrayList<>();
        List<class_2338> floor = new ArrayList<>();
        List<class_2338> shellAbove = new ArrayList<>();
        List<class_2338> shellBelow = new ArrayList<>();

        for (class_2338 pos : class_2338.method_10097(d.base.method_10069(-r, -r, -r), d.base.method_10069(r, r, r))) {
            if (!d.world.method_24794(pos)) continue;
            double dist = class_243.method_24953(pos).method_1022(d.center);
            // Below the floor only the 2-block-thick band of the sphere becomes shell, and the
            // rest is untouched.
            if (pos.method_10264() < floorY) {
                if (dist >= d.radius - 2.0 && dist < d.radius) shellBelow.add(pos.method_10062());
                continue;
            }
            // The floor layer uses horizontal distance, so it is a full disc of the domain's
            // radius and not a slice of the sphere.
            if (pos.method_10264() == floorY) {
                double dx = pos.method_10263() + 0.5 - d.center.field_1352;
                double dz = pos.method_10260() + 0.5 - d.center.field_1350;
                if (Math.sqrt(dx * dx + dz * dz) < d.radius) floor.add(pos.method_10062());
                continue;
            }
            if (dist < d.radius - 2.0) interior.add(pos.method_10062());
            else if (dist < d.radius) shellAbove.add(pos.method_10062());
        }

        // The floor fills from the center outward and the upper shell from the bottom up. Queue
        // order is floor, upper shell, interior, lower shell.
        floor.sort((a, b) -> Double.compare(horizontalSq(a, d.center), horizontalSq(b, d.center)));
        shellAbove.sort((a, b) -> Integer.compare(a.method_10264(), b.method_10264()));

        for (class_2338 pos : floor) add(d, pos, d.ability.floorStateAt(d, pos));
        class_2680 outer = DomainBarrierBlock.styled(DomainStyle.BLACK, false);
        for (class_2338 pos : shellAbove) {
            // Shell blocks with a neighbor center at or beyond the radius get the black outer
            // barrier; deeper shell blocks use the ability's style.
            add(d, pos, facesOutside(d, pos)
                ? outer
                : d.ability.shellStateAt(d, pos));
        }

        // Interior is filled from the outside in.
        interior.sort((a, b) -> Double.compare(
            class_243.method_24953(b).method_1025(d.center),
            class_243.method_24953(a).method_1025(d.center)));
        for (class_2338 pos : interior) add(d, pos, d.ability.interiorState(d, pos));
        for (class_2338 pos : shellBelow) {
            add(d, pos, facesOutside(d, pos)
                ? outer
                : d.ability.shellStateAt(d, pos));
        }
    }

    static void sweepInterior(DomainInstance d) {
        // Only a closed, active domain that is still the one registered for its owner is swept.
        if (d.open || d.phase != DomainInstance.Phase.ACTIVE
                || DomainManager.ACTIVE.get(d.owner.entity().method_5667()) != d) return;
        int r = class_3532.method_15384(d.radius) + 1;
        int floorY = d.floorY();
        List<class_2338> fix = new ArrayList<>();
        List<class_2680> want = new ArrayList<>();
        for (class_2338 pos : class_2338.method_10097(d.base.method_10069(-r, 1, -r), d.base.method_10069(r, r, r))) {
            // The floor and everything below it are skipped, as are positions in the shell band.
            if (pos.method_10264() <= floorY || !d.world.method_24794(pos)) continue;
            if (class_243.method_24953(pos).method_1022(d.center) >= d.radius - 2.0) continue;
            class_2680 now = d.world.method_8320(pos);
            class_2680 target = d.ability.interiorState(d, pos);
            // Blocks already correct, barriers and blocks with block entities are never touched.
            if (now == target || now.method_27852(JjkBlocks.DOMAIN_BARRIER)
                    || d.world.method_8321(pos) != null) continue;
            // Only fluids, leaves, falling blocks and replaceable non-air blocks are cleared.
            boolean stray = !now.method_26227().method_15769()
                || now.method_26164(class_3481.field_15503)
                || (Object) now.method_26204() instanceof class_2346
                || now.method_45474() && !now.method_26215();
            if (!stray) continue;
            // The original is recorded as air, so restoring the snapshot removes the stray block
            // instead of bringing it back.
            d.snapshot.captureStray(pos, class_2246.field_10124.method_9564(), target);
            fix.add(pos.method_10062());
            want.add(target);
        }
        // The snapshot is saved before any block changes; if saving fails, nothing is replaced.
        if (fix.isEmpty() || !d.snapshot.save(d.world.method_8503())) return;
        for (int i = 0; i < fix.size(); i++) {
            DomainSnapshot.replace(d.world, fix.get(i), want.get(i));
        }
    }

    /**
     * Checks all six neighbors; one center at or past the radius makes the block part of the outer
     * surface.
     */
    static boolean facesOutside(DomainInstance d, class_2338 pos) {
        for (class_2350 dir : class_2350.values()) {
            if (class_243.method_24953(pos.method_10093(dir)).method_1022(d.center) >= d.radius) return true;
        }
        return false;
    }

    /**
     * Squared distance is enough for ordering and avoids a square root per comparison.
     */
    static double horizontalSq(class_2338 pos, class_243 c) {
        double dx = pos.method_10263() + 0.5 - c.field_1352;
        double dz = pos.method_10260() + 0.5 - c.field_1350;
        return dx * dx + dz * dz;
    }

    /**
     * Positions go in as packed longs with their states in a parallel list, so index i in both
     * lists describes one placement.
     */
    static void add(DomainInstance d, class_2338 pos, class_2680 target) {
        if (alreadyEqual(d.world, pos, target)) return;
        d.buildPositions.add(pos.method_10063());
        d.buildStates.add(target);
    }

    /**
     * Barrier blocks and blocks with entities never count as equal, so they are always queued
     * again.
     */
    static boolean alreadyEqual(class_3218 world, class_2338 pos, class_2680 target) {
        class_2680 now = world.method_8320(pos);
        return now == target && world.method_8321(pos) == null && !now.method_27852(JjkBlocks.DOMAIN_BARRIER);
    }
}
