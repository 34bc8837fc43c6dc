/*
 * Arms a melee modifier whose next hit multiplies damage by a base plus a per-Output term. On the
 * side where the world's field_9236 flag is false, that hit also throws the target back and
 * damages whoever stands beyond it with a shockwave. execute only arms the effect. The
 * two-argument getDamageMultiplier runs discharge and then returns the same value as the
 * one-argument overload. getScalingValues and getDescription reuse the GraniteConfig formulas and
 * radius, so the displayed numbers follow the applied ones.
 */
package com.garsadex.jjk.ritual.impl.granite;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * <b>Descarga a quemarropa</b> — golpe a bocajarro que suelta toda la ráfaga
 * en el impacto. Se arma y el siguiente golpe cuerpo a cuerpo se multiplica por
 * <b>Output</b>, sale despedido y la onda de choque le atraviesa: quien esté detrás
 * recibe el daño de la onda.
 */
public class PointBlankAbility extends MeleeModifierAbility {

    public PointBlankAbility() {
        super("Descarga a quemarropa", GraniteConfig.POINT_BLANK_COST, GraniteConfig.POINT_BLANK_GRADE, GraniteConfig.POINT_BLANK_MASTERY, GraniteConfig.POINT_BLANK_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        // The radius is cast to int, so a fractional radius such as 4.5 shows as 4 blocks.
        return "Tu siguiente golpe suelta la ráfaga a quemarropa: más daño con Output, sale despedido y la onda que le atraviesa daña a quien esté detrás ("
                + (int) GraniteConfig.POINT_BLANK_SPLASH_RADIUS + " bloques).";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Multiplicador", "×", c -> GraniteConfig.POINT_BLANK_BASE + GraniteConfig.POINT_BLANK_PER_OUTPUT * c.output()),
                ScalingValue.of("Daño de la onda", "", c -> GraniteConfig.scaled(GraniteConfig.POINT_BLANK_SPLASH_DAMAGE, c.output(), c.effort())));
    }

    @Override
    public float getDamageMultiplier(JjkCaster caster) {
        // Same formula as the "Multiplicador" scaling value; with, for example, a base of 1.5 and
        // 0.05 per point, Output 10 gives 1.5 + 0.5 = 2.0.
        return GraniteConfig.POINT_BLANK_BASE + GraniteConfig.POINT_BLANK_PER_OUTPUT * caster.data().stats().get(JjkStat.OUTPUT);
    }

    @Override
    public float getDamageMultiplier(JjkCaster caster, class_1309 target) {
        // Knockback, splash and effects run only when the world's field_9236 flag is false, while
        // the multiplier is returned on either side.
        if (!caster.entity().method_37908().field_9236) discharge(caster, target);
        return getDamageMultiplier(caster);
    }

    /** Empuja hacia atrás y abre la onda que alcanza a quien está detrás del objetivo. */
    private void discharge(JjkCaster caster, class_1309 target) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();

        // Target position minus caster position with the vertical part zeroed, so the push stays
        // horizontal.
        class_243 dir = target.method_19538().method_1020(self.method_19538()).method_18805(1, 0, 1);
        // When both stand almost on the same column (squared length under 1.0E-4, under 0.01
        // blocks apart), the caster's flattened look direction replaces the near-zero difference
        // before normalizing.
        dir = dir.method_1027() < 1.0E-4 ? self.method_5720().method_18805(1, 0, 1).method_1029() : dir.method_1029();
        // Horizontal push scaled by POINT_BLANK_KNOCKBACK, plus a fixed lift of 0.35.
        target.method_5762(dir.field_1352 * GraniteConfig.POINT_BLANK_KNOCKBACK, 0.35, dir.field_1350 * GraniteConfig.POINT_BLANK_KNOCKBACK);
        target.field_6037 = true;

        // La onda: un barrido hacia el que está detrás del objetivo.
        int out = caster.data().stats().get(JjkStat.OUTPUT);
        // Same scaled() call as the "Daño de la onda" scaling value, using the caster's live
        // Output and effort.
        float wave = GraniteConfig.scaled(GraniteConfig.POINT_BLANK_SPLASH_DAMAGE, out, caster.effort());
        // The splash centre sits 0.6 × radius past the target along the push. With a radius of 5
        // it is 3 blocks beyond, so the sphere reaches 8 blocks past the target but only 2 back
        // toward the caster.
        class_243 behind = target.method_19538().method_1019(dir.method_1021(GraniteConfig.POINT_BLANK_SPLASH_RADIUS * 0.6));
        // The box is a cube of half-width radius around the centre, and the distance test trims it
        // to a sphere. The target is excluded because it already takes the boosted melee hit.
        for (class_1309 e : world.method_8390(class_1309.class,
                new class_238(behind, behind).method_1014(GraniteConfig.POINT_BLANK_SPLASH_RADIUS),
                e2 -> e2 != target && TechniqueCombat.isValidTarget(self, e2)
                        && e2.method_19538().method_1022(behind) <= GraniteConfig.POINT_BLANK_SPLASH_RADIUS)) {
            TechniqueCombat.hit(caster, this, e, wave);
        }

        // Fogonazo en el punto de impacto.
        class_243 c = target.method_5829().method_1005();
        // Burst origin near the hand: 0.45 below the eye position and 0.7 forward along the look
        // vector.
        class_243 hand = self.method_33571().method_1023(0, 0.45, 0).method_1019(self.method_5720().method_1021(0.7));
        // The burst runs from that point to the target's box centre and reaches 1.5 × the splash
        // radius.
        GraniteBeams.electricBurst(world, hand, c, dir, GraniteConfig.POINT_BLANK_SPLASH_RADIUS * 1.5, caster.energyColor());
        world.method_8396(null, target.method_24515(), class_3417.field_15152.comp_349(), class_3419.field_15248, 0.8f, 1.3f);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Only arms the modifier; nothing is damaged until the next melee hit.
        prepare(caster, 1.0f);
        caster.feedback(class_2561.method_43470("§bDescarga a quemarropa §7— tu siguiente golpe suelta la ráfaga."));
    }

    @Override
    public void spawnHitParticles(class_1309 attacker) {
        // Particles are spawned only through a server world.
        if (!(attacker.method_37908() instanceof class_3218 sw)) return;
        class_243 look = attacker.method_5720();
        // Sparks sit 1.5 blocks ahead along the horizontal parts of the look vector and 0.3 below
        // eye height.
        double x = attacker.method_23317() + look.field_1352 * 1.5;
        double y = attacker.method_23320() - 0.3;
        double z = attacker.method_23321() + look.field_1350 * 1.5;
        JjkCaster c = JjkCaster.of(attacker);
        // Attackers with no caster fall back to BEAM_COLOR.
        int color = c != null ? c.energyColor() : GraniteConfig.BEAM_COLOR;
        FxBatch.spawn(sw, JjkParticles.spark(color, 1.0f), x, y, z, 10, 0.2, 0.2, 0.2, 0.15);
    }

    /**
     * A fixed 3-block AI range, in line with a melee-distance use.
     */
    @Override public double getAiRange() { return 3.0; }
}
