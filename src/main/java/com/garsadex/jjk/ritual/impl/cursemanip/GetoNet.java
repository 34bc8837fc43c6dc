/*
 * Syncs the curse-manipulation screen between client and server. The client sends an ActionPayload
 * of an action code and a curse id. The server receiver checks the sender, applies the action to
 * the caster through CurseManipTechnique or GetoAllies, and always answers by calling send, which
 * rebuilds the whole listing from the caster's stored curses and rest info and pushes it as a
 * StatePayload. Both payload types must be registered through registerPayloads before
 * registerServer's receiver or send can be used.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.item.custom.gestation.GestationAltarMenu;
import com.garsadex.jjk.network.NetGuard;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Geto's hub: a list of the stored cursed spirits (grouped by id, with grade), the
 * selected one for {@code Liberar}, the Uzumaki mode (strongest vs weakest), and the
 * recall button. Pure passthrough to {@link CurseManipTechnique} / {@link GetoAllies}.
 */
public final class GetoNet {

    private GetoNet() {}

    /**
     * Action codes carried in ActionPayload.action; REFRESH has no case of its own in the receiver
     * and only triggers the state push that follows every accepted action.
     */
    public static final int REFRESH = 0;
    public static final int SELECT = 1;      // id = curse to release next
    public static final int AUTO = 2;        // clear selection (release the strongest)
    public static final int UZUMAKI = 3;     // toggle strongest / weakest
    public static final int RECALL = 4;      // recall all released

    /** One stored curse id with its count and rest state. */
    public record Entry(String id, int grade, int count, int resting,
                        long restLeft, long restTotal) {}

