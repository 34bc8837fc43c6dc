package com.garsadex.jjk.util;

import com.garsadex.jjk.network.JjkNetworking;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

/**
 * Pops the client's toast panel with a card of the given kind: level-ups, grade-ups,
 * mastery, abilities, awakenings and quests.
 */
public final class JjkToasts {
    private JjkToasts() {}

    public enum Kind { LEVEL, GRADE, MASTERY, ABILITY, AWAKENING, QUEST }

    public static void send(class_1657 player, Kind kind, String title, String subtitle) {
        // Anything but a server player is ignored.
        if (player instanceof class_3222 sp
                && ServerPlayNetworking.canSend(sp, JjkNetworking.ToastPayload.ID)) {
            // The kind travels as its ordinal, so the client's reading depends on Kind's order;
            // inserting or reordering constants shifts every later kind. A null subtitle goes out
            // empty; the title is not replaced.
            ServerPlayNetworking.send(sp, new JjkNetworking.ToastPayload(
                    kind.ordinal(), title, subtitle == null ? "" : subtitle));
        }
    }
}
