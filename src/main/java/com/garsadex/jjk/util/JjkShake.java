package com.garsadex.jjk.util;

import com.garsadex.jjk.network.JjkNetworking;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Sends the client a camera shake or FOV push, either to one player or to everyone near
 * a point, weakening with distance.
 * ESTRATEGIA: one payload; clients that lack the channel get nothing.
 */
public final class JjkShake {
    private JjkShake() {}

    /** Shake every player within `reach` of the blast point, falling off with distance. */
    public static void at(class_3218 world, class_243 pos, double reach, float intensity) {
        for (class_3222 p : world.method_18766(pl -> pl.method_5707(pos) <= reach * reach)) {
            // Falloff runs from 1 at the point to 0 at `reach`; k keeps 35% to 100% of the
            // intensity. Intensity 1 halfway out gives 0.35 + 0.325 = 0.675.
            float falloff = (float) (1.0 - Math.sqrt(p.method_5707(pos)) / reach);
            float k = intensity * (0.35f + 0.65f * falloff);
            // Shakes below 0.03 are not sent.
            if (k >= 0.03f) send(p, k, 0f);
        }
    }

    public static void player(class_3222 player, float intensity, float fovKick) {
        send(player, intensity, fovKick);
    }

    private static void send(class_3222 p, float intensity, float fovKick) {
        if (ServerPlayNetworking.canSend(p, JjkNetworking.ShakePayload.ID)) {
            // Only the top is clamped; values below 0 go out unchanged.
            ServerPlayNetworking.send(p, new JjkNetworking.ShakePayload(
                    Math.min(1f, intensity), Math.min(1f, fovKick)));
        }
    }
}
