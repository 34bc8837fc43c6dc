package com.garsadex.jjk.world;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainBarrierDamage;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.domain.DomainShell;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessConfig;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1540;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Centralised terrain-breaking rules for techniques that need to wreck the
 * world: config and game rules, player build permissions, hardness, block
 * entities, fluids and domain shells are all checked here so individual
 * techniques cannot get it wrong.
 */
public final class TerrainDamage {

    private TerrainDamage() {
    }

    /**
     * Whether the caster may damage terrain at all.
     */
    public static boolean allowed(JjkCaster caster) {
        // Checks run cheapest and broadest first: the mod config, then the world game rule, then
        // the caster's own permission.
        if (!JjkConfig.World.TERRAIN_DAMAGE) {
            return false;
        }
        class_3218 world = caster.serverWorld();
        if (!world.method_8450().method_8355(JjkGameRules.TERRAIN_DAMAGE)) {
            return false;
        }
        if (caster.entity() instanceof class_3222 player) {
            return player.method_7294();
        }
        // Non-player casters depend on a world game rule instead of a player flag.
        return world.method_8450().method_8355(class_1928.field_19388);
    }

    /**
     * Places a block into an empty or replaceable, fluid-free spot the caster
     * may modify, outside any domain shell. Returns whether the placement
     * happened.
     */
    public static boolean place(JjkCaster caster, class_2338 pos, class_2680 state) {
        class_3218 world = caster.serverWorld();
        if (world.method_31606(pos)) {
            return false;
        }
        class_2680 current = world.method_8320(pos);
        // The spot must be air, or a replaceable block with no fluid. Replaceable waterlogged
        // blocks are refused.
        if (!current.method_26215() && !(current.method_45474() && current.method_26227().method_15769())) {
            return false;
        }
        if (DomainManager.ownsShellBlock(world, pos)) {
            return false;
        }
        // The build check applies only to player casters. Other entities are limited only by the
        // earlier checks.
        if (caster.entity() instanceof class_3222 player
                && !world.method_8505(player, pos)) {
            return false;
        }
        // Flag 2 sets the block state directly, so any protection check has to happen before this
        // call.
        world.method_8652(pos, state, 2);
        return true;
    }

    /**
     * Replaces a block where the caster may break blocks. The permission check
     * runs before the swap, so a stamp can never overwrite a protected block
     * (setting a block state ignores protection on its own). Use this instead
     * of raw block swaps when stamping terrain around a caster.
     */
    public static boolean replace(JjkCaster caster, class_2338 pos, class_2680 state, float maxHardness) {
        // canBreak rejects air, so replace only swaps existing blocks; use place for empty spots.
        // Its shell-damage side effect also applies here.
        if (!canBreak(caster, pos, maxHardness)) {
            return false;
        }
        caster.serverWorld().method_8652(pos, state, 2);
        return true;
    }

    /**
     * Whether the block is solid and has air or a replaceable block above it.
     */
    public static boolean isSurface(class_3218 world, class_2338 pos) {
        class_2680 above = world.method_8320(pos.method_10084());
        return isSolid(world, pos) && (above.method_26215() || above.method_45474());
    }

    /**
     * Deals barrier damage to every damageable domain shell block whose cell
     * falls inside {@code (center, radius)}. {@link #canBreak} reports shell
     * blocks as unbreakable, so sphere-carving techniques would otherwise never
     * dent the wall. {@code maxHardness} doubles as attack potency here —
     * heavier blows dent the wall faster.
     */
    public static void hitDomain(JjkCaster caster, class_243 center, double radius, float maxHardness) {
        class_3218 world = caster.serverWorld();
        // Without an active domain there are no shell blocks, so the (2r+1)^3 box scan is skipped.
        // Radius 2.5 rounds up to r = 3, which is 343 positions.
        if (!DomainManager.anyActive(world)) {
            return;
        }
        int r = class_3532.method_15384(radius);
        class_2338 origin = class_2338.method_49638(center);
        double r2 = radius * radius;
        // Potent attacks dent the wall faster; hardness 3 counts as one hit, capped at five.
        float mult = Math.max(1f, Math.min(5f, maxHardness / 3f));
        for (class_2338 pos : class_2338.method_10097(origin.method_10069(-r, -r, -r), origin.method_10069(r, r, r))) {
            if (class_243.method_24953(pos).method_1025(center) > r2) {
                continue;
            }
            if (DomainManager.ownsShellBlock(world, pos) && DomainShell.isDamageableDomainBlock(world, pos)) {
                DomainBarrierDamage.damageBarrierAt(
                        world, pos.method_10062(), JjkConfig.Domain.BARRIER_DAMAGE_PER_BLOCK * mult, caster.entity());
            }
        }
    }

