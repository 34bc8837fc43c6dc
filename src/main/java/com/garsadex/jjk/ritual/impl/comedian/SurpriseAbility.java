/*
 * A targeted instant ability. It looks for an entity within SURPRISE_RANGE and refuses use if
 * there is none. Otherwise it deals stat-scaled damage, applies a random gag and adds
 * SURPRISE_HUMOR Ánimo. The damage formula is shared by the scaling row and execute, and the gag
 * text returned by ComedianTechnique.randomGag is echoed to the caster.
 */
package com.garsadex.jjk.ritual.impl.comedian;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2561;

/** "Sorpresa" — a random gag lands on the rival you look at. It always does damage
 *  and builds the Comedian's Ánimo. */
public class SurpriseAbility extends TechniqueAbility {

    public SurpriseAbility() {
        super("Sorpresa", ComedianConfig.SURPRISE_COST, ComedianConfig.SURPRISE_GRADE,
                ComedianConfig.SURPRISE_MASTERY, ComedianConfig.SURPRISE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    public static float damage(PowerContext c) {
        // SURPRISE_DAMAGE scaled by output and effort through ComedianConfig.scaled.
        return ComedianConfig.scaled(ComedianConfig.SURPRISE_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Un gag al azar cae sobre quien miras (≤ " + (int) ComedianConfig.SURPRISE_RANGE
                + " bloques): un yunque (inmóvil), una tarta en la cara (ciego), una piel de plátano "
                + "(se cae y se marea) o un muelle (sale volando). Daña siempre. +"
                + ComedianConfig.SURPRISE_HUMOR + " de ánimo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", SurpriseAbility::damage));
    }

    private static class_1309 target(JjkCaster caster) {
        // Shared by the block check and execute, so both apply the same range.
        return TechniqueCombat.lookTarget(caster, ComedianConfig.SURPRISE_RANGE, 15);
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return target(caster) == null ? "§7Sorpresa: mira a alguien." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 t = target(caster);
        // The target is looked up again here. A null result skips the damage, the gag and the
        // Ánimo entirely.
        if (t == null) return;
        // Damage lands first, then the gag. Ánimo is added whatever the hit did, since hit's
        // return value is not checked.
        TechniqueCombat.hit(caster, this, t, damage(ctx));
        String gag = ComedianTechnique.randomGag(t);
        ComedianTechnique.addHumor(caster, ComedianConfig.SURPRISE_HUMOR);
        // The text returned by randomGag is shown after a yellow formatting code.
        caster.feedback(class_2561.method_43470("§e" + gag));
    }

    @Override
    public double getAiRange() {
        // Two blocks short of the targeting range.
        return ComedianConfig.SURPRISE_RANGE - 2.0;
    }
}
