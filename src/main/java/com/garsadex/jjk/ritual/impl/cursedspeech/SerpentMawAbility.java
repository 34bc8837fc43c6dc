/*
 * Runs a domain expansion that periodically stuns everyone inside it and fills the interior with
 * particles and sound. The domain framework calls onStart once with the DomainInstance, then
 * affectVictim for each victim and tickInterior for the space, all keyed to d.age(). Whenever the
 * age is a multiple of MAW_PULSE_TICKS, both the per-victim stun and the owner-centred dust rings
 * fire on the same tick. The radius comes from radiusFor, which reads the owner's barrier stat,
 * and the floor is deepslate with a black ring.
 */
package com.garsadex.jjk.ritual.impl.cursedspeech;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * Expansión de dominio: las Fauces de la Serpiente. Cada MAW_PULSE_TICKS el
 * dominio susurra «No te muevas» a todas las víctimas de dentro, que quedan
 * inmovilizadas (menos cuanto más resisten).
 */
public class SerpentMawAbility extends DomainExpansionAbility {

    public SerpentMawAbility() {
        super("Fauces de la Serpiente",
                CursedSpeechConfig.MAW_GRADE, CursedSpeechConfig.MAW_MASTERY,
                CursedSpeechConfig.MAW_COOLDOWN);
    }

    @Override
    public String getDescription() {
        // Pulse ticks are turned into seconds at 20 ticks per second, but the 40 % cost and the
        // per-second upkeep are fixed text and are not read from any value.
        return "Expansión de Dominio. Encierras a todos en las fauces de la serpiente de tu clan: "
                + "tus órdenes llegan a TODOS los de dentro y desgastan la mitad tu garganta, y cada "
                + CursedSpeechConfig.MAW_PULSE_TICKS / 20 + " s el dominio les susurra «No te muevas» "
                + "(golpe garantizado). Cuesta el 40 % de tu CE y gasta CE por segundo; V otra vez para cerrarlo.";
    }

    /** Radio según la estadística de barrera, con tope MAW_RADIUS_MAX. */
    public static double radiusFor(int barrier) {
        // Linear in barrier, then capped; with illustrative values MAW_RADIUS 10, 0.5 per point
        // and barrier 30, the result is 25, then cut down to MAW_RADIUS_MAX if that is smaller.
        return Math.min(CursedSpeechConfig.MAW_RADIUS_MAX,
                CursedSpeechConfig.MAW_RADIUS + CursedSpeechConfig.MAW_RADIUS_PER_BARRIER * barrier);
    }