    /**
     * Whether a single block may be broken: not air, not a domain shell block,
     * no block entity, no fluid, hardness between 0 and {@code maxHardness},
     * and modifiable by the caster if it is a player. Damageable domain shell
     * blocks take barrier damage instead of breaking.
     */
    public static boolean canBreak(JjkCaster caster, class_2338 pos, float maxHardness) {
        class_3218 world = caster.serverWorld();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        if (DomainManager.ownsShellBlock(world, pos)) {
            if (DomainShell.isDamageableDomainBlock(world, pos)) {
                float mult = Math.max(1f, Math.min(5f, maxHardness / 3f));
                DomainBarrierDamage.damageBarrierAt(
                        world, pos, JjkConfig.Domain.BARRIER_DAMAGE_PER_BLOCK * mult, caster.entity());
            }
            // Shell blocks always report false, including damageable ones that just took damage.
            return false;
        }
        if (state.method_31709() || !state.method_26227().method_15769()) {
            // Block entities and fluids are never broken here; fluids go through eraseFluid.
            return false;
        }
        float hardness = state.method_26214(world, pos);
        if (hardness < 0f || hardness > maxHardness) {
            return false;
        }
        if (caster.entity() instanceof class_3222 player) {
            return world.method_8505(player, pos);
        }
        return true;
    }

    /**
     * Whether {@code st} is flimsy enough to be swept away along a path:
     * tagged or soft, replaceable, or instantly breakable blocks without fluid.
     */
    public static boolean isLight(class_3218 world, class_2338 pos, class_2680 st) {
        // Anything holding fluid is rejected first, so waterlogged replaceable blocks never count
        // as light.
        if (st.method_26215() || !st.method_26227().method_15769()) {
            return false;
        }
        if (st.method_26164(class_3481.field_15503) || st.method_26164(class_3481.field_15490)
                || st.method_26231() == class_2498.field_11537 || st.method_27852(class_2246.field_10477)
                || st.method_45474()) {
            return true;
        }
        // Falls back to hardness 0, meaning instantly breakable.
        return st.method_26214(world, pos) == 0f;
    }

    /**
     * Breaks the light blocks along the segment from {@code a} to {@code b}
     * through {@link #canBreak}, returning the count.
     */
    public static int breakLightAlong(JjkCaster caster, class_243 a, class_243 b, int max, class_1297 breaker) {
        if (!TerrainDamage.allowed(caster)) {
            return 0;
        }
        class_3218 world = caster.serverWorld();
        class_243 d = b.method_1020(a);
        double len = d.method_1033();
        // Guards the 0.4 / len division below. A zero-length segment breaks nothing.
        if (len < 0.001) {
            return 0;
        }
        class_243 step = d.method_1021(0.4 / len);
        int broken = 0;
        class_2338 last = null;
        class_243 p = a;
        double t = 0.0;
        // Sample every 0.4 blocks, visiting each block position once.
        while (t <= len && broken < max) {
            class_2338 pos = class_2338.method_49638(p);
            // Only the previous position is remembered. That is enough on a straight segment,
            // which never comes back to a block it has left.
            if (!pos.equals(last)) {
                last = pos;
                class_2680 st = world.method_8320(pos);
                // Hardness is capped at 1, so only flimsy blocks on the path ever break, whatever
                // the technique.
                if (isLight(world, pos, st) && canBreak(caster, pos, 1f)) {
                    world.method_8651(pos, false, breaker);
                    broken++;
                }
            }
            t += 0.4;
            p = p.method_1019(step);
        }
        return broken;
    }

