/*
 * Arms the caster's next melee hit with an electric discharge. execute prepares the modifier and
 * notifies the caster, and getDamageMultiplier supplies the boost for that hit. onStrike then
 * stuns and charges the struck entity, and in a server world it draws lightning from the caster's
 * arm to the target with two rings around the target. All tuning comes from the PUNCH_* fields and
 * ELECTRIC_COLOR in KashimoConfig.
 */
package com.garsadex.jjk.ritual.impl.kashimo;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/** Siguiente golpe cuerpo a cuerpo descarga electricidad. */
public class ElectricPunchAbility extends MeleeModifierAbility {

    public ElectricPunchAbility() {
        super("Golpe Eléctrico", KashimoConfig.PUNCH_COST, KashimoConfig.PUNCH_GRADE,
                KashimoConfig.PUNCH_MASTERY, KashimoConfig.PUNCH_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        // Converts ticks to seconds at 20 ticks per second, so the default 10 stun ticks read as
        // 0.5 s.
        return "Tu siguiente golpe descarga electricidad: ×" + KashimoConfig.PUNCH_MULT
                + ", aturde " + KashimoConfig.PUNCH_STUN_TICKS / 20.0 + " s y deja cargado al golpeado.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Multiplicador del golpe", "×", c -> KashimoConfig.PUNCH_MULT));
    }

    @Override public float getDamageMultiplier(JjkCaster caster) { return KashimoConfig.PUNCH_MULT; }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // The inherited prepare call with 1.0F is the only setup before the strike; the damage
        // boost comes from getDamageMultiplier, not from here.
        prepare(caster, 1.0F);
        caster.feedback(class_2561.method_43470("§bTus puños chisporrotean."));
    }

    @Override
    public void onStrike(JjkCaster caster, class_1309 target) {
        // The stun lasts PUNCH_STUN_TICKS at amplifier 0, with the ambient flag and particles off
        // but the HUD icon shown.
        target.method_6092(new class_1293(JjkStatusEffects.STUNNED, KashimoConfig.PUNCH_STUN_TICKS, 0, false, false, true));
        KashimoTechnique.charge(target);
        // The stun and charge above apply in any world; the thunder, beam and rings below spawn
        // only when the target is in a server world.
        if (target.method_37908() instanceof class_3218 level) {
            KashimoTechnique.thunder(level, target.method_19538(), 0.6f);

            // Rayo desde el brazo del lanzador hasta el golpeado.
            class_1309 attacker = caster.entity();
            // The beam starts at 60% of the attacker's body height, pushed half a block
            // horizontally toward the target. With the attacker at (0,64,0) and the target at
            // (3,64,4), the flattened direction (3,0,4) normalizes to (0.6,0,0.8) and scales to
            // (0.3,0,0.4). Zeroing Y keeps the start at arm height even when the target is above
            // or below.
            class_243 fromArm = new class_243(attacker.method_23317(), attacker.method_23323(0.6), attacker.method_23321())
                    .method_1019(target.method_19538().method_1020(attacker.method_19538())
                               .method_18805(1, 0, 1).method_1029().method_1021(0.5));
            TechniqueBeamEntity.spawnLightning(level, fromArm, target.method_5829().method_1005(),
                    0.10, KashimoConfig.ELECTRIC_COLOR, 4);

            // Doble anillo eléctrico alrededor del golpeado.
            TechniqueBeamEntity.spawnRing(level, target.method_5829().method_1005(), 1.1, KashimoConfig.ELECTRIC_COLOR, 6);
            // The inner ring is smaller and uses its own fixed color, layered inside the
            // electric-colored ring.
            TechniqueBeamEntity.spawnRing(level, target.method_5829().method_1005(), 0.85, 0x140B1C, 5);
        }
    }

    @Override
    public void spawnHitParticles(class_1309 attacker) {
        if (attacker.method_37908() instanceof class_3218 level) {
            // Sparks burst at the attacker's 60% body height, the same height the lightning starts
            // from, and only in a server world.
            FxBatch.spawn(level, JjkParticles.spark(KashimoConfig.ELECTRIC_COLOR, 0.9f),
                    attacker.method_23317(), attacker.method_23323(0.6), attacker.method_23321(), 12, 0.4, 0.4, 0.4, 0.15);
        }
    }
    /**
     * The AI uses this fixed 4-block range, which is melee distance.
     */
    @Override public double getAiRange() { return 4; }
}
