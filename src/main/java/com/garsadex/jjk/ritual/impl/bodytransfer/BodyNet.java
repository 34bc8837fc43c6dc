/*
 * Carries the body choice between server and client. send turns the caster's stored bodies into a
 * Body list, stores a pick deadline for the player in OPEN and sends a StatePayload. The client
 * answers with a PickPayload, which the receiver handles on the server thread. registerPayloads
 * must run before either side sends, so both codecs are known, and forget and clearSession drop
 * deadlines for one player or for all.
 */
package com.garsadex.jjk.ritual.impl.bodytransfer;

import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Red de la transferencia de cuerpo: manda al cliente la lista de cuerpos y la técnica activa,
 * y recibe la elección (-1 = solo la técnica propia, n = cuerpo n). La elección solo se acepta
 * una vez y dentro de {@link #OPEN_TICKS} ticks desde el último envío.
 */
public final class BodyNet {

    /**
     * Holds display text already resolved on the server (technique and grade names) next to the
     * raw technique id.
     */
    public record Body(String techId, String techName, String bodyName, String grade, int mastery) {}

    public record StatePayload(int active, List<Body> bodies) implements class_8710 {
        public static final class_8710.class_9154<StatePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "body_state"));
        public static final class_9139<class_9129, StatePayload> CODEC =
                class_9139.<class_9129, StatePayload>method_56438((p, buf) -> {
                    // Writes active plus one, so the "no body" value -1 goes out as 0, and the
                    // reader subtracts one again.
                    buf.method_10804(p.active + 1);
                    buf.method_10804(p.bodies.size());
                    for (Body x : p.bodies) {
                        buf.method_10814(x.techId);
                        buf.method_10814(x.techName);
                        buf.method_10814(x.bodyName);
                        buf.method_10814(x.grade);
                        buf.method_10804(x.mastery);
                    }
                }, buf -> {
                    int active = buf.method_10816() - 1;
                    int n = buf.method_10816();
                    List<Body> list = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        // Java evaluates constructor arguments left to right, so the four strings
                        // and the mastery are read in the order they were written.
                        list.add(new Body(buf.method_19772(), buf.method_19772(),
                                buf.method_19772(), buf.method_19772(), buf.method_10816()));
                    }
                    return new StatePayload(active, list);
                });

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record PickPayload(int index) implements class_8710 {
        public static final class_8710.class_9154<PickPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "body_pick"));
        /**
         * Uses the same plus-one shift, so index -1 is sent as 0.
         */
        public static final class_9139<class_9129, PickPayload> CODEC =
                class_9139.<class_9129, PickPayload>method_56438(
                        (p, buf) -> buf.method_10804(p.index + 1),
                        buf -> new PickPayload(buf.method_10816() - 1));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Maps each player UUID to a deadline as an absolute server tick. An entry lives only from a
     * send until the next pick, forget or clear.
     */
    private static final Map<UUID, Integer> OPEN = new HashMap<>(); // id -> tick límite
    private static final int OPEN_TICKS = 1200;

    private BodyNet() {}

    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(StatePayload.ID, StatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PickPayload.ID, PickPayload.CODEC);
    }

    public static void forget(UUID id) { OPEN.remove(id); }
    public static void clearSession() { OPEN.clear(); }

    public static void registerServer() {
        ServerPlayNetworking.registerGlobalReceiver(PickPayload.ID, (payload, context) ->
                context.server().execute(() -> {
                    // Removes the entry before any check, so each send allows exactly one pick,
                    // and a pick that fails a later check still uses up the window.
                    Integer until = OPEN.remove(context.player().method_5667());
                    // Accepts a pick up to and including the deadline. If sent at tick 5000, a
                    // pick at 6200 passes and one at 6201 is dropped.
                    if (until == null || context.server().method_3780() > until) return;
                    JjkCaster caster = JjkCaster.of(context.player());
                    if (!(caster != null && caster.technique() instanceof BodyTransferTechnique)) return;
                    int n = BodyTransferTechnique.bodies(caster).size();
                    // Checks the range against the bodies stored now, not the list that was sent.
                    if (payload.index < -1 || payload.index >= n) return;
                    SwitchBodyAbility.switchWithFx(caster, payload.index);
                }));
    }

    public static void send(class_3222 player, JjkCaster caster) {
        List<Body> bodies = new ArrayList<>();
        class_2499 list = BodyTransferTechnique.bodies(caster);
        for (int i = 0; i < list.size(); i++) {
            class_2487 b = list.method_10602(i);
            String tech = b.method_10558("Tech");
            bodies.add(new Body(tech, TechniqueRegistry.getTechniqueName(tech),
                    b.method_10558("Name"), GradeManager.getGradeName(b.method_10550("Grade") + 1),
                    b.method_10550("Mastery")));
        }
        // Each send overwrites the deadline and restarts the window, and unlike the menu this list
        // is not capped at seven bodies.
        OPEN.put(player.method_5667(), player.method_5682().method_3780() + OPEN_TICKS);
        ServerPlayNetworking.send(player, new StatePayload(BodyTransferTechnique.activeIndex(caster), bodies));
    }
}
