/*
 * Buffs every puppet the caster has out at once. Each one returned by CorpseTechnique.corpses gets
 * three timed status effects, a ring and ember burst, and a sound. If an anomalous corpse exists,
 * it is also switched into its gorilla mode for the same number of ticks. getUseBlockReason
 * refuses the cast when the caster has no puppets out.
 */
package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.CursedCorpseEntity;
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
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Modo Gorila - potencia a todos los títeres desplegados.
 */
public class GorillaModeAbility extends TechniqueAbility {

    public GorillaModeAbility() {
        super("Potenciar Títeres", CorpseConfig.GORILLA_COST, CorpseConfig.GORILLA_GRADE,
                CorpseConfig.GORILLA_MASTERY, CorpseConfig.GORILLA_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        // Integer division truncates: 210 ticks shows as 10 s here, while the scaling entry below
        // divides by 20.0 and shows 10.5.
        return "El núcleo de reserva de tus títeres se activa: Fuerza II, Velocidad II y Resistencia I durante "
                + (CorpseConfig.GORILLA_TICKS / 20) + " s. "
                + "Tu cadáver anómalo pasa a su Modo Gorila mientras dura.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Duración", " s", c -> CorpseConfig.GORILLA_TICKS / 20.0)
        );
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // A null result allows the cast; the non-null string, with its formatting codes, is the
        // reason given instead.
        return CorpseTechnique.hasCorpses(caster) ? null : "§7No tienes títeres fuera.";
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        for (class_1308 c : CorpseTechnique.corpses(caster)) {
            c.method_6092(new class_1293(class_1294.field_5910,
                    CorpseConfig.GORILLA_TICKS, 1));
            c.method_6092(new class_1293(class_1294.field_5904,
                    CorpseConfig.GORILLA_TICKS, 1));
            c.method_6092(new class_1293(class_1294.field_5907,
                    CorpseConfig.GORILLA_TICKS, 0));
            // Ring radius is a size value of the puppet times 1.2, with a floor of 1.0: a value of
            // 0.6 still gives a 1.0 ring, while 2.0 gives 2.4.
            TechniqueBeamEntity.spawnRing(caster.serverWorld(), c.method_5829().method_1005(),
                    Math.max(1.0, c.method_17681() * 1.2), 0xD03A2A, 9);
            FxBatch.spawn(caster.serverWorld(), JjkParticles.ember(0xD03A2A, 1.2f),
                    c.method_23317(), c.method_23323(0.3), c.method_23321(), 10, 0.3, 0.4, 0.3, 0.06);
            caster.serverWorld().method_8396(null, c.method_24515(), class_3417.field_14733,
                    class_3419.field_15248, 1.0f, 1.4f);
        }
        CursedCorpseEntity panda = CorpseTechnique.anomalous(caster);
        // The anomalous corpse may be absent; the null check keeps that case from failing after
        // the other puppets were already buffed.
        if (panda != null) {
            panda.setMode(CursedCorpseEntity.MODE_GORILLA, CorpseConfig.GORILLA_TICKS);
        }
    }
}
