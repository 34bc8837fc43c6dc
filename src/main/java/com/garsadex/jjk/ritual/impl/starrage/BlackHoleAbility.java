package com.garsadex.jjk.ritual.impl.starrage;

import com.garsadex.jjk.balance.JjkBoss;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * AGUJERO NEGRO — técnica máxima de Furia Estelar. La masa colapsa en un agujero negro donde
 * apuntas: atrae y aplasta lo que hay en el radio (más con el Output), se traga el terreno de ese
 * radio y al final implosiona sobre todo el radio. El daño crece con la Masa Virtual; con masa
 * {@code HOLE_KILL_MASS} o más mata a todos (los jefes pierden parte de su vida) atravesando el
 * Infinito, y te mata a ti también. Consume la masa.
 */
public class BlackHoleAbility extends MaxTechniqueAbility {
    public BlackHoleAbility() {
        super("Agujero Negro", StarRageConfig.HOLE_COST, StarRageConfig.HOLE_GRADE,
                StarRageConfig.HOLE_MASTERY, StarRageConfig.HOLE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getIncantation() { return "Furia Estelar: Agujero Negro"; }

    /** Daño de la implosión, escalado por Output y esfuerzo. */
    public static float finalDamage(PowerContext c) {
        return StarRageConfig.scaled(StarRageConfig.HOLE_FINAL_DAMAGE, c.output(), c.effort());
    }

    /** Radio real del agujero (crece con el Output, igual que el terreno que traga). */
    public static double radius(PowerContext c) {
        // The area factor is floored at 1, so the radius never drops below HOLE_PULL_RADIUS. For
        // example, an area factor of 1.5 gives 1.5 × HOLE_PULL_RADIUS.
        return StarRageConfig.HOLE_PULL_RADIUS * Math.max(1.0F, JjkScalingEngine.area(c));
    }

    /**
     * This is the same formula as radius(PowerContext), read from the live caster, and the two
     * must stay in step.
     */
    static double radius(JjkCaster caster) { return StarRageConfig.HOLE_PULL_RADIUS * Math.max(1.0F, JjkScalingEngine.area(caster)); }

    /** Factor de poder por masa: el daño del agujero crece con la Masa Virtual. */
    static float massDamage(JjkCaster caster) {
        // Mass adds linearly before massMult applies. With HOLE_DAMAGE_PER_MASS 0.2 and mass 3 the
        // base is 1.6, then it is multiplied by massMult; with mass 0 only massMult remains.
        return (1.0F + StarRageConfig.HOLE_DAMAGE_PER_MASS * StarRageTechnique.massLevel(caster))
                * StarRageTechnique.massMult(caster);
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Tu masa colapsa en un agujero negro donde miras: "
                + StarRageConfig.HOLE_TICKS / 20.0 + " s atrayendo y aplastando todo lo que hay a "
                + (int) StarRageConfig.HOLE_PULL_RADIUS + " bloques (más con el Output) y tragándose "
                + "todo el terreno de ese radio; lo que llega al núcleo se desgarra, y al final "
                + "implosiona sobre todo el radio. El daño crece con tu Masa Virtual; con masa "
                + StarRageConfig.HOLE_KILL_MASS + " mata a todos (a los jefes les quita la mitad "
                + "de su vida) atravesando el Infinito, y te mata a ti también. Consume tu masa y te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The core row multiplies by 10 like tickDmg in unleash, so the shown figure is one core
        // hit every 10 ticks; change both together.
        return List.of(
                ScalingValue.of("Daño de la implosión (sin masa)", "", BlackHoleAbility::finalDamage),
                ScalingValue.of("Daño en el núcleo (sin masa)", " /0,5 s", (PowerContext c) ->
                        StarRageConfig.scaled(StarRageConfig.HOLE_TICK_DAMAGE, c.output(), c.effort()) * 10),
                ScalingValue.of("Radio", " bloques", BlackHoleAbility::radius)
        );
    }

    /**
     * El daño del núcleo pega cada 10 t mientras dura el agujero ({@code HOLE_TICKS/10} impactos);
     * la implosión pega una vez.
     */
    @Override
    public double simImpacts(ScalingValue figure, PowerContext ctx) {
        // Rows are matched by label prefix, so renaming the core row breaks this. Integer division
        // means 100 ticks gives 10 hits, and the max keeps at least 1 when HOLE_TICKS is under 10.
        return figure.label().startsWith("Daño en el núcleo")
                ? Math.max(1, StarRageConfig.HOLE_TICKS / 10) : 1;
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        class_1309 self = caster.entity();
        // The AI only casts this below 35 % of its max health and with the target inside aim
        // range.
        return self.method_6032() < self.method_6063() * 0.35F
                && self.method_5739(target) < StarRageConfig.HOLE_RANGE;
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 at = caster.aimPoint(StarRageConfig.HOLE_RANGE);

        // Mass, lethality and the mass factor are captured here, before MASS is toggled off below,
        // and the orb behavior uses these captured values.
        int mass = StarRageTechnique.massLevel(caster);
        boolean lethal = mass >= StarRageConfig.HOLE_KILL_MASS;

        float scale = massDamage(caster);
        // One core hit carries ten ticks' worth of damage because the core only hits every 10
        // ticks. For example, 2 × 10 × scale 1.6 = 32 per hit.
        float tickDmg = StarRageConfig.scaled(StarRageConfig.HOLE_TICK_DAMAGE, ctx.output(), ctx.effort()) * 10f * scale;
        float finalDmg = finalDamage(ctx) * scale;
        double pullRadius = radius(ctx);
        // Named reference for the anonymous OrbBehavior, where this would mean the behavior
        // instead.
        BlackHoleAbility ability = this;
        class_1309 self = caster.entity();

        // La masa se canaliza TODA en el agujero
        if (mass > 0) TechniqueRuntime.toggleOff(caster, StarRageTechnique.MASS);
        if (lethal) caster.feedback(class_2561.method_43470("§5§lToda tu masa colapsa… §7y tú con ella."));

        TechniqueOrbEntity hole = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        if (hole == null) return;

        // These are the ticks over which the eaten shell grows to the full radius. Flooring at 1
        // keeps the division in tick from dividing by zero; for example, 200 ticks × 0.5 = 100.
        double eatTicks = Math.max(1, StarRageConfig.HOLE_TICKS * StarRageConfig.HOLE_EAT_FRACTION);
        if (TerrainDamage.allowed(caster)) {
            // The terrain boost outlasts the hole by 400 ticks (20 s).
            CalamityTerrain.boost(world, StarRageConfig.HOLE_TICKS + 20 * 20,
                    StarRageConfig.HOLE_BLOCKS_PER_TICK);
        }

        TechniqueFlash.burst(world, at, pullRadius + 20, 0.5F, StarRageConfig.STAR_COLOR, self,
                "「ブラックホール」", getName());
        TechniqueBeamEntity.spawnVoidFlash(world, at, StarRageConfig.HOLE_CORE_RADIUS + 0.5,
                StarRageConfig.STAR_COLOR, 14);

        // Sin daño de caída para el lanzador mientras dura el agujero (y un poco más)
        JjkScheduler.repeat(world, 0, 1, StarRageConfig.HOLE_TICKS + 20 * 10, t -> {
            // Runs every tick for HOLE_TICKS + 200 ticks; returning false stops it early once the
            // caster is no longer alive.
            if (!self.method_5805()) return false;
            self.field_6017 = 0.0f;
            return true;
        });

        hole.setup(self, new TechniqueOrbEntity.OrbBehavior() {
            @Override public boolean tick(TechniqueOrbEntity o) {
                class_243 c = o.method_19538();
                // Atrae y aplasta a todo lo que esté en el radio (más cerca ⇒ más fuerza)
                for (class_1309 e : world.method_8390(class_1309.class, o.method_5829().method_1014(pullRadius),
                        e -> e != self && TechniqueCombat.isValidTarget(self, e))) {
                    // Points from the target's box centre toward the hole, so the normalized
                    // vector pulls inward.
                    class_243 to = c.method_1020(e.method_5829().method_1005());
                    double d = to.method_1033();
                    // The query box is a cube, and this check trims it to a sphere of pullRadius.
                    if (d > pullRadius) continue;
                    // Tirón hacia el centro, más fuerte cuanto más cerca
                    e.method_18799(e.method_18798().method_1021(0.5)
                            .method_1019(to.method_1029().method_1021(0.25 + 0.45 * (1 - d / pullRadius))));
                    // The pull above halves current velocity and adds 0.25 at the edge, rising to
                    // 0.70 at the centre; at half the radius it adds 0.475.
                    e.field_6037 = true;
                    e.field_6017 = 0.0f; // sin daño de caída mientras los arrastra
                    if (o.field_6012 % 10 == 0) {
                        // A 20-tick effect renewed every 10 ticks never lapses inside the radius
                        // and ends about a second after leaving it.
                        e.method_6092(new class_1293(class_1294.field_5909, 20, StarRageConfig.HOLE_SLOW_LEVEL, false, false, true));
                    }
                    // En el núcleo: daño cada 10 t; con masa letal, golpe garantizado
                    if (d < StarRageConfig.HOLE_CORE_RADIUS && o.field_6012 % 10 == 0) {
                        // Only lethal mass wraps the core hit in asSureHit; otherwise normal hit
                        // rules apply.
                        if (lethal) TechniqueCombat.asSureHit(
                                () -> TechniqueCombat.hit(caster, ability, e, tickDmg));
                        else TechniqueCombat.hit(caster, ability, e, tickDmg);
                    }
                }
                // Se traga el terreno en capas que crecen hasta el radio; sin permiso de terreno
                // solo se daña el núcleo
                if (o.field_6012 % 5 == 0 && TerrainDamage.allowed(caster)) {
                    // The shell's outer edge grows linearly and is capped at the radius. With
                    // start 3, radius 20 and eatTicks 100, tick 50 gives 11.5.
                    double now = StarRageConfig.HOLE_EAT_START
                            + (pullRadius - StarRageConfig.HOLE_EAT_START) * Math.min(1, o.field_6012 / eatTicks);
                    // The inner edge is the previous pass's outer edge, 5 ticks earlier, so each
                    // pass erases only the new layer. The first pass starts at 0 and clears the
                    // whole initial sphere.
                    double before = o.field_6012 < 5 ? 0 : StarRageConfig.HOLE_EAT_START
                            + (pullRadius - StarRageConfig.HOLE_EAT_START) * Math.min(1, (o.field_6012 - 5) / eatTicks);
                    // Once the shell reaches the full radius, now equals before and erasing stops.
                    if (now > before || o.field_6012 < 5) {
                        CalamityTerrain.erase(caster,
                                CalamityTerrain.shell(c, before, now, null), StarRageConfig.HOLE_MAX_HARDNESS,
                                new CalamityTerrain.Fling(StarRageConfig.HOLE_FLING_CHANCE, c, 0.9, true));
                    }
                } else if (o.field_6012 % 10 == 0) {
                    TerrainDamage.hitDomain(caster, c, StarRageConfig.HOLE_CORE_RADIUS,
                            StarRageConfig.HOLE_MAX_HARDNESS);
                }
                // Succión de polvo y fragmentos (ambiental, solo hacia el centro)
                if (o.field_6012 % 4 == 0) {
                    // Effect radii are capped at 30 blocks, so they stay bounded however large
                    // pullRadius gets.
                    CurseFx.converge(world, c, Math.min(pullRadius, 30) * 0.6,
                            StarRageConfig.STAR_COLOR, 10, 8);
                }
                if (o.field_6012 % 8 == 0) {
                    TechniqueBeamEntity.spawnRing(world, c, StarRageConfig.HOLE_CORE_RADIUS + 1.2,
                            StarRageConfig.STAR_COLOR, 10);
                    TechniqueBeamEntity.spawnRing(world, c, StarRageConfig.HOLE_CORE_RADIUS + 0.8, 0x140B1C, 9);
                }
                // Disco de acreción
                StarRageFx.accretion(world, c, StarRageConfig.HOLE_CORE_RADIUS,
                        Math.min(pullRadius, 30), o.field_6012);
                if (o.field_6012 % 20 == 0) {
                    world.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                            class_3417.field_14802, class_3419.field_15248, 3.0F, 0.4F);
                    JjkShake.at(world, c, pullRadius + 16, 0.3F);
                }
                return true;
            }

            // Runs once when the orb ends, at position p.
            @Override public void finish(TechniqueOrbEntity o, class_243 p) {
                // Implosión: el aplastón gravitacional sobre todo el radio
                for (class_1309 e : world.method_8390(class_1309.class,
                        new class_238(p, p).method_1014(pullRadius),
                        e -> e != self && TechniqueCombat.isValidTarget(self, e)
                                && e.method_19538().method_1022(p) <= pullRadius + 1)) {
                    // Targets are filtered to a sphere of pullRadius + 1 around p, one block wider
                    // than the tick pull.
                    if (lethal) {
                        if (e instanceof JjkBoss) {
                            // Los jefes pierden HOLE_BOSS_FRACTION de su vida máxima
                            float left = e.method_6032() - e.method_6063() * StarRageConfig.HOLE_BOSS_FRACTION;
                            // Bosses lose HOLE_BOSS_FRACTION of their max health; with 0.5, a boss
                            // at 300 of 400 is left at 100. When nothing would remain, a
                            // Float.MAX_VALUE hit is applied instead of setting health.
                            if (left > 0) e.method_6033(left);
                            else e.method_5643(world.method_48963().method_48829(), Float.MAX_VALUE);
                        } else {
                            // Non-bosses take ten times EXECUTE_THRESHOLD as a sure hit.
                            TechniqueCombat.asSureHit(() -> TechniqueCombat.hit(caster, ability, e,
                                    JjkConfig.Power.EXECUTE_THRESHOLD * 10));
                        }
                    } else {
                        TechniqueCombat.hit(caster, ability, e, finalDmg);
                        // Knockback happens only on the non-lethal path.
                        TechniqueCombat.pushAway(e, p, 1.6, 0.6);
                    }
                }
                TechniqueBeamEntity.spawnVoidFlash(world, p, StarRageConfig.HOLE_FINAL_RADIUS * 0.7,
                        StarRageConfig.STAR_COLOR, 10);
                FxBatch.spawn(world, JjkParticles.spark(StarRageConfig.STAR_COLOR, 1.4F),
                        p.field_1352, p.field_1351, p.field_1350, 50, 0.5, 0.5, 0.5, 0.7);
                TechniqueFlash.flash(world, p, pullRadius + 20, 0.6F, StarRageConfig.STAR_COLOR);
                TechniqueBeamEntity.spawnRing(world, p, Math.min(pullRadius, 40), StarRageConfig.STAR_COLOR, 16);
                TechniqueBeamEntity.spawnRing(world, p, Math.min(pullRadius, 40) * 0.9, 0x140B1C, 14);
                JjkShake.at(world, p, pullRadius + 32, 1.0F);
                world.method_43128(null, p.field_1352, p.field_1351, p.field_1350,
                        class_3417.field_15152.comp_349(), class_3419.field_15248, 4.0F, 0.4F);
                // Con masa letal, el lanzador muere un tick después
                if (lethal && self.method_5805()) {
                    // Delayed one tick so the implosion resolves first; whether the caster is
                    // alive is checked again when it runs.
                    JjkScheduler.later(world, 1, () -> {
                        if (self.method_5805()) self.method_5643(world.method_48963().method_48829(), Float.MAX_VALUE);
                    });
                }
            }

            // Atraviesa bloques y entidades
            @Override public boolean stopsOnBlock() { return false; }
            @Override public boolean stopsOnEntity() { return false; }
        }, 0x2A1040, 1.4F, StarRageConfig.HOLE_TICKS);

        // Placed at the aim point with zero velocity, so the hole stays where it was aimed.
        hole.method_5808(at.field_1352, at.field_1351, at.field_1350, 0, 0);
        hole.method_18799(class_243.field_1353);
        world.method_8649(hole);
    }

    /**
     * Four blocks under HOLE_RANGE, so targets chosen at this range are within aim range.
     */
    @Override
    public double getAiRange() { return StarRageConfig.HOLE_RANGE - 4; }
}
