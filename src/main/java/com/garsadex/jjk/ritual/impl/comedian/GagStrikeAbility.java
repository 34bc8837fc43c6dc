/*
 * Turns the caster's next melee hit into a gag strike. execute arms the melee modifier through
 * prepare, and getDamageMultiplier supplies a fixed BONK_MULT factor. onStrike launches the target
 * upward, adds BONK_HUMOR Ánimo through ComedianTechnique, and plays a sound, star particles and a
 * floating word only when the target's world is a class_3218. The scaling row, the description and
 * the multiplier all read the same config constants, so changing BONK_MULT updates what is shown
 * and what is dealt together.
 */
package com.garsadex.jjk.ritual.impl.comedian;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.InkWord;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** "Golpe de Gag" — your next melee hit gets a fixed damage multiplier and catapults the
 *  target upward like a cartoon, building Ánimo. */
public class GagStrikeAbility extends MeleeModifierAbility {

    public GagStrikeAbility() {
        super("Golpe de Gag", ComedianConfig.BONK_COST, ComedianConfig.BONK_GRADE,
                ComedianConfig.BONK_MASTERY, ComedianConfig.BONK_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        return "¡BONK! Tu siguiente golpe (×" + ComedianConfig.BONK_MULT
                + ") lanza al golpeado por los aires como en un dibujo animado. " +
                "+" + ComedianConfig.BONK_HUMOR + " de ánimo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Multiplicador del golpe", "×",
                c -> ComedianConfig.BONK_MULT));
    }

    @Override
    public float getDamageMultiplier(JjkCaster caster) {
        return ComedianConfig.BONK_MULT;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // This only arms the base class's pending-strike state. The launch and Ánimo gain are
        // applied in onStrike, not here.
        prepare(caster, 1f);
        caster.feedback(class_2561.method_43470("§eSacas un martillo de juguete gigante."));
    }

    /**
     * Keeps the target's current first and third velocity components and replaces the vertical one
     * with BONK_LIFT. A target that is already falling is still thrown upward by the same fixed
     * amount.
     */
    @Override
    public void onStrike(JjkCaster caster, class_1309 target) {
        // The bonk: pop them up into the sky.
        target.method_18800(target.method_18798().field_1352, ComedianConfig.BONK_LIFT,
                target.method_18798().field_1350);
        target.field_6037 = true;
        // Ánimo on the bonk.
        ComedianTechnique.addHumor(caster, ComedianConfig.BONK_HUMOR);
        // The launch and Ánimo gain above happen on any world. The sound and visuals need the
        // class_3218 type, so on any other world they are skipped.
        if (target.method_37908() instanceof class_3218 sw) {
            sw.method_8396(null, target.method_24515(), class_3417.field_14833,
                    class_3419.field_15248, 0.8f, 1.8f);
            // Cartoon stars + 「ボコッ」 over the head.
            ComedianTechnique.stars(sw, target.method_19538().method_1031(0, target.method_17682() + 0.3, 0), 6);
            // The word sits 0.8 blocks above the stars: the stars are at the target's height plus
            // 0.3, the word at its height plus 1.1.
            InkWord.show(sw, target.method_19538().method_1031(0, target.method_17682() + 1.1, 0),
                    "ボコッ", ComedianConfig.GAG_COLOR, 14);
        }
    }

    @Override
    public void spawnHitParticles(class_1309 attacker) {
        // The bonk itself is the spectacle.
    }

    @Override
    public double getAiRange() {
        // Four blocks, a close melee distance for the AI to use it from.
        return 4.0;
    }
}
