/*
 * Casts an instant sleep command that puts each chosen target to sleep and adds darkness for
 * players. Inside the caster's own SerpentMawAbility domain, the targets are all of the domain's
 * victims; otherwise they are the living entities in a sphere that is scaled by area. Duration and
 * strain are both scaled per target by CursedSpeech.resistance, and the floor markings, strain and
 * backlash are applied after the loop.
 */
package com.garsadex.jjk.ritual.impl.cursedspeech;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Orden de dormir en área. Dentro del propio dominio Fauces de la Serpiente
 * alcanza a todas las víctimas del dominio.
 */
public class SleepAbility extends TechniqueAbility {

    public SleepAbility() {
        super("¡Duérmete!", CursedSpeechConfig.SLEEP_COST, CursedSpeechConfig.SLEEP_GRADE,
                CursedSpeechConfig.SLEEP_MASTERY, CursedSpeechConfig.SLEEP_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Todo lo que esté a 8 bloques cae dormido (los jugadores, además, a oscuras). "
                + "Recibir daño los despierta. Cada objetivo desgasta tu garganta.";
    }

    /**
     * Grows linearly with mastery rank: for example, 100 ticks at 0.1 per rank and rank 3 gives
     * 130 ticks.
     */
    public static float baseDuration(PowerContext ctx) {
        return CursedSpeechConfig.SLEEP_DURATION
                * (1.0f + CursedSpeechConfig.DURATION_PER_MASTERY * ctx.masteryRank());
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Sueño", " s", c -> baseDuration(c) / 20.0),
                ScalingValue.of("Radio", " bloques", c -> CursedSpeechConfig.SLEEP_RADIUS * JjkScalingEngine.area(c)),
                ScalingValue.of("Desgaste de garganta", " % + 4 por objetivo", c -> CursedSpeechConfig.SLEEP_STRAIN));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) { return CursedSpeech.blockReason(caster); }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        CursedSpeech.speak(caster, "¡Duérmete!");
        float strain = CursedSpeechConfig.SLEEP_STRAIN;
        int maxAbove = 0;
        int xpTargets = 0;

        DomainInstance domain = DomainManager.ownActiveDomain(self);
        // In domain mode, distance and validity filters are skipped entirely. Otherwise the target
        // box is grown by the scaled radius and then cut down to a true sphere by squared
        // distance, skipping players for whom either of the two player checks is true.
        List<class_1309> targets = (domain != null && domain.ability() instanceof SerpentMawAbility)
                ? domain.victims()
                : self.method_37908().method_8390(class_1309.class,
                        self.method_5829().method_1014(CursedSpeechConfig.SLEEP_RADIUS * JjkScalingEngine.area(caster)),
                        e -> TechniqueCombat.isValidTarget(self, e)
                                && e.method_5858(self) <= (CursedSpeechConfig.SLEEP_RADIUS * JjkScalingEngine.area(caster))
                                        * (CursedSpeechConfig.SLEEP_RADIUS * JjkScalingEngine.area(caster))
                                && !(e instanceof class_1657 p
                                        && (p.method_7337() || p.method_7325())));
        for (class_1309 target : targets) {
            int above = CursedSpeech.levelsAbove(caster, target);
            float factor = CursedSpeech.resistance(above);
            // Dividing by the resistance factor means a factor of 2 halves a base of 100 ticks to
            // 50.
            int duration = Math.round(baseDuration(ctx) / factor);
            target.method_37222(new class_1293(JjkStatusEffects.ASLEEP, duration, 0, false, false, true), self);
            if (target instanceof class_1657) {
                // Los jugadores, además, a oscuras.
                target.method_37222(new class_1293(class_1294.field_38092, duration, 0, false, false, false), self);
            }
            // The post-increment counts targets from 0, so mastery hits are reported for the first
            // AREA_MAX_TARGETS_XP targets only.
            if (xpTargets++ < JjkConfig.Mastery.AREA_MAX_TARGETS_XP) {
                caster.onTechniqueHit(this, target);
            }
            // Each target adds strain scaled by its factor, so harder targets wear the throat
            // more.
            strain += CursedSpeechConfig.SLEEP_STRAIN_PER_TARGET * factor;
            if (above > maxAbove) maxAbove = above;
        }

        CursedSpeech.stamp(caster, targets, "眠れ"); // nemure (dormid)
        // Marca el área de efecto en el suelo.
        double sleepR = CursedSpeechConfig.SLEEP_RADIUS * JjkScalingEngine.area(caster);
        // The cast assumes execute runs on the server world.
        class_3218 sw = (class_3218) self.method_37908();
        class_243 floor = self.method_19538().method_1031(0, 0.05, 0);
        TechniqueBeamEntity.spawnFloorWave(sw, floor, sleepR, caster.energyColor(), 12);
        // A second, darker and slightly smaller wave 2 ticks later layers over the first one. Both
        // use the area-scaled radius even in domain mode.
        JjkScheduler.later(sw, 2,
                () -> TechniqueBeamEntity.spawnFloorWave(sw, floor, sleepR * 0.92, 0x140B1C, 16));
        // Strain is applied first, then backlash based on the strongest target, even if no targets
        // were found.
        CursedSpeech.addStrain(caster, strain);
        CursedSpeech.backlash(caster, maxAbove);
    }

    /**
     * The AI range uses the unscaled radius.
     */
    @Override
    public double getAiRange() { return CursedSpeechConfig.SLEEP_RADIUS; }
}