    /**
     * Snapshot of the screen state; entries carries one row per distinct stored id, in the order
     * send builds them.
     */
    public record StatePayload(String store, int out, int batch, String selected,
                               boolean uzStrong, List<Entry> entries) implements class_8710 {
        public static final class_8710.class_9154<StatePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "geto_state"));
        /**
         * The writer lambda and the reader lambda must handle fields in exactly the same order:
         * header fields, then the entry count, then six fields per entry; changing one side
         * without the other desynchronises the stream.
         */
        public static final class_9139<class_9129, StatePayload> CODEC =
                class_9139.method_56438((v, b) -> {
                            b.method_10814(v.store);
                            b.method_10804(v.out);
                            b.method_10804(v.batch);
                            b.method_10814(v.selected);
                            b.method_52964(v.uzStrong);
                            b.method_10804(v.entries.size());
                            for (Entry e : v.entries) {
                                b.method_10814(e.id);
                                b.method_10804(e.grade);
                                b.method_10804(e.count);
                                b.method_10804(e.resting);
                                // Rest times are clamped to zero before writing, so a negative
                                // remaining or total time reaches the client as 0.
                                b.method_10791(Math.max(0L, e.restLeft));
                                b.method_10791(Math.max(0L, e.restTotal));
                            }
                        },
                        b -> {
                            String store = b.method_19772();
                            int out = b.method_10816();
                            int batch = b.method_10816();
                            String sel = b.method_19772();
                            boolean uz = b.readBoolean();
                            // The entry count is read first and then exactly that many entries are
                            // read back, matching the size written by the encoder.
                            int n = b.method_10816();
                            List<Entry> list = new ArrayList<>(n);
                            for (int i = 0; i < n; i++) {
                                list.add(new Entry(b.method_19772(), b.method_10816(), b.method_10816(),
                                        b.method_10816(), b.method_10792(), b.method_10792()));
                            }
                            return new StatePayload(store, out, batch, sel, uz, list);
                        });
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record ActionPayload(int action, String id) implements class_8710 {
        public static final class_8710.class_9154<ActionPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "geto_action"));
        public static final class_9139<class_9129, ActionPayload> CODEC =
                class_9139.method_56438((v, b) -> {
                            b.method_10804(v.action);
                            b.method_10814(v.id);
                        },
                        b -> new ActionPayload(b.method_10816(), b.method_19772()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(StatePayload.ID, StatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ActionPayload.ID, ActionPayload.CODEC);
    }

    /**
     * The handler is moved onto the server thread with execute before it touches player or caster
     * state.
     */
    public static void registerServer() {
        ServerPlayNetworking.registerGlobalReceiver(ActionPayload.ID, (payload, context) ->
                context.server().execute(() -> {
                    class_3222 p = context.player();
                    // Returns silently, with no state push, if NetGuard refuses the request or the
                    // player fails GestationAltarMenu.isGeto.
                    if (!NetGuard.allow(p, "screen", 2)) return;
                    if (!GestationAltarMenu.isGeto(p)) return;
                    JjkCaster caster = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p).getCaster();
                    // Cleared only by the default branch, so unknown codes and REFRESH play no
                    // click sound but still fall through to send.
                    boolean click = true;
                    switch (payload.action) {
                        case SELECT -> {
                            // Only a curse the caster actually owns can be chosen.
                            if (!CurseManipTechnique.stored(caster).contains(payload.id)) return;
                            CurseManipTechnique.select(caster, payload.id);
                            p.method_7353(class_2561.method_43470("§5Liberar sacará: §f"
                                    + CurseRegistry.get(payload.id).name()), true);
                        }
                        case AUTO -> {
                            CurseManipTechnique.select(caster, "");
                            p.method_7353(class_2561.method_43470("§5Liberar sacará la más fuerte."), true);
                        }
                        case UZUMAKI -> {
                            // Flips the current mode rather than setting it from the payload, so
                            // two UZUMAKI packets cancel each other out.
                            boolean s = !CurseManipTechnique.uzumakiStrong(caster);
                            CurseManipTechnique.setUzumakiStrong(caster, s);
                            p.method_7353(class_2561.method_43470("§5Uzumaki tomará "
                                    + (s ? "las más fuertes." : "las más débiles.")), true);
                        }
                        case RECALL -> {
                            int n = GetoAllies.recallAll(caster);
                            p.method_7353(class_2561.method_43470(n > 0
                                    ? "§5Retiras " + n + " maldición(es)."
                                    : "§7No tienes maldiciones fuera."), true);
                        }
                        default -> click = false;
                    }
                    if (click)
                        p.method_51469().method_8396(null, p.method_24515(), class_3417.field_15015.comp_349(),
                                class_3419.field_15248, 0.5f, 1.2f);
                    // Every accepted action ends with a full state push, so the screen reflects
                    // the change without a separate REFRESH.
                    send(p);
                }));
    }

    /** Pushes the full state (stored listing sorted strongest first + status). */
    public static void send(class_3222 player) {
        // Groups the stored ids into counts. Sorting by grade, then by name, before the
        // LinkedHashMap merge fixes the row order. For example, stored [b, a, a] with a at grade 1
        // and b at grade 2 sorts to a, a, b and gives rows {a: 2, b: 1}.
        JjkCaster caster = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).getCaster();
        Map<String, Integer> counts = new LinkedHashMap<>();
        CurseManipTechnique.stored(caster).stream()
                .sorted(Comparator.<String>comparingInt(id -> CurseRegistry.get(id).grade())
                        .thenComparing(id -> CurseRegistry.get(id).name()))
                .forEach(id -> counts.merge(id, 1, Integer::sum));
        Map<String, long[]> rest = CurseManipTechnique.restInfo(caster);
        List<Entry> entries = new ArrayList<>();
        for (var e : counts.entrySet()) {
            // Rest info is indexed as resting count, time left, total time; an id with no entry
            // falls back to all zeros.
            long[] r = rest.getOrDefault(e.getKey(), new long[]{0, 0, 0});
            // The resting count is capped at the stored count. For example, count 2 with r[0] = 3
            // is sent as 2 resting.
            entries.add(new Entry(e.getKey(), CurseRegistry.get(e.getKey()).grade(),
                    e.getValue(), (int) Math.min(e.getValue(), r[0]), r[1], r[2]));
        }
        ServerPlayNetworking.send(player, new StatePayload(
                CurseManipTechnique.storeText(caster), CurseManipTechnique.outCount(caster),
                CurseManipTechnique.batchSize(caster), CurseManipTechnique.selected(caster),
                CurseManipTechnique.uzumakiStrong(caster), entries));
    }
}
