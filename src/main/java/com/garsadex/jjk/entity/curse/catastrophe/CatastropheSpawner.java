package com.garsadex.jjk.entity.curse.catastrophe;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_1267;
import net.minecraft.class_1299;
import net.minecraft.class_1690;
import net.minecraft.class_18;
import net.minecraft.class_1923;
import net.minecraft.class_1972;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6908;
import net.minecraft.class_7045;
import net.minecraft.class_7058;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

/**
 * Natural catastrophe spawning: a structure roll, not a timer.
 *
 * <p>Every check interval, each worthy player is tested against each boss in
 * turn. The cheap test decides IF — are we near our structure? — and only then
 * does the die get rolled, so the odds mean "the conditions line up and a roll
 * is taken", not "some boss roams near everyone forever".
 */
public final class CatastropheSpawner {

    private CatastropheSpawner() {}

    public static void tick(class_3218 world) {
        if (!Catastrophe.NATURAL_SPAWNS) return;
        // Runs only every SPAWN_CHECK_TICKS game ticks. For example, a value of 200 means one
        // check every 10 seconds.
        if (world.method_8510() % Catastrophe.SPAWN_CHECK_TICKS != 0) return;
        if (world.method_8407() == class_1267.field_5801) return;

        for (class_3222 player : world.method_18456()) {
            // Spectators and creative players never trigger a spawn.
            if (player.method_7325() || player.method_7337()) continue;

            // only players of a high enough sorcerer grade
            PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
            if (data.getSorcererGrade() < Catastrophe.SPAWN_MIN_PLAYER_GRADE) continue;

            // Each call below searches and rolls on its own, so one player can draw several kinds
            // in the same check.
            tryStructure(world, player, Catastrophe.JOGO,
                s -> isIn(world, s, class_7045.field_37048) || is(world, s, JOGO_LAIR), true);

            tryStructure(world, player, Catastrophe.HANAMI,
                s -> is(world, s, class_7058.field_37172) || is(world, s, HANAMI_LAIR), true);

            // mahito has two lairs — one only at night…
            tryStructure(world, player, Catastrophe.MAHITO,
                s -> is(world, s, class_7058.field_37177), world.method_23886());
            // …and our own, at any time
            tryStructure(world, player, Catastrophe.MAHITO,
                s -> is(world, s, MAHITO_LAIR), true);

            tryStructure(world, player, Catastrophe.DAGON,
                s -> is(world, s, DAGON_LAIR), true);

            // a reef is a place, not a building
            tryReef(world, player);
        }
    }

    /** The lairs we build ourselves, resolved directly by key. */
    private static final class_5321<class_3195>
        JOGO_LAIR = lair("jogo_lair"),
        HANAMI_LAIR = lair("hanami_lair"),
        DAGON_LAIR = lair("dagon_lair"),
        MAHITO_LAIR = lair("mahito_lair");

    private static class_5321<class_3195> lair(String id) {
        return class_5321.method_29179(
            class_7924.field_41246,
            class_2960.method_60655("jjk", id)
        );
    }

    private static boolean isIn(
        class_3218 world, class_3195 s, class_6862<class_3195> tag
    ) {
        var reg = world.method_30349().method_30530(class_7924.field_41246);
        return reg.method_47983(s).method_40220(tag);
    }

    private static boolean is(
        class_3218 world, class_3195 s,
        class_5321<class_3195> key
    ) {
        var reg = world.method_30349().method_30530(class_7924.field_41246);
        return reg.method_29113(s).map(k -> k.equals(key)).orElse(false);
    }

    private static void tryStructure(
        class_3218 world, class_3222 player, Catastrophe kind,
        Predicate<class_3195> which, boolean timeOk
    ) {
        // The cheapest test comes first, before any chunks are scanned.
        if (!timeOk) return;

        // the cheap test: which of our structures is this player near, if any?
        class_3449 start = nearby(world, player.method_24515(), which);
        if (start == null) return;

        // The key is the dimension, the start chunk's x and z, and the kind. Each structure
        // therefore has its own cooldown per kind. Equal coordinates in another dimension do not
        // share that cooldown.
        String key = world.method_27983().method_29177() + "|" + start.method_34000().field_9181 + "|"
            + start.method_34000().field_9180 + "|" + kind.id;
        Memory memory = Memory.get(world);
        // The cooldown is checked before the roll, so a structure that is cooling down uses no
        // random draw.
        if (!memory.canSpawn(key, world.method_8510())) return;

        // only now is the die rolled
        if (world.method_8409().method_43057() >= Catastrophe.SPAWN_CHANCE) return;
        // No second boss of this kind spawns while a living one is within 96 blocks.
        if (alreadyAround(world, kind, player.method_24515())) return;

        class_3341 box = start.method_14969();
        var at = kind == Catastrophe.DAGON
            ? findWaterSpot(world, box)
            : findSpot(world, kind, box);
        if (at == null) return;

        // The cooldown starts only if the entity actually joined the world. A failed spawn leaves
        // the structure open for the next check.
        if (spawn(world, kind, at)) {
            memory.mark(key, world.method_8510());
        }
    }

