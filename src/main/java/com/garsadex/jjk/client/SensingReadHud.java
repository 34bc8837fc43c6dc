/*
 * Keeps the latest sensing reading from the network and draws it each frame as one framed text
 * line through TargetHud's begin, frame and end calls. receive keeps a payload only when its level
 * is above zero and clears it otherwise. render throws the stored reading away once the local
 * player's sensing is off, so a new payload is needed before it shows again. The line grows with
 * level: a presence bar (or a no-energy note), a label at level 1, pips from level 2 and a trend
 * arrow at level 3.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.network.JjkNetworking;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/**
 * Readout del Sensing en el HUD: una barra compacta con el texto que escala
 * según el nivel del pasivo. Solo se dibuja si el jugador local tiene el
 * Sensing activo (si lo apaga, la lectura se descarta y la barra desaparece).
 */
public final class SensingReadHud {
    private SensingReadHud() {}

    /**
     * Null means nothing to draw; receive sets it and render may clear it.
     */
    private static JjkNetworking.SensingReadPayload last = null;

    /**
     * Indexed by presence clamped to 3 and only shown at level 1.
     */
    private static final String[] PRESENCE = {
            "Presencia tenue", "Presencia parecida",
            "Presencia grande", "Presencia abrumadora"
    };

    public static void receive(JjkNetworking.SensingReadPayload payload) {
        class_310 client = class_310.method_1551();
        // A reading that arrives without a loaded world is ignored, and the previous value is
        // kept.
        if (client.field_1687 == null) return;
        last = payload.level() > 0 ? payload : null;
    }

    public static void render(class_332 ctx, class_310 client, class_327 tr) {
        if (last == null || client.field_1687 == null) return;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(client.field_1724);
        // This runs every frame, so turning sensing off discards the reading instead of just
        // hiding it.
        if (!data.isSensingActive()) {
            last = null;
            return;
        }

        JjkNetworking.SensingReadPayload p = last;
        // Forces full alpha for the frame, e.g. 0x3366CC becomes 0xFF3366CC.
        int color = p.color() | 0xFF000000;
        class_5250 line = class_2561.method_43470("§f" + p.title());
        if (p.presence() < 0) {
            line.method_10852(class_2561.method_43470("  §8Sin energía maldita"));
        } else {
            StringBuilder size = new StringBuilder();
            // Lights cells 0 through presence, so presence 0 lights one cell, 1 gives ▰▰▱▱, and 3
            // or above lights all four.
            for (int i = 0; i < 4; i++) size.append(i <= Math.min(3, p.presence()) ? "▰" : "▱");
            line.method_10852(class_2561.method_43470("  ")).method_10852(class_2561.method_43470(size.toString())
                    .method_27694(s -> s.method_36139(color & 0xFFFFFF)));
            if (p.level() == 1) {
                line.method_10852(class_2561.method_43470(" §7" + PRESENCE[Math.min(3, p.presence())]));
            }
            if (p.level() >= 2) {
                // Level 2 shows 3 circle pips and any higher level shows 5 block pips. A fill at
                // or above the total lights every pip, and a fill of 0 lights none.
                int total = p.level() == 2 ? 3 : 5;
                String on = p.level() == 2 ? "●" : "▮";
                String off = p.level() == 2 ? "○" : "▯";
                StringBuilder pips = new StringBuilder();
                for (int i = 0; i < total; i++) pips.append(i < p.fill() ? on : off);
                line.method_10852(class_2561.method_43470("  ")).method_10852(class_2561.method_43470(pips.toString())
                        .method_27694(s -> s.method_36139(color & 0xFFFFFF)));
                if (p.level() == 3 && p.trend() != 0) {
                    line.method_10852(class_2561.method_43470(p.trend() > 0 ? " §a↑" : " §c↓"));
                }
            }
        }

        // The width adds 8 px of left padding and 6 px on the right. The fixed height of 16 puts
        // the text at y + 4.
        int w = tr.method_27525(line) + 14;
        int h = 16;
        int[] pos = TargetHud.begin(ctx, w, h);
        TargetHud.frame(ctx, pos[0], pos[1], w, h, p.color());
        ctx.method_27535(tr, line, pos[0] + 8, pos[1] + 4, 0xFFFFFF);
        TargetHud.end(ctx);
    }
}
