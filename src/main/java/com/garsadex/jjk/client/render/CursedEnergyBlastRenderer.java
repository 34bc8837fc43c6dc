package com.garsadex.jjk.client.render;

import com.garsadex.jjk.entity.projectile.CursedEnergyBlastEntity;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Renders a cursed energy blast: a bright near-white core, a tinted scrolling mantle, and a camera-facing
 * glow with a thin dark ring.
 */
public class CursedEnergyBlastRenderer extends class_897<CursedEnergyBlastEntity> {
    public CursedEnergyBlastRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public class_2960 method_3931(CursedEnergyBlastEntity entity) {
        return TechniqueOrbRenderer.CORE;
    }

    @Override
    public boolean method_3933(CursedEnergyBlastEntity entity, class_4604 frustum, double x, double y, double z) {
        return true; // never cull the blast
    }

    @Override
    public void method_3936(CursedEnergyBlastEntity blast, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 consumers, int light) {
        class_310 client = class_310.method_1551();
        // Skip the first ticks of the local player's own blast in first person so it doesn't fill the view.
        if (blast.field_6012 < 3 && client.field_1724 != null && blast.method_24921() == client.field_1724
                && client.field_1690.method_31044().method_31034()) {
            return;
        }
        int rgb = blast.getDrawColor();
        int r = (rgb >> 16) & 255;
        int g = (rgb >> 8) & 255;
        int b = rgb & 255;
        float time = blast.field_6012 + tickDelta;
        // Radius is at least 0.12 and grows from 40% to full size by age 1.2 ticks; size 0.6 gives
        // 0.12 at age 0 and 0.3 after.
        float radius = Math.max(0.12f, blast.getSize() * 0.5f)
                * Math.min(1f, (blast.field_6012 + tickDelta) / 2f + 0.4f);

        // Solid core, far brighter than the tinted mantle.
        matrices.method_22903();
        TechniqueOrbRenderer.sphere(matrices, consumers.getBuffer(
                class_1921.method_42600(TechniqueOrbRenderer.CORE)), radius * 0.5f, 255, 255, 255, 240, 0, 0);

        // Tinted mantle, spun on two axes with a scrolling texture.
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(time * 9f));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(time * 4f));
        // Scroll offsets wrap with % 1 to stay inside 0 to 1.
        TechniqueOrbRenderer.sphere(matrices, consumers.getBuffer(class_1921.method_23018(
                TechniqueOrbRenderer.WHITE, time * 0.02f % 1f, time * 0.012f % 1f)), radius, r, g, b, 230, 0, 0);
        matrices.method_22909();

        // Camera-facing glow and a thin dark ring around the sphere.
        matrices.method_22903();
        matrices.method_22907(field_4676.method_24197());
        TechniqueOrbRenderer.quad(matrices, consumers.getBuffer(
                class_1921.method_23026(TechniqueOrbRenderer.GLOW)), radius * 2.4f, r, g, b, 255);
        // The ring starts 12% outside the sphere, with a width never thinner than 0.035.
        float in = radius * 1.12f;
        float w = Math.max(0.035f, radius * 0.12f);
        TechniqueOrbRenderer.annulus(matrices, consumers.getBuffer(
                class_1921.method_42600(TechniqueBeamRenderer.INK_TEX)), in, in + w, 0x140B1C, 235);
        matrices.method_22909();

        // Pops the push made before the core, so the stack is back at the entity origin before
        // super.
        matrices.method_22909();
        super.method_3936(blast, yaw, tickDelta, matrices, consumers, light);
    }
}
