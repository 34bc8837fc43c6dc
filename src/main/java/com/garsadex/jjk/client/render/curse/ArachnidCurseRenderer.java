/*
 * Reuses the inherited renderer for arachnid curses, adds the aura layer, and sizes each entity by
 * its curse definition.
 */
package com.garsadex.jjk.client.render.curse;

import com.garsadex.jjk.entity.curse.body.ArachnidCurseEntity;

import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_949;

/**
 * Renderer for arachnid (spider-bodied) curses, scaled by the registered definition.
 */
public class ArachnidCurseRenderer extends class_949<ArachnidCurseEntity> {
    public ArachnidCurseRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        method_4046(new CurseAuraFeatureRenderer<>(this));
    }

    @Override
    protected void method_4042(ArachnidCurseEntity entity, class_4587 matrices, float amount) {
        // There is no super call, so only the definition's scale applies here, and a scale of 2
        // doubles every axis.
        float s = entity.getCurseDefinition().scale();
        matrices.method_22905(s, s, s);
    }
}
