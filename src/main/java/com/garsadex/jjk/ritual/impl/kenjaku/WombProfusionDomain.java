/*
 * Builds a domain that hands its start, end, per-victim effect and interior ticking to the first
 * other domain of the caster's active technique. It runs its own slam cycle only when the active
 * technique lists this domain itself. That cycle keys on instance.age() modulo WOMB_INTERVAL: at
 * phase 0 affectVictim strips levitation, drives the victim down and applies a sure hit, and at
 * phase 8 it reapplies levitation and slowness. tickInterior plays the matching sound on the same
 * tick as the slam. For open domains, coreStructure lays out a flesh cocoon behind the owner. The
 * radius and damage formulas are static helpers, shared with the scaling rows.
 */
package com.garsadex.jjk.ritual.impl.kenjaku;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.impl.bodytransfer.BodyTransferTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Profusión del Útero: el golpe garantizado es el del dominio de la técnica poseída.
 * <p>
 * Si la técnica activa incluye este dominio, cada {@link KenjakuConfig#WOMB_INTERVAL}
 * ticks las víctimas se estampan contra el suelo; poco después vuelven a flotar
 * ralentizadas hasta el siguiente ciclo.
 */
public class WombProfusionDomain extends DomainExpansionAbility {

    public WombProfusionDomain() {
        super("Profusión del Útero", KenjakuConfig.WOMB_GRADE,
                KenjakuConfig.WOMB_MASTERY, KenjakuConfig.WOMB_COOLDOWN);
    }

    @Override
    public double simHitsPerSecond() {
        // Twenty ticks per second divided by the slam interval gives the simulated rate; with an
        // interval of 40 ticks that is 0.5 hits per second.
        return 20.0 / KenjakuConfig.WOMB_INTERVAL;
    }

    @Override
    public boolean isOpen() {
        return KenjakuConfig.WOMB_OPEN;
    }

    @Override
    public float coreHealthMult() {
        return KenjakuConfig.WOMB_CORE_HEALTH_MULT;
    }

    @Override
    public Map<class_2338, class_2680> coreStructure(DomainInstance instance) {
        // No core is built when the domain is closed or the core health multiplier is zero or
        // negative; returning null means there is no structure at all.
        if (!KenjakuConfig.WOMB_OPEN || KenjakuConfig.WOMB_CORE_HEALTH_MULT <= 0) return null;
        class_1309 owner = instance.owner().entity();
        class_243 look = owner.method_5720();
        class_243 flat = new class_243(look.field_1352, 0, look.field_1350);
        // Looking almost straight up or down leaves a near-zero horizontal vector, so a fixed +Z
        // axis replaces it rather than normalising a vector of length about zero.
        flat = flat.method_1027() < 1.0E-6 ? new class_243(0, 0, 1) : flat.method_1029();
        // The base sits WOMB_CORE_DISTANCE blocks behind the owner, opposite the flattened look
        // direction, at the owner's own height.
        class_2338 base = class_2338.method_49637(owner.method_23317() - flat.field_1352 * KenjakuConfig.WOMB_CORE_DISTANCE,
                owner.method_23318(), owner.method_23321() - flat.field_1350 * KenjakuConfig.WOMB_CORE_DISTANCE);
        class_2680 flesh = class_2246.field_10541.method_9564();
        class_2680 core = class_2246.field_22122.method_9564();
        class_2680 ground = class_2246.field_22120.method_9564();
        class_2680 tendril = class_2246.field_22505.method_9564();
        // Cama orgánica bajo un capullo de carne de 3x3x3 con el corazón al centro y
        // zarcillos a los cuatro lados.
        Map<class_2338, class_2680> cells = new LinkedHashMap<>();
        // The ground layer lies one block below the base on a 5x5 square with the four corners cut
        // off (|dx|+|dz| = 4 fails the test), which leaves 21 cells.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            if (Math.abs(dx) + Math.abs(dz) <= 3) cells.put(base.method_10069(dx, -1, dz), ground);
        }
        // The cocoon is 3x3x3 minus the four top corners, which makes 23 cells; the two lowest
        // cells of the centre column hold the core block and every other cell is flesh.
        for (int dy = 0; dy <= 2; dy++) for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            boolean corner = Math.abs(dx) == 1 && Math.abs(dz) == 1;
            if (dy == 2 && corner) continue; // el techo del útero es bóveda, no bloque
            cells.put(base.method_10069(dx, dy, dz), (dx == 0 && dz == 0 && dy <= 1) ? core : flesh);
        }
        // One extra flesh cell three above the base crowns the vaulted roof left open by the
        // skipped corners.
        cells.put(base.method_10086(3), flesh);
        // Each horizontal direction gets a two-high tendril column two blocks out, just outside
        // the cocoon's 3x3 footprint, for eight tendril cells in total.
        for (class_2350 d : class_2350.class_2353.field_11062) {
            cells.put(base.method_10079(d, 2), tendril);
            cells.put(base.method_10079(d, 2).method_10084(), tendril);
        }
        // The map keeps insertion order: ground first, then cocoon, crown and tendrils; none of
        // these positions overlap.
        return cells;
    }

    @Override
    public String getDescription() {
        // The interval is shown in seconds by dividing ticks by 20.0, so an interval of 40 ticks
        // reads as 2.0 s.
        return "Expansión de Dominio" + (KenjakuConfig.WOMB_OPEN ? " ABIERTA (sin barrera: una esfera a tu alrededor)" : "") + ". Su golpe garantizado es el de la técnica que posees: el del dominio de la técnica del cuerpo que usas (sin ninguna, no hay golpe garantizado). Kenjaku, con la Antigravedad, deja a las víctimas flotando y cada " + (KenjakuConfig.WOMB_INTERVAL / 20.0) + " s las estampa contra el suelo. Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    public static double radiusFor(int barrier) {
        // The radius grows linearly with the barrier stat up to a cap; with a base of 10, 0.5 per
        // barrier point and a cap of 20, barrier 10 gives 15 and barrier 20 or more gives 20.
        return Math.min(KenjakuConfig.WOMB_RADIUS_MAX, KenjakuConfig.WOMB_RADIUS + KenjakuConfig.WOMB_RADIUS_PER_BARRIER * barrier);
    }
    /** Daño del golpe estampado, escalado por el output. */
    public static float damage(int output) {
        // Damage rises linearly with output; with a per-output factor of 0.02, output 50 doubles
        // the base damage.
        return KenjakuConfig.WOMB_DAMAGE * (1.0f + KenjakuConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) { return radiusFor(caster.data().stats().get(JjkStat.BARRIER)); }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The damage row reads ctx.output() and so follows the same formula that affectVictim
        // applies to the owner's OUTPUT stat.
        return withDomainRows(WombProfusionDomain::radiusFor,
                ScalingValue.of("Daño del golpe", "", ctx -> damage(ctx.output())));
    }

    /**
     * Dominio que debe responder según la técnica activa: este mismo si la técnica
     * lo incluye, si no el primer otro dominio de la técnica. Devuelve null sin
     * técnica activa, con la de transferencia de cuerpo o si no tiene dominio.
     */
    private DomainExpansionAbility possessed(JjkCaster caster) {
        var technique = caster.activeTechnique();
        if (technique == null || technique instanceof BodyTransferTechnique) return null;
        // Checking for this domain first means a technique that carries it runs the slam cycle
        // below instead of delegating.
        if (technique.getAbilities().contains(this)) return this;
        for (var ability : technique.getAbilities()) {
            // Other WombProfusionDomain instances are skipped, so delegation can never land back
            // on this class and recurse.
            if (ability instanceof DomainExpansionAbility dom && !(ability instanceof WombProfusionDomain)) return dom;
        }
        return null;
    }

    @Override
    public void onStart(DomainInstance instance) {
        var dom = possessed(instance.owner());
        // When the active technique lists this domain, nothing extra happens at start; only the
        // case with no possessed technique warns the owner.
        if (dom != null && dom != this) dom.onStart(instance);
        else if (dom == null) instance.owner().feedback(class_2561.method_43470("§7Sin una técnica poseída, tu dominio no tiene golpe garantizado."));
    }

    @Override
    public void onEnd(DomainInstance instance) {
        var dom = possessed(instance.owner());
        // onEnd mirrors onStart: only a delegated domain receives it, and possessed is evaluated
        // again at this point.
        if (dom != null && dom != this) dom.onEnd(instance);
    }

    @Override
    public void affectVictim(DomainInstance instance, class_1309 victim) {
        var dom = possessed(instance.owner());
        if (dom == null) return; // sin técnica poseída no hay golpe garantizado
        if (dom != this) { dom.affectVictim(instance, victim); return; }
        // Phases run from 0 to WOMB_INTERVAL-1 on the instance age, and only phases 0 and 8 act,
        // so the slam falls once per interval and the re-float comes eight ticks later.
        int phase = instance.age() % KenjakuConfig.WOMB_INTERVAL;
        if (phase == 0) {
            // Se quita la levitación y la víctima sale lanzada contra el suelo.
            victim.method_6016(class_1294.field_5902);
            // Horizontal velocity is kept at 30 % while the vertical component is forced to -2.4,
            // driving the victim down.
            victim.method_18800(victim.method_18798().field_1352 * 0.3, -2.4, victim.method_18798().field_1350 * 0.3);
            victim.field_6037 = true;
            // Golpe garantizado del propio dominio; los anillos solo si impacta.
            if (TechniqueCombat.sureHit(instance.owner(), this, victim, damage(instance.owner().data().stats().get(JjkStat.OUTPUT)))) {
                TechniqueBeamEntity.spawnRing(instance.world(), victim.method_5829().method_1005(), 1.6, instance.ability().domainColor(), 8);
                TechniqueBeamEntity.spawnRing(instance.world(), victim.method_5829().method_1005(), 1.3, 0x140B1C, 7);
            }
        } else if (phase == 8) {
            // Tras el impacto vuelve a flotar, ralentizada, hasta el siguiente ciclo.
            victim.method_6092(new class_1293(class_1294.field_5902, KenjakuConfig.WOMB_INTERVAL - 10, 1, false, false, true));
            // Both effects last WOMB_INTERVAL-10 ticks, so when applied at phase 8 they run out at
            // phase WOMB_INTERVAL-2; with an interval of 40 they last 30 ticks, from phase 8 to
            // 38. Amplifiers 1 and 2 are levels II and III.
            victim.method_6092(new class_1293(class_1294.field_5909, KenjakuConfig.WOMB_INTERVAL - 10, 2, false, false, true));
        }
    }

    @Override
    public void tickInterior(DomainInstance instance) {
        var dom = possessed(instance.owner());
        // A delegated domain fully replaces the interior effects; with no possessed technique,
        // this domain's own particles and sound still run and only the sure hit is absent.
        if (dom != null && dom != this) { dom.tickInterior(instance); return; }
        // Particles are emitted only on every fourth tick.
        if (instance.age() % 4 != 0) return;
        class_3218 world = instance.world();
        class_243 c = instance.center();
        double spread = instance.radius() * 0.8;
        for (int i = 0; i < 4; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            // Taking the square root of a uniform value spreads the four particles evenly over a
            // disc whose radius is 80 % of the domain radius, instead of bunching them near the
            // centre.
            double r = Math.sqrt(world.field_9229.method_43058()) * spread;
            FxBatch.spawn(world, JjkColors.dust(KenjakuConfig.ANTIGRAVITY_COLOR, 1.5f),
                    c.field_1352 + Math.cos(a) * r, instance.floorY() + 0.5 + world.field_9229.method_43058() * spread * 0.6, c.field_1350 + Math.sin(a) * r, 1, 0, 0.3, 0, 0);
        }
        // This uses the same age modulus as phase 0 in affectVictim, so the sound lands on the
        // slam tick.
        if (instance.age() % KenjakuConfig.WOMB_INTERVAL == 0) {
            world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_38830, class_3419.field_15248, 1.2f, 0.5f);
        }
    }

    @Override public int domainColor() { return KenjakuConfig.ANTIGRAVITY_COLOR; }

    @Override public DomainStyle shellStyle() { return DomainStyle.BLACK; }
    @Override public DomainStyle floorStyle() { return DomainStyle.OBSIDIAN; }
    /** Anillos de obsidiana llorosa en los radios 5, 9 y 13. */
    @Override public DomainStyle floorStyleAt(DomainInstance instance, class_2338 pos) {
        return (ring(instance, pos, 5) || ring(instance, pos, 9) || ring(instance, pos, 13))
                ? DomainStyle.CRYING_OBSIDIAN : floorStyle();
    }
}
