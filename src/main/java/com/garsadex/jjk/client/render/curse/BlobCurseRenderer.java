package com.garsadex.jjk.client.render.curse;

import net.minecraft.class_5617;
import net.minecraft.class_945;

/**
 * Renderer for blob-bodied curses. The inherited feature layers are cleared,
 * leaving only the aura layer.
 */
public class BlobCurseRenderer extends class_945 {
    public BlobCurseRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        // Clearing must come before adding the aura, or the aura layer would be removed too.
        field_4738.clear();
        method_4046(new CurseAuraFeatureRenderer<>(this));
    }
}
