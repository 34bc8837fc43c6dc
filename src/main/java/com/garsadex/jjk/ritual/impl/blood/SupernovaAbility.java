/*
 * Fires SUPERNOVA_ORBS blood spheres at once, spaced evenly around the caster and tilted slightly
 * upward. Each goes through TechniqueFx.projectile with a homing target taken from the enemies in
 * a 180-degree arc. Targets are handed out round-robin; with no enemies, every sphere gets a null
 * target. Each sphere's impact callback deals area damage over SUPERNOVA_BLAST times the caster's
 * area factor, then spawns a splash, a ring, drops and a sound at the impact point.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Supernova. Una lluvia de bolas de sangre:
 *  cada una persigue a un enemigo cercano y estalla al llegar. */
public class SupernovaAbility extends TechniqueAbility {

    /** Modelo de la esfera de sangre. */
    private static final TechniqueOrbEntity.OrbModel ORB =
            new TechniqueOrbEntity.OrbModel(JjkItems.FX_BLOOD_ORB, 0.9f, 12f, false);

    public SupernovaAbility() {
        super("Supernova",
                BloodConfig.SUPERNOVA_COST, BloodConfig.SUPERNOVA_GRADE, BloodConfig.SUPERNOVA_MASTERY,
                BloodConfig.SUPERNOVA_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    /** Daño por esfera. */
    public static float damage(PowerContext c) {
        // Damage per sphere is SUPERNOVA_DAMAGE scaled by output and effort; it is computed once
        // and shared by all spheres.
        return BloodConfig.scaled(BloodConfig.SUPERNOVA_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return BloodConfig.SUPERNOVA_ORBS + " esferas de sangre salen hacia los enemigos cercanos (persiguiéndolos)"
                + " y estallan en esquirlas. Cuesta " + (int) BloodConfig.SUPERNOVA_HP + " de vida.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por esfera", "", SupernovaAbility::damage),
                ScalingValue.of("Esferas", "", c -> BloodConfig.SUPERNOVA_ORBS));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return BloodTechnique.bloodBlock(caster, BloodConfig.SUPERNOVA_HP);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Health is paid before the targets are gathered, so the cost applies even when no enemy
        // is near.
        BloodTechnique.payBlood(caster, BloodConfig.SUPERNOVA_HP);
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();

        List<class_1309> targets = TechniqueFx.inCone(caster, caster.eyePos(), caster.aimDirection(),
                BloodConfig.SUPERNOVA_RANGE, 180);

        float damage = damage(ctx);
        SupernovaAbility ability = this;
        for (int i = 0; i < BloodConfig.SUPERNOVA_ORBS; i++) {
            // Round-robin assignment: with 8 spheres and 3 targets, the spheres go to targets 0,
            // 1, 2, 0, 1, 2, 0, 1.
            class_1309 target = targets.isEmpty() ? null : targets.get(i % targets.size());
            // sale disparada en todas direcciones, algo hacia arriba; la atracción se encarga
            double angle = Math.PI * 2 * i / BloodConfig.SUPERNOVA_ORBS;
            // The direction is left unnormalized; the fixed 0.3 vertical part tilts each launch
            // upward.
            class_243 out = new class_243(Math.cos(angle), 0.3, Math.sin(angle));
            // Spheres start 1.2 above the caster's feet and 0.8 along their own launch direction,
            // which rings them around the body.
            class_243 start = self.method_19538().method_1031(0.0, 1.2, 0.0).method_1019(out.method_1021(0.8));
            // The callback captures damage, ability and world; the blast radius multiplies
            // SUPERNOVA_BLAST by JjkScalingEngine.area(caster) when each sphere bursts.
            TechniqueFx.projectile(caster, start, out, 0.7, BloodConfig.SUPERNOVA_RANGE, target, 0.35,
                    BloodConfig.BLOOD_COLOR, 0.35f, JjkColors.dust(BloodConfig.BLOOD_COLOR, 0.8f), ORB, (pos, hit) -> {
                // esquirlas de sangre que golpean al estallar
                TechniqueCombat.hitArea(caster, ability, pos,
                        BloodConfig.SUPERNOVA_BLAST * JjkScalingEngine.area(caster), damage, null, null);
                BloodTechnique.splash(caster.entity(), pos, 1.4);
                TechniqueBeamEntity.spawnRing(world, pos, 2.6, BloodConfig.BLOOD_COLOR, 9);
                BloodTechnique.drops(world, pos, 24, 1.4);
                world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_15081, class_3419.field_15248, 0.8f, 0.6f);
            });
        }
        world.method_8396(null, self.method_24515(), class_3417.field_15095, class_3419.field_15248, 1.2f, 0.6f);
    }

    /**
     * The AI range is SUPERNOVA_RANGE minus 2.
     */
    @Override
    public double getAiRange() { return BloodConfig.SUPERNOVA_RANGE - 2; }
}
