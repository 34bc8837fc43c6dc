/*
 * Instant dash that sends a Reiki beast from 80% of the caster's height toward the looked-at
 * target. dash spawns the beast with a per-tick callback that returns its next position: it homes
 * on a living target, or flies straight to a point REIKI_RANGE ahead when none was found at cast,
 * and returns null to finish. The first valid entity within 1 block of the new position takes the
 * combo-scaled damage and slowness, after which a shared flag ends the beast.
 */
package com.garsadex.jjk.ritual.impl.beasts;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.AuspiciousBeastEntity;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Reiki — lanza un reiki que persigue al objetivo y se funde en él: daño + lentitud. */
public class ReikiAbility extends TechniqueAbility {
    public ReikiAbility() { super("Reiki", BeastsConfig.REIKI_COST, BeastsConfig.REIKI_GRADE,
            BeastsConfig.REIKI_MASTERY, BeastsConfig.REIKI_COOLDOWN); }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    public static float damage(PowerContext c) {
        // No charge factor here, unlike Kaichi; only output and effort scale REIKI_DAMAGE.
        return BeastsConfig.scaled(BeastsConfig.REIKI_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Reiki se lanza tras quien miras (≤ " + (int) BeastsConfig.REIKI_RANGE + " bloques) y lo embiste: "
                + "daña y lo ralentiza " + BeastsConfig.REIKI_SLOW_TICKS / 20 + " s. "
                + "Alternar de bestia: ×" + BeastsConfig.COMBO_MULT + ".";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", ReikiAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        dash(caster, this, damage(ctx) * BeastsTechnique.combo(caster, getName()));
    }

    /** Embestida: persigue al objetivo apuntado (o va recto hasta el alcance) y golpea al primero que roce. */
    static void dash(JjkCaster caster, TechniqueAbility src, float dmg) {
        class_3218 w = caster.serverWorld();
        class_1309 self = caster.entity();
        class_1309 lookTarget = TechniqueCombat.lookTarget(caster, BeastsConfig.REIKI_RANGE, 25);
        class_243 dir = caster.aimDirection().method_1029();
        class_243 start = self.method_19538().method_1031(0, self.method_17682() * 0.8, 0);
        // blindEnd lies REIKI_RANGE along the normalized aim from the start point, the goal when
        // there is no living target.
        class_243 blindEnd = start.method_1019(dir.method_1021(BeastsConfig.REIKI_RANGE));
        // A one-element array so the tick lambda can set it; once true, every later callback
        // returns null.
        boolean[] done = {false};

        AuspiciousBeastEntity.spawn(w, JjkEntities.REIKI, start, dir, BeastsConfig.REIKI_DASH_TICKS, (b, age) -> {
            if (done[0]) return null;
            class_243 p = b.method_19538();
            // con objetivo vivo lo persigue; si no, avanza recto hasta el final del alcance
            class_243 goal = lookTarget != null && lookTarget.method_5805()
                    ? lookTarget.method_19538().method_1031(0, lookTarget.method_17682() * 0.4, 0) : blindEnd;
            // The goal is 40% up a living target's height; a target that dies mid-flight switches
            // the goal to blindEnd.
            class_243 to = goal.method_1020(p);
            double dist = to.method_1033();
            // This early end applies only when lookTarget was null from the start; with a target
            // found at cast, this check never ends the dash.
            if (lookTarget == null && dist < 0.5) return null; // sin objetivo: termina al llegar al final
            // Moves min(REIKI_SPEED, dist) toward the goal: with speed 1.5 and 4 blocks left it
            // advances 1.5, with 0.8 left it lands on the goal. Under 0.001 it stays put, avoiding
            // a division by a near-zero distance.
            class_243 np = dist < 1e-3 ? p
                    : p.method_1019(to.method_1021(Math.min(BeastsConfig.REIKI_SPEED, dist) / dist));

            // se funde en el primer objetivo válido que roce
            for (class_1309 e : w.method_8390(class_1309.class,
                    new class_238(np, np).method_1014(1.0),
                    e -> TechniqueCombat.isValidTarget(self, e)
                            && (!(e instanceof class_1657 pl) || (!pl.method_7337() && !pl.method_7325())))) {
                // Candidates must pass isValidTarget and, for class_1657 entities, have both flags
                // checked above false. Slowness at amplifier 1 for REIKI_SLOW_TICKS is applied
                // only when hit reports true, while the splash, sound and stop happen for the
                // first candidate even if the hit is refused.
                if (TechniqueCombat.hit(caster, src, e, dmg)) {
                    e.method_6092(new class_1293(class_1294.field_5909, BeastsConfig.REIKI_SLOW_TICKS, 1));
                    e.method_20803(0);
                }
                // salpicadura de agua al golpearlo
                WaterJetEntity.once(w, JjkEntities.WATER_JET, self, WaterJetEntity.SPHERE,
                        e.method_5829().method_1005(), 1.0, 0, 8);
                w.method_8396(null, e.method_24515(), class_3417.field_14737, class_3419.field_15248, 1.0f, 1.2f);
                // done is set before break, so only the first candidate is struck; this tick still
                // returns np and the next callback returns null.
                done[0] = true;
                break;
            }
            // Trail particles on every other tick of the beast's age.
            if (age % 2 == 0)
                FxBatch.spawn(w, JjkParticles.ember(0x2F8FD0, 0.8f), b.method_23317(), b.method_23318() + 0.3, b.method_23321(), 2, 0.3, 0.1, 0.3, 0);
            return np;
        });
        // The cast sound plays at the caster's position as the beast spawns.
        w.method_8396(null, self.method_24515(), class_3417.field_14972, class_3419.field_15248, 1.0f, 0.8f);
    }

    /**
     * AI range sits 4 blocks under REIKI_RANGE, keeping targets inside the look-target search
     * radius.
     */
    @Override public double getAiRange() { return BeastsConfig.REIKI_RANGE - 4; }
}
