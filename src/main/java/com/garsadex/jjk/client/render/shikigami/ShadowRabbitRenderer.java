/*
 * Keeps the inherited renderer for shadow rabbits and only adds the same aura layer that the curse
 * renderers attach.
 */
package com.garsadex.jjk.client.render.shikigami;

import com.garsadex.jjk.client.render.curse.CurseAuraFeatureRenderer;

import net.minecraft.class_5617;
import net.minecraft.class_939;

public class ShadowRabbitRenderer extends class_939 {
    public ShadowRabbitRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        method_4046(new CurseAuraFeatureRenderer<>(this));
    }
}
