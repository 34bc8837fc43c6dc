/*
 * Runs a domain expansion in which every victim inside is hit by a sure hit on a fixed tick
 * interval. Each hit that lands stuns the victim and draws strings to it from the owner.
 * Separately, the owner's corpses that stand inside are given a short effect each second. Radius
 * and damage are pure static functions of the Barrier and Output stats, shared by the live domain
 * and the scaling table. The shell and floor styles decide the look, with a ring of different
 * floor at distance 5.
 */
package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2338;

/**
 * Taller del Titiritero. A domain that binds everything caught inside with
 * strings each interval -- a guaranteed hit and a moment of stillness -- and
 * grants the master's puppets Strength. Damage grows with Output, the radius
 * with Barrier.
 */
public class PuppeteerWorkshopDomain extends DomainExpansionAbility {

    public PuppeteerWorkshopDomain() {
        super("Taller del Titiritero", CorpseConfig.WORKSHOP_GRADE,
            CorpseConfig.WORKSHOP_MASTERY, CorpseConfig.WORKSHOP_COOLDOWN);
    }

    @Override public double simHitsPerSecond() {
        // Domain ticks run at 20 per second, so an interval of 40 ticks would give 0.5 hits per
        // second.
        return 20.0 / CorpseConfig.WORKSHOP_INTERVAL;
    }

    @Override
    public String getDescription() {
        // Integer division drops the remainder, so an interval of 30 ticks is shown as "1 s".
        return "Expansión de Dominio. Un taller lleno de muñecos a medio coser: cada "
            + (CorpseConfig.WORKSHOP_INTERVAL / 20) + " s los hilos atan a cada víctima "
            + "(golpe garantizado, inmóvil un momento) y tus muñecos tienen Fuerza I. "
            + "Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    public static double radiusFor(int barrier) {
        // Linear in Barrier and then capped. With a base of 10, 0.5 per point and a cap of 20,
        // Barrier 30 gives 25, which is clamped to 20.
        return Math.min(CorpseConfig.WORKSHOP_RADIUS_MAX,
            CorpseConfig.WORKSHOP_RADIUS + CorpseConfig.WORKSHOP_RADIUS_PER_BARRIER * barrier);
    }

    public static float damage(int output) {
        // Multiplicative on the base. With 0.05 per point, Output 10 gives base × 1.5, and Output
        // 0 gives the base unchanged.
        return CorpseConfig.WORKSHOP_DAMAGE * (1f + CorpseConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return withDomainRows(
            PuppeteerWorkshopDomain::radiusFor,
            ScalingValue.of("Daño por atadura", "",
                c -> damage(c.output())));
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Only the ticks whose domain age is a multiple of the interval bind victims, so every
        // victim is hit on the same tick.
        if (d.age() % CorpseConfig.WORKSHOP_INTERVAL != 0) return;
        if (TechniqueCombat.sureHit(d.owner(), this, victim,
            damage(d.owner().data().stats().get(JjkStat.OUTPUT)))) {
            // The stun and the strings follow only when sureHit returns true.
            victim.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                CorpseConfig.WORKSHOP_BIND_TICKS, 0, false, false, true));
            CorpseTechnique.strings(d.owner().entity(), victim);
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        // Refreshes once a second, and the 30-tick duration outlasts the 20-tick gap, so a corpse
        // that stays inside keeps the effect without a break.
        if (d.age() % 20 != 0) return;
        for (class_1308 c : CorpseTechnique.corpses(d.owner())) {
            // Only corpses currently inside the domain are refreshed; one that leaves loses the
            // effect within 30 ticks.
            if (d.contains(c)) c.method_6092(new class_1293(class_1294.field_5910,
                30, 0, false, false, true));
        }
    }

    @Override public int domainColor() { return CorpseConfig.CORPSE_COLOR; }
    @Override public DomainStyle shellStyle() { return DomainStyle.DARK_OAK; }
    @Override public DomainStyle floorStyle() { return DomainStyle.HAY; }
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Positions where ring reports true for 5 get the pink terracotta floor, and every other
        // position falls back to the base hay floor.
        return ring(d, pos, 5) ? DomainStyle.PINK_TERRACOTTA : floorStyle();
    }

}
