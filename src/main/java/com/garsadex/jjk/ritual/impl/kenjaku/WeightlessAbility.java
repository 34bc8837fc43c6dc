/*
 * Instant single-target ability: a looked-at entity within WEIGHTLESS_RANGE gets two status
 * effects for WEIGHTLESS_TICKS while rising rings and embers play around it. Afterwards one effect
 * is removed, the target is driven downward and, 6 ticks later, takes the damage with impact waves
 * and a sound. The chain runs through JjkScheduler callbacks, and each step first checks that the
 * target is still alive, so a target that dies midway gets no further effects or damage. Damage is
 * computed at cast, so the delayed hit uses cast-time output and effort.
 */
package com.garsadex.jjk.ritual.impl.kenjaku;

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

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Ingravidez: le quitas el peso al objetivo (flota), luego la gravedad vuelve de golpe y lo estampas. */
public class WeightlessAbility extends TechniqueAbility {

    public WeightlessAbility() {
        super("Ingravidez", KenjakuConfig.WEIGHTLESS_COST, KenjakuConfig.WEIGHTLESS_GRADE,
                KenjakuConfig.WEIGHTLESS_MASTERY, KenjakuConfig.WEIGHTLESS_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    public static float damage(PowerContext c) {
        return KenjakuConfig.scaled(KenjakuConfig.WEIGHTLESS_DAMAGE, c.output(), c.effort());
    }

    /**
     * The use check and execute both call this, so they pick targets the same way. execute looks
     * again rather than relying on the earlier check, and returns early on null.
     */
    private static class_1309 target(JjkCaster caster) {
        return TechniqueCombat.lookTarget(caster, KenjakuConfig.WEIGHTLESS_RANGE, 15);
    }

    @Override
    public String getDescription() {
        return "Sistema Antigravedad: quien miras (≤ " + (int) KenjakuConfig.WEIGHTLESS_RANGE
                + " bloques) pierde su peso y flota indefenso " + (KenjakuConfig.WEIGHTLESS_TICKS / 20.0)
                + " s; después la gravedad vuelve de golpe y se estampa contra el suelo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño del golpe", "", WeightlessAbility::damage));
    }

    /**
     * A non-null string blocks use and is the message shown; null allows use.
     */
    @Override public String getUseBlockReason(JjkCaster caster) { return target(caster) == null ? "§7Ingravidez: mira a alguien." : null; }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = target(caster);
        if (target == null) return;
        class_3218 world = caster.serverWorld();
        float dmg = damage(ctx);
        TechniqueAbility ability = this;

        // Pierde el peso (flota) y queda indefenso.
        target.method_6092(new class_1293(class_1294.field_5902, KenjakuConfig.WEIGHTLESS_TICKS, 2, false, false, true));
        target.method_6092(new class_1293(class_1294.field_5909, KenjakuConfig.WEIGHTLESS_TICKS, 3, false, false, true));
        // Al quitarle el peso: onda de suelo de despegue.
        TechniqueBeamEntity.spawnFloorWave(world, target.method_19538(), 1.8, KenjakuConfig.ANTIGRAVITY_COLOR, 12);
        // Mientras flota: anillos que suben + chispas que ascienden (aura de ingravidez).
        JjkScheduler.repeat(world, 0, 4, Math.max(1, KenjakuConfig.WEIGHTLESS_TICKS / 4), i -> {
            if (!target.method_5805()) return false;
            TechniqueBeamEntity.spawnSoundRing(world, target.method_19538().method_1031(0, -0.2, 0),
                    new class_243(0, 1, 0), 0.6, 0.8, KenjakuConfig.ANTIGRAVITY_COLOR, 6);
            FxBatch.spawn(world, JjkParticles.ember(KenjakuConfig.ANTIGRAVITY_COLOR, 1.0f),
                    target.method_23317(), target.method_23318(), target.method_23321(), 0, 0, 0.5, 0, 1.0);
            return true;
        });
        world.method_8396(null, target.method_24515(), class_3417.field_14703, class_3419.field_15248, 1.0f, 1.6f);

        // Tras la ventana, la gravedad "vuelve" y lo estampa.
        JjkScheduler.later(world, KenjakuConfig.WEIGHTLESS_TICKS, () -> {
            if (!target.method_5805()) return;
            // The effect added at cast is removed here, in case it has not yet expired, before the
            // downward velocity of -2.6 is set.
            target.method_6016(class_1294.field_5902);
            target.method_18800(0, -2.6, 0);
            target.field_6037 = true;
            // The hit lands 6 ticks after the drop starts, 46 ticks after cast by default, which
            // gives the target time to fall.
            JjkScheduler.later(world, 6, () -> {
                if (!target.method_5805()) return;
                TechniqueCombat.hit(caster, ability, target, dmg);
                // La gravedad lo estampa: ondas de suelo de impacto.
                TechniqueBeamEntity.spawnFloorWave(world, target.method_19538(), 2.6, KenjakuConfig.ANTIGRAVITY_COLOR, 10);
                TechniqueBeamEntity.spawnFloorWave(world, target.method_19538(), 2.2, 0x140B1C, 10);
                world.method_8396(null, target.method_24515(), (class_3414) class_3417.field_15152.comp_349(),
                        class_3419.field_15248, 0.9f, 0.8f);
            });
        });
    }

    /**
     * AI range is 4 blocks inside the look range, 16 by default.
     */
    @Override public double getAiRange() { return KenjakuConfig.WEIGHTLESS_RANGE - 4; }
}
