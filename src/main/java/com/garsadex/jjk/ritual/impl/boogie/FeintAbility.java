/*
 * Turns a clap with no swap into an area debuff and a primed melee bonus. execute plays the clap
 * at the caster and debuffs every valid target inside the radius. It also halts any mobs among
 * them, then calls the inherited prepare. getDamageMultiplier supplies FEINT_MULT for the melee
 * modifier, and the empty particle override keeps its hit free of extra particles. No position is
 * changed.
 */
package com.garsadex.jjk.ritual.impl.boogie;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2561;

/**
 * Finta: una palmada sin intercambio. Los enemigos cercanos esperan el cambio y
 * dudan (Lentitud y Náusea) y el siguiente golpe cuerpo a cuerpo pega más.
 * No mueve a nadie de su sitio.
 */
public class FeintAbility extends MeleeModifierAbility {

    public FeintAbility() {
        super("Finta", BoogieConfig.FEINT_COST, BoogieConfig.FEINT_GRADE, BoogieConfig.FEINT_MASTERY,
                BoogieConfig.FEINT_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        return "Una palmada sin intercambio: los enemigos a " + (int) BoogieConfig.FEINT_RADIUS
                + " bloques esperan el cambio y dudan (Lentitud y Náusea), y tu siguiente golpe pega ×"
                + BoogieConfig.FEINT_MULT + ".";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of(
                        "Multiplicador del golpe", "×", c -> BoogieConfig.FEINT_MULT));
    }

    @Override
    public float getDamageMultiplier(JjkCaster caster) {
        return BoogieConfig.FEINT_MULT;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        BoogieTechnique.clapSound(caster.serverWorld(), self.method_19538());

        double r = BoogieConfig.FEINT_RADIUS;
        // The query box is the caster's bounding box grown by r, and the squared-distance filter
        // trims it to a sphere. With r = 12, targets in the box corners beyond 144 squared blocks
        // are excluded.
        for (class_1309 e : self.method_37908().method_8390(
                class_1309.class,
                self.method_5829().method_1014(r),
                candidate -> TechniqueCombat.isValidTarget(self, candidate)
                        && candidate.method_5858(self) <= r * r)) {
            // Amplifier 2 means level III, lasting FEINT_TICKS (30 by default).
            e.method_6092(new class_1293(
                    class_1294.field_5909, BoogieConfig.FEINT_TICKS, 2));
            // Lasts 70 ticks by default at amplifier 0, so it outlasts the Slowness by 40 ticks.
            e.method_6092(new class_1293(
                    class_1294.field_5916, BoogieConfig.FEINT_TICKS + 40, 0));
            // Los mobs se detienen en seco.
            if (e instanceof class_1308 mob) {
                mob.method_5942().method_6340();
            }
        }
        // Called after the debuffs are applied, even when the radius held no targets.
        prepare(caster, 1.0f);
        caster.feedback(class_2561.method_43470(
                "§6¡Palmada! §7…pero no cambias nada. Golpea."));
    }

    /**
     * Left empty, so a primed Feint hit spawns no particles of its own.
     */
    @Override
    public void spawnHitParticles(class_1309 attacker) {
    }

    @Override
    public double getAiRange() {
        // Only 4 blocks, because the payoff is the next melee hit.
        return 4;
    }
}
