/*
 * Fires one constructed bullet as a piercing beam along the caster's aim. execute puts a plume
 * just ahead of the eyes, swaps the shared TechniqueFx beam look for a single TechniqueFx.beam
 * call and then restores it, and adds a muzzle burst, an ejected shell model and two sounds.
 * Damage scales through ConstructionConfig.scaled.
 */
package com.garsadex.jjk.ritual.impl.construction;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8113;

/** Construye UNA bala y la dispara en línea recta: gran alcance y daño base, atraviesa a varios
 *  enemigos. El castigo: una espera larga entre balas. */
public class ConstructedBulletAbility extends TechniqueAbility {

    public ConstructedBulletAbility() {
        super("Bala Construida", ConstructionConfig.BULLET_COST, ConstructionConfig.BULLET_GRADE,
                ConstructionConfig.BULLET_MASTERY, ConstructionConfig.BULLET_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * With the default base 30, output 20 and effort 1, this returns 30 × (1 + 0.025 × 20) × 1 =
     * 45. The same method feeds the listed scaling value, so the shown number matches the hit.
     */
    public static float damage(PowerContext c) {
        return ConstructionConfig.scaled(ConstructionConfig.BULLET_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Construyes una sola bala (te cuesta mucho: "
                + (ConstructionConfig.BULLET_COOLDOWN / 20) + " s de espera) y la disparas hacia donde"
                + " miras: " + (int) ConstructionConfig.BULLET_RANGE + " bloques, atraviesa hasta "
                + ConstructionConfig.BULLET_PIERCE + " enemigos.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", ConstructedBulletAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 dir = caster.aimDirection();
        // Moving the start 0.6 blocks ahead of the eyes along the aim places the plume and beam
        // origin in front of the caster's face rather than inside it.
        class_243 origin = caster.eyePos().method_1019(dir.method_1021(0.6));
        ConstructionTechnique.constructFx(world, origin, 8);

        // Temporarily switch the beam look; restored afterwards.
        int prevStyle = TechniqueFx.beamStyle, prevLife = TechniqueFx.beamLife;
        TechniqueFx.beamStyle = TechniqueBeamEntity.BEAM_INKED;
        TechniqueFx.beamLife = 4;
        try {
            TechniqueFx.beam(caster, this, origin, dir,
                    ConstructionConfig.BULLET_RANGE, ConstructionConfig.BULLET_WIDTH,
                    damage(ctx), ConstructionConfig.BULLET_PIERCE, false, 0, 0,
                    ConstructionConfig.COLOR, t -> t.method_6005(0.6, -dir.field_1352, -dir.field_1350));
        } finally {
            TechniqueFx.beamStyle = prevStyle;
            TechniqueFx.beamLife = prevLife;
        }
        // Muzzle burst at the cast hand.
        class_243 hand = TechniqueFx.castPoint(caster, dir);
        TechniqueBeamEntity.spawnSoundRing(world, hand, dir, 0.5, 0.35, 0xFFE6A0, 5);
        TechniqueBeamEntity.spawnSoundRing(world, hand, dir, 0.35, 0.28, 0x140B1C, 4);
        FxBatch.spawn(world, JjkParticles.spark(0xFFE6A0, 0.8F), hand.field_1352, hand.field_1351, hand.field_1350,
                5, 0.05, 0.05, 0.05, 0.15);
        // Spent shell flying out to the side.
        class_8113.class_8122 shell = ModelFx.spawn(world, hand, class_1802.field_8397,
                ModelFx.Pose.of(world.field_9229.method_43057() * 360F, 0, 0, 0.25F), 10, false);
        // This vector comes from the aim direction and the world up vector; the shell animates
        // toward a point 0.6 along it and one block lower.
        var sideways = dir.method_1036(new class_243(0, 1, 0));
        ModelFx.animate(shell,
                new ModelFx.Pose(sideways.method_1021(0.6).method_1031(0, -1, 0), 200F, 90F, 0, 0.25F), 8, 1);
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_14917,
                class_3419.field_15248, 1.6F, 0.6F);
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_15187,
                class_3419.field_15248, 1.2F, 0.8F);
    }

    /**
     * With the default range this is 60 − 20 = 40, so the AI only fires from well inside the
     * beam's reach.
     */
    @Override public double getAiRange() { return ConstructionConfig.BULLET_RANGE - 20.0; }
}
