package com.garsadex.jjk.util;

import com.garsadex.jjk.network.JjkNetworking;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Palabra flotante en el mundo que se envía a los jugadores cercanos para que la
 * dibuje su cliente.
 */
public final class InkWord {

    private InkWord() {}

    /**
     * Pinta {@code text} flotando en {@code at} para los jugadores a menos de 64
     * bloques, con el color y la vida dados.
     */
    public static void show(class_3218 world, class_243 at, String text, int color, int life) {
        var payload = new JjkNetworking.InkWordPayload(
                at.field_1352, at.field_1351, at.field_1350, text, color, life);
        // The comparison is squared (4096), so players exactly 64 blocks away are excluded. One
        // payload instance is shared by all recipients.
        for (class_3222 player : world.method_18766(p -> p.method_5707(at) < 64.0 * 64.0)) {
            if (ServerPlayNetworking.canSend(player, JjkNetworking.InkWordPayload.ID)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }
}
