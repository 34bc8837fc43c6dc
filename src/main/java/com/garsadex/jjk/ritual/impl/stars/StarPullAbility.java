/*
 * Instant ability that launches each of the caster's marked entities toward the next one in
 * marking order. After PULL_DELAY ticks, it damages and stuns every entity that ended within
 * PULL_HIT_RADIUS of another. It reads the star list from StarsTechnique.marked, draws its visuals
 * with that class's line and star helpers, and scales damage through StarsConfig.scaled. The
 * delayed check reuses the list captured at cast time, so entities marked in between are ignored.
 */
package com.garsadex.jjk.ritual.impl.stars;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import static com.garsadex.jjk.ritual.impl.stars.StarsConfig.*;

/**
 * Atracción: cada estrella sale disparada hacia la <i>siguiente</i> de la constelación
 * (la última, hacia la primera). Tras un breve retraso ({@link StarsConfig#PULL_DELAY}),
 * las que quedan cerca unas de otras chocan: daño, aturdimiento y efecto. Con solo dos
 * estrellas se atraen entre sí; con tres o más forman un círculo de impactos.
 */
public class StarPullAbility extends TechniqueAbility {

    public StarPullAbility() {
        super("Atracción", PULL_COST, PULL_GRADE, PULL_MASTERY, PULL_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * Example: base 8, output 40 and effort 1 give 8 × (1 + 0.025 × 40) × 1 = 16.
     */
    public static float damage(PowerContext c) { return scaled(PULL_DAMAGE, c.output(), c.effort()); }

    @Override
    public String getDescription() {
        return "Cada estrella atrae a la siguiente de tu constelación (la última, a la "
            + "primera): salen disparados unos contra otros y los que chocan se dañan y "
            + "quedan aturdidos " + (PULL_STUN_TICKS / 20.0) + " s. Necesitas 2 estrellas.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño del choque", "", StarPullAbility::damage));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Null means the ability may be used; with fewer than two stars there is no pair to pull
        // together.
        return StarsTechnique.marked(caster).size() < 2
                ? "§7Atracción: necesitas al menos 2 estrellas." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        List<class_1309> stars = StarsTechnique.marked(caster);
        // This is checked again because stars can expire or be pruned between the use check and
        // execution.
        if (stars.size() < 2) return;
        class_3218 world = caster.serverWorld();

        // lanzamiento: cada una hacia la siguiente (la última hacia la primera; con 2, entre sí)
        for (int i = 0; i < stars.size(); i++) {
            class_1309 from = stars.get(i);
            // The modulo wraps the last index back to 0, so with two stars each targets the other
            // and both fly inward.
            class_1309 to = stars.get((i + 1) % stars.size());
            class_243 d = to.method_19538().method_1020(from.method_19538());
            // Entities at almost the same spot (squared offset below 1.0E-4, i.e. closer than 0.01
            // blocks) are skipped, since their direction could not be normalised.
            if (d.method_1027() < 1.0E-4) continue;
            // Speed grows with distance but is capped: 4 blocks apart gives 1.0, while 8 blocks
            // gives 2.0, capped to PULL_SPEED 1.4. The 0.25 upward lift is added after the cap.
            from.method_18799(d.method_1029().method_1021(Math.min(PULL_SPEED, d.method_1033() * 0.25))
                    .method_1031(0, 0.25, 0));
            from.field_6037 = true;
            StarsTechnique.line(world, StarsTechnique.top(from), StarsTechnique.top(to), 8);
            for (double t = 0.1; t < 1.0; t += 0.1) {
                class_243 p = StarsTechnique.top(from).method_35590(StarsTechnique.top(to), t);
                FxBatch.spawn(world, JjkParticles.spark(StarsConfig.STAR_COLOR, 0.9F),
                        p.field_1352, p.field_1351, p.field_1350, 1, 0.05, 0.05, 0.05, 0.02);
            }
        }

        // Damage is computed before scheduling, so the delayed hit uses the power context of the
        // cast moment.
        float dmg = damage(ctx);
        JjkScheduler.later(world, PULL_DELAY, () -> {
            // quién colisiona (cualquier par que se haya acercado)
            Set<class_1309> hit = new HashSet<>();
            // Every ordered pair is checked, so each collision is seen twice. The set keeps each
            // entity once, so it is hit once even when near several others.
            for (class_1309 a : stars) for (class_1309 b : stars) {
                if (a == b || !a.method_5805() || !b.method_5805()) continue;
                // Squared distance is compared with the squared radius, 2.0 × 2.0 = 4.0.
                if (a.method_5858(b) <= PULL_HIT_RADIUS * PULL_HIT_RADIUS) { hit.add(a); hit.add(b); }
            }
            for (class_1309 h : hit) {
                TechniqueCombat.hit(caster, this, h, dmg);
                h.method_6092(new class_1293(JjkStatusEffects.STUNNED, PULL_STUN_TICKS, 0, false, false, true));
                StarsTechnique.star(world, h.method_19538().method_1031(0, h.method_17682(), 0), 1.6F);
                TechniqueBeamEntity.spawnRing(world, h.method_5829().method_1005(), 1.6, StarsConfig.STAR_COLOR, 7);
                TechniqueBeamEntity.spawnRing(world, h.method_5829().method_1005(), 1.2, 0x140B1C, 6);
            }
        });
    }

    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) { return StarsTechnique.marked(caster).size() >= 2; }
    @Override public double getAiRange() { return 32; }
}
