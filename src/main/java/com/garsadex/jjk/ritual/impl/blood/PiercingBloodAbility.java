/*
 * Implements a hold ability that fires a continuous blood jet along the aim. onToggle pays an
 * opening cost, resets a tick counter stored under STATE_TICKS in the technique state, and plays
 * an orb with sound rings; switching off removes that key. tickActive advances the counter every
 * tick and ends the hold at PIERCING_MAX_TICKS or when method_5805 is false. It charges blood
 * every 20 ticks and casts a beam on odd ticks, with its length clipped to terrain by reach.
 * Targets are only hit on pulse ticks, and TechniqueFx's shared beam settings are swapped in and
 * restored around each beam.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.ModelFx;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_8113;

/** Sangre Perforante — un chorro de sangre comprimida que sigue la mira. */
public class PiercingBloodAbility extends TechniqueAbility {
    /**
     * Holds the elapsed hold ticks: onToggle writes 0 on start and removes the key on stop, and
     * tickActive increments it.
     */
    private static final String STATE_TICKS = "PiercingBloodTicks";

    public PiercingBloodAbility() {
        super("Sangre Perforante", BloodConfig.PIERCING_COST, BloodConfig.PIERCING_GRADE,
                BloodConfig.PIERCING_MASTERY, BloodConfig.PIERCING_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.HOLD;
    }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        return BloodConfig.PIERCING_UPKEEP;
    }

    public static float damage(PowerContext c) {
        // The scaled damage is multiplied by PIERCING_PULSE_FRACTION. This per-pulse figure is
        // both what each beam call passes and what the "Daño por pulso" row shows.
        return BloodConfig.scaled(BloodConfig.PIERCING_DAMAGE, c.output(), c.effort())
                * BloodConfig.PIERCING_PULSE_FRACTION;
    }

    public static double range(PowerContext c) {
        return BloodConfig.PIERCING_RANGE * JjkScalingEngine.area(c);
    }