    /**
     * Breaks a random {@code density} fraction of the sphere's breakable
     * blocks, nearest first, returning how many were broken.
     * {@code dropChance} is the per-block chance to actually drop its loot.
     */
    public static int breakSphere(JjkCaster caster, class_243 center, double radius, float maxHardness,
            float density, float dropChance, int maxBlocks, Predicate<class_2338> filter) {
        // When terrain damage is allowed, canBreak below already damages shell blocks during the
        // scan, so hitDomain runs only on the disallowed path; calling both would hit each shell
        // block twice.
        if (radius > 0 && !allowed(caster)) {
            // Domain walls still take damage when terrain damage is off.
            hitDomain(caster, center, radius, maxHardness);
        }
        // Radius and budget are checked after the domain hit, so a zero block budget still dents
        // walls.
        if (radius <= 0 || maxBlocks <= 0 || !allowed(caster)) {
            return 0;
        }
        class_3218 world = caster.serverWorld();
        class_5819 random = caster.entity().method_59922();
        int r = class_3532.method_15384(radius);
        class_2338 origin = class_2338.method_49638(center);
        double r2 = radius * radius;
        List<class_2338> candidates = new ArrayList<>();
        for (class_2338 pos : class_2338.method_10097(origin.method_10069(-r, -r, -r), origin.method_10069(r, r, r))) {
            if (class_243.method_24953(pos).method_1025(center) > r2) {
                continue;
            }
            if (filter != null && !filter.test(pos)) {
                continue;
            }
            // canBreak runs on every position in the sphere, not just the first maxBlocks, so
            // shell damage covers the whole sphere whatever the budget.
            if (canBreak(caster, pos, maxHardness)) {
                candidates.add(pos.method_10062());
            }
        }
        // Carve the nearest blocks first so a low budget still makes a clean hole.
        candidates.sort((a, b) -> Double.compare(
                class_243.method_24953(a).method_1025(center), class_243.method_24953(b).method_1025(center)));
        int broken = 0;
        for (class_2338 pos : candidates) {
            if (broken >= maxBlocks) {
                break;
            }
            // Candidates skipped by the density roll do not use up the budget. With density 0.5
            // and maxBlocks 10, about 20 candidates are visited before the cap is reached.
            if (random.method_43057() >= density) {
                continue;
            }
            // Only breaks that succeed count, so the list can run out before maxBlocks is reached.
            if (world.method_8651(pos, random.method_43057() < dropChance, caster.entity())) {
                broken++;
            }
        }
        return broken;
    }

    /**
     * Erases the blocks between {@code innerRadius} and {@code radius}
     * without drops, at most {@code maxBlocks} per call.
     */
    public static int eraseShell(JjkCaster caster, class_243 center, double innerRadius, double radius,
            float maxHardness, int maxBlocks) {
        return eraseShell(caster, center, innerRadius, radius, maxHardness, maxBlocks, null);
    }

    public static int eraseShell(JjkCaster caster, class_243 center, double innerRadius, double radius,
            float maxHardness, int maxBlocks, Predicate<class_2338> keep) {
        return eraseShell(caster, center, innerRadius, radius, maxHardness, maxBlocks, keep, -1L);
    }

    /**
     * @param keep        positions to leave untouched (e.g. a blocker's body)
     * @param effectStart when non-negative, positions handled by
     *                    {@link DomainShell#eraseUnderDomain} are skipped
     */
    public static int eraseShell(JjkCaster caster, class_243 center, double innerRadius, double radius,
            float maxHardness, int maxBlocks, Predicate<class_2338> keep, long effectStart) {
        if (radius > 0 && !allowed(caster)) {
            // Domain walls still take damage when terrain damage is off.
            hitDomain(caster, center, radius, maxHardness);
        }
        if (radius <= 0 || maxBlocks <= 0 || !allowed(caster)) {
            return 0;
        }
        class_3218 world = caster.serverWorld();
        int r = class_3532.method_15384(radius);
        class_2338 origin = class_2338.method_49638(center);
        double outer2 = radius * radius;
        double inner2 = innerRadius * innerRadius;
        int erased = 0;
        class_2680 air = class_2246.field_10124.method_9564();
        for (class_2338 pos : class_2338.method_10097(origin.method_10069(-r, -r, -r), origin.method_10069(r, r, r))) {
            double d2 = class_243.method_24953(pos).method_1025(center);
            // The innerRadius > 0 guard keeps a full sphere from skipping a block whose distance
            // to the center is exactly zero.
            if (d2 > outer2 || (innerRadius > 0 && d2 <= inner2)) {
                continue;
            }
            if (keep != null && keep.test(pos)) {
                continue;
            }
            // A negative effectStart, the default from the shorter overloads, turns off this
            // domain hand-off.
            if (effectStart >= 0
                    && DomainShell.eraseUnderDomain(world, pos, effectStart, maxHardness)) {
                continue;
            }
            // Fluids count toward maxBlocks like solid blocks. A fluid that cannot be erased skips
            // canBreak, which rejects fluids anyway.
            if (LimitlessConfig.PURPLE_ERASES_FLUIDS && !world.method_8320(pos).method_26227().method_15769()) {
                // Fluids in the shell are erased too when the config allows it.
                if (eraseFluid(caster, pos)) {
                    erased++;
                    if (erased >= maxBlocks) {
                        break;
                    }
                }
                continue;
            }
            if (!canBreak(caster, pos, maxHardness)) {
                continue;
            }
            // Swapping to air with flag 2 removes the block without drops or break effects, unlike
            // breakBlock-style calls elsewhere.
            world.method_8652(pos, air, 2);
            if (++erased >= maxBlocks) {
                break;
            }
        }
        return erased;
    }