    /**
     * The first of our structures the predicate accepts, within the radius.
     *
     * <p>Only chunks that are already loaded are consulted.
     */
    private static class_3449 nearby(
        class_3218 world, class_2338 pos, Predicate<class_3195> which
    ) {
        class_1923 center = new class_1923(pos);
        // This is the number of chunks to scan each way. A radius of 48 gives 48/16+1 = 4, a 9 by
        // 9 chunk square. The +1 covers a radius that ends partway into a chunk.
        int reach = Math.max(1, Catastrophe.STRUCTURE_RADIUS / 16 + 1);
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                class_1923 chunk = new class_1923(center.field_9181 + dx, center.field_9180 + dz);
                // never force a chunk into being just to look inside it
                if (!world.method_8393(chunk.field_9181, chunk.field_9180)) continue;
                for (class_3449 start : world.method_27056()
                    .method_41035(chunk, which)) {
                    if (!start.method_16657()) continue;
                    // The start's box, grown by STRUCTURE_RADIUS on every side, must contain the
                    // player. The chunk scan only narrows the candidates.
                    if (!start.method_14969().method_35410(Catastrophe.STRUCTURE_RADIUS).method_14662(pos)) continue;
                    return start;
                }
            }
        }
        return null;
    }

    /** a dry, solid, empty spot near the heart of the structure */
    private static class_2338 findSpot(
        class_3218 world, Catastrophe kind, class_3341 box
    ) {
        class_1299<CatastropheEntity> type = CatastropheRegistry.type(kind);
        var c = box.method_22874();
        // Tries the centre first, then rings of 2, 4, 6 and 8 blocks, with 12 columns each.
        for (int radius = 0; radius <= 8; radius += 2) {
            for (int attempt = 0; attempt < 12; attempt++) {
                int x = c.method_10263() + (radius == 0 ? 0 : world.method_8409().method_39332(-radius, radius));
                int z = c.method_10260() + (radius == 0 ? 0 : world.method_8409().method_39332(-radius, radius));
                // Scans from the box bottom to 6 above its top and takes the lowest height that
                // fits.
                for (int y = box.method_35416(); y <= box.method_35419() + 6; y++) {
                    class_2338 p = new class_2338(x, y, z);
                    // The block below must be solid to stand on.
                    if (!world.method_8320(p.method_10074()).method_26212(world, p.method_10074())) continue;
                    // This is the hitbox at this spot, padded 0.1 on each side (not below, where it
                    // would overlap the floor) and stretched up by scale-1 (never down). A scale of 2
                    // needs one extra block of headroom.
                    var body = type.method_18386().method_30231(x + 0.5d, y, z + 0.5d)
                        .method_1009(0.1d, 0d, 0.1d)
                        .method_1012(0d, Math.max(0f, kind.scale - 1f), 0d);
                    if (!world.method_18026(body)) continue;
                    // A fluid anywhere in the hitbox rejects the spot, which keeps land bosses out
                    // of water.
                    if (world.method_22345(body)) continue;
                    return p;
                }
            }
        }
        return null;
    }

    /** a spot in still water near the heart of the structure */
    private static class_2338 findWaterSpot(class_3218 world, class_3341 box) {
        var c = box.method_22874();
        for (int attempt = 0; attempt < 30; attempt++) {
            // x and z each fall within 6 of the centre, ends included. That is a 13 by 13 area,
            // with up to 30 columns tried.
            int x = c.method_10263() + world.method_8409().method_39332(-6, 6);
            int z = c.method_10260() + world.method_8409().method_39332(-6, 6);
            for (int y = box.method_35416(); y <= box.method_35419() + 8; y++) {
                class_2338 p = new class_2338(x, y, z);
                if (!world.method_8316(p).method_15771()) continue;
                // The block two above must also be still fluid, so the spot has depth above it.
                if (!world.method_8316(p.method_10086(2)).method_15771()) continue;
                return p;
            }
        }
        return null;
    }

    /**
     * Dagon can also wake near a player out on the reef biome, in the water or
     * in a boat.
     *
     * <p>Same cheap-then-rolled principle as the lairs: the biome test decides
     * IF, and only then is the die taken.
     */
    private static void tryReef(class_3218 world, class_3222 player) {
        var pos = player.method_24515();
        var biome = world.method_23753(pos);
        boolean reef = biome.method_40225(class_1972.field_9408) || biome.method_40220(class_6908.field_36509);
        if (!reef) return;
        if (!biome.method_40225(class_1972.field_9408)) return;

        // only in the water or in a boat
        if (!player.method_5799() && !(player.method_5854() instanceof class_1690)) return;

        // The reef key uses 128-block cells from x >> 7 and z >> 7. For example, 300 becomes 2,
        // and -1 becomes -1 because the shift rounds down.
        String key = world.method_27983().method_29177() + "|reef|" + (pos.method_10263() >> 7) + "|"
            + (pos.method_10260() >> 7);
        Memory memory = Memory.get(world);
        if (!memory.canSpawn(key, world.method_8510())) return;
        if (world.method_8409().method_43057() >= Catastrophe.REEF_SPAWN_CHANCE) return;
        if (alreadyAround(world, Catastrophe.DAGON, pos)) return;

        // Tries up to 20 columns within 14 blocks of the player. Each column is scanned from 8
        // below the player up to the player's height. The first spawn that succeeds ends the
        // search.
        for (int attempt = 0; attempt < 20; attempt++) {
            int x = pos.method_10263() + world.method_8409().method_39332(-14, 14);
            int z = pos.method_10260() + world.method_8409().method_39332(-14, 14);
            for (int y = pos.method_10264() - 8; y <= pos.method_10264(); y++) {
                class_2338 p = new class_2338(x, y, z);
                if (!world.method_8316(p).method_15771()) continue;
                if (!world.method_8316(p.method_10086(2)).method_15771()) continue;
                if (spawn(world, Catastrophe.DAGON, p)) {
                    memory.mark(key, world.method_8510());
                    return;
                }
            }
        }
    }

    private static boolean alreadyAround(class_3218 world, Catastrophe kind, class_2338 pos) {
        // Counts only living entities of this kind in a cube 193 blocks wide, 96 each way from
        // pos.
        return !world.method_18023(
            CatastropheRegistry.type(kind), new class_238(pos).method_1014(96d), e -> e.method_5805()
        ).isEmpty();
    }

    private static boolean spawn(
        class_3218 world, Catastrophe kind, class_2338 at
    ) {
        CatastropheEntity e = CatastropheRegistry.type(kind).method_5883(world);
        if (e == null) return false;
        // Places the boss at the block centre with a random yaw.
        e.method_5808(
            at.method_10263() + 0.5d, at.method_10264(), at.method_10260() + 0.5d,
            world.method_8409().method_43057() * 360f, 0f
        );
        e.method_5943(world, world.method_8404(at), class_3730.field_16467, null);
        // Keeps the boss anchored to its spawn block within GUARD_RADIUS.
        e.method_18408(at, Catastrophe.GUARD_RADIUS);
        return world.method_8649(e);
    }

    /** where bosses have already spawned, with the time of each spawn */
    public static final class Memory extends class_18 {

        private final Map<String, Long> spawned = new HashMap<>();

        static Memory get(class_3218 world) {
            // The memory is saved with the overworld and shared by every dimension, which is why
            // the keys carry the dimension id.
            return world.method_8503().method_30002().method_17983()
                .method_17924(TYPE, "jjk_catastrophes");
        }

        boolean canSpawn(String key, long now) {
            Long last = spawned.get(key);
            // The cooldown is 24 000 ticks per day, so a RESPAWN_DAYS of 3 is 72 000 ticks. A key
            // never seen before may spawn at once.
            return last == null || now - last >= Catastrophe.RESPAWN_DAYS * 24_000L;
        }

        void mark(String key, long now) {
            spawned.put(key, now);
            // Marks the state dirty so the new time is written on the next save.
            method_80();
        }

        static Memory fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
            Memory m = new Memory();
            class_2487 map = nbt.method_10562("Spawned");
            for (String k : map.method_10541()) m.spawned.put(k, map.method_10537(k));
            return m;
        }

        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
            class_2487 map = new class_2487();
            // Each key is stored as a long under "Spawned", the same form fromNbt reads back.
            spawned.forEach(map::method_10544);
            nbt.method_10566("Spawned", map);
            return nbt;
        }

        static final class_18.class_8645<Memory> TYPE =
            new class_18.class_8645<>(Memory::new, Memory::fromNbt, null);
    }
}
