package com.garsadex.jjk.client;

import net.minecraft.class_332;

/**
 * Single source of the target HUD's anchor and scale, shared by every
 * target-frame renderer (JJK) so the nameplate and bars can never drift
 * apart.
 */
public final class TargetHud {

    private TargetHud() {}

    /** Gap from the screen edge. */
    public static final int MARGIN = 4;

    /**
     * Top-left of a {@code w×h} frame after applying the scale {@link #begin}
     * pushes. When anchored to the bottom, the frame stays clear of the
     * action bar / hotbar.
     */
    public static int[] position(class_332 ctx, int w, int h) {
        JjkClientSettings.Anchor anchor =
                JjkClientSettings.get().targetAnchor;
        int sw = ctx.method_51421(), sh = ctx.method_51443();
        int x = anchor.left() ? MARGIN : sw - w - MARGIN;
        // The bottom anchor lifts the frame by MARGIN * 12 = 48 px.
        int y = anchor.top() ? MARGIN : sh - h - MARGIN * 12; // above the action bar
        return new int[] {x, y};
    }

    /**
     * Pushes the target-HUD scale at the anchor; returns local (0,0). Pair
     * with {@link #end}.
     */
    public static int[] begin(class_332 ctx, int w, int h) {
        float s = JjkClientSettings.targetScale();
        // The scaled size is used for positioning so the scaled frame sits flush with the edge.
        // For example, w = 100 at scale 1.5 is placed as 150 wide.
        int[] pos = position(ctx, Math.round(w * s), Math.round(h * s));
        ctx.method_51448().method_22903();
        // Translating before scaling keeps the anchor in screen pixels while callers draw from
        // local (0,0) in unscaled units.
        ctx.method_51448().method_46416(pos[0], pos[1], 0.0F);
        ctx.method_51448().method_22905(s, s, 1.0F);
        return new int[] {0, 0};
    }

    /** Pops the matrix pushed by {@link #begin}. */
    public static void end(class_332 ctx) {
        ctx.method_51448().method_22909();
    }

    /**
     * Frame de la barra objetivo: el panel de la UI compartida con una tira
     * de color en el borde izquierdo.
     */
    public static void frame(class_332 ctx, int x, int y, int w, int h, int rgb) {
        JjkGui.sprite(ctx, JjkGui.PANEL_PLAIN, x, y, w, h);
        // A 2 px strip inset by 2. Alpha is forced opaque, so callers pass plain RGB.
        ctx.method_25294(x + 2, y + 2, x + 4, y + h - 2, 0xFF000000 | rgb);
    }
}
