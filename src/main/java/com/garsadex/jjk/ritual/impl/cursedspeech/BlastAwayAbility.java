/*
 * Implements the cursed speech max ability. unleash speaks the command, then hits and pushes every
 * valid living entity in a cone in front of the caster's eyes, skipping creative and spectator
 * players. Damage and push are divided by a resistance from CursedSpeech.levelsAbove, and the
 * highest levels-above value is kept for the backlash. Blocks in a sphere halfway along the cone
 * are then launched as debris or broken, both capped by config, before rings, an ink word, two
 * sounds, tear and backlash run in that order.
 */
package com.garsadex.jjk.ritual.impl.cursedspeech;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/** Técnica Máxima: una sola orden que lanza lejos a todos los que la oyen dentro de un cono
 * y arranca el terreno (parte de los bloques sale volando como escombro).
 * La garganta se desgarra y deja en Burnout. */
public class BlastAwayAbility extends MaxTechniqueAbility {
    public BlastAwayAbility() {
        super("¡Sal volando!", CursedSpeechConfig.BLAST_COST, CursedSpeechConfig.BLAST_GRADE,
                CursedSpeechConfig.BLAST_MASTERY, CursedSpeechConfig.BLAST_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    @Override public String getIncantation() { return "Técnica Máxima: ¡Sal volando!"; }

    public static float damage(PowerContext ctx) {
        // Grows linearly with output and is multiplied by effort; at output 0 it is
        // BLAST_DAMAGE*effort.
        return CursedSpeechConfig.BLAST_DAMAGE * (1f + CursedSpeechConfig.EXPLODE_DAMAGE_PER_OUTPUT * ctx.output())
                * ctx.effort();
    }

    @Override public String getDescription() {
        return "Técnica Máxima. Una sola orden que arrasa un cono de " + (int) CursedSpeechConfig.BLAST_RANGE
                + " bloques: lanza lejos a todos los que la oyen (mucho daño, menos a los más fuertes que tú) y arranca el terreno. "
                + "Tu garganta se desgarra siempre (quedas mudo) y entras en Burnout.";
    }

    /**
     * Shown range scales BLAST_RANGE by the context's area, matching the caster-based radius
     * unleash uses.
     */
    @Override public List<ScalingValue> getScalingValues() { return List.of(
            ScalingValue.of("Daño", "", BlastAwayAbility::damage),
            ScalingValue.of("Alcance", " bloques", c -> CursedSpeechConfig.BLAST_RANGE * JjkScalingEngine.area(c))); }

    /**
     * Shares CursedSpeech.blockReason, so anything that blocks other cursed speech abilities
     * blocks this one too.
     */
    @Override public String getUseBlockReason(JjkCaster caster) { return CursedSpeech.blockReason(caster); }

    @Override protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        class_243 eye = caster.eyePos();
        // Normalized so each dot product below is the cosine of the angle to the aim.
        class_243 look = caster.aimDirection().method_1029();
        // Compared against the angle from the aim axis, so BLAST_ANGLE (degrees) acts as the
        // cone's half-angle.
        double cone = Math.toRadians(CursedSpeechConfig.BLAST_ANGLE);

        CursedSpeech.speak(caster, "¡Sal volando!");

        // A todos los que la OYEN dentro del cono: los lanza lejos. El daño y el retroceso se aflojan
        // con LA DIFERENCIA DE NIVEL: menos a los más fuertes que tú.
        int maxAbove = 0;
        // The expanded box around the caster is only a coarse filter; exact distance and angle are
        // checked per entity below.
        for (class_1309 e : world.method_8390(class_1309.class,
                self.method_5829().method_1014(CursedSpeechConfig.BLAST_RANGE * JjkScalingEngine.area(caster)),
                e -> TechniqueCombat.isValidTarget(self, e)
                     && !(e instanceof class_1657 p && (p.method_7337() || p.method_7325())))) {
            class_243 to = e.method_5829().method_1005().method_1020(eye);
            double d = to.method_1033();
            // Distance runs from the eye to the entity's box center; anything under 0.001 away is
            // skipped because its direction can't be normalized.
            if (d > CursedSpeechConfig.BLAST_RANGE * JjkScalingEngine.area(caster) || d < 1e-3) continue;
            // Clamping the dot product to [-1, 1] keeps acos defined when rounding pushes it out
            // of range; with a 30° half-angle, a target 45° off the aim is skipped.
            if (Math.acos(class_3532.method_15350(to.method_1029().method_1026(look), -1, 1)) > cone) continue;
            int above = CursedSpeech.levelsAbove(caster, e);
            // f divides both damage and push, so a resistance of 2 halves each.
            float f = CursedSpeech.resistance(above);
            TechniqueCombat.hit(caster, this, e, damage(ctx) / f);
            double push = CursedSpeechConfig.BLAST_KNOCKBACK / f;
            // Horizontal push follows the look; vertical speed is 0.6 plus half the push times the
            // look's upward part, so a level or downward look still lifts targets by 0.6.
            e.method_18800(look.field_1352 * push, 0.6 + Math.max(0, look.field_1351) * push * 0.5, look.field_1350 * push);
            // Marks the velocity as changed so the new motion is sent to clients.
            e.field_6037 = true;
            // Stays 0 when nobody is hit; the final backlash uses the strongest target's gap.
            maxAbove = Math.max(maxAbove, above);
        }

        // Arranca el TERRENO del cono: parte sale volando como escombro y el resto se rompe.
        class_243 mid = eye.method_1019(look.method_1021(CursedSpeechConfig.BLAST_RANGE * JjkScalingEngine.area(caster) / 2.0));
        // Sphere of half the reach, centered halfway along the aim, covers the cone's length; the
        // filter keeps blocks more than 2 blocks from the eye (squared distance 4) and inside the
        // cone angle.
        List<class_2338> blocks = TerrainDamage.breakableInSphere(caster, mid,
                CursedSpeechConfig.BLAST_RANGE * JjkScalingEngine.area(caster) / 2.0, CursedSpeechConfig.BLAST_TERRAIN_MAX_HARDNESS, p -> {
            class_243 toB = class_243.method_24953(p).method_1020(eye);
            return toB.method_1027() > 4.0 && Math.acos(class_3532.method_15350(toB.method_1029().method_1026(look), -1, 1)) <= cone;
        });
        int done = 0, debris = 0;
        for (class_2338 p : blocks) {
            // done is counted before the check, so at most BLAST_TERRAIN_MAX_BLOCKS blocks are
            // handled, in the order breakableInSphere returns them.
            if (done++ >= CursedSpeechConfig.BLAST_TERRAIN_MAX_BLOCKS) break;
            // Each block has a 50% chance to become debris until BLAST_DEBRIS_MAX is reached;
            // after that every remaining block is broken with no drops.
            if (debris < CursedSpeechConfig.BLAST_DEBRIS_MAX && world.field_9229.method_43057() < 0.5f) {
                // Debris flies along the look at 1.2 to 1.8, plus 0.4 upward.
                double sp2 = 1.2 + world.field_9229.method_43058() * 0.6;
                TerrainDamage.launch(caster, p, look.method_1021(sp2).method_1031(0, 0.4, 0), false);
                debris++;
            } else {
                world.method_8651(p, false, self);
            }
        }

        // Efectos de la orden; al final la garganta se desgarra y llega el contragolpe.
        double reach = CursedSpeechConfig.BLAST_RANGE * JjkScalingEngine.area(caster);
        // Rings start slightly below and 0.4 ahead of the eye and are given 80% of the blast
        // reach.
        CursedSpeech.voiceRings(world, eye.method_1023(0, 0.15, 0).method_1019(look.method_1021(0.4)), look,
                5, reach * 0.8, 2.6, caster.energyColor());
        // Sits 40% of the reach ahead, but never more than 6 blocks, and 0.6 above eye height.
        InkWord.show(world,
                eye.method_1019(look.method_1021(Math.min(6, reach * 0.4))).method_1031(0, 0.6, 0),
                "吹っ飛べ", caster.energyColor(), 30);
        world.method_8396(null, self.method_24515(), class_3417.field_38830,
                class_3419.field_15248, 2f, 0.8f);
        world.method_8396(null, self.method_24515(), class_3417.field_15152.comp_349(),
                class_3419.field_15248, 1.5f, 0.6f);
        // Tear and backlash run after all hits, so maxAbove already covers every affected target.
        CursedSpeech.tear(caster);
        CursedSpeech.backlash(caster, maxAbove);
    }

    /**
     * Stays 2 blocks under the base BLAST_RANGE and ignores area scaling.
     */
    @Override public double getAiRange() { return CursedSpeechConfig.BLAST_RANGE - 2; }
}
