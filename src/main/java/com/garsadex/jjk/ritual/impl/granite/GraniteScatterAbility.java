/*
 * Shoots a fan of thin beams in one instant use. A single loop fires SCATTER_BEAMS beams from the
 * caster's eyes, the first exactly along the aim and the rest turned by GraniteBeams.spread using
 * the server world's random source. Damage and width are worked out once from the caster's output
 * and shared by every beam, then one sound plays after the loop.
 */
package com.garsadex.jjk.ritual.impl.granite;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * Perdigones de Granito: varios rayos finos en abanico por uso; cada uno daña
 * al primer enemigo que toca. Escala con Output (daño y grosor de los rayos).
 */
public class GraniteScatterAbility extends TechniqueAbility {
    public GraniteScatterAbility() {
        super("Perdigones de Granito", GraniteConfig.SCATTER_COST,
                GraniteConfig.SCATTER_GRADE, GraniteConfig.SCATTER_MASTERY, GraniteConfig.SCATTER_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /**
     * No charge multiplier here, unlike Overflow; output 20 and effort 1 give 5 * (1 + 0.035 * 20)
     * = 8.5 per beam.
     */
    public static float damage(PowerContext c) {
        return GraniteConfig.scaled(GraniteConfig.SCATTER_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Sueltas " + GraniteConfig.SCATTER_BEAMS + " rayos finos en abanico hacia donde miras. "
                + "Cada uno daña al primer enemigo que toca. Bueno contra grupos y blancos rápidos.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por rayo", "", GraniteScatterAbility::damage),
                ScalingValue.of("Rayos", "", c -> GraniteConfig.SCATTER_BEAMS));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        var aim = caster.aimDirection();
        class_5819 random = caster.serverWorld().field_9229;
        // 0.4 + 0.006 * output, so output 100 gives 1.0; the last argument to beam is capped at
        // 0.16 however wide w gets.
        double w = GraniteConfig.width(GraniteConfig.SCATTER_WIDTH, ctx.output());
        // With SCATTER_BEAMS at 5 this is one straight beam and four spread ones; at 0 no beam
        // fires but the sound still plays.
        for (int i = 0; i < GraniteConfig.SCATTER_BEAMS; i++) {
            // El primer rayo va recto hacia donde se mira; el resto se abre en abanico
            class_243 dir = i == 0 ? aim
                    : GraniteBeams.spread(aim, GraniteConfig.SCATTER_SPREAD, random);
            // Every beam starts from the same eye position and gets the same damage, its own limit
            // of 8 blocks and the shared hardness limit.
            GraniteBeams.beam(caster, this, caster.eyePos(), dir,
                    GraniteConfig.SCATTER_RANGE, w, damage(ctx), 1, false,
                    GraniteConfig.BEAM_MAX_HARDNESS, GraniteConfig.SCATTER_BLOCKS,
                    caster.energyColor(), Math.min(w, 0.16));
        }
        caster.serverWorld().method_8396(null, caster.entity().method_24515(),
                class_3417.field_14917, class_3419.field_15248, 1.2f, 0.6f);
    }

    @Override
    public double getAiRange() {
        // The AI uses this from 13 blocks, three short of the beam range.
        return GraniteConfig.SCATTER_RANGE - 3;
    }
}
