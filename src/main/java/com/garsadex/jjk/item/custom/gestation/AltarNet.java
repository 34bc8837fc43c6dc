/*
 * Exchanges Gestation Altar data between client and server: clients send an ActionPayload, and the
 * server answers each accepted one with a full StatePayload snapshot built by send.
 * registerPayloads must run before registerServer, because Fabric only accepts a receiver for a
 * payload type that is already registered. The receiver checks the request, carries out gestate,
 * collect or offer on the server thread, and then resends state so the screen shows the result.
 * send reads the altar block entity, nearby CE tanks, the player's exorcised curses and inventory
 * each time it is called, so no state is kept in this class.
 */
package com.garsadex.jjk.item.custom.gestation;

import com.garsadex.jjk.block.CeTankBlock;
import com.garsadex.jjk.block.GestationAltarBlock;
import com.garsadex.jjk.cursed.ExorcismRegistry;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.network.NetGuard;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Canal del Altar de Gestación: estado hacia el cliente (maldiciones gestables con su
 * coste, CE disponible, gestación en curso y reliquias ofrendables) y acciones hacia el
 * servidor (gestar / recoger / ofrendar).
 */
public final class AltarNet {

    public static final class_2960 STATE_ID = class_2960.method_60655("jjk", "altar_state");
    public static final class_2960 ACTION_ID = class_2960.method_60655("jjk", "altar_action");

    /**
     * Action codes travel as varints in ActionPayload; REFRESH has no case of its own, so it falls
     * to default and only triggers the state reply.
     */
    public static final int REFRESH = 0;
    public static final int GESTATE = 1;
    public static final int COLLECT = 2;
    public static final int OFFER = 3;

