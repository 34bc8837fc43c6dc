package com.garsadex.jjk.client.render.shikigami;

import com.garsadex.jjk.client.render.curse.CurseAuraFeatureRenderer;
import com.garsadex.jjk.entity.shikigami.RikaEntity;
import com.garsadex.jjk.ritual.impl.copy.CopyConfig;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_566;
import net.minecraft.class_927;

/**
 * Renderer de Rika con textura estática y la aura de la maldición encima. Aquí solo se
 * aplica la escala visual de {@code CopyConfig.RIKA_SCALE}.
 */
public class RikaRenderer extends class_927<RikaEntity, class_566<RikaEntity>> {

    private static final class_2960 TEXTURE = class_2960.method_60655("jjk", "textures/entity/rika.png");

    public RikaRenderer(class_5617.class_5618 ctx) {
        super(ctx, new class_566<>(ctx.method_32167(class_5602.field_27560)), 0.8f);
        this.method_4046(new CurseAuraFeatureRenderer<>(this));
    }

    @Override
    protected void method_4042(RikaEntity entity, class_4587 matrices, float amount) {
        // Only the drawn model is scaled. Nothing in this renderer changes the entity's bounds.
        float s = CopyConfig.RIKA_SCALE;
        matrices.method_22905(s, s, s);
    }

    @Override
    public void method_4054(
            RikaEntity entity,
            float yaw,
            float tickDelta,
            class_4587 matrices,
            class_4597 consumers,
            int light
    ) {
        // el modelo toma la pose de ataque mientras Rika ataca
        this.field_4737.field_3370 = entity.method_6510();
        super.method_4054(entity, yaw, tickDelta, matrices, consumers, light);
    }

    @Override
    public class_2960 method_3931(RikaEntity entity) {
        return TEXTURE;
    }
}
