/*
 * Renders the Nue with the stock class_7310 renderer, adds the curse aura layer, and scales the
 * model uniformly by TenShadowsConfig.NUE_SCALE each frame.
 */
package com.garsadex.jjk.client.render.shikigami;

import com.garsadex.jjk.client.render.curse.CurseAuraFeatureRenderer;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;

import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_7298;
import net.minecraft.class_7310;

public class NueRenderer extends class_7310 {
    public NueRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        method_4046(new CurseAuraFeatureRenderer<>(this));
    }

    protected void scale(class_7298 entity, class_4587 matrices, float amount) {
        float s = TenShadowsConfig.NUE_SCALE;
        matrices.method_22905(s, s, s);
    }

    /**
     * Replaces the inherited scaling hook with the fixed config factor, ignoring entity state and
     * tick progress.
     */
    @Override
    protected void method_4042(class_7298 entity, class_4587 matrices, float amount) {
        scale(entity, matrices, amount);
    }
}