    /**
     * Removes the fluid at {@code pos} (waterlogged blocks just drop the
     * waterlogged flag). Blocks with block entities are left alone.
     */
    public static boolean eraseFluid(JjkCaster caster, class_2338 pos) {
        class_3218 world = caster.serverWorld();
        class_2680 state = world.method_8320(pos);
        // Blocks with block entities are left alone, even when they hold fluid.
        if (state.method_26227().method_15769() || state.method_31709()) {
            return false;
        }
        if (DomainManager.ownsShellBlock(world, pos)) {
            return false;
        }
        if (caster.entity() instanceof class_3222 player && !world.method_8505(player, pos)) {
            return false;
        }
        // A waterlogged block keeps its block and loses only the fluid flag.
        if (state.method_28498(class_2741.field_12508)) {
            world.method_8652(pos, state.method_11657(class_2741.field_12508, false), 2);
        } else {
            // Plain fluid blocks become air.
            world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
        }
        return true;
    }

    /**
     * Evaporates fluid in the sphere nearest-first in a single pass.
     */
    public static int evaporate(JjkCaster caster, class_243 center, double radius, int maxBlocks) {
        List<class_2338> fluids = fluidsInSphere(caster, center, radius);
        return fluids.isEmpty() ? 0 : evaporateList(caster, center, fluids, 0, maxBlocks);
    }

    /**
     * Evaporates the sphere's fluid a budget per tick for {@code ticks}
     * consecutive ticks, nearest-first, so the surface visibly recedes.
     */
    public static void evaporateOverTicks(JjkCaster caster, class_243 center, double radius, int perTick, int ticks) {
        List<class_2338> fluids = fluidsInSphere(caster, center, radius);
        if (fluids.isEmpty() || perTick <= 0) {
            return;
        }
        class_3218 world = caster.serverWorld();
        // The fluid list is built once, before any tick runs. Later ticks work from that snapshot,
        // and eraseFluid skips positions that no longer hold fluid. allowed() is checked only when
        // the list is built.
        for (int k = 0; k < ticks; k++) {
            // Example: 25 fluids, perTick 10, ticks 5 starts slices at 0, 10 and 20, then stops at
            // k = 3.
            int from = k * perTick;
            if (from >= fluids.size()) {
                break;
            }
            // The first slice runs right away instead of being scheduled a tick later.
            if (k == 0) {
                evaporateList(caster, center, fluids, from, perTick);
            } else {
                JjkScheduler.later(world, k, () -> evaporateList(caster, center, fluids, from, perTick));
            }
        }
    }

    private static List<class_2338> fluidsInSphere(JjkCaster caster, class_243 center, double radius) {
        List<class_2338> fluids = new ArrayList<>();
        if (radius <= 0 || !allowed(caster)) {
            return fluids;
        }
        class_3218 world = caster.serverWorld();
        int r = class_3532.method_15384(radius);
        class_2338 origin = class_2338.method_49638(center);
        double r2 = radius * radius;
        for (class_2338 pos : class_2338.method_10097(origin.method_10069(-r, -r, -r), origin.method_10069(r, r, r))) {
            if (class_243.method_24953(pos).method_1025(center) > r2) {
                continue;
            }
            if (!world.method_8320(pos).method_26227().method_15769()) {
                fluids.add(pos.method_10062());
            }
        }
        fluids.sort((a, b) -> Double.compare(
                class_243.method_24953(a).method_1025(center), class_243.method_24953(b).method_1025(center)));
        return fluids;
    }

