/*
 * Joins face-adjacent tank blocks into one shared store of CE. group flood-fills from a position
 * over neighbouring Entity instances and sorts them bottom-up, and setTotal rewrites each member's
 * share layer by layer, so group totals are read with total and written back through setTotal.
 * Using the block adds CE from the player's caster or from a residue item, and removing a tank
 * spills its share into the neighbouring groups. Each ticking Entity records its position and
 * dimension key in the static LOADED map, which groupsNear scans so the supply helpers find loaded
 * groups without searching the world.
 */
package com.garsadex.jjk.block;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.gestation.GestationConfig;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.corpse.CorpseConfig;
import com.garsadex.jjk.util.FxBatch;
import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2429;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_5558;
import net.minecraft.class_7225;

/**
 * Tanque de CE: todos los tanques ADYACENTES forman un solo contenedor
 * compartido. Sin orientación: se apilan y se colocan donde quepan, y cada
 * tanque se conecta visualmente con sus vecinos. Cada tanque guarda su parte
 * en {@link Entity}; el grupo se reconstruye por flood-fill.
 */
public class CeTankBlock extends class_2237 {
    public static final MapCodec<CeTankBlock> CODEC = method_54094(CeTankBlock::new);
    /**
     * Fill level 0 to 4 of this one tank. setStored derives it from the tank's own share, and it
     * indexes LIGHT, so LIGHT needs one entry per level.
     */
    public static final class_2758 LEVEL = class_2758.method_11867("level", 0, 4);

    // luz según el nivel de llenado
    private static final int[] LIGHT = { 0, 2, 4, 6, 7 };

    // una propiedad de conexión por dirección
    public static final Map<class_2350, class_2746> CONNECTED = class_2429.field_11329;

    /**
     * Looks up LIGHT by the state's LEVEL. The property range 0–4 keeps the index inside the
     * five-entry array.
     */
    public static int luminance(class_2680 s) { return LIGHT[s.method_11654(LEVEL)]; }

