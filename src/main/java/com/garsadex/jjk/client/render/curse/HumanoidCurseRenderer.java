/*
 * Renders humanoid curses with a model baked from a fixed layer, the aura layer on top, one shared
 * texture and a size taken from each curse definition.
 */
package com.garsadex.jjk.client.render.curse;

import com.garsadex.jjk.entity.curse.body.HumanoidCurseEntity;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_623;
import net.minecraft.class_927;

/**
 * Renderer for humanoid-bodied curses, drawn with the zombie texture and scaled by the
 * registered definition.
 */
public class HumanoidCurseRenderer extends class_927<HumanoidCurseEntity, class_623<HumanoidCurseEntity>> {

    /**
     * This is built once and returned for every humanoid curse, so all of them share one texture
     * whatever their definition.
     */
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/zombie/zombie.png");

    public HumanoidCurseRenderer(class_5617.class_5618 ctx) {
        super(ctx, new class_623<>(ctx.method_32167(class_5602.field_27638)), 0.5f);
        method_4046(new CurseAuraFeatureRenderer<>(this));
    }

    @Override
    protected void method_4042(HumanoidCurseEntity entity, class_4587 matrices, float amount) {
        // Super is not called, so this replaces the inherited transform rather than adding to it.
        float s = entity.getCurseDefinition().scale();
        matrices.method_22905(s, s, s);
    }

    @Override
    public class_2960 method_3931(HumanoidCurseEntity entity) {
        return TEXTURE;
    }
}
