/*
 * Toggles the caster's true form. onToggle sets the "true" shapeshift form when switching on and
 * clears it when switching off. Switching on also plays particles, a sound, a ring and two floor
 * waves, the second wave two ticks later; switching off only plays a sound. While the form is
 * active, tickActive draws an orbiting aura every third tick. Every twentieth tick it also emits a
 * floor wave, reapplies speed, strength and resistance for 30 ticks, and restores the form if
 * something changed it. execute does nothing, and upkeep is a flat TRUE_UPKEEP.
 */
package com.garsadex.jjk.ritual.impl.soul;

import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Cuerpo Espiritual Instantáneo de Matanza Distorsionada: tu forma verdadera —
 *  más velocidad, fuerza y resistencia. Toggle con mantenimiento alto; mientras
 *  está activa no puedes usar brazos ni alas. */
public class TrueFormAbility extends TechniqueAbility {

    @Override public String castPose() { return "true_form"; }

    public TrueFormAbility() {
        super("Cuerpo Espiritual Instantáneo de Matanza Distorsionada",
                SoulConfig.TRUE_COST, SoulConfig.TRUE_GRADE, SoulConfig.TRUE_MASTERY, SoulConfig.TRUE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }

    /**
     * Upkeep ignores the caster; the scaling preview reports the same constant.
     */
    @Override public float getUpkeepPerSecond(JjkCaster caster) { return SoulConfig.TRUE_UPKEEP; }

    @Override
    public String getDescription() {
        return "Tu forma verdadera: cola, brazos cuchilla y tentáculos. Más velocidad, fuerza y resistencia "
                + "mientras dure, pero gasta mucha CE por segundo y no puedes cambiar de forma (ni brazos ni alas).";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Mantenimiento", " CE/s", c -> SoulConfig.TRUE_UPKEEP));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Efecto visual/efímero se gestiona en onToggle + tickActive.
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        // Switching off passes an empty string to clear the form; both branches pass 0 as the
        // duration.
        JjkShapeshifter.set(self, on ? "true" : "", 0);
        if (on) {
            FxBatch.spawn(world, JjkParticles.ember(0x8FB3C8, 1.1f),
                    self.method_23317(), self.method_23318() + 1.0, self.method_23321(), 40, 0.6, 1.0, 0.6, 0.10);
            FxBatch.spawn(world, JjkParticles.ember(0x6FA8B8, 1.1f),
                    self.method_23317(), self.method_23318() + 1.0, self.method_23321(), 30, 0.6, 1.0, 0.6, 0.05);
            world.method_8396(null, self.method_24515(), class_3417.field_38075,
                    class_3419.field_15248, 1.5f, 1.3f);
            // De golpe: el anillo del alma + ondas de suelo.
            TechniqueBeamEntity.spawnRing(world, self.method_5829().method_1005(), 3.0, SoulConfig.SOUL_COLOR, 10);
            TechniqueBeamEntity.spawnFloorWave(world, self.method_19538(), 3.5, 0xB07884, 12);
            // The second wave is slightly smaller and fires two ticks later. It reads the caster's
            // position again at that moment, so it follows any movement in between.
            JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnFloorWave(world,
                    self.method_19538(), 3.3, 0x140B1C, 16));
        } else {
            world.method_8396(null, self.method_24515(), class_3417.field_15095,
                    class_3419.field_15248, 1.2f, 0.6f);
        }
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        // Aura orbitando alrededor del cuerpo.
        if (self.field_6012 % 3 == 0) {
            class_3218 world = caster.serverWorld();
            // The angle advances 0.2 radians per tick, so the pair turns 0.6 radians between aura
            // ticks. The two points stay opposite each other because they are offset by pi.
            double t = self.field_6012 * 0.2;
            for (int i = 0; i < 2; i++) {
                double a = t + Math.PI * i;
                // Height cycles through three levels: ((counter / 3) + i) % 3 gives 0, 1 or 2,
                // which maps to 0.3, 0.5 or 0.7 of body height. The orbit radius is 0.9.
                FxBatch.spawn(world, JjkColors.dust(SoulConfig.SOUL_COLOR, 1.2f),
                        self.method_23317() + Math.cos(a) * 0.9,
                        self.method_23323(0.3 + 0.4 * (((self.field_6012 / 3) + i) % 3) / 2.0),
                        self.method_23321() + Math.sin(a) * 0.9, 1, 0, 0.02, 0, 0);
            }
        }
        // Mientras tanto, ondas de suelo lentas (el peso de la forma).
        if (self.field_6012 % 20 == 0) {
            TechniqueBeamEntity.spawnFloorWave(caster.serverWorld(), self.method_19538(), 1.9,
                    SoulConfig.SOUL_COLOR, 14);
        }
        // The rest runs once every 20 ticks. The effects last 30 ticks, so each renewal overlaps
        // the previous one by 10 ticks.
        if (self.field_6012 % 20 != 0) return;
        // The amplifiers come from config. The three flags mean not ambient, particles hidden and
        // icon shown.
        self.method_6092(new class_1293(class_1294.field_5904, 30, SoulConfig.TRUE_SPEED, false, false, true));
        self.method_6092(new class_1293(class_1294.field_5910, 30, SoulConfig.TRUE_STRENGTH, false, false, true));
        self.method_6092(new class_1293(class_1294.field_5907, 30, SoulConfig.TRUE_RESISTANCE, false, false, true));
        // Reafirma la forma (por si alguien borró el estado).
        if (self instanceof JjkShapeshifter cs) {
            if (!"true".equals(cs.getJjkForm())) {
                cs.setJjkForm("true", 0);
            }
        }
        FxBatch.spawn(caster.serverWorld(), JjkParticles.ember(0x8FB3C8, 1.1f),
                self.method_23317(), self.method_23323(0.6), self.method_23321(), 3, 0.4, 0.5, 0.4, 0.02);
    }

    @Override public double getAiRange() { return 8.0; }
    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The AI turns the form on only below 60% of max health (for example, under 12 of 20). The
        // target is not consulted.
        return caster.entity().method_6032() < caster.entity().method_6063() * 0.6f;
    }
}
