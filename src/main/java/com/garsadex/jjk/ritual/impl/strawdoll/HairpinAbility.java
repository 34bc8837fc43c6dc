/*
 * Implements an instant detonation of this caster's nails in every marked target within
 * HAIRPIN_RANGE. execute computes one per-nail damage from the context. For each target from
 * StrawDollMarks.marked, it reads and clears the nails, hits the target for perNail·nails, and
 * splashes a fraction of that onto other entities around the target's center. It then spawns
 * rings, sparks and a sound sized by the nail count. getUseBlockReason blocks use when that same
 * query returns no one.
 */
package com.garsadex.jjk.ritual.impl.strawdoll;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Hairpin. Detonates the caster's nails in every marked target within range: damage per
 * nail, with part of it splashing onto whoever stands beside the target. The nails are spent.
 */
public class HairpinAbility extends TechniqueAbility {

    public HairpinAbility() {
        super("Horquilla", StrawDollConfig.HAIRPIN_COST, StrawDollConfig.HAIRPIN_GRADE,
                StrawDollConfig.HAIRPIN_MASTERY, StrawDollConfig.HAIRPIN_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /**
     * At output 20 and effort 1: 6·(1 + 0.025·20) = 9 per nail.
     */
    public static float perNail(PowerContext c) {
        return StrawDollConfig.scaled(StrawDollConfig.HAIRPIN_DAMAGE_PER_NAIL, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Los clavos que clavaste (a " + (int) StrawDollConfig.HAIRPIN_RANGE + " bloques o "
                + "menos) estallan a la vez: daño por cada clavo, y la explosión salpica a quien "
                + "esté al lado. Los clavos se gastan.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño por clavo", "", HairpinAbility::perNail));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return StrawDollMarks.marked(caster.entity(), StrawDollConfig.HAIRPIN_RANGE).isEmpty()
                ? "§7Nadie cerca lleva tus clavos." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // This is computed once outside the loop because it depends only on the context, not on
        // the target.
        float perNail = perNail(ctx);
        for (class_1309 target : StrawDollMarks.marked(self, StrawDollConfig.HAIRPIN_RANGE)) {
            // The count is read before clear, since clearing the marks would lose it.
            int nails = StrawDollMarks.nails(self, target);
            StrawDollMarks.clear(target);
            float damage = perNail * nails;
            class_243 c = target.method_5829().method_1005();
            TechniqueCombat.hit(caster, this, target, damage);
            // The splash radius is HAIRPIN_BLAST times the caster's area scaling; for example, an
            // area factor of 1.5 gives a 3-block blast.
            double blast = StrawDollConfig.HAIRPIN_BLAST * JjkScalingEngine.area(caster);
            // The splash is HAIRPIN_SPLASH of the direct damage: 3 nails at 9 each hit the target
            // for 27 and others nearby for 10.8. The filter excludes the detonated target so it is
            // not hit a second time.
            TechniqueCombat.hitArea(caster, this, c, blast, damage * StrawDollConfig.HAIRPIN_SPLASH,
                    e -> e != target, null);
            // Ring radii grow with nails: 1 nail gives 1.45 and 1.1, while 5 nails gives 2.45 and
            // 1.9.
            TechniqueBeamEntity.spawnRing(
                    world, c, 1.2 + 0.25 * nails, StrawDollConfig.RESONANCE_COLOR, 8);
            TechniqueBeamEntity.spawnRing(
                    world, c, 0.9 + 0.2 * nails, 0x140B1C, 7);
            FxBatch.spawn(world, JjkParticles
                    .spark(StrawDollConfig.RESONANCE_COLOR, 1.0f), c.field_1352, c.field_1351, c.field_1350,
                    8 + 3 * nails, 0.3, 0.3, 0.3, 0.3);
            StrawDollTechnique.nailFx(world, c);
            world.method_8396(null, target.method_24515(), class_3417.field_14917,
                    class_3419.field_15248, 1.2f, 0.8f);
        }
    }

    @Override
    public double getAiRange() {
        // The AI range is 4 blocks inside HAIRPIN_RANGE, so 20 with the current value.
        return StrawDollConfig.HAIRPIN_RANGE - 4;
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // Only the nail count on the AI's target is checked, without calling the parent's check; 2
        // or more nails allows use.
        return StrawDollMarks.nails(caster.entity(), target) >= 2;
    }
}
