/*
 * Keeps the inherited renderer for shadow dogs and adds the aura layer from the curse package, as
 * the curse renderers do.
 */
package com.garsadex.jjk.client.render.shikigami;

import com.garsadex.jjk.client.render.curse.CurseAuraFeatureRenderer;

import net.minecraft.class_5617;
import net.minecraft.class_969;

public class ShadowDogRenderer extends class_969 {
    public ShadowDogRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        method_4046(new CurseAuraFeatureRenderer<>(this));
    }
}
