/*
 * An instant technique that restores each of the caster's corpses and gives it a regeneration
 * effect. It draws a thread beam, sparks and strings to each restored corpse and then plays one
 * sound at the caster. Use is blocked while no corpses exist, and AI casters use it once any
 * corpse drops below half of its maximum.
 */
package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class RepairAbility extends TechniqueAbility {

    public RepairAbility() {
        super("Reparar", CorpseConfig.REPAIR_COST, CorpseConfig.REPAIR_GRADE,
            CorpseConfig.REPAIR_MASTERY, CorpseConfig.REPAIR_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override public String getDescription() {
        // The description divides the ticks by 20 in integers, while the scaling row divides by
        // 20.0. For 90 ticks the text says "4 s" but the row shows 4.5.
        return "Coses a tus muñecos: vuelven a la vida máxima y se regeneran "
            + (CorpseConfig.REPAIR_REGEN_TICKS / 20) + " s.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Regeneración", " s", c -> CorpseConfig.REPAIR_REGEN_TICKS / 20.0));
    }

    @Override public String getUseBlockReason(JjkCaster caster) {
        // A null result means the ability is allowed; the message is returned only when there are
        // no corpses out.
        return CorpseTechnique.hasCorpses(caster) ? null : "§7No tienes muñecos fuera.";
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        for (class_1308 c : CorpseTechnique.corpses(caster)) {
            // Sets each corpse's health to the same maximum that aiShouldUse measures against.
            c.method_6033(c.method_6063());
            c.method_6092(new class_1293(class_1294.field_5924,
                CorpseConfig.REPAIR_REGEN_TICKS, 1));
            // The beam runs from the centre of the caster's bounding box to the centre of the
            // corpse's box, drawn in the same green as the sparks.
            TechniqueBeamEntity.spawnThread(caster.serverWorld(),
                caster.entity().method_5829().method_1005(),
                c.method_5829().method_1005(), 0x7FE08A, 14);
            FxBatch.spawn(caster.serverWorld(), JjkParticles.spark(0x7FE08A, 0.9f),
                c.method_23317(), c.method_23323(0.5), c.method_23321(), 10, 0.4, 0.5, 0.4, 0.05);
            CorpseTechnique.strings(caster.entity(), c);
        }
        // Played once per use at the caster's position, after the loop, rather than once for each
        // corpse.
        caster.serverWorld().method_8396(null, caster.entity().method_24515(),
            class_3417.field_14975, class_3419.field_15248, 1f, 1.2f);
    }

    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // True once any single corpse is under half of its maximum. With a maximum of 40, a corpse
        // at 19 triggers it and one at 20 does not.
        return CorpseTechnique.corpses(caster).stream()
            .anyMatch(c -> c.method_6032() < c.method_6063() * 0.5f);
    }

}
