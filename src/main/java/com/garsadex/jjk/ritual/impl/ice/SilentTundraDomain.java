/*
 * Implements the ice domain: it sizes the barrier from the caster's BARRIER stat and drives
 * damage, freezing, interior snow and floor patterns from domain.age(). Every TUNDRA_FREEZE_EVERY
 * ticks each victim is frozen solid, and every TUNDRA_INTERVAL ticks a sure hit scaled by the
 * owner's OUTPUT is attempted, chilling on success. onStart schedules a single delayed ice coating
 * of the interior, gated by TerrainDamage at the moment it runs.
 */
package com.garsadex.jjk.ritual.impl.ice;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.IceField;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public class SilentTundraDomain extends DomainExpansionAbility {

    public SilentTundraDomain() {
        super("Tundra Silenciosa", IceConfig.TUNDRA_GRADE,
            IceConfig.TUNDRA_MASTERY, IceConfig.TUNDRA_COOLDOWN);
    }

    /** Lluvia de escarcha: un golpe cada {@code TUNDRA_INTERVAL} ticks. */
    @Override
    public double simHitsPerSecond() {
        // Turns one hit per interval into a rate using 20 ticks per second, so an interval of 20
        // gives 1.0 and 10 gives 2.0.
        return 20.0 / IceConfig.TUNDRA_INTERVAL;
    }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Una llanura helada bajo la ventisca (el hielo cubre el interior): "
            + "cada segundo la escarcha daña y congela a las víctimas (golpe garantizado) y cada "
            + IceConfig.TUNDRA_FREEZE_EVERY / 20 + " s quedan congeladas del todo un instante. "
            + "Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    /**
     * Radius grows linearly with barrier on top of TUNDRA_RADIUS and is capped at
     * TUNDRA_RADIUS_MAX.
     */
    public static double radiusFor(int barrier) {
        return Math.min(IceConfig.TUNDRA_RADIUS_MAX,
            IceConfig.TUNDRA_RADIUS + IceConfig.TUNDRA_RADIUS_PER_BARRIER * barrier);
    }

    /** Daño por golpe de escarcha, escalado por output. */
    public static float damage(int output) {
        // Each output point adds DAMAGE_PER_OUTPUT times the base damage, so output 0 gives
        // exactly TUNDRA_DAMAGE.
        return IceConfig.TUNDRA_DAMAGE * (1 + IceConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // radiusFor is passed so the domain rows use the same barrier-to-radius rule as radius().
        return withDomainRows(SilentTundraDomain::radiusFor,
            ScalingValue.of("Daño por segundo", "",
                c -> damage(c.output())));
    }

    @Override
    public void affectVictim(DomainInstance domain, class_1309 victim) {
        // The age > 0 guard stops a full freeze on the first tick, where 0 % n is already 0.
        // Because this check sits before the interval return, freezes fire even on ticks with no
        // hit.
        if (domain.age() > 0 && domain.age() % IceConfig.TUNDRA_FREEZE_EVERY == 0) {
            IceTechnique.freezeSolid(victim, IceConfig.FROZEN_STUN_TICKS);
        }
        // Damage is read from the owner's current OUTPUT at each hit, so a stat change during the
        // domain affects the next hit.
        if (domain.age() % IceConfig.TUNDRA_INTERVAL != 0) return;
        if (TechniqueCombat.sureHit(domain.owner(), this, victim,
                damage(domain.owner().data().stats().get(JjkStat.OUTPUT)))) {
            // The chill happens only when sureHit returns true.
            IceTechnique.chill(victim, IceConfig.TUNDRA_CHILL);
        }
    }

    /**
     * Tras un breve retraso cubre de hielo el interior del dominio, si se permite
     * dañar el terreno.
     */
    @Override
    public void onStart(DomainInstance domain) {
        class_3218 world = domain.world();
        // TerrainDamage.allowed is checked when the delay ends, not at start. With domain radius
        // 20 the coat covers distances 0..18 and heights cy-4 to cy+10 (18 * 0.6 = 10.8,
        // truncated), and the pos -> true filter accepts every position.
        JjkScheduler.later(world, IceConfig.TUNDRA_COAT_DELAY, () -> {
            if (!TerrainDamage.allowed(domain.owner())) return;
            class_243 center = domain.center();
            double radius = domain.radius() - 2;
            int cy = (int) Math.floor(center.field_1351);
            IceField.freeze(domain.owner(), IceField.coatRing(world, center, 0, radius,
                cy - 4, cy + (int) (radius * 0.6),
                IceConfig.TUNDRA_COAT_CHANCE, pos -> true), 0);
        });
    }

    @Override
    public void tickInterior(DomainInstance domain) {
        class_3218 world = domain.world();
        class_243 center = domain.center();
        // Uses the same 2-block inset as the coat, keeping particles inside domain.radius().
        double radius = domain.radius() - 2;
        // The wind direction turns by 0.004 rad per tick of age, a full turn about every 1571
        // ticks. All six flakes share a horizontal speed of 0.9 and a downward -0.08.
        double wind = domain.age() * 0.004;
        double vx = Math.cos(wind) * 0.9;
        double vz = Math.sin(wind) * 0.9;
        for (int i = 0; i < 6; i++) {
            double angle = world.field_9229.method_43058() * Math.PI * 2;
            // Taking the square root of the random factor before scaling by radius shifts samples
            // toward the rim, where there is more area to cover.
            double dist = Math.sqrt(world.field_9229.method_43058()) * radius;
            // Flakes at i = 0 and 3 use ICE_COLOR; the other four use the lighter literal.
            FxBatch.spawn(world,
                JjkParticles.ember(i % 3 == 0 ? IceConfig.ICE_COLOR : 0xEAF8FF, 0.9F),
                center.field_1352 + Math.cos(angle) * dist,
                domain.floorY() + 1 + world.field_9229.method_43058() * 6.0,
                center.field_1350 + Math.sin(angle) * dist,
                0, vx, -0.08, vz, 1);
        }
    }

    @Override
    public int domainColor() {
        return IceConfig.ICE_COLOR;
    }

    @Override
    public DomainStyle shellStyle() {
        return DomainStyle.LIGHT_BLUE;
    }

    @Override
    public DomainStyle floorStyle() {
        return DomainStyle.WHITE;
    }

    @Override
    public DomainStyle floorStyleAt(DomainInstance domain, class_2338 pos) {
        // Blocks on the rings at 5 and 10 take LIGHT_BLUE first. Elsewhere, (x + z) % 7 == 0 marks
        // diagonal CALCITE lines. Java's % keeps the sign, so x = -3, z = -4 gives -7 % 7 = 0 and
        // still matches.
        if (ring(domain, pos, 5) || ring(domain, pos, 10)) return DomainStyle.LIGHT_BLUE;
        return (pos.method_10263() + pos.method_10260()) % 7 == 0
            ? DomainStyle.CALCITE : floorStyle();
    }

}
