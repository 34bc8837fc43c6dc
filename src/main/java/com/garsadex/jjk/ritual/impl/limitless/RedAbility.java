/*
 * Builds and launches the Red technique. Static scaling functions turn a PowerContext's charge,
 * output, effort and area into damage, radius, range, push and block limits, and getScalingValues
 * lists those same functions, so the displayed figures match what execute uses. execute either
 * detonates at once on a nearby target or spawns a technique orb. Every value is computed into
 * locals before the orb is created and captured by its anonymous behaviour. That behaviour checks
 * proximity, hits grazed targets and bores terrain through LimitlessOrbs on each tick, then digs a
 * crater and repels around the point where the orb stops.
 */
package com.garsadex.jjk.ritual.impl.limitless;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Red: a slow red orb that bores a tunnel through terrain and, on impact,
 * digs a crater and detonates into a repulsion that damages and throws
 * everything around it. Uncharged and right next to a target, it detonates
 * instantly at the target instead.
 */
public class RedAbility extends TechniqueAbility {
    @Override public String castPose() { return "red_cast"; }
    @Override public String chargePose() { return "red_charge"; }
    public RedAbility() { super("Rojo", LimitlessConfig.RED_COST, LimitlessConfig.RED_GRADE, LimitlessConfig.RED_MASTERY, LimitlessConfig.RED_COOLDOWN); }
    @Override public String getDescription() { return "Inviertes el Infinito: disparas una esfera roja que perfora el terreno a su paso y, al chocar, estalla en una repulsión que daña y lanza lejos todo lo que la rodea, bloques incluidos. La carga aumenta alcance, radio, daño y empuje. Sin cargar y pegado a un enemigo, estalla al instante (más daño y empuje). Necesita energía inversa (RCT " + LimitlessConfig.RED_MIN_RCT + ")."; }

    /**
     * Only charge above 1 adds range, and Math.max stops a multiplier below 1 from shrinking it
     * below the base; e.g. multiplier 3 gives RED_RANGE + 2 * RED_RANGE_PER_CHARGE, all times the
     * area factor.
     */
    public static double range(PowerContext ctx) { return (LimitlessConfig.RED_RANGE + LimitlessConfig.RED_RANGE_PER_CHARGE * Math.max(0f, ctx.chargeMultiplier() - 1f)) * LimitlessOrbs.area(ctx); }
    public static float radius(PowerContext ctx) { return (LimitlessConfig.RED_BLAST_RADIUS + LimitlessConfig.RED_BLAST_RADIUS_PER_CHARGE * Math.max(0f, ctx.chargeMultiplier() - 1f)) * LimitlessOrbs.area(ctx); }
    /**
     * Unlike range and radius, damage scales with the whole charge multiplier rather than only the
     * excess above 1, and effort multiplies the result, so zero effort gives zero damage.
     */
    public static float damage(PowerContext ctx) { return LimitlessConfig.RED_DAMAGE * ctx.chargeMultiplier() * (1f + LimitlessConfig.RED_DAMAGE_PER_OUTPUT * ctx.output()) * ctx.effort(); }
    /** Tunnel radius bored along the path while flying, scaled by charge and area. */
    public static double pathRadius(PowerContext ctx) { return (LimitlessConfig.RED_PATH_RADIUS + LimitlessConfig.RED_PATH_RADIUS_PER_CHARGE * Math.max(0f, ctx.chargeMultiplier() - 1f)) * LimitlessOrbs.area(ctx); }
    /** Maximum crater blocks broken at impact. */
    public static int craterBlocks(PowerContext ctx) { return LimitlessOrbs.blocks(LimitlessConfig.RED_CRATER_MAX_BLOCKS, ctx, true); }
    /** Repulsion force of the blast. */
    public static double push(PowerContext ctx) { return LimitlessConfig.RED_KNOCKBACK * ctx.chargeMultiplier() * Math.max(0.3f, ctx.effort()); }

