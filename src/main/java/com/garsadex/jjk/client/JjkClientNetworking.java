/*
 * Sends the client's serverbound packets: each static method puts its arguments, unchanged and in
 * the given order, into one JjkNetworking payload record and passes it to Fabric's
 * ClientPlayNetworking.send. The class keeps no state, so calls are independent and arrive at the
 * server in the order they are made.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.network.JjkNetworking;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Emisores centralizados de los packets serverbound del cliente: cada packet tiene su método con nombre,
 * único lugar donde se construye el payload.
 */
public final class JjkClientNetworking {

    /**
     * The private constructor keeps this group of static senders from being instantiated.
     */
    private JjkClientNetworking() {
    }

    public static void sendToggleReinforcement() {
        // This payload has no fields; sending the packet is the whole message.
        ClientPlayNetworking.send(new JjkNetworking.ToggleReinforcementPayload());
    }

    public static void sendUpgradeStat(String stat) {
        ClientPlayNetworking.send(new JjkNetworking.UpgradeStatPayload(stat));
    }

    public static void sendRCTState(boolean active, boolean external) {
        // Both flags go in one payload, so the server receives active and external together
        // instead of across two packets.
        ClientPlayNetworking.send(new JjkNetworking.RctPayload(active, external));
    }

    public static void sendSensingState(boolean on) {
        ClientPlayNetworking.send(new JjkNetworking.SensingPayload(on));
    }

    public static void sendGuardState(boolean guarding) {
        ClientPlayNetworking.send(new JjkNetworking.GuardPayload(guarding));
    }

    // Se envía el índice del color, no un valor de enum.
    public static void sendChangeCeColor(int colorIndex) {
        ClientPlayNetworking.send(new JjkNetworking.ChangeCeColorPayload(colorIndex));
    }

    public static void sendAltHeld(boolean held) {
        ClientPlayNetworking.send(new JjkNetworking.AltHeldPayload(held));
    }

    public static void sendCharging(boolean charging) {
        ClientPlayNetworking.send(new JjkNetworking.ChargingPayload(charging));
    }

    public static void sendSetVow(String id, boolean active) {
        ClientPlayNetworking.send(new JjkNetworking.SetVowPayload(id, active));
    }

    public static void sendUseAbility(int ticks, boolean art) {
        // The ticks count and the art flag are sent together in one payload, as in sendChangeSlot.
        ClientPlayNetworking.send(new JjkNetworking.UseAbilityPayload(ticks, art));
    }

    public static void sendChangeSlot(int slot, boolean art) {
        ClientPlayNetworking.send(new JjkNetworking.ChangeSlotPayload(slot, art));
    }

    public static void sendSetEffort(int pct) {
        ClientPlayNetworking.send(new JjkNetworking.SetEffortPayload(pct));
    }
}
