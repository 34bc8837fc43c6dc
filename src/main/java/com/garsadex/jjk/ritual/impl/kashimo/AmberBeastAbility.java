/*
 * Kashimo's once-per-life maximum technique. unleash marks it used, records the tick when it runs
 * out and plays an opening storm of staggered lightning, floor waves, shake and thunder. The
 * static end method handles expiry: recoil damage, Burnout and a short trail of falling ash. The
 * AmberUsed flag in the technique state ties the two together, since getUseBlockReason refuses any
 * further use while the flag is set. The numbers in the description and scaling rows are read
 * straight from KashimoConfig.
 */
package com.garsadex.jjk.ritual.impl.kashimo;

import com.garsadex.jjk.balance.JjkPower;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

/**
 * BESTIA MÍTICA ÁMBAR — maximum technique, usable once per life. Opens with a burst of lightning
 * around the caster; when the transformation ends the body gives out with recoil damage and Burnout.
 */
public class AmberBeastAbility extends MaxTechniqueAbility {

    public AmberBeastAbility() {
        super("Bestia Mítica Ámbar", KashimoConfig.AMBER_COST, KashimoConfig.AMBER_GRADE,
                KashimoConfig.AMBER_MASTERY, KashimoConfig.AMBER_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    @Override public String getIncantation() { return "Bestia Mítica Ámbar"; }
    /**
     * Using the ability adds no burnout up front; Burnout only comes when end applies it on
     * expiry.
     */
    @Override protected int burnoutFor(JjkCaster caster) { return 0; }

    @Override
    public String getDescription() {
        // AMBER_TICKS / 20 is integer division, so 610 ticks would read as 30 s; the recoil
        // fraction is shown rounded to a whole percent, e.g. 0.35 as 35.
        return "Técnica Máxima, UNA VEZ POR VIDA. Te transformas " + KashimoConfig.AMBER_TICKS / 20
                + " s: Velocidad III, Fuerza II, Resistencia II, inmune a lentitud y aturdimiento; "
                + "un aura eléctrica golpea a todo lo que tengas a " + (int) KashimoConfig.AMBER_AURA_RADIUS
                + " bloques y toda tu electricidad es golpe garantizado; cada poco cae un rayo cerca "
                + "(sobre un enemigo si hay) que daña y abre un cráter. Al terminar, tu cuerpo se deshace: "
                + "pierdes el " + Math.round(KashimoConfig.AMBER_RECOIL * 100.0F) + " % de tu vida máxima y "
                + "quedas en Burnout. No vuelve hasta que mueras.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The aura row scales as base × (1 + DAMAGE_PER_OUTPUT × output) × effort; with base 4, a
        // per-output factor of 0.1, output 5 and effort 1 that is 4 × 1.5 = 6.
        return List.of(
                ScalingValue.of("Duración", " s", c -> KashimoConfig.AMBER_TICKS / 20.0),
                ScalingValue.of("Aura por descarga", "", c ->
                        KashimoConfig.AMBER_AURA_DAMAGE * (1 + KashimoConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort()));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        class_2487 state = caster.data().technique().getTechniqueState();
        // Returning null means the ability may be used; the flag set by unleash keeps it blocked
        // for as long as the flag stays in the technique state.
        if (state.method_10577("AmberUsed"))
            return "§7La Bestia Mítica Ámbar solo se usa una vez en la vida.";
        return null;
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_2487 state = caster.data().technique().getTechniqueState();
        // Sets the once-only flag and the end tick together, then marks the caster dirty so both
        // changes are kept with its data.
        state.method_10556("AmberUsed", true);
        state.method_10544("AmberUntil", caster.worldTime() + KashimoConfig.AMBER_TICKS);
        caster.markDirty();

        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();

        TechniqueFlash.burst(world, self.method_19538(), 32.0, 0.6f,
                KashimoConfig.ELECTRIC_COLOR, self, "「幻獣琥珀」", getName());
        FxBatch.spawn(world, JjkParticles.spark(KashimoConfig.ELECTRIC_COLOR, 1.2f), self.method_23317(), self.method_23323(0.5), self.method_23321(),
                60, 0.6, 1.0, 0.6, 0.4);

        // A staggered opening storm.
        int bolts = 4 + world.field_9229.method_43048(3);
        // Four to six bolts (4 plus nextInt(3)); each gets an evenly spaced angle plus up to 0.6
        // rad of jitter and a distance of 2.5–5.5 blocks, then is snapped to the ground from a
        // point two blocks up.
        for (int i = 0; i < bolts; i++) {
            double a = 2 * Math.PI * i / bolts + world.field_9229.method_43058() * 0.6;
            double d = 2.5 + world.field_9229.method_43058() * 3.0;
            class_243 ground = TechniqueFx.ground(world, self.method_19538().method_1031(Math.cos(a) * d, 2, Math.sin(a) * d));
            // Bolt i strikes at tick 1 + 2i, so five bolts land at ticks 1, 3, 5, 7 and 9; each
            // lambda captures its own ground point.
            int delay = i * 2;
            JjkScheduler.later(world, 1 + delay, () -> {
                // A thick bolt in the technique colour from 16 blocks above, plus a thinner white
                // one from a slightly offset point 14 blocks up.
                TechniqueBeamEntity.spawnLightning(world, ground.method_1031(0, 16, 0), ground, 0.22, KashimoConfig.ELECTRIC_COLOR, 7);
                TechniqueBeamEntity.spawnLightning(world, ground.method_1031(0.6, 14, -0.4), ground, 0.1, 0xFFFFFF, 5);
                FxBatch.spawn(world, JjkParticles.spark(KashimoConfig.ELECTRIC_COLOR, 1.0f), ground.field_1352, ground.field_1351 + 0.2, ground.field_1350, 10, 0.3, 0.1, 0.3, 0.3);
            });
        }
        class_243 floor = TechniqueFx.ground(world, self.method_19538().method_1031(0, 0.5, 0));
        TechniqueBeamEntity.spawnFloorWave(world, floor, 6, KashimoConfig.ELECTRIC_COLOR, 16);
        TechniqueBeamEntity.spawnFloorWave(world, floor, 5, 0x140B1C, 14);
        JjkShake.at(world, self.method_19538(), 24, 0.6f);
        KashimoTechnique.thunder(world, self.method_19538(), 2f);
        KashimoTechnique.message(caster, "§b§l⚡ Te conviertes en la Bestia Mítica Ámbar.");
    }

    /** Expiry: the body gives out. Recoil and Burnout. */
    static void end(JjkCaster caster) {
        class_1309 self = caster.entity();
        KashimoTechnique.removeDrums(self);
        // Recoil is a fixed share of maximum health. When the power system is on, it is divided by
        // (1 − defense), floored at 0.05, so a defense cut of that size brings it back near the
        // share. For example, 40 max health, a share of 0.35 and defense 0.3 turn 14 into 20.
        float amount = self.method_6063() * KashimoConfig.AMBER_RECOIL;
        if (JjkConfig.Power.ENABLED) amount /= Math.max(0.05f, 1.0f - JjkPower.defense(self));
        self.method_5643(self.method_48923().method_48831(), amount);
        // Burnout is applied here on expiry, using the length defined by KashimoTechnique.AMBER.
        caster.setTechniqueBurnout(KashimoTechnique.AMBER.getBurnoutTicks());

        if (self.method_37908() instanceof class_3218 sw) {
            // Each run scatters six sinking, drifting ash motes in two alternating greys;
            // returning false stops the repeat once the caster has died, though the first run
            // always plays.
            JjkScheduler.repeat(sw, 0, 2, 10, t -> {
                if (!self.method_5805() && t > 0) return false;
                for (int i = 0; i < 6; i++) {
                    double vx = sw.field_9229.method_43059() * 0.05;
                    double vz = sw.field_9229.method_43059() * 0.05;
                    FxBatch.spawn(sw, JjkParticles.ember(i % 2 == 0 ? 0x6E6A70 : 0x3A363C, 1.3f),
                            self.method_23317() + sw.field_9229.method_43059() * 0.3,
                            self.method_23323(0.3 + 0.6 * sw.field_9229.method_43058()),
                            self.method_23321() + sw.field_9229.method_43059() * 0.3, 0, vx, -0.08, vz, 1.0);
                }
                return true;
            });
        }
        KashimoTechnique.message(caster, "§7La transformación termina… §cy tu cuerpo se deshace.");
    }

    @Override
    public double getAiRange() { return 10.0; }
}
