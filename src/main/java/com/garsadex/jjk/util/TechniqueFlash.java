package com.garsadex.jjk.util;

import com.garsadex.jjk.network.JjkNetworking;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * Sends screen flashes in a technique's color. Players near a center get a flash whose
 * strength falls off with distance; the caster gets the technique's title at full strength.
 */
public final class TechniqueFlash {
    private TechniqueFlash() {}

    /** A plain flash of the color. */
    public static final int FLASH = 0;
    /** A flash with the technique's kanji and name. */
    public static final int TITLE = 1;
    /** A cut across the screen. */
    public static final int CUT = 2;

    public static void send(class_3222 p, int color, int style, float strength, String kanji, String name) {
        if (!ServerPlayNetworking.canSend(p, JjkNetworking.TechniqueFlashPayload.ID)) return;
        // The color keeps its low 24 bits, strength is held to 0..1 and null texts go out empty.
        ServerPlayNetworking.send(p, new JjkNetworking.TechniqueFlashPayload(color & 0xFFFFFF, style,
                class_3532.method_15363(strength, 0f, 1f),
                kanji == null ? "" : kanji, name == null ? "" : name));
    }

    /**
     * Flashes every player within `reach` of the center, weaker with distance but at least 0.15.
     * The caster gets the title instead, even from outside the reach.
     */
    public static void burst(class_3218 world, class_243 center, double reach, float near, int color,
                             class_1309 caster, String kanji, String name) {
        for (class_3222 p : world.method_18766(pl -> pl.method_5707(center) <= reach * reach)) {
            // A caster in reach gets only the title, never a flash.
            if (p == caster) {
                send(p, color, TITLE, 1f, kanji, name);
                continue;
            }
            // k is 1 at the center and 0 at `reach`; near 0.8 at 10 of 20 blocks gives 0.4. The
            // 0.15 floor applies even if `near` is lower.
            float k = (float) class_3532.method_15350(1 - p.method_19538().method_1022(center) / reach, 0, 1);
            send(p, color, FLASH, Math.max(0.15f, near * k), "", "");
        }
        // A caster outside the reach still gets the title.
        if (caster instanceof class_3222 sp && sp.method_5707(center) > reach * reach) {
            // The strict > keeps a caster already handled in the loop from getting it twice; a
            // caster that is not a player gets no title.
            send(sp, color, TITLE, 1f, kanji, name);
        }
    }

    public static void flash(class_3218 world, class_243 center, double reach, float near, int color) {
        // With no caster, nobody matches `p == caster`, so only plain flashes go out.
        burst(world, center, reach, near, color, null, "", "");
    }

    /** Flashes every player within `reach` except one. */
    public static void flashOthers(class_3218 world, class_243 center, double reach, float near, int color,
                                   class_1309 except) {
        // The excluded entity gets nothing, not even a title.
        for (class_3222 p : world.method_18766(pl -> pl != except && pl.method_5707(center) <= reach * reach)) {
            float k = (float) class_3532.method_15350(1 - p.method_19538().method_1022(center) / reach, 0, 1);
            send(p, color, FLASH, Math.max(0.15f, near * k), "", "");
        }
    }

    /** Sends a cut to every player whose eyes are within `reach` of the segment running `length`
     *  blocks from `origin` along `dir`, stronger the closer they are. */
    public static void cut(class_3218 world, class_243 origin, class_243 dir, double length, double reach, int color) {
        class_243 d = dir.method_1029();
        for (class_3222 p : world.method_18766(pl -> true)) {
            class_243 e = p.method_33571();
            // t is the player's eye position projected onto the segment, held to 0..length, so
            // past either end the distance is to that end.
            double t = class_3532.method_15350(e.method_1020(origin).method_1026(d), 0, length);
            double dist = e.method_1022(origin.method_1019(d.method_1021(t)));
            if (dist > reach) continue;
            // Anyone within reach gets at least 0.25.
            send(p, color, CUT, (float) class_3532.method_15350(1 - dist / reach, 0.25, 1), "", "");
        }
    }
}
