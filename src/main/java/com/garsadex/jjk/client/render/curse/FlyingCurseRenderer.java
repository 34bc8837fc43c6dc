/*
 * Renders flying curses through the inherited renderer plus the aura layer, and multiplies the
 * inherited scaling by the curse definition's scale.
 */
package com.garsadex.jjk.client.render.curse;

import com.garsadex.jjk.entity.curse.CurseEntity;

import net.minecraft.class_1634;
import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_960;

/** Renderer for flying curses, scaled by the registered definition. */
public class FlyingCurseRenderer extends class_960 {
    public FlyingCurseRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        method_4046(new CurseAuraFeatureRenderer<>(this));
    }

    protected void scale(class_1634 entity, class_4587 matrices, float amount) {
        // The entity type is wider than CurseEntity, so entities that are not curses keep the
        // inherited scaling unchanged.
        if (entity instanceof CurseEntity curse) {
            float s = curse.getCurseDefinition().scale();
            matrices.method_22905(s, s, s);
        }
    }

    @Override
    protected void method_4042(class_1634 entity, class_4587 matrices, float amount) {
        // Super runs first, so the definition scale multiplies on top of its transform.
        super.method_4042(entity, matrices, amount);
        scale(entity, matrices, amount);
    }
}