    public CeTankBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state starts empty and unconnected on all six sides. method_9605 and
        // method_9559 then set the connections from the real neighbours.
        class_2680 def = method_9595().method_11664().method_11657(LEVEL, 0);
        for (class_2746 p : CONNECTED.values()) def = def.method_11657(p, false);
        method_9590(def);
    }

    @Override protected MapCodec<? extends class_2237> method_53969() { return CODEC; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(LEVEL);
        // Registers LEVEL plus one flag per direction, the same properties the constructor gives
        // defaults for.
        for (class_2746 p : CONNECTED.values()) builder.method_11667(p);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // se conecta con los tanques que ya hay alrededor
        class_2680 state = method_9564();
        // Each direction is true only when the neighbouring block is this same block, so tanks of
        // another block type never connect.
        for (class_2350 d : class_2350.values()) {
            state = state.method_11657(CONNECTED.get(d),
                    ctx.method_8045().method_8320(ctx.method_8037().method_10093(d)).method_27852(this));
        }
        return state;
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world,
            class_2338 pos, class_2338 neighborPos) {
        // Re-evaluates only the side that changed, so the flag follows neighbours placed or
        // removed after this tank.
        return state.method_11657(CONNECTED.get(direction), neighborState.method_27852(this));
    }

    @Override
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new Entity(pos, state); }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // The ticker is attached only when world.field_9236 is false. tick therefore always gets a
        // class_3218, and it is what registers the tank in LOADED.
        return world.field_9236 ? null
                : method_31618(type, JjkBlocks.CE_TANK_ENTITY, (w, pos, s, be) -> be.tick((class_3218) w, pos));
    }

    /* ------ contenedor compartido: flood-fill de vecinos ------ */

    /** Todos los tanques del mismo grupo (bloques adyacentes en cualquier eje). */
    public static List<Entity> group(class_1937 world, class_2338 start) {
        List<Entity> out = new ArrayList<>();
        // An empty list means start holds no tank; callers treat empty as "not a tank".
        if (!(world.method_8321(start) instanceof Entity)) return out;
        Set<class_2338> seen = new HashSet<>();
        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        // seen marks positions already queued, so each position is visited once even though
        // neighbours share faces.
        queue.add(start.method_10062()); seen.add(start.method_10062());
        // Stops once TANK_GROUP_MAX tanks are collected. In a larger connected mass, positions
        // still queued are dropped, and starting from a different tank can yield a different
        // subset.
        while (!queue.isEmpty() && out.size() < CorpseConfig.TANK_GROUP_MAX) {
            class_2338 p = queue.poll();
            if (world.method_8321(p) instanceof Entity t) {
                out.add(t);
                for (class_2350 d : class_2350.values()) {
                    class_2338 n = p.method_10093(d).method_10062();
                    // A neighbour is queued only when it holds a tank, so the search never walks
                    // past the edge of the structure.
                    if (seen.add(n) && world.method_8321(n) instanceof Entity) queue.add(n);
                }
            }
        }
        // Sorting by Y, then X, then Z puts the lowest layer first. setTotal relies on this to
        // fill from the bottom, and the last element is the highest tank.
        out.sort(Comparator.<Entity>comparingInt(t -> t.method_11016().method_10264())
                .thenComparingInt(t -> t.method_11016().method_10263())
                .thenComparingInt(t -> t.method_11016().method_10260()));
        return out;
    }

    public static float total(List<Entity> group) {
        float s = 0f; for (Entity t : group) s += t.stored; return s;
    }

    public static float capacity(List<Entity> group) {
        // Capacity grows linearly with the group, e.g. 3 tanks give 3 × TANK_CAPACITY.
        return group.size() * CorpseConfig.TANK_CAPACITY;
    }

    /** Reparte `value` (acotado a la capacidad) capa por capa de abajo arriba. */
    public static void setTotal(class_1937 world, List<Entity> group, float value) {
        // Clamps to [0, capacity]. With TANK_CAPACITY 100 and 2 tanks, a value of 250 stores 200
        // and a value of -5 stores 0.
        float left = Math.max(0f, Math.min(value, capacity(group)));
        // Walks runs of equal Y in the sorted list. Each run takes up to n × TANK_CAPACITY and
        // splits it evenly. Example: one tank at Y=60, two at Y=61, value 180: the bottom tank
        // gets 100 and the two above get 40 each.
        for (int i = 0; i < group.size(); ) {
            int y = group.get(i).method_11016().method_10264();
            int j = i;
            while (j < group.size() && group.get(j).method_11016().method_10264() == y) j++;
            int n = j - i;
            float layer = Math.min(n * CorpseConfig.TANK_CAPACITY, left);
            left -= layer;
            // Every tank is written, including upper layers that get 0, so shares above the fill
            // line are cleared.
            for (int k = i; k < j; k++) group.get(k).setStored(layer / n);
            i = j;
        }
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_3965 hit) {
        // On the client this returns field_5812 without changing anything; all state changes
        // happen on the server.
        if (world.field_9236) return class_1269.field_5812;
        List<Entity> group = group(world, pos);
        if (group.isEmpty()) return class_1269.field_5811;
        float stored = total(group);
        float max = capacity(group);
        // The tank count is appended only for groups of more than one tank.
        String size = group.size() > 1 ? " §8(" + group.size() + " tanques)" : "";
        // agacharse + clic: consulta del grupo
        if (player.method_5715()) {
            // class_3222 players get the clicked position sent through TankNet; any other player
            // gets a text summary instead.
            if (player instanceof class_3222 sp) TankNet.send(sp, pos.method_10062());
            else player.method_7353(class_2561.method_43470(String.format("§bTanque de CE: §f%d §7/ %d", (int) stored, (int) max) + size), true);
            return class_1269.field_5812;
        }
        class_1799 held = player.method_6047();
        // The residue path adds at most RESIDUE_TANK_CE, capped by free room. It uses up one item
        // unless method_7337 is true.
        if (held.method_31574(JjkItems.CURSED_RESIDUE)) {
            float per = GestationConfig.RESIDUE_TANK_CE;
            // Less than one unit of free room counts as full, so no item is spent on a fractional
            // top-up.
            if (max - stored < 1f) {
                player.method_7353(class_2561.method_43470("§bEl tanque está lleno."), true);
                return class_1269.field_5812;
            }
            // E.g. per 50, max 400, stored 380 gives add 20, and the group ends at 400.
            float add = Math.min(per, max - stored);
            if (!player.method_7337()) held.method_7934(1);
            // setTotal redistributes over the whole group, so the CE settles in the bottom layers
            // whichever tank was clicked.
            setTotal(world, group, stored + add);
            world.method_8396(null, pos, class_3417.field_43154, class_3419.field_15245, 0.6f,
                    0.7f + world.field_9229.method_43057() * 0.2f);
            FxBatch.spawn((class_3218) world, JjkParticles.ember(0x5A2E8C, 1.0f),
                    pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, 6, 0.25, 0.2, 0.25, 0.02);
            player.method_7353(class_2561.method_43470(String.format("§bTanque de CE: §f%d §7/ %d §8(+%d, residuo)",
                    (int) (stored + add), (int) max, (int) add) + size), true);
            return class_1269.field_5812;
        }
        JjkCaster caster = JjkCaster.of(player);
        // Without residue in hand, CE comes from the player's caster. A missing caster, or under
        // one unit of CE, stops here with a message.
        if (caster == null || caster.currentCE() < 1f) {
            player.method_7353(class_2561.method_43470("§7No tienes energía maldita que darle."), true);
            return class_1269.field_5812;
        }
        // Takes the smallest of TANK_TRANSFER, the caster's CE and the free room, e.g. transfer
        // 20, caster 12, room 50 gives 12.
        float give = Math.min(CorpseConfig.TANK_TRANSFER, Math.min(caster.currentCE(), max - stored));
        // Caster CE is at least 1 here, so this is reached when no room is left or when
        // TANK_TRANSFER is not positive.
        if (give <= 0f) {
            player.method_7353(class_2561.method_43470("§bEl tanque está lleno."), true);
            return class_1269.field_5812;
        }
        // CE leaves the caster before the group is credited with the same amount.
        caster.consumeCE(give);
        caster.markDirty();
        setTotal(world, group, stored + give);
        world.method_8396(null, pos, class_3417.field_14891, class_3419.field_15245, 0.4f,
                1.6f + world.field_9229.method_43057() * 0.2f);
        FxBatch.spawn((class_3218) world, JjkParticles.ember(0x4FA3E0, 0.9f),
                pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5, 8, 0.3, 0.3, 0.3, 0.05);
        player.method_7353(class_2561.method_43470(String.format("§bTanque de CE: §f%d §7/ %d §8(+%d)",
                (int) (stored + give), (int) max, (int) give) + size), true);
        return class_1269.field_5812;
    }

    /**
     * Paired with method_9572, which reports the group's fill.
     */
    @Override
    protected boolean method_9498(class_2680 state) { return true; }

    @Override
    protected int method_9572(class_2680 state, class_1937 world, class_2338 pos) {
        List<Entity> group = group(world, pos);
        if (group.isEmpty()) return 0;
        // Scales the whole group's fill fraction to 0–15, and any non-zero fill gives at least 1.
        // E.g. 3/400 rounds to 0 but returns 1, and 200/400 returns 8.
        float f = total(group) / capacity(group);
        return f <= 0f ? 0 : Math.max(1, Math.round(f * 15f));
    }

    /** Al romper un tanque, su CE se reparte entre los grupos vecinos. */
    @Override
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Acts only on the server and only when the block is replaced by a different block. A
        // state change that keeps this block, such as LEVEL or a connection flag, keeps the share.
        if (!state.method_27852(newState.method_26204()) && !world.field_9236
                && world.method_8321(pos) instanceof Entity broken && broken.stored > 0f) {
            float left = broken.stored;
            // The broken tank's share is taken out first. Whatever no neighbouring group has room
            // for is lost.
            broken.stored = 0f;
            Set<class_2338> done = new HashSet<>();
            for (class_2350 d : class_2350.values()) {
                class_2338 n = pos.method_10093(d);
                // done skips neighbours already covered by an earlier direction's group, so a
                // group touching the broken tank on two sides is credited once.
                if (done.contains(n) || !(world.method_8321(n) instanceof Entity)) continue;
                List<Entity> g = group(world, n);
                // The broken Entity is still present at this point, so a neighbour's flood-fill
                // reaches it. Removing it keeps its share and its slot out of the totals.
                g.remove(broken);
                for (Entity t : g) done.add(t.method_11016());
                float have = total(g), room = capacity(g) - have;
                // Each group takes only its free room. E.g. with 150 left, a group with room 100
                // takes 100 and the next group gets the remaining 50.
                float put = Math.min(room, left);
                if (put > 0f) { setTotal(world, g, have + put); left -= put; }
                if (left <= 0f) break;
            }
        }
        // The parent call comes last, after the spill has read the Entity at pos.
        super.method_9536(state, world, pos, newState, moved);
    }

    /* === suministro: los tanques funcionan como BATERÍA compartida === */

    /**
     * CACHE de tanques cargados: un tanque se apunta mientras su contenedor hace tick
     * y se quita al descargarse, así los suministros nunca barren el mundo. CLAVE + MUNDO:
     * un mismo jugador puede tener tanques en dimensiones distintas y su CE no puede
     * mezclarse entre ellas.
     */
    private static final Map<class_2338, class_5321<class_1937>> LOADED = new HashMap<>();

    /**
     * Empties the cache. Loaded tanks register again on their next tick that falls on a multiple
     * of 20.
     */
    public static void clearSession() { LOADED.clear(); }

    /** Suma el CE almacenado de los TANQUES CARGADOS cercanos (en `dim`). */
    public static float availableNear(class_3218 dim, class_243 at, double radius) {
        float s = 0f;
        // Sums whole groups, so a group counts in full once any of its registered tanks is within
        // radius.
        for (List<Entity> g : groupsNear(dim, at, radius)) s += total(g);
        return s;
    }

    /** Consume `amount` repartiendo entre los tanques cargados de `dim` (el mayor primero). */
    public static boolean takeNear(class_3218 dim, class_243 at, double radius, float amount) {
        // A non-positive request succeeds without touching any tank.
        if (amount <= 0f) return true;
        List<List<Entity>> groups = groupsNear(dim, at, radius);
        float all = 0f; for (List<Entity> g : groups) all += total(g);
        // All or nothing: nothing is drained unless the combined total covers amount.
        if (all < amount) return false;
        // Fullest group first. E.g. groups of 80 and 30 asked for 100: the 80 group empties and
        // the 30 group drops to 10.
        groups.sort(Comparator.comparingDouble(g -> -total(g)));
        float left = amount;
        for (List<Entity> g : groups) {
            float have = total(g);
            float take = Math.min(have, left);
            setTotal(dim, g, have - take);
            left -= take;
            if (left <= 0f) break;
        }
        return true;
    }

    /** Distintos grupos de tanques cargados de `dim` dentro de `radius` del punto. */
    public static List<List<Entity>> groupsNear(class_3218 dim, class_243 at, double radius) {
        List<List<Entity>> out = new ArrayList<>();
        Set<class_2338> seen = new HashSet<>();
        // Iterates over a snapshot of the entries rather than the live map.
        for (Map.Entry<class_2338, class_5321<class_1937>> e : new ArrayList<>(LOADED.entrySet())) {
            // Entries from another dimension are skipped, so CE never crosses dimensions.
            if (e.getValue() != dim.method_27983()) continue;
            class_2338 p = e.getKey();
            // A position already inside an earlier group is skipped, so each group appears once.
            if (seen.contains(p)) continue;
            // Compares against radius squared, measured from the registered tank's position only.
            if (p.method_19770(at) > radius * radius) continue;
            List<Entity> g = group(dim, p);
            // A registered position that no longer holds a tank yields an empty group and is
            // ignored; its entry stays in LOADED.
            if (g.isEmpty()) continue;
            for (Entity t : g) seen.add(t.method_11016());
            out.add(g);
        }
        return out;
    }

    /** ¿Hay en `dim` algún grupo cargado cercano con al menos `amount`? */
    public static boolean canSupply(class_3218 dim, class_243 at, float amount) {
        // Unlike takeNear, a non-positive amount answers false here.
        if (amount <= 0f) return false;
        // One group must hold amount alone; totals of separate groups are not combined.
        for (List<Entity> g : groupsNear(dim, at, CorpseConfig.TANK_RADIUS))
            if (total(g) >= amount) return true;
        return false;
    }

    /** Consume `amount` de UN solo grupo (el mejor abastecido cercano). */
    public static boolean drain(class_3218 dim, class_243 at, float amount) {
        if (amount <= 0f) return false;
        List<Entity> best = null;
        for (List<Entity> g : groupsNear(dim, at, CorpseConfig.TANK_RADIUS))
            if (total(g) >= amount && (best == null || total(g) > total(best))) best = g;
        if (best == null) return false;
        setTotal(dim, best, total(best) - amount);
        return true;
    }

    /** ¿Hay cerca algún grupo cargado con al menos la capacidad de un tanque entero? */
    public static boolean hasFull(class_3218 dim, class_2338 pos, double radius) {
        for (List<Entity> g : groupsNear(dim, class_243.method_24953(pos), radius))
            if (total(g) >= CorpseConfig.TANK_CAPACITY) return true;
        return false;
    }

    /** Drena la capacidad de un tanque entero del grupo mejor abastecido cercano.
     *  Devuelve si se pudo (había suficiente). */
    public static boolean drainFull(class_3218 dim, class_2338 pos, double radius) {
        float need = CorpseConfig.TANK_CAPACITY;
        List<Entity> best = null;
        for (List<Entity> g : groupsNear(dim, class_243.method_24953(pos), radius))
            if (total(g) >= need && (best == null || total(g) > total(best))) best = g;
        if (best == null) return false;
        setTotal(dim, best, total(best) - need);
        // The sound plays at the last tank of the sorted group, the highest one.
        dim.method_8396(null, best.get(best.size() - 1).method_11016(), class_3417.field_19344, class_3419.field_15245, 1.0f, 0.8f);
        return true;
    }

    /** Parte de cada tanque: su CE repartido del grupo, en unidades. */
    public static class Entity extends class_2586 {
        /**
         * This tank's share. When written through setTotal it stays between 0 and TANK_CAPACITY.
         */
        float stored = 0f;
        public Entity(class_2338 pos, class_2680 state) { super(JjkBlocks.CE_TANK_ENTITY, pos, state); }
        public float stored() { return stored; }

        void setStored(float value) {
            // Unchanged values return early, so rewriting a whole group only touches tanks whose
            // share moved.
            if (value == stored) return;
            stored = value;
            method_5431();
            // Without a world, or when field_9236 is set, only the field is updated and
            // method_5431 is called.
            if (field_11863 == null || field_11863.field_9236) return;
            // nivel visual derivado del llenado de este tanque
            int level = stored <= 0f ? 0 : Math.min(4, (int) Math.ceil(stored / CorpseConfig.TANK_CAPACITY * 4f));
            // The level is ceil(share / capacity × 4), capped at 4. With TANK_CAPACITY 100, a
            // share of 1 gives 1, 26 gives 2 and 100 gives 4.
            class_2680 state = method_11010();
            // A state without LEVEL is left unchanged, and the state is rewritten only when the
            // level differs.
            if (state.method_28498(LEVEL) && state.method_11654(LEVEL) != level) {
                field_11863.method_8652(field_11867, state.method_11657(LEVEL, level), 3);
            }
            // Neighbours are notified even when LEVEL did not change, since the group fill read by
            // method_9572 may have.
            field_11863.method_8455(field_11867, state.method_26204());
        }

        void tick(class_3218 world, class_2338 pos) {
            // All work is done once every 20 world ticks; the particle check at multiples of 60
            // also falls on these ticks.
            if (world.method_8510() % 20 != 0) return;
            // registro en el cache cada segundo: queda anotada la DIMENSIÓN para que
            // el suministro no confunda mundos.
            LOADED.put(pos.method_10062(), world.method_27983());
            // brasa azulada tenue, más viva cuanto más lleno
            if (stored > 0f && world.method_8510() % 60 == 0) {
                // The particle count is 1 + 4 × fill, so a small positive share gives 1, a
                // half-full tank 3 and a full one 5.
                FxBatch.spawn(world, JjkParticles.ember(0x4FA3E0, 0.7f),
                        pos.method_10263() + 0.5, pos.method_10264() + 0.9, pos.method_10260() + 0.5,
                        1 + (int) (4f * stored / CorpseConfig.TANK_CAPACITY), 0.2, 0.2, 0.2, 0.02);
            }
        }

        @Override
        public void method_11012() {
            super.method_11012();
            // The entry is removed unless field_9236 is set; without a world it is removed too.
            if (field_11863 == null || !field_11863.field_9236)
                LOADED.remove(method_11016()); // al descargarse/romperse deja de contar para el suministro
        }

        @Override
        protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11007(nbt, lookup);
            // Only the share is saved; LEVEL and the connection flags are held in the block state.
            nbt.method_10548("Stored", stored);
        }

        @Override
        protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11014(nbt, lookup);
            stored = nbt.method_10583("Stored");
        }
    }
}