    private AltarNet() {
    }

    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(StatePayload.ID, StatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ActionPayload.ID, ActionPayload.CODEC);
    }

    public static void registerServer() {
        // Network callbacks run off the main thread, so all work is queued with execute onto the
        // server thread, where touching the world and inventory is allowed.
        ServerPlayNetworking.registerGlobalReceiver(ActionPayload.ID, (payload, context) -> context.server().execute(() -> {
            class_3222 player = context.player();
            class_2338 pos = payload.pos();
            // A request that NetGuard refuses is dropped without any state reply.
            if (!NetGuard.allow(player, "screen", 2)) return;
            // Squared distance to the block centre, so 64 means 8 blocks: a player 9 blocks away
            // gives 81 > 64 and is ignored.
            if (player.method_5707(class_243.method_24953(pos)) > 64.0D) return;
            // This check also binds altar, which COLLECT uses; positions that do not hold an altar
            // are ignored.
            if (!(player.method_51469().method_8321(pos) instanceof GestationAltarBlock.Entity altar)) return;

            switch (payload.action()) {
                case GESTATE -> GestationAltarMenu.gestate(player, pos, payload.id());
                case COLLECT -> altar.collect(player);
                case OFFER -> {
                    // Ofrenda directa: busca en el inventario una reliquia con el id pedido.
                    // Se prefiere una que sí se pueda ofrendar; si ninguna sirve, se usa la
                    // primera encontrada para que se muestre su motivo de rechazo.
                    class_1661 inv = player.method_31548();
                    // Example: slots hold a refused relic, then an offerable one with the same id;
                    // pick first takes the refused stack, then switches to the offerable one and
                    // the loop stops.
                    class_1799 pick = null;
                    for (int i = 0; i < inv.method_5439(); i++) {
                        class_1799 s = inv.method_5438(i);
                        if (s.method_7960() || !RelicOffering.isRelic(s)) continue;
                        // Matches on the full registry id string, the same form that send puts in
                        // Relic.item.
                        if (!class_7923.field_41178.method_10221(s.method_7909()).toString().equals(payload.id())) continue;
                        if (pick == null) pick = s;
                        if (RelicOffering.refusal(player, s) == null) {
                            pick = s;
                            break;
                        }
                    }
                    // When no stack matches the id, nothing is offered, but the state below is
                    // still sent.
                    if (pick != null) RelicOffering.offer(player, pick, pos);
                }
                default -> {
                }
            }
            // Runs after every accepted action, including REFRESH and unknown codes.
            send(player, pos);
        }));
    }

    /**
     * Envía al jugador el estado del altar en {@code pos}: las maldiciones que puede gestar
     * con su coste, el CE de los tanques cercanos, la gestación en curso y sus reliquias.
     */
    public static void send(class_3222 player, class_2338 pos) {
        class_3218 world = player.method_51469();
        class_2586 raw = world.method_8321(pos);
        // If the block is no longer an altar, the client gets no update at all.
        if (!(raw instanceof GestationAltarBlock.Entity altar)) return;

        // Geto changes three things below: the grade limit, the CE cost and whether gestation
        // takes ticks.
        boolean geto = GestationAltarMenu.isGeto(player);
        class_243 center = class_243.method_24953(pos);
        // Both values are measured from the block centre within the same radius.
        float ce = CeTankBlock.availableNear(world, center, GestationConfig.ALTAR_TANK_RADIUS);
        int tanks = CeTankBlock.groupsNear(world, center, GestationConfig.ALTAR_TANK_RADIUS).size();
        // Límite de grado gestable (el grado 0 es el más fuerte); Geto tiene el suyo propio.
        int maxGrade = geto ? GestationConfig.GETO_MAX_GRADE : GestationConfig.MAX_GRADE;
        List<CurseDefinition> defs = new ArrayList<>();
        // Solo maldiciones ya exorcizadas, dentro del rango de grado y con tipo registrado.
        for (String id : ExorcismRegistry.known(player)) {
            CurseDefinition d = CurseRegistry.get(id);
            // Grade 0 is strongest, so with maxGrade 2 only grades 2, 3 and 4 pass; this range
            // also keeps g a valid index into the GESTATE arrays used below.
            if (d == null || d.grade() < maxGrade || d.grade() > 4) continue;
            if (CurseRegistry.typeOf(id) == null) continue;
            defs.add(d);
        }
        // Por número de grado descendente y, dentro del grado, por nombre.
        defs.sort(Comparator.comparingInt(CurseDefinition::grade).reversed()
                .thenComparing(CurseDefinition::name));
        List<Entry> entries = new ArrayList<>();
        for (CurseDefinition d : defs) {
            int g = d.grade();
            // Geto no espera: sus gestaciones no llevan ticks.
            entries.add(new Entry(d.id(), g, GestationAltarMenu.cost(g, geto),
                    GestationConfig.GESTATE_RESIDUES[g], GestationConfig.GESTATE_SOUL_CORES[g],
                    geto ? 0 : GestationConfig.GESTATE_TICKS[g]));
        }
        // Residuos y núcleos de alma disponibles (en Creativo, ilimitados).
        class_1661 inv = player.method_31548();
        boolean creative = player.method_7337();
        // method_18861 counts every stack of the item across the inventory; in Creative a fixed
        // 9999 stands in for both counts.
        int hr = creative ? 9999 : inv.method_18861(JjkItems.CURSED_RESIDUE);
        int hs = creative ? 9999 : inv.method_18861(JjkItems.SOUL_CORE);
        boolean busy = altar.busy();
        // Una entrada por tipo de reliquia: guarda el motivo de rechazo, salvo que alguna
        // del mismo tipo sí se pueda ofrendar (entonces queda vacío).
        LinkedHashMap<String, String> relicMap = new LinkedHashMap<>();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960() || !RelicOffering.isRelic(s)) continue;
            String id = class_7923.field_41178.method_10221(s.method_7909()).toString();
            String no = RelicOffering.refusal(player, s);
            // Example: a first stack refused with reason "x" stores "x"; a later offerable stack
            // replaces it with ""; a still later refused stack leaves "" because the key exists
            // and its reason is not null. Insertion order follows inventory slot order.
            if (!relicMap.containsKey(id) || no == null) relicMap.put(id, no == null ? "" : no);
        }
        List<Relic> relics = new ArrayList<>();
        relicMap.forEach((r, no) -> relics.add(new Relic(r, no)));
        // When the altar is idle, busyId and owner go as empty strings and total as 0, while
        // ticksLeft is always sent. In Creative, ce is raised to at least 999999.
        ServerPlayNetworking.send(player, new StatePayload(pos,
                // En Creativo el CE disponible se muestra como prácticamente ilimitado.
                creative ? Math.max(ce, 999999f) : ce, tanks, geto, hr, hs, entries,
                busy ? altar.curseId() : "", busy ? altar.ownerName() : "",
                altar.ticksLeft(world), busy ? altar.totalTicks(world) : 0L, altar.ready(world),
                altar.isOwner(player), relics,
                GestationConfig.RELIC_OFFER_RESIDUES, GestationConfig.RELIC_OFFER_SOUL_CORES,
                GestationConfig.RELIC_OFFER_EXP));
    }

    /** Una maldición gestable y su coste. */
    public record Entry(String id, int grade, float ce, int residues, int souls, int ticks) {
    }

    /** Una reliquia y, si no se puede ofrendar, el motivo. */
    public record Relic(String item, String refusal) {
    }

    /**
     * Field order here and in write and read must agree, because the buffer has no field names;
     * each list is sent as its count followed by its items.
     */
    public record StatePayload(class_2338 pos, float ce, int tanks, boolean geto,
                               int haveResidues, int haveSouls, List<Entry> entries,
                               String busyId, String owner, long ticksLeft, long total,
                               boolean ready, boolean mine, List<Relic> relics,
                               int offerResidues, int offerSouls, int offerExp) implements class_8710 {
        public static final class_8710.class_9154<StatePayload> ID = new class_8710.class_9154<>(STATE_ID);
        public static final class_9139<class_9129, StatePayload> CODEC = class_9139.method_56438(
                (payload, b) -> payload.write(b),
                AltarNet.StatePayload::read);

        /**
         * Ints go as varints, ticks as varlongs and strings with a length prefix; changing any
         * field's type or position here needs the same change in read.
         */
        private void write(class_9129 b) {
            b.method_10807(pos);
            b.method_52941(ce);
            b.method_10804(tanks);
            b.method_52964(geto);
            b.method_10804(haveResidues);
            b.method_10804(haveSouls);
            b.method_10804(entries.size());
            for (Entry e : entries) {
                b.method_10814(e.id());
                b.method_10804(e.grade());
                b.method_52941(e.ce());
                b.method_10804(e.residues());
                b.method_10804(e.souls());
                b.method_10804(e.ticks());
            }
            b.method_10814(busyId);
            b.method_10814(owner);
            b.method_10791(ticksLeft);
            b.method_10791(total);
            b.method_52964(ready);
            b.method_52964(mine);
            b.method_10804(relics.size());
            for (Relic r : relics) {
                b.method_10814(r.item());
                b.method_10814(r.refusal());
            }
            b.method_10804(offerResidues);
            b.method_10804(offerSouls);
            b.method_10804(offerExp);
        }

        /**
         * Reads exactly the sequence that write produced; a mismatch would shift every later
         * field.
         */
        private static StatePayload read(class_9129 b) {
            class_2338 pos = b.method_10811();
            float ce = b.readFloat();
            int tanks = b.method_10816();
            boolean geto = b.readBoolean();
            int hr = b.method_10816();
            int hs = b.method_10816();
            int n = b.method_10816();
            List<Entry> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                // Java evaluates arguments left to right, so these reads take id, grade, ce,
                // residues, souls and ticks in the order write emitted them.
                list.add(new Entry(b.method_19772(), b.method_10816(), b.readFloat(),
                        b.method_10816(), b.method_10816(), b.method_10816()));
            }
            String busy = b.method_19772();
            String owner = b.method_19772();
            long left = b.method_10792();
            long total = b.method_10792();
            boolean ready = b.readBoolean();
            boolean mine = b.readBoolean();
            int nr = b.method_10816();
            List<Relic> relics = new ArrayList<>(nr);
            for (int i = 0; i < nr; i++) relics.add(new Relic(b.method_19772(), b.method_19772()));
            // The last three reads rely on the same left-to-right evaluation to fill
            // offerResidues, offerSouls and offerExp in order.
            return new StatePayload(pos, ce, tanks, geto, hr, hs, list, busy, owner, left,
                    total, ready, mine, relics, b.method_10816(), b.method_10816(), b.method_10816());
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * id holds a curse id for GESTATE and a relic item id for OFFER; COLLECT and REFRESH ignore
     * it.
     */
    public record ActionPayload(class_2338 pos, int action, String id) implements class_8710 {
        public static final class_8710.class_9154<ActionPayload> ID = new class_8710.class_9154<>(ACTION_ID);
        public static final class_9139<class_9129, ActionPayload> CODEC = class_9139.method_56438(
                (payload, b) -> {
                    b.method_10807(payload.pos());
                    b.method_10804(payload.action());
                    b.method_10814(payload.id());
                },
                b -> new ActionPayload(b.method_10811(), b.method_10816(), b.method_19772()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
