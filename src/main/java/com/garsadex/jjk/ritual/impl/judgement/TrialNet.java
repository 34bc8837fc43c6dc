/*
 * Declares the trial screen's two custom payloads and wires them to Fabric networking. The server
 * pushes a StatePayload with the charge text and a tick count, and the client answers with a
 * PickPayload holding a defense's ordinal. registerPayloads must run before registerServer and
 * before any send, because Fabric needs a payload type registered before it can be received or
 * sent. Incoming picks are checked again on the server thread and handed to
 * JudgementTrials.choose.
 */
package com.garsadex.jjk.ritual.impl.judgement;

import com.garsadex.jjk.network.NetGuard;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** The trial screen's network lines: state out, the defense choice in. */
public final class TrialNet {

    private TrialNet() {}

    public record StatePayload(String charge, int ticks) implements class_8710 {
        public static final class_8710.class_9154<StatePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("jjk", "trial_state"));
        /**
         * Writes the charge as a string and then the ticks as a four-byte int; the reader must
         * consume them in that same order.
         */
        public static final class_9139<class_9129, StatePayload> CODEC = class_9139.method_56438(
                (v, buf) -> { buf.method_10814(v.charge()); buf.method_53002(v.ticks()); },
                buf -> new StatePayload(buf.method_19772(), buf.readInt()));
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public record PickPayload(int defense) implements class_8710 {
        public static final class_8710.class_9154<PickPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("jjk", "trial_pick"));
        /**
         * The defense index travels as a var-int, so small ordinals take a single byte.
         */
        public static final class_9139<class_9129, PickPayload> CODEC = class_9139.method_56438(
                (v, buf) -> buf.method_10804(v.defense()), buf -> new PickPayload(buf.method_10816()));
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(StatePayload.ID, StatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PickPayload.ID, PickPayload.CODEC);
    }

    public static void registerServer() {
        // Receivers run off the server thread, so the handling is queued onto it with execute
        // before it touches game state.
        ServerPlayNetworking.registerGlobalReceiver(PickPayload.ID, (payload, context) -> context.server().execute(() -> {
            if (!NetGuard.allow(context.player(), "screen", 2)) return;
            JudgementTrials.Defense[] all = JudgementTrials.Defense.values();
            // Indices outside 1..length-1 are dropped here, before values() is indexed, so an
            // out-of-range number cannot throw.
            if (payload.defense() <= 0 || payload.defense() >= all.length) return;
            JudgementTrials.choose(context.player(), all[payload.defense()]);
        }));
    }

    public static void open(class_3222 player, String charge, int ticks) {
        ServerPlayNetworking.send(player, new StatePayload(charge, ticks));
    }

    public static void close(class_3222 player) {
        // Closing reuses the state payload with an empty charge and ticks of -1 rather than a
        // separate packet type.
        ServerPlayNetworking.send(player, new StatePayload("", -1));
    }
}
