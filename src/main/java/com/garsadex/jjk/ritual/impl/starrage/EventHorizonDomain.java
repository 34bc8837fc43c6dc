package com.garsadex.jjk.ritual.impl.starrage;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * HORIZONTE DE SUCESOS — expansión de Furia Estelar. El dominio es un cielo negro con una estrella
 * que colapsa: las víctimas pesan muchísimo (las que vuelan caen) y la gravedad las aplasta cada
 * {@code HORIZON_INTERVAL} ticks (golpe garantizado). Radio por la Barrera; daño por el Output.
 */
public class EventHorizonDomain extends DomainExpansionAbility {
    public EventHorizonDomain() {
        super("Horizonte de Sucesos", StarRageConfig.HORIZON_GRADE,
                StarRageConfig.HORIZON_MASTERY, StarRageConfig.HORIZON_COOLDOWN);
    }

    /** Golpea cada {@code HORIZON_INTERVAL} ticks: por segundo, {@code 20/intervalo} impactos. */
    @Override public double simHitsPerSecond() { return 20.0 / StarRageConfig.HORIZON_INTERVAL; }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Un cielo negro con una estrella que colapsa: las víctimas "
                + "pesan muchísimo (lentas, sin saltar; las que vuelan caen) y la gravedad las "
                + "aplasta cada segundo (golpe garantizado). Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    /** Radio del colapso gravitacional, en bloques (la Barrera). */
    public static double radiusFor(int barrier) {
        // Grows linearly with Barrier up to HORIZON_RADIUS_MAX. For example, base 10 plus 0.5 per
        // point at Barrier 20 gives 20 unless the cap is lower.
        return Math.min(StarRageConfig.HORIZON_RADIUS_MAX,
                StarRageConfig.HORIZON_RADIUS + StarRageConfig.HORIZON_RADIUS_PER_BARRIER * barrier);
    }

    /** Daño garantizado por golpe de gravedad (escala con el Output). */
    public static float damage(int output) {
        // Linear in Output: with DAMAGE_PER_OUTPUT 0.02, an Output of 50 doubles HORIZON_DAMAGE.
        return StarRageConfig.HORIZON_DAMAGE * (1 + StarRageConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The row says per second, as the description does; that matches only while
        // HORIZON_INTERVAL is 20.
        return withDomainRows(EventHorizonDomain::radiusFor,
                ScalingValue.of("Daño por segundo", "", (PowerContext c) -> damage(c.output())));
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Pesa muchísimo: SHADOW_SINK renovado, y las que están en el aire caen
        if (d.age() % 10 == 0) {
            // A 20-tick effect renewed every 10 ticks never runs out while the victim stays
            // inside.
            victim.method_6092(new class_1293(JjkStatusEffects.SHADOW_SINK, 20, 0, false, false, true));
        }
        // Airborne victims falling slower than 1 are set to -1.2 with 40 % less horizontal speed.
        // Faster falls are left alone so they are not slowed.
        if (!victim.method_24828() && victim.method_18798().field_1351 > -1.0) {
            victim.method_18800(victim.method_18798().field_1352 * 0.6, -1.2,
                    victim.method_18798().field_1350 * 0.6);
            victim.field_6037 = true;
        }
        // Gravedad: el aplastón cada intervalo — golpe garantizado
        if (d.age() % StarRageConfig.HORIZON_INTERVAL == 0) {
            // Output is read from the owner on each hit, so changes apply mid-domain. Particles
            // spawn only when sureHit reports the hit landed.
            if (TechniqueCombat.sureHit(d.owner(), this, victim,
                    damage(d.owner().data().stats().get(JjkStat.OUTPUT)))) {
                FxBatch.spawn(d.world(), JjkParticles.ember(0x6A3FA0, 1.2F), victim.method_23317(),
                        victim.method_23323(0.5), victim.method_23321(), 10, 0.3, 0.5, 0.3, 0.05);
            }
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        // Effects run every 3rd tick. Because 12 and 9 are multiples of 3, the checks below still
        // fire every 12 and 9 ticks.
        if (d.age() % 3 != 0) return;
        class_3218 world = d.world();
        // The star sits at least 4 blocks above the centre, or 60 % of the radius if that is
        // higher; radius 20 puts it 12 up.
        class_243 c = d.center().method_1031(0, Math.max(4, d.radius() * 0.6), 0);
        // La estrella que colapsa, sobre el centro del dominio
        FxBatch.spawn(world, JjkParticles.ember(StarRageConfig.STAR_COLOR, 1.8F),
                c.field_1352, c.field_1351, c.field_1350, 6, 0.6, 0.6, 0.6, 0.0);
        // Ondas gravitacionales barriendo el suelo
        if (d.age() % 12 == 0) {
            // Raised 1.02 so the wave sits just above the floor blocks.
            class_243 floor = new class_243(d.center().field_1352, d.floorY() + 1.02, d.center().field_1350);
            TechniqueBeamEntity.spawnFloorWave(world, floor, d.radius() * 0.45, StarRageConfig.STAR_COLOR, 14);
            TechniqueBeamEntity.spawnFloorWave(world, floor, d.radius() * 0.3, 0x140B1C, 12);
        }
        // Convergencia del cielo hacia la estrella
        if (d.age() % 9 == 0) {
            CurseFx.converge(world, c, Math.min(10, d.radius() * 0.5), StarRageConfig.STAR_COLOR, 12, 9);
        }
    }

    @Override public int domainColor() { return StarRageConfig.STAR_COLOR; }
    @Override public DomainStyle shellStyle() { return DomainStyle.BLACK; }
    @Override public DomainStyle floorStyle() { return DomainStyle.OBSIDIAN; }

    /** Disco de acreción: anillos de obsidiana llorada con un corazón de piedra del End. */
    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        double dist = flatDistance(d, pos);
        if (dist < 3) return DomainStyle.END_STONE;
        return ring(d, pos, 7) || ring(d, pos, 11) ? DomainStyle.CRYING_OBSIDIAN : floorStyle();
    }
}
