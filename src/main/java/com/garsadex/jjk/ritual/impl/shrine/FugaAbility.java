package com.garsadex.jjk.ritual.impl.shrine;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.flames.FlamesTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.MoltenGround;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Fuga — Flecha de Fuego. Mientras se carga, la flecha se tensa junto al lanzador, sigue la mirada y crece.
 *  Al soltar parte como proyectil y al impactar estalla en llamas (FlamesTechnique). */
public class FugaAbility extends MaxTechniqueAbility {
    public static final int FUGA_COLOR = 0xFF6A1A;

    @Override public String chargePose() { return "fuga_draw"; }
    @Override public String castPose() { return "fuga_release"; }
    public FugaAbility() {
        super("Fuga", ShrineConfig.FUGA_COST, ShrineConfig.FUGA_GRADE, ShrineConfig.FUGA_MASTERY,
            ShrineConfig.FUGA_COOLDOWN);
    }

    // Escalas del modelo de la flecha: en vuelo y al tensarla (mínima y máxima).
    private static final float FLIGHT_SCALE = 0.7f;
    private static final float DRAW_SCALE_MIN = 0.3f;

    /** Modelo de la flecha de fuego (FX_FUGA_ARROW) a la escala dada. */
    private static TechniqueOrbEntity.OrbModel arrowModel(float scale) {
        return new TechniqueOrbEntity.OrbModel(JjkItems.FX_FUGA_ARROW, scale, 0f, true);
    }
    private static final float DRAW_SCALE_MAX = 0.6f;

    @Override
    public void onChargeStart(JjkCaster caster) { startDraw(caster); }