    @Override
    public double radius(JjkCaster caster) {
        // The radius is read live from the caster's BARRIER stat, so it follows any change to that
        // stat.
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // Tooltip rows: the stun row shows only the base duration in seconds and ignores victim
        // resistance, while the upkeep comes from the inherited upkeepFor.
        return List.of(
                ScalingValue.of("Radio", " bloques", c -> radiusFor(c.barrier())),
                ScalingValue.of("Inmovilización garantizada",
                        " s cada " + CursedSpeechConfig.MAW_PULSE_TICKS / 20 + " s",
                        c -> CursedSpeechConfig.MAW_PULSE_STUN / 20.0),
                ScalingValue.of("Mantener", " CE/s", c -> upkeepFor(c.barrier())));
    }

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        // Sound at the domain centre, with a null source entity so that nearby players hear it.
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                class_3417.field_38075, class_3419.field_15248, 1.5f, 1.4f);
        for (class_1309 victim : d.victims()) {
            if (victim instanceof class_1657 player) {
                player.method_7353(class_2561.method_43470("§5§oUna voz resuena desde todas partes…"), true);
            }
        }
    }

    /** En cada pulso inmoviliza a la víctima; su resistencia acorta la duración. */
    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Victims are only affected on pulse ticks, which includes age 0 when age starts there.
        if (d.age() % CursedSpeechConfig.MAW_PULSE_TICKS != 0) return;
        // Resistance shortens the stun: with MAW_PULSE_STUN 40 ticks and resistance 0.25, the stun
        // is round(40 × 0.75) = 30 ticks.
        int stun = Math.round(CursedSpeechConfig.MAW_PULSE_STUN * (1.0f - victimResistance(victim)));
        // A resistance close to 1 rounds the stun down to 0, and then no effect is applied, though
        // the whispered line and the particles still play.
        if (stun > 0) {
            victim.method_37222(new class_1293(JjkStatusEffects.STUNNED, stun, 0, false, false, true),
                    d.owner().entity());
        }
        if (victim instanceof class_1657 player) {
            player.method_7353(class_2561.method_43470("§5§l«No te muevas»"), true);
        }
        if (d.world() instanceof class_3218 sw) {
            // The dust burst needs the server world, so on any other world type it is skipped.
            FxBatch.spawn(sw, JjkColors.dust(d.owner().energyColor(), 1.0f),
                    victim.method_23317(), victim.method_23320(), victim.method_23321(),
                    10, 0.4, 0.3, 0.4, 0.01);
        }
    }

    /** Efectos visuales y sonoros del interior del dominio. */
    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        // Uses the same pulse test as affectVictim, so the rings line up with the stuns.
        if (d.age() % CursedSpeechConfig.MAW_PULSE_TICKS == 0) {
            // Anillos de polvo alrededor del dueño y sonido en cada pulso
            class_1309 owner = d.owner().entity();
            class_2390 dust = JjkColors.dust(d.owner().energyColor(), 1.2f);
            for (int ring = 1; ring <= 4; ring++) {
                // Four rings at 1/5, 2/5, 3/5 and 4/5 of the domain radius, centred on the owner
                // rather than the domain centre.
                double r = ring * d.radius() / 5.0;
                for (int i = 0; i < 16; i++) {
                    // Sixteen evenly spaced points, 22.5° apart.
                    double a = Math.PI * 2 * i / 16;
                    FxBatch.spawn(world, dust, owner.method_23317() + Math.cos(a) * r,
                            owner.method_23320(), owner.method_23321() + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
            }
            world.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                    class_3417.field_38060, class_3419.field_15248, 0.6f, 1.6f);
        }
        // Bruma reptante ambiental
        if (d.age() % 4 == 0) {
            // Every 4 ticks one random point is picked inside a disc 2 blocks smaller than the
            // domain.
            class_5819 r0 = world.field_9229;
            double r = d.radius() - 2;
            double a = r0.method_43058() * Math.PI * 2;
            // Taking the square root of the random value spreads points evenly over the disc's
            // area instead of bunching them at the centre.
            double dist = r * Math.sqrt(r0.method_43058());
            double x = c.field_1352 + Math.cos(a) * dist;
            double z = c.field_1350 + Math.sin(a) * dist;
            // A column of six particles, from 1 block above the floor up to 2.25 blocks, 0.25
            // apart.
            for (int i = 0; i < 6; i++) {
                FxBatch.spawn(world, JjkParticles.ember(0xCFCFD8, 0.8f),
                        x, d.floorY() + 1 + i * 0.25, z, 2, 0.05, 0.05, 0.05, 0);
            }
        }
    }

    // ---- Apariencia ----

    @Override
    public int domainColor() {
        return 0xB050C0;
    }

    @Override
    public DomainStyle shellStyle() {
        return DomainStyle.DARK_PRISMARINE;
    }

    @Override
    public DomainStyle floorStyle() {
        return DomainStyle.DEEPSLATE;
    }

    /**
     * Tiles matched by the inherited ring test with argument 4 are black, and all other tiles use
     * the base floor style.
     */
    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Anillo negro sobre el suelo de pizarra profunda.
        return ring(d, pos, 4) ? DomainStyle.BLACK : floorStyle();
    }
}