    @Override
    public String getDescription() {
        return "Mantén V: comprimes tu sangre y la disparas en un chorro finísimo que sigue tu mira (máx. "
                + BloodConfig.PIERCING_MAX_TICKS / 20 + " s). Corta en pulsos hasta a "
                + BloodConfig.PIERCING_MAX_TARGETS + " enemigos y, si el terreno se puede dañar, "
                + "atraviesa los bloques que tiene delante. Cuesta " + (int) BloodConfig.PIERCING_HP
                + " de vida al empezar y " + BloodConfig.PIERCING_HP_PER_SECOND + " por segundo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por pulso", "", PiercingBloodAbility::damage),
                ScalingValue.of("Pulsos por segundo", "", c -> 20f / BloodConfig.PIERCING_PULSE_TICKS),
                ScalingValue.of("Alcance", " bloques", PiercingBloodAbility::range),
                ScalingValue.of("Vida por segundo", "", c -> BloodConfig.PIERCING_HP_PER_SECOND));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return BloodTechnique.bloodBlock(caster, BloodConfig.PIERCING_HP);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // El chorro vive en tickActive; aquí no hay un disparo puntual que hacer.
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        class_2487 state = caster.data().technique().getTechniqueState();
        if (!on) {
            state.method_10551(STATE_TICKS);
            return;
        }
        // Abrir el chorro también tiene su precio.
        BloodTechnique.payBlood(caster, BloodConfig.PIERCING_HP);
        state.method_10569(STATE_TICKS, 0);
        class_3218 world = caster.serverWorld();
        class_243 dir = caster.aimDirection().method_1029();
        class_243 hand = TechniqueFx.castPoint(caster, dir);
        ModelFx.Pose pose = ModelFx.Pose.of(0, 0, 0, 0.35f);

        // Orbe de sangre en la mano que gira y se encoge, con anillos de sonido.
        class_8113.class_8122 orb = ModelFx.pop(world, hand, JjkItems.FX_BLOOD_ORB, pose, 2, 7, false);
        ModelFx.animate(orb, ModelFx.Pose.of(170, 0, 90, 0.2f), 5, 2);
        TechniqueBeamEntity.spawnSoundRing(world, hand, dir, 0.8, 0.45, BloodConfig.BLOOD_COLOR, 7);
        TechniqueBeamEntity.spawnSoundRing(world, hand, dir, 0.6, 0.35, 0x140B1C, 6);
        caster.serverWorld().method_8396(null, caster.entity().method_24515(),
                class_3417.field_14600, class_3419.field_15248, 1.2f, 1.8f);
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_2487 state = caster.data().technique().getTechniqueState();
        int ticks = state.method_10550(STATE_TICKS) + 1;
        state.method_10569(STATE_TICKS, ticks);

        class_1309 self = caster.entity();
        // This runs before anything else, so the tick that reaches PIERCING_MAX_TICKS fires no
        // beam and charges no blood.
        if (ticks >= BloodConfig.PIERCING_MAX_TICKS || !self.method_5805()) {
            TechniqueRuntime.toggleOff(caster, this);
            return;
        }
        // Ticks 20, 40 and so on charge blood. As in FlowingRedScaleAbility, falling short of the
        // floor ends the hold instead of charging.
        if (ticks % 20 == 0) {
            if (self.method_6032() - BloodTechnique.bloodCost(caster, BloodConfig.PIERCING_HP_PER_SECOND)
                    < BloodConfig.MIN_HEALTH_LEFT) {
                TechniqueRuntime.toggleOff(caster, this);
                return;
            }
            BloodTechnique.payBlood(caster, BloodConfig.PIERCING_HP_PER_SECOND);
        }
        // Only odd ticks continue, so the beam is cast every second tick (1, 3, 5, ...).
        if (ticks % 2 != 1) return;

        PowerContext ctx = caster.powerContext(this, 0);
        class_243 dir = caster.aimDirection().method_1029();
        class_243 right = dir.method_1036(new class_243(0, 1, 0));
        // When the vector from method_1036 with world-up has a squared length under 1.0E-4, a
        // fixed (1,0,0) replaces it, so normalizing never acts on a near-zero vector.
        right = right.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : right.method_1029();
        // The origin sits 0.7 ahead along the aim, 0.3 to the side along right, and 0.3 below the
        // eye position.
        class_243 origin = caster.eyePos().method_1019(dir.method_1021(0.7))
                .method_1019(right.method_1021(0.3)).method_1031(0, -0.3, 0);
        double length = reach(caster, origin, dir, range(ctx));
        // With PIERCING_PULSE_TICKS of 4, for example, pulses fall on ticks 1, 5 and 9. The other
        // beam ticks pass 0 for the target-count argument.
        boolean pulse = ticks % BloodConfig.PIERCING_PULSE_TICKS == 1;

        // Vida y estilo del haz propios de este chorro; se restauran al terminar.
        int life = TechniqueFx.beamLife; int style = TechniqueFx.beamStyle;
        TechniqueFx.beamLife = 3; TechniqueFx.beamStyle = TechniqueBeamEntity.LIQUID;
        try {
            TechniqueFx.beam(caster, this, origin, dir, length, BloodConfig.PIERCING_WIDTH,
                    damage(ctx), pulse ? BloodConfig.PIERCING_MAX_TARGETS : 0, false,
                    3.0f, BloodConfig.PIERCING_MAX_BLOCKS, BloodConfig.BLOOD_COLOR,
                    hit -> BloodTechnique.drops(caster.serverWorld(),
                            new class_243(hit.method_23317(), hit.method_23323(0.6), hit.method_23321()), 8, 0.3));
        } finally {
            TechniqueFx.beamLife = life; TechniqueFx.beamStyle = style;
        }
        // En el extremo del chorro: salpicón cada 6 ticks, gotas el resto.
        class_243 end = origin.method_1019(dir.method_1021(length));
        // ticks % 6 == 1 matches ticks 1, 7 and 13, all of them odd, so they pass the earlier
        // filter. The result is a splash and a sound every 6 ticks, with drops on the other beam
        // ticks.
        if (ticks % 6 == 1) BloodTechnique.splash(self, end, 0.35);
        else BloodTechnique.drops(caster.serverWorld(), end, 2, 0.15);
        if (ticks % 6 == 1) caster.serverWorld().method_8396(null, self.method_24515(),
                class_3417.field_14737, class_3419.field_15248, 0.5f, 1.9f);
    }

    private static double reach(JjkCaster caster, class_243 origin, class_243 dir, double max) {
        class_243 end = origin.method_1019(dir.method_1021(max));
        // Raycasts from origin to the full-range end, with the caster's entity passed in.
        class_3965 hit = caster.serverWorld().method_17742(new class_3959(origin, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, caster.entity()));
        // Any result type other than field_1332 counts as a clear path and keeps the full length.
        if (hit.method_17783() != class_239.class_240.field_1332) return max;
        double d = hit.method_17784().method_1022(origin);
        // Sin permiso de romper, la sangre se estrella contra la pared en vez de atravesarla.
        return Math.min(max, TerrainDamage.allowed(caster) ? d + 1.2 : d + 0.1);
    }

    @Override
    public double getAiRange() {
        // The AI range is four blocks inside the base PIERCING_RANGE and ignores the area scaling
        // that range applies.
        return BloodConfig.PIERCING_RANGE - 4;
    }
}