    private static int evaporateList(JjkCaster caster, class_243 center, List<class_2338> fluids, int from, int maxBlocks) {
        if (maxBlocks <= 0) {
            return 0;
        }
        class_3218 world = caster.serverWorld();
        int done = 0;
        boolean water = false;
        boolean lava = false;
        class_5819 random = world.method_8409();
        for (int i = from; i < fluids.size(); i++) {
            class_2338 pos = fluids.get(i);
            // The budget counts successful erasures, so a slice can run past its share into the
            // next slice's positions. The later tick then finds them empty.
            if (done >= maxBlocks) {
                break;
            }
            // The fluid type is read before erasing, because afterwards the position no longer
            // holds that fluid.
            boolean isLava = world.method_8316(pos).method_15767(class_3486.field_15518);
            if (eraseFluid(caster, pos)) {
                done++;
                if (isLava) {
                    lava = true;
                } else {
                    water = true;
                }
                // Occasional particles on erased blocks.
                if (random.method_43048(6) == 0) {
                    FxBatch.spawn(world,
                            isLava ? class_2398.field_11237 : class_2398.field_11204,
                            pos.method_10263() + 0.5, pos.method_10264() + 0.7, pos.method_10260() + 0.5, 1, 0.3, 0.2, 0.3, 0.02);
                }
            }
        }
        // At most one sound per fluid type per call, played at the sphere center rather than per
        // block.
        if (water) {
            world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_15102,
                    class_3419.field_15248, 2.0f, 0.6f);
        }
        if (lava) {
            world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_19198,
                    class_3419.field_15248, 2.0f, 0.8f);
        }
        return done;
    }

    /**
     * Lists the breakable blocks in the sphere (nearest first) without
     * breaking anything — used by techniques that throw blocks instead of
     * destroying them.
     */
    public static List<class_2338> breakableInSphere(JjkCaster caster, class_243 center, double radius,
            float maxHardness, Predicate<class_2338> filter) {
        List<class_2338> result = new ArrayList<>();
        // Listing is not side-effect free. With terrain damage allowed, canBreak dents shell
        // blocks while scanning; otherwise hitDomain does.
        if (radius > 0 && !allowed(caster)) {
            hitDomain(caster, center, radius, maxHardness);
        }
        if (radius <= 0 || !allowed(caster)) {
            return result;
        }
        int r = class_3532.method_15384(radius);
        class_2338 origin = class_2338.method_49638(center);
        double r2 = radius * radius;
        for (class_2338 pos : class_2338.method_10097(origin.method_10069(-r, -r, -r), origin.method_10069(r, r, r))) {
            if (class_243.method_24953(pos).method_1025(center) > r2) {
                continue;
            }
            if (filter != null && !filter.test(pos)) {
                continue;
            }
            if (canBreak(caster, pos, maxHardness)) {
                result.add(pos.method_10062());
            }
        }
        result.sort((a, b) -> Double.compare(
                class_243.method_24953(a).method_1025(center), class_243.method_24953(b).method_1025(center)));
        return result;
    }

    /**
     * Converts the block at {@code pos} into a thrown falling block entity.
     * Blocks that fail the shape check are broken instead and {@code null}
     * is returned. {@code ghost} makes the entity pass through blocks without
     * gravity.
     */
    public static class_1540 launch(
            JjkCaster caster, class_2338 pos, class_243 velocity, boolean ghost) {
        class_3218 world = caster.serverWorld();
        class_2680 state = world.method_8320(pos);
        // Blocks that fail the shape check are broken without drops and never launched, so callers
        // must handle null.
        if (!state.method_26234(world, pos)) {
            world.method_8651(pos, false, caster.entity());
            return null;
        }
        class_1540 block =
                class_1540.method_40005(world, pos, state);
        block.field_7193 = false; // no item drop when it lands
        block.method_18799(velocity);
        // Ghost blocks skip the gravity call on the other branch and pass through blocks.
        block.field_6037 = true;
        if (ghost) {
            block.field_5960 = true;
            block.method_5875(true);
        } else {
            block.method_49181();
        }
        return block;
    }

    /**
     * A launched block hit something: dust particles, then it is removed
     * without dropping anything.
     */
    public static void crush(class_1540 block) {
        // Particles are spawned only on a server world, but the entity is always removed.
        if (block.method_37908() instanceof class_3218 world) {
            FxBatch.spawn(world, new class_2388(
                            class_2398.field_11217, block.method_6962()),
                    block.method_23317(), block.method_23318() + 0.5, block.method_23321(), 12, 0.25, 0.25, 0.25, 0.1);
        }
        block.method_31472();
    }

    public static boolean isSolid(class_3218 world, class_2338 pos) {
        return !world.method_8320(pos).method_26220(world, pos).method_1110();
    }
}
