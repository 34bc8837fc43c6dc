/*
 * Arms the caster's next melee strike instead of acting immediately: execute only calls prepare
 * and sends feedback. The strike gets DIRECT_MULT through getDamageMultiplier and a full freeze
 * for DIRECT_STUN_TICKS through onStrike. The hit particles are frost drawn around the attacker's
 * body.
 */
package com.garsadex.jjk.ritual.impl.ice;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/**
 * Tu siguiente golpe congela por completo al golpeado.
 */
public class DirectFreezeAbility extends MeleeModifierAbility {

    public DirectFreezeAbility() {
        super("Congelación Directa", IceConfig.DIRECT_COST, IceConfig.DIRECT_GRADE,
            IceConfig.DIRECT_MASTERY, IceConfig.DIRECT_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Tu siguiente golpe (×" + IceConfig.DIRECT_MULT + ") congela del todo al "
            + "golpeado: inmóvil " + (IceConfig.DIRECT_STUN_TICKS / 20.0) + " s.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
            ScalingValue.of("Multiplicador del golpe", "×", c -> IceConfig.DIRECT_MULT),
            ScalingValue.of("Congelado", " s", c -> IceConfig.DIRECT_STUN_TICKS / 20.0)
        );
    }

    @Override
    public float getDamageMultiplier(JjkCaster caster) { return IceConfig.DIRECT_MULT; }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        prepare(caster, 1f);
        caster.feedback(class_2561.method_43470("§bTu mano se cubre de escarcha."));
    }

    @Override
    public void onStrike(JjkCaster caster, class_1309 target) {
        // The whole effect on the target is this freeze; any extra damage comes only from the
        // multiplier.
        IceTechnique.freezeSolid(target, IceConfig.DIRECT_STUN_TICKS);
    }

    @Override
    public void spawnHitParticles(class_1309 attacker) {
        // Frost particles need a server world, so on any other world nothing is drawn. They appear
        // at 60% of the attacker's height, not on the target.
        if (attacker.method_37908() instanceof class_3218 sw) {
            IceTechnique.frost(sw, attacker.method_23317(), attacker.method_23323(0.6),
                attacker.method_23321(), 10, 0.3);
        }
    }

    /**
     * A short range, since the effect lands only on a melee strike.
     */
    @Override public double getAiRange() { return 4; }
}
