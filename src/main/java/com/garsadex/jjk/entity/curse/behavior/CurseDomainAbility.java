/*
 * Defines the curse domain expansion and the hooks its subclasses inherit. When the domain opens,
 * onStart plays a sound at the center and sends each player victim an action-bar line.
 * affectVictim spares CurseEntity victims and reapplies slowness on each call; on domain ages that
 * are multiples of 20 it also deals a sure hit of DAMAGE, reduced by the victim's resistance, with
 * dust at the victim. tickInterior scatters particles through the dome, and the style hooks choose
 * the shell and a speckled floor.
 */
package com.garsadex.jjk.entity.curse.behavior;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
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
 * Domain expansion used by curses: guaranteed cursed damage and slowness
 * for everyone inside except other curses.
 */
public class CurseDomainAbility extends DomainExpansionAbility {

    /** Guaranteed damage dealt to each victim once per second. */
    public static final float DAMAGE = 5.0f;

    /** Basic domain radius, blocks. */
    public static final double RADIUS = 13;

    public CurseDomainAbility() {
        // The default name, used by the shared CURSE_DOMAIN; subclasses pass their own name
        // through the protected constructor.
        this("Vientre Maldito");
    }

    protected CurseDomainAbility(String name) {
        super(name, 4, 10, 1800);
    }

    public String behaviorText() {
        // Built from getName() rather than a fixed string.
        return "encierra a su presa en el " + getName() + ".";
    }

    /** Guaranteed hit, scaled down by the victim's resistance. */
    protected void pulse(DomainInstance d, class_1309 v, float damage) {
        // Resistance is subtracted from 1 and then multiplied in: a resistance of 0.4 turns 5
        // damage into 5 × 0.6 = 3.
        TechniqueCombat.sureHit(d.owner(), this, v, damage * (1 - victimResistance(v)));
    }

    // ── domain-expansion hooks shared by every curse ──

    @Override
    public double radius(JjkCaster c) {
        return RADIUS;
    }

    @Override
    public int domainColor() {
        return 0x8A1A3A;
    }

    @Override
    public String getDescription() {
        return "Dominio de las maldiciones de Grado Especial: daño maldito garantizado y lentitud.";
    }

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_38075,
                class_3419.field_15251, 1.8f, 0.6f);
        for (class_1309 v : d.victims())
            if (v instanceof class_1657 p)
                p.method_7353(class_2561.method_43470("§4§oEl aire se vuelve carne. Estás dentro de la maldición."), true);
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 v) {
        if (v instanceof CurseEntity) return;          // other curses are spared
        // Slowness lasts 25 ticks at amplifier 1 and hides its particles but keeps its icon. It is
        // applied before the age check, so every call refreshes it, not only the damage ticks.
        v.method_6092(new class_1293(class_1294.field_5909, 25, 1, false, false, true));
        // Damage and its particles run only when age is a multiple of 20, such as ages 0, 20 and
        // 40, which is once per second at 20 ticks per second.
        if (d.age() % 20 != 0) return;
        TechniqueCombat.sureHit(d.owner(), this, v, DAMAGE * (1 - victimResistance(v)));
        if (d.world() instanceof class_3218 sl)
            FxBatch.spawn(sl, JjkColors.dust(0x8A1A3A, 1.2f),
                    v.method_23317(), v.method_23323(0.5), v.method_23321(), 8, 0.3, 0.4, 0.3, 0.02);
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 sl = d.world();
        class_243 c = d.center();
        class_5819 rnd = sl.field_9229;
        // Flesh-colored particles scattered through the dome.
        class_2390 drop = JjkColors.dust(0x8A1A3A, 1.5f);
        for (int i = 0; i < 12; i++) {
            double ang = rnd.method_43058() * Math.PI * 2;
            // The square root of a uniform value spreads points evenly over the disc's area
            // instead of bunching them at the center. Radius minus 2 keeps them inside the dome,
            // so a radius of 13 places them at most 11 from the center.
            double dist = (d.radius() - 2) * Math.sqrt(rnd.method_43058());
            // Indices 0, 4 and 8 spawn embers and the other nine spawn dust, each at a height 0 to
            // 5 above the center.
            FxBatch.spawn(sl, i % 4 == 0 ? JjkParticles.ember(0x5A0A1E, 1.3f) : drop,
                    c.field_1352 + Math.cos(ang) * dist, c.field_1351 + rnd.method_43058() * 5,
                    c.field_1350 + Math.sin(ang) * dist, 1, 0, 0, 0, 0);
        }
        // Every 40 ticks of age, which is 2 seconds.
        if (d.age() % 40 == 0)
            sl.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_38068,
                    class_3419.field_15251, 2f, 0.7f);
    }

    @Override
    public DomainStyle shellStyle() {
        return DomainStyle.NETHER_WART;
    }

    @Override
    public DomainStyle floorStyle() {
        return DomainStyle.NETHERRACK;
    }

    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 p) {
        return dots(p, 0.05f) ? DomainStyle.RED_NETHER : floorStyle();
    }
}
