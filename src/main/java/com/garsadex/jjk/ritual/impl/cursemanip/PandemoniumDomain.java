/*
 * Domain expansion whose per-second sure-hit damage scales with the owner's curse count and OUTPUT
 * stat, and whose radius scales with the BARRIER stat. DomainExpansionAbility drives the instance:
 * onStart runs once, affectVictim runs per victim, and tickInterior runs per tick. Damage is
 * applied only on ticks where the domain age is a multiple of 20. The static radiusFor and damage
 * helpers are shared by the live domain and by the scaling display.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

// =====================================================================================
//  EXPANSIÓN DE DOMINIO — PANDEMONIO
// =====================================================================================

/**
 * <b>Pandemonio.</b> Inside the domain, the owner's cursed spirits haunt the victims:
 * every second each victim takes a <i>sure hit</i> whose damage grows with the number of
 * curses the owner has (stored or out, up to a cap) and with the owner's output.
 */
public class PandemoniumDomain extends DomainExpansionAbility {

    public PandemoniumDomain() {
        super("Pandemonio", CurseManipConfig.PANDEMONIUM_GRADE,
                CurseManipConfig.PANDEMONIUM_MASTERY, CurseManipConfig.PANDEMONIUM_COOLDOWN);
    }

    @Override public String getDescription() {
        return "Expansión de Dominio. Tus maldiciones guardadas rondan como espectros: cada segundo "
                + "atacan a cada víctima (golpe garantizado; más da\u00f1o cuantas más tengas, guardadas o "
                + "fuera, hasta " + CurseManipConfig.PANDEMONIUM_CURSE_CAP + "). Dentro, Absorber "
                + "funciona con cualquier vida. Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    /** Radius for the caster's Barrera level, capped at {@code PANDEMONIUM_RADIUS_MAX}. */
    public static double radiusFor(int barrier) {
        // The linear radius is cut at the max. For example, with a base of 8, a per-level step of
        // 2 and a max of 16, barrier 5 gives min(16, 18) = 16.
        return Math.min(CurseManipConfig.PANDEMONIUM_RADIUS_MAX,
                CurseManipConfig.PANDEMONIUM_RADIUS + CurseManipConfig.PANDEMONIUM_RADIUS_PER_BARRIER * barrier);
    }

    /** Per-second damage from the curse count and the caster's output scaling. */
    public static float damage(JjkCaster caster) {
        // Caps the count from domainCount at PANDEMONIUM_CURSE_CAP and adds the per-curse bonus to
        // the base. The sum is then multiplied by 1 + DAMAGE_PER_OUTPUT × output. For example, a
        // base of 2, 0.5 per curse, 10 curses and a multiplier of 1.5 gives (2 + 5) × 1.5 = 10.5.
        int curses = Math.min(CurseManipConfig.PANDEMONIUM_CURSE_CAP, CurseManipTechnique.domainCount(caster));
        return (CurseManipConfig.PANDEMONIUM_BASE + CurseManipConfig.PANDEMONIUM_PER_CURSE * curses)
                * (1f + CurseManipConfig.DAMAGE_PER_OUTPUT
                * caster.data().stats().get(JjkStat.OUTPUT));
    }

    @Override public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    /**
     * The display mirrors damage() but shows the base and per-curse parts separately, each already
     * multiplied by the output factor, instead of a total for a given count.
     */
    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño base por segundo", "", c -> CurseManipConfig.PANDEMONIUM_BASE
                        * (1f + CurseManipConfig.DAMAGE_PER_OUTPUT * c.output())),
                ScalingValue.of("Extra por maldición guardada", "", c -> CurseManipConfig.PANDEMONIUM_PER_CURSE
                        * (1f + CurseManipConfig.DAMAGE_PER_OUTPUT * c.output())),
                ScalingValue.of("Radio", " bloques", c -> radiusFor(c.barrier())),
                ScalingValue.of("Mantener", " CE/s", c -> upkeepFor(c.barrier())));
    }

    @Override public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15163,
                class_3419.field_15248, 1.5f, 0.5f);
        // Only victims that are class_1657 instances receive the message; other victims get
        // nothing.
        for (class_1309 v : d.victims()) if (v instanceof class_1657 p)
            p.method_7353(class_2561.method_43470("§5§oCientos de maldiciones te miran."), true);
    }

    @Override public void affectVictim(DomainInstance d, class_1309 victim) {
        // Limits hits to ticks where the domain age is a multiple of 20, so each victim is struck
        // once per 20 ticks.
        if (d.age() % 20 != 0) return;
        // Sure hit from the owner — ignores the victim's vision/distance.
        if (TechniqueCombat.sureHit(d.owner(), this, victim, damage(d.owner()))) {
            class_243 v = victim.method_5829().method_1005();
            CurseFx.splat(d.world(), v, CurseManipConfig.CURSE_COLOR);
        }
    }

    @Override public void tickInterior(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        // Shrinks the effect radius by 2 so wisps stay clear of the shell.
        double r = d.radius() - 2.0;
        class_2390 dust = JjkColors.dust(CurseManipConfig.CURSE_COLOR, 1.2f);
        // Phantasmal wisps.
        for (int i = 0; i < 12; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2.0;
            // Taking the square root of the random factor spreads wisps evenly over the disc's
            // area instead of bunching them near the centre.
            double dist = Math.sqrt(world.field_9229.method_43058()) * r;
            // Wisp height ranges from one block above the floor up to 0.7 × r higher, so larger
            // domains get taller clouds.
            FxBatch.spawn(world, dust, c.field_1352 + Math.cos(a) * dist,
                    d.floorY() + 1 + world.field_9229.method_43058() * r * 0.7,
                    c.field_1350 + Math.sin(a) * dist, 1, 0, 0, 0, 0);
        }
        // Reuses the 20-tick rhythm of the damage pulse for a burst of 10 embers spread over half
        // the radius.
        if (d.age() % 20 == 0) FxBatch.spawn(world, JjkParticles.ember(0x6FA8B8, 1.1f),
                c.field_1352, d.floorY() + 2, c.field_1350, 10, r * 0.5, 1.0, r * 0.5, 0.02);
    }

    @Override public int domainColor() { return CurseManipConfig.CURSE_COLOR; }
    @Override public DomainStyle shellStyle() { return DomainStyle.OBSIDIAN; }
    @Override public DomainStyle floorStyle() { return DomainStyle.SCULK; }
    /**
     * Floor positions where dots returns true use PURPLE; all others use the SCULK floor style.
     */
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        return dots(pos, 0.04f) ? DomainStyle.PURPLE : floorStyle();
    }
}
