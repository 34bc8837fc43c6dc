/*
 * Spends all of the caster's Fever on one random roll with three outcomes: jackpot, reach or miss.
 * getUseBlockReason allows the cast only outside jackpot and with at least SPIN_MIN_FEVER. execute
 * reads the Fever, zeroes it, and sizes the jackpot chance from the value it read, so the read
 * must come before setFever(0). A reach gives Strength and Speed for REACH_TICKS and restores half
 * the spent Fever; a miss only plays feedback. HakariTechnique holds the Fever and starts the
 * jackpot.
 */
package com.garsadex.jjk.ritual.impl.hakari;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Gasta toda la Fiebre y tira. La probabilidad de jackpot crece con la Fiebre gastada;
 * un reach da Fuerza y Velocidad y devuelve la mitad de la Fiebre.
 */
public class SpinAbility extends TechniqueAbility {

    public SpinAbility() {
        super("Tirada", HakariConfig.SPIN_COST, HakariConfig.SPIN_GRADE,
            HakariConfig.SPIN_MASTERY, HakariConfig.SPIN_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Gastas toda tu Fiebre (mínimo " + HakariConfig.SPIN_MIN_FEVER
            + " %) en una tirada. Jackpot: hasta un "
            + Math.round(HakariConfig.SPIN_JACKPOT_MAX * 100) + " % con la Fiebre llena. "
            + "Reach: Fuerza I y Velocidad I " + (HakariConfig.REACH_TICKS / 20)
            + " s y conservas la mitad de la Fiebre. Si no, nada.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
            ScalingValue.of("Jackpot con la Fiebre llena", " %",
                c -> HakariConfig.SPIN_JACKPOT_MAX * 100),
            ScalingValue.of("Duración del jackpot", " s",
                c -> HakariConfig.JACKPOT_TICKS / 20)
        );
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        if (HakariTechnique.jackpot(caster)) return "§6Ya estás en jackpot.";
        if (HakariTechnique.fever(caster) < HakariConfig.SPIN_MIN_FEVER)
            return "§7Necesitas al menos " + HakariConfig.SPIN_MIN_FEVER + " % de Fiebre.";
        return null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        int fever = HakariTechnique.fever(caster);
        HakariTechnique.setFever(caster, 0); // se te va toda

        var self = caster.entity();
        var world = caster.serverWorld();
        world.method_8396(null, self.method_24515(), (class_3414) class_3417.field_18311.comp_349(),
            class_3419.field_15248, 1.0f, 1.2f);
        FxBatch.spawn(world, JjkColors.dust(HakariConfig.COLOR, 1.2f),
            self.method_23317(), self.method_23318() + 1.2, self.method_23321(),
            20, 0.6, 0.6, 0.6, 0.02);

        // The cast makes this a floating-point division, so partial Fever counts. At half of
        // FEVER_MAX the chance is half of SPIN_JACKPOT_MAX, and at full Fever it reaches the
        // maximum quoted in the description.
        float jackpotChance = (float) fever / HakariConfig.FEVER_MAX * HakariConfig.SPIN_JACKPOT_MAX;
        // One roll in [0, 1) decides the outcome: below jackpotChance is a jackpot, the next band
        // of width SPIN_REACH_CHANCE is a reach, and anything higher is a miss. With a 0.3 jackpot
        // chance and 0.2 reach chance, a roll of 0.1 hits the jackpot, 0.4 reaches and 0.7 misses.
        // More Fever shifts the reach band upward; it is only cut short once the two chances add
        // up past 1.
        float roll = self.method_59922().method_43057();
        if (roll < jackpotChance) {
            HakariTechnique.startJackpot(caster);
        } else if (roll < jackpotChance + HakariConfig.SPIN_REACH_CHANCE) {
            // Reach: Fuerza I + Velocidad I y conservas la mitad de la Fiebre.
            self.method_6092(new class_1293(class_1294.field_5910, HakariConfig.REACH_TICKS, 0));
            self.method_6092(new class_1293(class_1294.field_5904, HakariConfig.REACH_TICKS, 0));
            // Halving uses integer division and rounds down, so 75 spent Fever comes back as 37.
            HakariTechnique.setFever(caster, fever / 2);
            world.method_8396(null, self.method_24515(), (class_3414) class_3417.field_14622.comp_349(),
                class_3419.field_15248, 1.0f, 1.5f);
            InkWord.show(world, self.method_19538().method_1031(0, self.method_17682() + 1.0, 0),
                "リーチ!", HakariConfig.COLOR, 30);
            caster.feedback(class_2561.method_43470("§e¡Reach! §7Casi… Fuerza y Velocidad, y conservas la mitad de la Fiebre."));
        } else { // fallo: no pasa nada más
            world.method_8396(null, self.method_24515(), (class_3414) class_3417.field_14624.comp_349(),
                class_3419.field_15248, 1.0f, 0.6f);
            InkWord.show(world, self.method_19538().method_1031(0, self.method_17682() + 1.0, 0),
                "ハズレ", 0x8A8A96, 24);
            caster.feedback(class_2561.method_43470("§7Fallo. La máquina no paga."));
        }
    }

    /**
     * A fixed range, since execute uses no target.
     */
    @Override public double getAiRange() { return 30; }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The AI waits for a fixed 60 Fever rather than using SPIN_MIN_FEVER.
        return HakariTechnique.fever(caster) >= 60;
    }
}