    @Override
    public List<ScalingValue> getScalingValues() {
        // craterBlocks goes through a lambda while the other rows use method references; every row
        // calls the same static function that execute uses.
        return List.of(ScalingValue.of("Daño", "", RedAbility::damage),
                ScalingValue.of("Radio del estallido", " bloques", RedAbility::radius),
                ScalingValue.of("Alcance", " bloques", RedAbility::range),
                ScalingValue.of("Empuje", "", RedAbility::push),
                ScalingValue.of("Radio del túnel", " bloques", RedAbility::pathRadius),
                ScalingValue.of("Bloques del cráter (máx.)", "", c -> craterBlocks(c)));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        class_243 look = caster.aimDirection();
        // The orb starts 0.8 blocks ahead of the eyes along the aim direction rather than at the
        // eye position.
        class_243 start = caster.eyePos().method_1019(look.method_1021(0.8));
        float radius = radius(ctx);
        float damage = damage(ctx);
        double push = push(ctx);
        // Inside the anonymous OrbBehavior below, `this` would mean the behaviour object, so the
        // ability is captured here for repel and redTrail.
        var ability = this;
        double pathRadius = pathRadius(ctx);
        float pathHardness = LimitlessOrbs.hardness(LimitlessConfig.RED_PATH_MAX_HARDNESS, ctx);
        int pathBlocks = LimitlessOrbs.blocks(LimitlessConfig.RED_PATH_MAX_BLOCKS, ctx, true);
        float craterHardness = LimitlessOrbs.hardness(LimitlessConfig.RED_CRATER_MAX_HARDNESS, ctx);
        int craterBlocks = craterBlocks(ctx);
        // Debris scales with area and with charge, with charge floored at 1, so an uncharged cast
        // still gets RED_DEBRIS_MAX times area, rounded.
        int craterDebris = java.lang.Math.round(LimitlessConfig.RED_DEBRIS_MAX * LimitlessOrbs.area(ctx) * java.lang.Math.max(1f, ctx.chargeMultiplier()));
        // Detonation reach, trail radius and trail damage are all fixed fractions of the charged
        // blast values.
        double proximity = radius * LimitlessConfig.RED_PROXIMITY_FRACTION;
        double trailRadius = radius * LimitlessConfig.RED_TRAIL_RADIUS_FRACTION;
        float trailDamage = damage * LimitlessConfig.RED_TRAIL_DAMAGE_FRACTION;
        double trailPush = LimitlessConfig.RED_TRAIL_PUSH * java.lang.Math.max(0.3f, ctx.effort());
        // One set is created per cast and shared by every redTrail call this orb makes.
        Set<UUID> trailHit = new HashSet<>();

        // Uncharged and close to a target: detonate instantly at its position
        // with stronger damage and push, no flight and no tunnel.
        if (ctx.chargeMultiplier() <= 1.05f) {
            class_1309 near = TechniqueCombat.lookTarget(caster, LimitlessConfig.RED_POINT_BLANK_RANGE, 45.0);
            if (near != null) {
                class_243 at = near.method_5829().method_1005();
                TechniqueBeamEntity.spawnRing(world, at, 1.4, LimitlessConfig.RED_COLOR, 7);
                FxBatch.spawn(world, JjkColors.dust(LimitlessConfig.RED_COLOR, 2.0f), at.field_1352, at.field_1351, at.field_1350, 40, 0.6, 0.6, 0.6, 0.2);
                // The point-blank blast radius is 80% of the normal radius but never under 2
                // blocks; e.g. radius 2.0 gives 1.6, raised to 2.0.
                LimitlessOrbs.repel(caster, ability, at, java.lang.Math.max(2.0, radius * 0.8),
                        damage * LimitlessConfig.RED_POINT_BLANK_DAMAGE_MULT,
                        push * LimitlessConfig.RED_POINT_BLANK_PUSH_MULT);
                world.method_8396(null, self.method_24515(), class_3417.field_15152.comp_349(), class_3419.field_15248, 1.2f, 1.4f);
                // Returning here skips the orb entirely, so the point-blank path never bores
                // terrain or digs a crater.
                return;
            }
        }

        TechniqueOrbEntity orb = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        // If entity creation yields null, nothing is spawned and no launch sounds play.
        if (orb == null) return;
        // Lifetime in ticks is range divided by per-tick speed, rounded up; e.g. range 31 at speed
        // 1.5 is 20.67, giving 21 ticks.
        int maxAge = (int) Math.ceil(range(ctx) / LimitlessConfig.RED_ORB_SPEED);
        // A one-element array gives the anonymous behaviour a mutable counter that keeps its value
        // across ticks and is handed to redBore on each one.
        int[] bored = {0};
        // The size argument is 0.5 at charge 1 and grows by 0.25 per extra charge, times area;
        // e.g. multiplier 3 gives 1.0.
        orb.setup(self, new TechniqueOrbEntity.OrbBehavior() {
            // Proximity and trail checks start only once the orb's age exceeds 1, and the value of
            // redBore decides whether flight continues.
            @Override public boolean tick(TechniqueOrbEntity o) {
                class_243 c = o.center();
                // Proximity: someone inside the blast's reach triggers the detonation.
                if (o.field_6012 > 1 && LimitlessOrbs.redProximity(caster, c, proximity)) return false;
                // Targets grazed by the travelling orb take trail damage and are pushed.
                if (o.field_6012 > 1)
                    LimitlessOrbs.redTrail(caster, ability, c, o.method_18798(), trailRadius, trailDamage, trailPush, trailHit);
                // The first ticks bore only a narrow hole, then the full path radius.
                return LimitlessOrbs.redBore(caster, c, o.method_18798(),
                        o.field_6012 <= 2 ? 0.45 : pathRadius, pathHardness, pathBlocks, bored);
            }
            // The crater is dug before the repulsion is applied, both at the orb's final position
            // and with the values captured at cast time.
            @Override public void finish(TechniqueOrbEntity o, class_243 pos) {
                LimitlessOrbs.redCrater(caster, pos, radius, craterHardness, craterBlocks, craterDebris);
                LimitlessOrbs.repel(caster, ability, pos, radius, damage, push);
            }
            // The orb is not stopped by blocks and relies on redBore to tunnel through them, but
            // it is stopped by a domain.
            @Override public boolean stopsOnBlock() { return false; }
            @Override public boolean stopsOnDomain() { return true; }
        }, LimitlessConfig.RED_COLOR,
           (0.5f + 0.25f * (ctx.chargeMultiplier() - 1f)) * LimitlessOrbs.area(ctx), maxAge);
        // Position is set before velocity and before the entity is added to the world.
        orb.method_5808(start.field_1352, start.field_1351, start.field_1350, 0f, 0f);
        // Velocity is the aim direction times RED_ORB_SPEED, the same per-tick speed used to
        // derive maxAge.
        orb.method_18799(look.method_1021(LimitlessConfig.RED_ORB_SPEED));
        world.method_8649(orb);
        world.method_8396(null, self.method_24515(), class_3417.field_14891, class_3419.field_15248, 1.0f, 1.8f);
        world.method_8396(null, self.method_24515(), class_3417.field_47195, class_3419.field_15248, 1.0f, 0.7f);
    }

    /**
     * AI range uses the base range only, ignoring the charge and area scaling.
     */
    @Override public double getAiRange() { return LimitlessConfig.RED_RANGE; }
    @Override public boolean aiBreaksTerrain() { return true; }
}
