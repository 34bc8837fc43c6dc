package com.garsadex.jjk.client;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.data.CombatPart;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Enemy domain presence: while you stand inside a foreign domain a dark vignette pulses at the
 * screen edge, with the domain's tint. It is weaker and slower while a basket or simple domain is up.
 * Pure feedback, no server logic: it only reads the synced cursed data of the local player.
 */
public class EnemyDomainVignette implements HudRenderCallback {

    // multi-strip vignette drawn with the fill API:
    // nested frames with growing inset and decreasing alpha fade from the edge inwards
    private static final int STRIPS = 14;
    /**
     * Each strip is 3 px thick, so the 14 nested frames reach 42 px in from every edge.
     */
    private static final int STRIP = 3;

    @Override
    public void onHudRender(class_332 ctx, class_9779 tickCounter) {
        // The flag is cleared in finally so it cannot stay set if rendering throws.
        JjkI18n.active = true;
        try {
            renderVignette(ctx, tickCounter);
        } finally {
            JjkI18n.active = false;
        }
    }

    private void renderVignette(class_332 ctx, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842) return;
        CombatPart combat = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(client.field_1724)
                .getCasterData().combat();
        if (combat.getEnemyDomainName().isEmpty()) return;
        // a basket or simple domain up as shield reduces the feedback: you are not helpless
        boolean shielded = combat.isBasketActive() || combat.isSimpleDomainActive();
        float time = client.field_1724.field_6012 + tickCounter.method_60637(false);
        // The pulse swings between 0.5 and 1.0; the shield only slows the wave.
        float pulse = 0.75f + 0.25f * (float) Math.sin(time * (shielded ? 0.08 : 0.2));
        // Peak alpha is 70..140 unshielded and 35..70 shielded.
        int maxAlpha = Math.round((shielded ? 70 : 140) * pulse);
        // The synced alpha byte is masked off so each strip's own alpha can be OR'd in.
        int rgb = combat.getEnemyDomainColor() & 0x00FFFFFF;
        int w = ctx.method_51421();
        int h = ctx.method_51443();

        for (int i = 0; i < STRIPS; i++) {
            float fade = 1.0f - (float) i / STRIPS;
            // Quadratic falloff: with maxAlpha 140, strip 7 gets fade 0.5 and alpha 35.
            int alpha = Math.round(maxAlpha * fade * fade);
            if (alpha <= 0) continue;
            int color = (alpha << 24) | rgb;
            int o = i * STRIP;
            ctx.method_25294(o, o, w - o, o + STRIP, color);                      // top
            ctx.method_25294(o, h - o - STRIP, w - o, h - o, color);               // bottom
            // The side bars stop short of the top and bottom bars so the corners are not filled
            // twice at double alpha.
            ctx.method_25294(o, o + STRIP, o + STRIP, h - o - STRIP, color);        // left
            ctx.method_25294(w - o - STRIP, o + STRIP, w - o, h - o - STRIP, color);// right
        }
    }
}
