/*
 * Restores REMODEL_HEAL of method_6063 to the caster and clears four status effects in one instant
 * activation. getUseBlockReason refuses use while method_6032 is at or above method_6063. execute
 * applies the heal, effect removal, particles, an empty shapeshift and a sound, and aiShouldUse
 * fires for AI casters below half of method_6063. Cost, grade, mastery and cooldown all come from
 * SoulConfig.
 */
package com.garsadex.jjk.ritual.impl.soul;

import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Remodelar Cuerpo: el alma rehace el cuerpo. Cura parte de la salud máxima
 * y quita Veneno, Wither, Lentitud y Debilidad. No es técnica inversa:
 * funciona también siendo maldición.
 */
public class RemodelAbility extends TechniqueAbility {
    public RemodelAbility() {
        super("Remodelar Cuerpo", SoulConfig.REMODEL_COST, SoulConfig.REMODEL_GRADE,
                SoulConfig.REMODEL_MASTERY, SoulConfig.REMODEL_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        // Math.round turns 0.30f × 100 into 30, absorbing any float error from the multiplication.
        return "Rehaces tu cuerpo desde el alma: te curas el "
                + Math.round(SoulConfig.REMODEL_HEAL * 100.0f)
                + " % de tu vida máxima y te quitas Veneno, Wither, Lentitud y Debilidad. "
                + "No es Técnica Inversa: funciona también siendo maldición.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // A single row that ignores ctx, so the shown value is constant and does not scale with
        // stats.
        return List.of(
                ScalingValue.of("Curación", " % de la vida",
                        ctx -> SoulConfig.REMODEL_HEAL * 100.0f));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        class_1309 self = caster.entity();
        // A non-null text blocks use. Equality already blocks, so null (use allowed) is returned
        // only when method_6032 is strictly below method_6063.
        return self.method_6032() >= self.method_6063() ? "§7Tu cuerpo ya está entero." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        // The amount depends only on the maximum: with method_6063 at 20 it is 0.30 × 20 = 6,
        // whatever the current value.
        self.method_6025(self.method_6063() * SoulConfig.REMODEL_HEAL);
        self.method_6016(class_1294.field_5899);   // Poison
        self.method_6016(class_1294.field_5920);   // Wither
        self.method_6016(class_1294.field_5909);   // Slowness
        self.method_6016(class_1294.field_5911);   // Weakness
        SoulTechnique.soulParticles(caster.serverWorld(), self);
        // Passes an empty key and 0, unlike the "domain" key that PerfectionDomain uses.
        JjkShapeshifter.set(self, "", 0);
        caster.serverWorld().method_8396(null, self.method_24515(),
                class_3417.field_15095, class_3419.field_15248,
                1.2f, 0.5f);
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The threshold is a fixed 0.5 rather than a SoulConfig value, so at 20 maximum it fires
        // below 10.
        return caster.entity().method_6032() < caster.entity().method_6063() * 0.5f;
    }
}