    public static void startDraw(JjkCaster caster) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // Orbe con el modelo de la flecha que se tensa.
        TechniqueOrbEntity arrow = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        if (arrow == null) return;
        // Clamped to at least 1 so the growth fraction below never divides by zero when the config
        // is 0 or negative.
        final int full = Math.max(1, JjkConfig.Technique.TICKS_FOR_MAX_CHARGE);
        arrow.setup(self, new TechniqueOrbEntity.OrbBehavior() {
            @Override public boolean tick(TechniqueOrbEntity o) {
                // Returning false ends the orb, so the drawn arrow lasts only while all three
                // checks hold; the 1200-tick lifetime passed below is only an upper bound.
                if (!self.method_5805() || self.method_37908() != world || !caster.data().combat().isChargingNow()) return false;
                class_243 look = caster.aimDirection();
                o.method_33574(drawPoint(caster, look));
                o.face(look);
                // Crece al tensarse: cada 2 ticks rehace el modelo con la escala nueva.
                if (o.field_6012 % 2 == 0) {
                    o.setModel(arrowModel(DRAW_SCALE_MIN + (DRAW_SCALE_MAX - DRAW_SCALE_MIN)
                        * Math.min(1f, o.field_6012 / (float) full)));
                }
                if (o.field_6012 % 3 == 0) {
                    class_243 c = o.center();
                    FxBatch.spawn(world, JjkParticles.ember(FUGA_COLOR, 1.1f), c.field_1352, c.field_1351, c.field_1350, 2, 0.15, 0.15, 0.15, 0.01);
                }
                return true;
            }
            @Override public void finish(TechniqueOrbEntity o, class_243 pos) {}
            // Both stops are off so the held arrow never collides while it is glued to the caster.
            @Override public boolean stopsOnEntity() { return false; }
            @Override public boolean stopsOnBlock() { return false; }
        }, FUGA_COLOR, 0.3f, 1200);
        // Modelo inicial puesto antes de spawnear.
        class_243 look = caster.aimDirection();
        class_243 p = drawPoint(caster, look);
        arrow.setModel(arrowModel(DRAW_SCALE_MIN));
        arrow.method_5808(p.field_1352, p.field_1351, p.field_1350, 0f, 0f);
        arrow.face(look);
        world.method_8649(arrow);
    }

    /** Punto de la flecha tensada: delante de los ojos, desplazado a la derecha y hacia abajo,
     *  escalado por la altura del cuerpo. */
    private static class_243 drawPoint(JjkCaster caster, class_243 look) {
        class_1309 e = caster.entity();
        // Offsets scale with body height, so a 0.9-tall mob (k = 0.5) holds the arrow 0.375 ahead,
        // 0.15 to the right and 0.15 down.
        float k = e.method_17682() / 1.8f; // escala de altura por tamaño del mob (personas ~1)
        class_243 right = look.method_1036(new class_243(0, 1, 0));
        // Looking straight up or down makes the cross product with the vertical near zero. It
        // falls back to a fixed vector instead of normalizing a zero-length one.
        right = right.method_1027() < 1e-6 ? class_243.field_1353 : right.method_1029();
        return caster.eyePos().method_1019(look.method_1021(0.75 * k)).method_1019(right.method_1021(0.3 * k)).method_1031(0, -0.3 * k, 0); // ancla al HOMBRO
    }

    @Override public String getIncantation() { return "Fuego, abre: Fuga"; }

    public static float damage(PowerContext c) {
        return ShrineCuts.scaled(ShrineConfig.FUGA_DAMAGE, c.output(), c.effort()) * c.chargeMultiplier();
    }
    /**
     * Charge below 1 adds nothing to the radius. With RADIUS 6, PER_CHARGE 4 and a multiplier of
     * 1.5, the radius is (6 + 2) * area.
     */
    public static float radius(PowerContext c) {
        return (ShrineConfig.FUGA_RADIUS + ShrineConfig.FUGA_RADIUS_PER_CHARGE
            * Math.max(0f, c.chargeMultiplier() - 1f)) * JjkScalingEngine.area(c);
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Tensas una flecha de fuego y la disparas: al impactar estalla en llamas, quema a "
            + "todos en el radio y deja el suelo calcinado. Dentro del Santuario Malévolo (o justo después) es una "
            + "explosión termobárica: el fuego sale del centro y recorre toda su zona, quemando y arrasando lo que "
            + "quede en pie. La carga aumenta daño y radio. Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
            ScalingValue.of("Daño", "", FugaAbility::damage),
            ScalingValue.of("Radio", " bloques", FugaAbility::radius)
        );
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        class_243 look = caster.aimDirection();
        // Launches from the same point as the drawn arrow, so the shot leaves where the draw was
        // shown.
        class_243 start = drawPoint(caster, look); // desde donde tiraste
        float damage = damage(ctx);
        float radius = radius(ctx);
        FugaAbility ability = this;

        // La flecha vuela recta como orbe; al impactar o caducar estalla en finish.
        TechniqueOrbEntity orb = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        if (orb == null) return;
        orb.setup(self, new TechniqueOrbEntity.OrbBehavior() {
            @Override public boolean tick(TechniqueOrbEntity o) {
                class_243 c = o.center();
                class_243 v = o.method_18798();
                // Estela de fuego que deja la flecha volando (cada 2 ticks, hacia atrás).
                if ((o.field_6012 & 1) == 0 && v.method_1027() > 1e-4) {
                    TechniqueBeamEntity.spawnFireJet(world, c, v.method_22882(), 3.0, 0.45, FUGA_COLOR, 4);
                }
                FxBatch.spawn(world, JjkParticles.ember(FUGA_COLOR, 1.2f), c.field_1352, c.field_1351, c.field_1350, 3, 0.1, 0.1, 0.1, 0.02);
                return true;
            }
            @Override public void finish(TechniqueOrbEntity o, class_243 pos) {
                // finish runs on impact and on expiry alike, so the shot always explodes, even
                // with no hit.
                explode(caster, ability, pos, damage, radius); // el impacto (terreno/mobs/termobárica)
            }
        }, FUGA_COLOR, 0.5f, (int) Math.ceil(ShrineConfig.FUGA_RANGE / ShrineConfig.FUGA_SPEED)); // vida = lo que recorre (el alcance)

        orb.setModel(arrowModel(FLIGHT_SCALE)); // flecha de tamaño de VUELO
        orb.method_5808(start.field_1352, start.field_1351, start.field_1350, 0f, 0f);
        orb.face(look);
        orb.method_18799(look.method_1021(ShrineConfig.FUGA_SPEED)); // velocidad propia del projectile
        world.method_8649(orb);
        world.method_8396(null, self.method_24515(), class_3417.field_15013, class_3419.field_15248, 1.5f, 0.6f); // disparo

        // Anillos al soltar.
        TechniqueBeamEntity.spawnRing(world, start, 2.2, FUGA_COLOR, 10);
        JjkScheduler.later(world, 2, () ->
            TechniqueBeamEntity.spawnRing(world, start, 1.9, 0x140B1C, 12));
        TechniqueFlash.burst(world, start, 24, 0.4f, FUGA_COLOR, self, "「開」", getName());
    }

    /** Sello visual del impacto: ondas en el suelo, anillos y destello. */
    private static void impactSeal(class_3218 world, class_243 pos, double radius) {
        class_243 floor = groundBelow(world, pos);
        TechniqueBeamEntity.spawnFloorWave(world, floor, radius * 1.6, FUGA_COLOR, 12);
        JjkScheduler.later(world, 2,
            () -> TechniqueBeamEntity.spawnFloorWave(world, floor, radius * 1.5, 0x140B1C, 16));
        TechniqueBeamEntity.spawnRing(world, pos, radius * 1.3, 0xFFD27A, 10);
        JjkScheduler.later(world, 3,
            () -> TechniqueBeamEntity.spawnRing(world, pos, radius * 1.15, 0x140B1C, 16));
        // Destello del impacto.
        TechniqueFlash.flash(world, pos, radius * 4 + 20.0, 0.75f, FUGA_COLOR);
    }

    /** Punto del suelo bajo el impacto (bajando hasta 6 bloques, hasta el primer bloque no-aire) para alinear las ondas al piso. */
    private static class_243 groundBelow(class_3218 world, class_243 pos) {
        class_2338 p = class_2338.method_49638(pos);
        for (int i = 0; i < 6; i++) {
            // Returns the height of the block above the first non-air one, so the waves sit on top
            // of the floor. If none is found within 6 blocks, the position is left as it is.
            if (!world.method_8320(p.method_10074()).method_26215()) return new class_243(pos.field_1352, p.method_10264(), pos.field_1350);
            p = p.method_10074();
        }
        return pos;
    }

    private static void explode(JjkCaster caster, FugaAbility ability, class_243 pos, float damage, float radius) {
        class_3218 world = caster.serverWorld();
        // ¿Estás cerca de un Santuario Malévolo? La explosión de Fuga se referencia a su centro y EL FUEGO SALE DE
        // AHÍ: lo quemado y lo arrasado lo recorre el incendio desde el santuario hasta su radio total.
        MalevolentShrineAbility.Zone shrine = MalevolentShrineAbility.fugaZone(caster.entity());
        // The thermobaric burst is centred on the shrine, not on the impact, and uses the shrine
        // damage multiplier. The normal blast below still runs at the impact point.
        if (shrine != null) thermobaric(caster, ability, shrine.center(), shrine.radius(),
            damage * ShrineConfig.FUGA_SHRINE_DAMAGE_MULT);
        // The box query is only coarse. The distance check turns it into a sphere of the given
        // radius.
        List<class_1309> targets = world.method_8390(class_1309.class,
            new class_238(pos, pos).method_1014(radius),
            e -> TechniqueCombat.isValidTarget(caster.entity(), e) && e.method_19538().method_1022(pos) <= radius
                // Si hay santuario, lo dentro de su radio NO explota: se lo come la termobárica
                && (shrine == null || e.method_19538().method_1022(shrine.center()) > shrine.radius()));
        for (class_1309 e : targets) {
            TechniqueCombat.hit(caster, ability, e, damage);
            e.method_5639(ShrineConfig.FUGA_FIRE_SECONDS);
        }
        TerrainDamage.evaporate(caster, pos, radius
            * ShrineConfig.FUGA_EVAPORATE_RADIUS_MULT, ShrineConfig.FUGA_EVAPORATE_MAX_BLOCKS);
        MoltenGround.blast(caster, class_2338.method_49638(pos), radius,
            ShrineConfig.FUGA_CRATER_FRACTION, 0.5, ShrineConfig.FUGA_SCORCH_EDGE,
            ShrineConfig.FUGA_FIRE_CHANCE, ShrineConfig.CUT_MAX_HARDNESS * 10f);
        FlamesTechnique.fireBurst(world, pos, radius, 1.5f, FUGA_COLOR);
        // Bola de fuego que crece y se deshace en el aire.
        fireball(caster, pos, radius, 16);
        // Sello visual del impacto
        impactSeal(world, pos, radius);
        // Temblor, brasas y sonido del estallido.
        JjkShake.at(world, pos, 14 + radius * 3f, 0.7f);
        FxBatch.spawn(world, JjkParticles.ember(FUGA_COLOR, 1.4f), pos.field_1352, pos.field_1351, pos.field_1350, 40,
            radius * 0.5, radius * 0.4, radius * 0.5, 0.1);
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
            (class_3414) class_3417.field_15152.comp_349(), class_3419.field_15248, 2.0f, 0.6f);
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_14970,
            class_3419.field_15248, 2.0f, 0.5f);
    }

    /** Explosión TERMOBÁRICA: el fuego nace en el centro de la zona y se EXPANDE por anillos concéntricos, uno
     *  por tick, hasta el radio total. Cada anillo quema y empuja a los mobs que alcanza (una sola vez cada uno)
     *  y arrasa el terreno; cada tanto un aro de fuego recorre el aire y una onda el suelo. Al final evapora y
     *  funde la zona. */
    private static void thermobaric(JjkCaster caster, FugaAbility ability, class_243 zc, double zr, float damage) {
        class_3218 world = caster.serverWorld();
        Set<UUID> hit = new HashSet<>();
        // Clamped to at least 1 so there is at least one ring and the ring radii never divide by
        // zero.
        int ticks = Math.max(1, ShrineConfig.FUGA_THERMO_TICKS);
        // Terrain is erased only down to this many blocks below the zone centre.
        int floor = (int) Math.floor(zc.field_1351) - ShrineConfig.FUGA_THERMO_DOWN;
        fireball(caster, zc, Math.min(zr, 12.0), ticks + 10); // bolazo en el centro
        world.method_43128(null, zc.field_1352, zc.field_1351, zc.field_1350,
            (class_3414) class_3417.field_15152.comp_349(), class_3419.field_15248, 6.0f, 0.4f);
        // Ring k runs at tick k and covers r0..r1. With zr = 30 and 10 ticks, ring 3 runs at tick
        // 3 and covers 6 to 9 blocks.
        for (int k = 1; k <= ticks; k++) {
            final double r0 = zr * (k - 1) / ticks, r1 = zr * k / ticks;
            final int step = k;
            JjkScheduler.later(world, k, () -> {
                // The query covers the whole disc up to r1 + 0.5, not just the ring. The shared
                // hit set keeps each mob to one hit, and mobs that move into the already burned
                // area are caught by a later ring.
                for (class_1309 e : world.method_8390(class_1309.class, new class_238(zc, zc).method_1014(r1 + 1.0),
                        e2 -> TechniqueCombat.isValidTarget(caster.entity(), e2) && !hit.contains(e2.method_5667())
                            && e2.method_19538().method_1022(zc) <= r1 + 0.5)) {
                    hit.add(e.method_5667());
                    TechniqueCombat.hit(caster, ability, e, damage);
                    e.method_5639(ShrineConfig.FUGA_FIRE_SECONDS);
                    TechniqueCombat.pushAway(e, zc, 1.4, 0.6);
                }
                // Martillo + fuego comiéndose la zona anillo a anillo.
                CalamityTerrain.erase(caster, CalamityTerrain.columns(world, zc, r0, r1, floor, Integer.MAX_VALUE,
                    zr, ShrineConfig.FUGA_THERMO_DEPTH, null),
                    ShrineConfig.FUGA_THERMO_MAX_HARDNESS,
                    new CalamityTerrain.Fling(ShrineConfig.FUGA_THERMO_FLING_CHANCE, zc, 1.0, false));
                // Every third ring adds an air ring and six scattered fire bursts at random angles
                // on the ring's edge. The burst size is 12% of the zone radius, but never below 2.
                if (step % 3 == 0) { // aro real de fuego por el aire + bolazos sembrados
                    TechniqueBeamEntity.spawnRing(
                        world, zc.method_1031(0, 1, 0), r1, FUGA_COLOR, 10);
                    for (int n = 0; n < 6; n++) {
                        double a = world.field_9229.method_43058() * Math.PI * 2;
                        class_243 p = zc.method_1031(Math.cos(a) * r1, 1, Math.sin(a) * r1);
                        FlamesTechnique.fireBurst(world, p, Math.max(2.0, zr * 0.12), 1.0f, FUGA_COLOR);
                    }
                }
                // Every sixth ring adds a floor wave and a shake.
                if (step % 6 == 0) { // onda en el suelo + temblor
                    class_243 g = groundBelow(world, zc.method_1031(0, 1, 0));
                    TechniqueBeamEntity.spawnFloorWave(
                        world, g, r1, FUGA_COLOR, 10);
                    JjkShake.at(world, zc, zr * 2 + 16, 0.6f);
                }
                // Evaporation and melting happen once, after the last ring has passed.
                if (step == ticks) { // fin: evapora y funde la zona + sonido de cierre
                    TerrainDamage.evaporateOverTicks(caster, zc, zr,
                        ShrineConfig.FUGA_EVAPORATE_MAX_BLOCKS, 4);
                    MoltenGround.blast(caster, class_2338.method_49638(zc), zr,
                        ShrineConfig.FUGA_SHRINE_CRATER_FRACTION, 0.5,
                        ShrineConfig.FUGA_SHRINE_SCORCH_EDGE, ShrineConfig.FUGA_FIRE_CHANCE,
                        ShrineConfig.CUT_MAX_HARDNESS * 10f);
                    world.method_43128(null, zc.field_1352, zc.field_1351, zc.field_1350,
                        (class_3414) class_3417.field_15152.comp_349(), class_3419.field_15248, 6.0f, 0.5f);
                }
            });
        }
        FxBatch.spawn(world, JjkParticles.ember(FUGA_COLOR, 1.4f), zc.field_1352, zc.field_1351 + 2, zc.field_1350, 80, 2, 2, 2, 0.3);
    }

    /** Bola de fuego efímera y quieta: crece rápido, se mantiene y se deshace a lo largo de su vida. */
    private static void fireball(JjkCaster caster, class_243 pos, double radius, int life) {
        class_3218 world = caster.serverWorld();
        TechniqueOrbEntity ball = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        if (ball == null) return;
        // The size is a diameter, so full size is twice the radius.
        final float full = (float) radius * 2f;
        ball.setup(caster.entity(), new TechniqueOrbEntity.OrbBehavior() {
            @Override public boolean tick(TechniqueOrbEntity o) {
                // El tamaño crece, se mantiene y se deshace.
                float t = (float) o.field_6012 / life;
                // An ease-out curve reaches full size at a third of the life, holds, and then
                // shrinks linearly from 75% of the life. With life 16, age 2 gives k ≈ 0.61 and
                // age 14 gives k = 0.5.
                float k = t < 0.33f ? 1f - (1f - t / 0.33f) * (1f - t / 0.33f) // explota rápido hasta su tamaño
                        : t > 0.75f ? Math.max(0.05f, (1f - t) / 0.25f) : 1f;
                // The size never drops below 0.5, even at the end of its life.
                o.setSize(Math.max(0.5f, full * k));
                return true; // vive su vida completa
            }
            @Override public void finish(TechniqueOrbEntity o, class_243 p) {}
            @Override public boolean stopsOnEntity() { return false; }
            @Override public boolean stopsOnBlock() { return false; }
        }, FUGA_COLOR, 0.5f, life);
        ball.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, 0f, 0f);
        world.method_8649(ball);
    }

    /**
     * The AI range is six blocks short of the flight range.
     */
    @Override public double getAiRange() { return ShrineConfig.FUGA_RANGE - 6; }
}
