package com.garsadex.jjk.ritual.impl.granite;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * "Ráfaga de Granito" — rayo de energía maldita en línea recta: atraviesa a los enemigos que
 * encuentre y perfora el terreno. El daño crece con el Output y la carga, el alcance con la carga
 * y el grosor con el Output; cargado, el color del rayo se aclara hacia el blanco.
 */
public class GraniteBlastAbility extends TechniqueAbility {

    public GraniteBlastAbility() {
        super("Ráfaga de Granito", GraniteConfig.BLAST_COST, GraniteConfig.BLAST_GRADE,
                GraniteConfig.BLAST_MASTERY, GraniteConfig.BLAST_COOLDOWN);
    }

    /** Daño por rayo: crece con el Output del usuario y la carga lo multiplica. */
    public static float damage(PowerContext c) {
        // Charge multiplies damage directly, so a 2× charge doubles the scaled base.
        return GraniteConfig.scaled(GraniteConfig.BLAST_DAMAGE, c.output(), c.effort()) * c.chargeMultiplier();
    }

    /** Alcance del rayo = base + extra por cada nivel de carga. El Output refuerza el DAÑO. */
    public static double range(PowerContext c) {
        // Only charge above 1 adds range; a multiplier at or below 1 gives exactly BLAST_RANGE.
        return GraniteConfig.BLAST_RANGE + GraniteConfig.BLAST_RANGE_PER_CHARGE
                * Math.max(0f, c.chargeMultiplier() - 1f);
    }

    /** Grosor (radio del cilindro) del acierto: crece con el Output del usuario. */
    public static double beamWidth(PowerContext c) {
        return GraniteConfig.width(GraniteConfig.BLAST_WIDTH, c.output());
    }

    @Override
    public String getDescription() {
        return "Disparas un rayo de energía maldita en línea recta: atraviesa hasta "
                + GraniteConfig.BLAST_MAX_TARGETS + " enemigos, los empuja y perfora el terreno. "
                + "Con más Output, más daño y un rayo más grueso.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", GraniteBlastAbility::damage),
                ScalingValue.of("Alcance", " bloques", GraniteBlastAbility::range),
                ScalingValue.of("Grosor", " bloques", GraniteBlastAbility::beamWidth));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext cast) {
        // progreso de carga (0–1): el rayo pasa del color de energía del lanzador hacia el blanco
        // con progreso cuadrático (t*t), suave al cargar.
        float max = JjkConfig.Technique.MAX_CHARGE_MULTIPLIER;
        // Charge progress is normalised to 0..1; the 0.01 floor avoids dividing by zero when the
        // max multiplier is 1 or less. The colour blends toward white by t²·0.6: t = 0.5 gives
        // 0.15, and t = 0.96 only 0.55, before jumping to pure white at 0.97. Visual width goes
        // from 0.22 to 0.42.
        float t = Math.max(0f, Math.min(1f, (cast.chargeMultiplier() - 1f) / Math.max(0.01f, max - 1f)));
        // a ≥97% de la carga el rayo se va ENTERO a BLANCO
        int color = (t >= 0.97f) ? 0xFFFFFF
                : lerpColor(caster.energyColor(), 0xFFFFFF, t * t * 0.6f);

        // un solo rayo, golpe normal (sin sure hit); el grosor visual crece con la carga.
        GraniteBeams.beam(caster, this, caster.eyePos(), caster.aimDirection(), range(cast), beamWidth(cast),
                damage(cast), GraniteConfig.BLAST_MAX_TARGETS, false,
                GraniteConfig.BEAM_MAX_HARDNESS, GraniteConfig.BLAST_MAX_BLOCKS, color,
                0.22 + 0.20 * t);
        // sonido del disparo
        caster.serverWorld().method_8396(null, caster.entity().method_24515(),
                class_3417.field_38830,
                class_3419.field_15248, 0.8f, 1.4f);
    }

    @Override
    public double getAiRange() {
        // The AI fires from 2 blocks inside the uncharged range, so the target is still reached.
        return GraniteConfig.BLAST_RANGE - 2.0;
    }

    /**
     * Per-channel linear blend on RGB only; any alpha byte is dropped. With t in 0..1, each
     * channel stays within 0..255.
     */
    private static int lerpColor(int a, int b, float t) {
        int r = (int) (((a >> 16) & 255) + (((b >> 16) & 255) - ((a >> 16) & 255)) * t);
        int g = (int) (((a >> 8) & 255) + (((b >> 8) & 255) - ((a >> 8) & 255)) * t);
        int bl = (int) ((a & 255) + ((b & 255) - (a & 255)) * t);
        return (r << 16) | (g << 8) | bl;
    }
}
