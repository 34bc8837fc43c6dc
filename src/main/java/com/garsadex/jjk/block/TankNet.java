/*
 * Carries the CE tank screen traffic between client and server. A client request names a tank
 * position and an action. The server receiver checks the rate limit and distance, resolves the
 * tank group, and for CHARGE moves CE from the player's caster into the group, capped by free
 * room. Every accepted request then goes through send, which replies with group totals, the
 * player's CE and distances to nearby altars, workbenches and the player's own puppets. Block
 * distances are cached per group in NEAR, while puppet distances are recomputed on each reply.
 */
package com.garsadex.jjk.block;

import com.garsadex.jjk.entity.shikigami.CombatPuppetEntity;
import com.garsadex.jjk.entity.shikigami.CursedCorpseEntity;
import com.garsadex.jjk.entity.shikigami.MegaMechamaruEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.entity.shikigami.YagaDollEntity;
import com.garsadex.jjk.item.custom.gestation.GestationConfig;
import com.garsadex.jjk.network.NetGuard;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.corpse.CorpseConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** CE tank netcode: sends a tank group's state together with nearby structure
 * and puppet distances, and lets the screen charge the tank from the player's
 * pool. There is no withdrawal action. */
public final class TankNet {
    private TankNet() {}

    /**
     * Action codes carried in ActionPayload.action; any value other than CHARGE only triggers the
     * state reply.
     */
    public static final int REFRESH = 0;
    public static final int CHARGE = 1;

    /** Structure scan results cached per tank group so the screen costs O(1)
     * per refresh tick, not a block walk per open. */
    private static final Map<Long, int[]> NEAR = new HashMap<>(); // {altar, table, scan tick}
    /**
     * An entry older than this many server ticks is rescanned: one stamped at tick 100 is reused
     * through tick 140 and rebuilt at tick 141.
     */
    private static final int NEAR_CACHE_TICKS = 40;

    /** Drops the cached structure scans. */
    public static void clearSession() { NEAR.clear(); }

