/*
 * Fires one CursedEnergyBlastEntity along the caster's aim. damage and speed are static formulas
 * of the PowerContext, also listed through getScalingValues. The charge multiplier drives damage
 * and speed directly and, once normalised to 0–1, the projectile's size and a colour shift toward
 * white. After spawning the entity it plays a sound and, in a class_3218 world, draws a ring and
 * sparks at the cast point using the blast's final size and colour.
 */
package com.garsadex.jjk.ritual.arts.impl;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.projectile.CursedEnergyBlastEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.arts.ArtAbility;
import com.garsadex.jjk.ritual.arts.JjkArtScrolls;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.copy.CopyTechnique;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Disparo de CE — proyectil de energía maldita con coste, recarga, daño y
 * velocidad en JjkConfig.Arts, escalado por Output/Esfuerzo/carga.
 */
public class CursedEnergyBlastArt extends ArtAbility {

    public CursedEnergyBlastArt() {
        super("Disparo de CE", JjkConfig.Arts.CE_BLAST_COST, JjkConfig.Arts.CE_BLAST_COOLDOWN);
    }

    @Override
    public boolean isAvailableFor(JjkCaster caster) {
        // Sorcerers need CE_BLAST_MIN_LEVEL; anyone who learned the "ce_blast" scroll can use it
        // regardless.
        return (caster.isSorcerer() && caster.level() >= JjkConfig.Arts.CE_BLAST_MIN_LEVEL)
                || JjkArtScrolls.learned(caster, "ce_blast");
    }

    /** Daño del disparo. */
    public static float damage(PowerContext ctx) {
        return JjkConfig.Arts.CE_BLAST_DAMAGE * ctx.chargeMultiplier()
                * (1f + JjkConfig.Arts.CE_BLAST_DAMAGE_PER_OUTPUT * ctx.output()) * ctx.effort();
    }

    /** Velocidad del disparo; cargar el ataque también lo acelera. */
    public static float speed(PowerContext ctx) {
        return JjkConfig.Arts.CE_BLAST_SPEED
                * (1f + JjkConfig.Arts.CE_BLAST_SPEED_PER_CHARGE * Math.max(0f, ctx.chargeMultiplier() - 1f));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", CursedEnergyBlastArt::damage),
                ScalingValue.of("Velocidad", "", CursedEnergyBlastArt::speed));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        float damage = damage(ctx) * CopyTechnique.artBonus(caster);
        float speed = speed(ctx);

        CursedEnergyBlastEntity blast = new CursedEnergyBlastEntity(self.method_37908(), self, damage, caster.energyColor());

        // Tamaño según la carga; con carga el color se aclara hacia blanco
        float max = Math.max(1.01f, JjkConfig.Technique.MAX_CHARGE_MULTIPLIER);
        // Normalised charge clamped to 0–1: with max 3 and multiplier 2 it is (2 - 1) / (3 - 1) =
        // 0.5, giving size 0.4 + 0.225 = 0.625.
        float charge = Math.max(0f, Math.min(1f, (ctx.chargeMultiplier() - 1f) / (max - 1f)));
        blast.setSize(0.4f + 0.45f * charge);
        // Below 2% charge the blast keeps its default colour; from 97% up it is pure white; in
        // between it moves at most 60% of the way toward white.
        if (charge > 0.02f) {
            blast.setDrawColor(charge >= 0.97f ? 0xFFFFFF : lerp(caster.energyColor(), 0xFFFFFF, charge * 0.6f));
        }

        class_243 aim = caster.aimDirection();
        blast.method_7485(aim.field_1352, aim.field_1351, aim.field_1350, speed, 0f);
        self.method_37908().method_8649(blast);
        self.method_37908().method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                class_3417.field_47195, class_3419.field_15248, 0.8f, 1.4f);
        // Anillo y chispas desde el punto de lanzamiento
        if (self.method_37908() instanceof class_3218 level) {
            class_243 hand = TechniqueFx.castPoint(caster, aim);
            TechniqueBeamEntity.spawnSoundRing(level, hand, aim, 0.6,
                    0.3 + blast.getSize() * 0.3, blast.getDrawColor(), 5);
            FxBatch.spawn(level, JjkParticles.spark(blast.getDrawColor(), 0.7f),
                    hand.field_1352, hand.field_1351, hand.field_1350, 5, 0.05, 0.05, 0.05, 0.12);
        }
    }

    /** Mezcla lineal de dos colores RGB (uso: degradar el disparo cargado a blanco). */
    private static int lerp(int from, int to, float t) {
        // Each channel is interpolated separately and truncated: from 0x000000 to 0xFFFFFF at t
        // 0.5 gives 127 per channel, and bits above the low 24 are dropped.
        int r = (int) (((from >> 16) & 0xFF) + ((((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t));
        int g = (int) (((from >> 8) & 0xFF) + ((((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t));
        int b = (int) ((from & 0xFF) + (((to & 0xFF) - (from & 0xFF)) * t));
        return (r << 16) | (g << 8) | b;
    }

    @Override
    public double getAiRange() {
        // A fixed AI range of 20, independent of the projectile's speed or charge.
        return 20;
    }
}