    /** Distances of -1 on the wire mean "none in range". */
    public record StatePayload(class_2338 pos, float stored, float capacity,
                               int tanks, float ce,
                               int altarDist, int tableDist,
                               int puppetDist,
                               int altarRadius, int tableRadius,
                               int puppetRadius) implements class_8710 {
        public static final class_8710.class_9154<StatePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "tank_state"));
        /**
         * Fields are written and read in the same order, so both lambdas must change together. The
         * three distances use fixed-width ints because they may be -1, while the tank count and
         * radii use var-ints.
         */
        public static final class_9139<class_9129, StatePayload> CODEC = class_9139.method_56438(
                (s, b) -> {
                    b.method_10807(s.pos);
                    b.method_52941(s.stored);
                    b.method_52941(s.capacity);
                    b.method_10804(s.tanks);
                    b.method_52941(s.ce);
                    b.method_53002(s.altarDist);
                    b.method_53002(s.tableDist);
                    b.method_53002(s.puppetDist);
                    b.method_10804(s.altarRadius);
                    b.method_10804(s.tableRadius);
                    b.method_10804(s.puppetRadius);
                },
                b -> new StatePayload(b.method_10811(), b.readFloat(), b.readFloat(),
                        b.method_10816(), b.readFloat(), b.readInt(), b.readInt(),
                        b.readInt(), b.method_10816(), b.method_10816(), b.method_10816()));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Screen request for the tank at {@code pos}: {@link #REFRESH} or {@link #CHARGE}. */
    public record ActionPayload(class_2338 pos, int action, int amount) implements class_8710 {
        public static final class_8710.class_9154<ActionPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "tank_action"));
        // Amount <= 0 = as much as the caster can give.
        public static final class_9139<class_9129, ActionPayload> CODEC = class_9139.method_56438(
                (a, b) -> { b.method_10807(a.pos); b.method_10804(a.action); b.method_10804(a.amount); },
                b -> new ActionPayload(b.method_10811(), b.method_10816(), b.method_10816()));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Registers the reply codec for server-to-client traffic and the request codec for
     * client-to-server traffic.
     */
    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(StatePayload.ID, StatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ActionPayload.ID, ActionPayload.CODEC);
    }

    public static void registerServer() {
        // The work is handed to the server thread through execute, because it reads the world and
        // changes caster and tank state.
        ServerPlayNetworking.registerGlobalReceiver(ActionPayload.ID, (payload, ctx) -> ctx.server().execute(() -> {
            class_3222 p = ctx.player();
            class_2338 pos = payload.pos();
            // Rate-limits screen messages per player before any world access; a rejected request
            // gets no reply.
            if (!NetGuard.allow(p, "screen", 2)) return;
            // The squared distance to the tank block centre must not exceed 64, so the player has
            // to be within 8 blocks.
            if (p.method_5707(class_243.method_24953(pos)) > 64) return;
            class_3218 world = p.method_51469();
            List<CeTankBlock.Entity> group = CeTankBlock.group(world, pos);
            // An empty group means there is no tank at that position, and nothing is sent back.
            if (group.isEmpty()) return;

            if (payload.action() == CHARGE) {
                JjkCaster caster = JjkCaster.of(p);
                float stored = CeTankBlock.total(group);
                float room = CeTankBlock.capacity(group) - stored;
                // Worked example: stored 300 of capacity 1000 leaves room 700. An amount of 0 asks
                // for everything, so a caster holding 250 CE gives 250 and the group ends at 550.
                float want = payload.amount() <= 0 ? Float.MAX_VALUE : payload.amount();
                // A missing caster yields 0, which fails the give >= 1 test below, so caster is
                // only dereferenced when present. Transfers under 1, such as room 0.5, are skipped
                // as well.
                float give = caster == null ? 0f
                        : Math.min(want, Math.min(caster.currentCE(), room));
                if (give >= 1f) {
                    caster.consumeCE(give);
                    caster.markDirty();
                    // CE leaves the caster first; the group total is then set to the old total
                    // plus the transfer.
                    CeTankBlock.setTotal(world, group, stored + give);
                    world.method_8396(null, pos, class_3417.field_14891,
                            class_3419.field_15245, 0.5f, 1.5f);
                }
            }
            send(p, pos); // every message refreshes the player's view
        }));
    }

    /** Build and send the current state for this tank's group. */
    public static void send(class_3222 player, class_2338 pos) {
        class_3218 world = player.method_51469();
        List<CeTankBlock.Entity> group = CeTankBlock.group(world, pos);
        if (group.isEmpty()) return;
        JjkCaster caster = JjkCaster.of(player);
        // Configurable reach per structure type.
        int ar = (int) Math.ceil(GestationConfig.ALTAR_TANK_RADIUS);
        // Radii are rounded up from the configured values, so 7.2 becomes 8.
        int tr = (int) Math.ceil(CorpseConfig.MEGA_TANK_RADIUS);
        int pr = (int) Math.ceil(CorpseConfig.TANK_RADIUS);
        // The cache key is the packed position of the first tank in the group list.
        long key = group.get(0).method_11016().method_10063();
        int now = player.method_5682().method_3780();
        int[] near = NEAR.get(key);
        // Rescans when there is no entry or it is more than NEAR_CACHE_TICKS old. Each entry
        // stores the altar distance, the workbench distance and the tick of the scan.
        if (near == null || now - near[2] > NEAR_CACHE_TICKS) {
            near = new int[]{ nearestBlock(world, group, JjkBlocks.GESTATION_ALTAR, ar),
                              nearestBlock(world, group, JjkBlocks.PUPPET_WORKBENCH, tr),
                              now };
            NEAR.put(key, near);
        }
        // The player's CE is sent as 0 when there is no caster; the radii actually used are sent
        // along with the distances.
        ServerPlayNetworking.send(player, new StatePayload(pos,
                CeTankBlock.total(group), CeTankBlock.capacity(group), group.size(),
                caster == null ? 0f : caster.currentCE(),
                near[0], near[1], nearestPuppet(world, group, player, pr), ar, tr, pr));
    }

    /** Distance from the group to the closest of this player's puppets within
     * {@code r}; -1 if there is none. */
    private static int nearestPuppet(class_3218 world, List<CeTankBlock.Entity> group,
                                     class_3222 owner, int r) {
        // Candidates come from a box around the first tank grown by r + 8 blocks, and each one is
        // then measured to its nearest tank in the group.
        class_243 c = class_243.method_24953(group.get(0).method_11016());
        double best = Double.MAX_VALUE;
        for (class_1297 e : world.method_8333(null, new class_238(c, c).method_1014(r + 8),
                x -> x instanceof YagaDollEntity
                        || x instanceof CombatPuppetEntity
                        || x instanceof CursedCorpseEntity
                        || x instanceof MegaMechamaruEntity)) {
            // Only puppets whose owner entity is this exact player count.
            if (ShikigamiLogic.ownerEntityOf(e) != owner) continue;
            double toClosestTank = Double.MAX_VALUE;
            for (CeTankBlock.Entity t : group) toClosestTank = Math.min(toClosestTank,
                    e.method_19538().method_1022(class_243.method_24953(t.method_11016())));
            // A puppet counts only if its nearest tank is within r.
            if (toClosestTank <= r && toClosestTank < best) best = toClosestTank;
        }
        // Rounds to whole blocks, so 5.6 becomes 6; -1 when no puppet qualified.
        return best == Double.MAX_VALUE ? -1 : (int) Math.round(best);
    }

    private static int nearestBlock(class_3218 world, List<CeTankBlock.Entity> group,
                                    class_2248 block, int r) {
        double best = Double.MAX_VALUE;
        for (CeTankBlock.Entity t : group) {
            class_2338 c = t.method_11016();
            // Walks every block in the cube of side 2r+1 around the tank, so r = 8 means 17³ =
            // 4913 state lookups per tank.
            for (class_2338 p : class_2338.method_10097(c.method_10069(-r, -r, -r), c.method_10069(r, r, r))) {
                if (!world.method_8320(p).method_27852(block)) continue;
                // Distance is measured between block positions, and the d <= r test trims the
                // cube's corners to a sphere.
                double d = Math.sqrt(p.method_10262(c));
                if (d <= r && d < best) best = d;
            }
            // The break runs after the first tank's cube is scanned, so groups of four or fewer
            // cost one cube per tank and larger groups cost one cube in total.
            if (group.size() > 4) break; // large groups: scan around the first tank only
        }
        return best == Double.MAX_VALUE ? -1 : (int) Math.round(best);
    }

}
