/*
 * Runs the courtroom domain. It gives the DomainExpansionAbility base its radius, burnout, colour,
 * scaling rows and shell and floor styles, and leaves the trial itself to JudgementTrials. onStart
 * starts the trial, then spawns the judge at the centre and stores it per DomainInstance in
 * JUDGES. tickInterior advances the trial and adds ambient particles. onEnd ends the trial, takes
 * the judge out of JUDGES and discards it. The judge's per-tick callback reads the current
 * defendant from JudgementTrials for the same DomainInstance, so that instance is the key both
 * sides share.
 */
package com.garsadex.jjk.ritual.impl.judgement;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.AuspiciousBeastEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * <b>Sentencia Mortal</b> — un TRIBUNAL. Judgeman preside desde el centro y el juicio
 * ({@link JudgementTrials}) dirige el resto.
 */
public class JudgementDomain extends DomainExpansionAbility {

    public JudgementDomain() {
        super("Sentencia Mortal", JudgementConfig.DOMAIN_GRADE, JudgementConfig.DOMAIN_MASTERY, JudgementConfig.DOMAIN_COOLDOWN);
    }

    @Override public String getDescription() {
        return "Expansión de Dominio. Un tribunal: Judgeman acusa a quien miras (o al más cercano) de un "
                + "cargo según lo que ha hecho, el acusado se defiende (confesar, negar o callar) y se "
                + "dicta sentencia: inocente, CULPABLE (le confiscas su técnica innata y su dominio un "
                + "rato) o PENA DE MUERTE (además recibes la Espada del Verdugo). Dentro no se puede "
                + "dañar a nadie mientras dura el juicio. Cuesta el 40 % de tu CE.";
    }

    /**
     * Radius grows linearly with the BARRIER stat and is capped by Math.min at DOMAIN_RADIUS_MAX,
     * so any barrier value past the break-even point gives exactly the cap.
     */
    public static double radiusFor(int barrier) { return Math.min(JudgementConfig.DOMAIN_RADIUS_MAX, JudgementConfig.DOMAIN_RADIUS + JudgementConfig.DOMAIN_RADIUS_PER_BARRIER * barrier); }
    @Override public double radius(JjkCaster caster) { return radiusFor(caster.data().stats().get(JjkStat.BARRIER)); }

    @Override public int getBurnoutTicks() { return JudgementConfig.DOMAIN_BURNOUT; }
    @Override public int domainColor() { return JudgementConfig.GOLD; }

    @Override public List<ScalingValue> getScalingValues() {
        // Adds a confiscation-length row beside the base domain rows; dividing ticks by 20.0 shows
        // seconds, e.g. 200 base ticks plus 20 per rank at rank 2 gives (200 + 40) / 20 = 12 s.
        return withDomainRows(JudgementDomain::radiusFor,
                ScalingValue.of("Confiscación", " s", c -> (JudgementConfig.CONFISCATION_TICKS + JudgementConfig.CONFISCATION_PER_MASTERY * c.masteryRank()) / 20.0));
    }

    /** Necesita a alguien a quien juzgar cerca; no cuentan los jugadores en creativo ni los espectadores. */
    @Override public String getUseBlockReason(JjkCaster caster) {
        // A non-null reason from the base class is returned unchanged, and the nearby-target scan
        // runs only when the base check passes.
        String base = super.getUseBlockReason(caster);
        if (base != null) return base;
        class_1309 self = caster.entity();
        // The search radius is two blocks less than the domain radius. The region query is
        // narrowed by a squared-distance test below r * r, so only entities within distance r
        // count, with no square root.
        double r = radius(caster) - 2;
        boolean anyone = !self.method_37908()
                .method_8390(class_1309.class,
                        new class_238(self.method_24515()).method_1014(r),
                        e -> TechniqueCombat.isValidTarget(self, e)
                                && e.method_5858(self) < r * r
                                && (!(e instanceof class_1657 p)
                                        || (!p.method_7337() && !p.method_7325())))
                .isEmpty();
        // Null means casting is allowed, and any string is the reason shown instead.
        return anyone ? null : "§7No hay nadie a quien juzgar a tu alrededor.";
    }

    /** Judgeman de cada dominio activo. */
    private static final Map<DomainInstance, AuspiciousBeastEntity> JUDGES = new WeakHashMap<>();

    @Override public void onStart(DomainInstance d) {
        // The trial is started first, and the judge's callback below asks
        // JudgementTrials.defendantOf for this same instance.
        JudgementTrials.start(d);
        // The judge stands one block above the domain floor at the centre's horizontal
        // coordinates, ignoring the centre's own height.
        class_243 at = new class_243(d.center().field_1352, d.floorY() + 1.0, d.center().field_1350);
        // orientación inicial: hacia el dueño del dominio
        class_243 toOwner = d.owner().entity().method_19538().method_1020(at);
        // When the offset to the owner is nearly zero (method_37268 below 1.0e-4), a fixed (0, 0,
        // 1) direction replaces it. The lifetime is the maximum domain duration plus 40 ticks.
        // Because the callback returns the same spot every tick, the judge stays pinned there.
        AuspiciousBeastEntity judge = AuspiciousBeastEntity.spawn(d.world(), JjkEntities.JUDGEMAN, at,
                toOwner.method_37268() < 1.0e-4 ? new class_243(0, 0, 1) : toOwner,
                JjkConfig.Domain.MAX_DURATION_TICKS + 40,
                (b, age) -> {   // cada tick se gira hacia el acusado y se queda en su sitio
                    class_1309 defendant = JudgementTrials.defendantOf(d);
                    // With no defendant, or when method_5805 is false, the judge keeps its
                    // previous facing.
                    if (defendant != null && defendant.method_5805()) {
                        b.setFacing(AuspiciousBeastEntity.yawOf(
                                defendant.method_19538().method_1020(at)));
                    }
                    return at;
                });
        // A null spawn leaves JUDGES with no entry, and onEnd then skips the judge's closing
        // effects and removal.
        if (judge != null) JUDGES.put(d, judge);
        TechniqueBeamEntity.spawnPool(d.world(), at, 1.6, 30);
        TechniqueBeamEntity.spawnRing(d.world(), at.method_1031(0, 1.2, 0), 1.8, JudgementConfig.GOLD, 12);
    }

    @Override public void onEnd(DomainInstance d) {
        // The entry is removed whether or not a judge exists, so no mapping survives the domain.
        // Because JUDGES is a WeakHashMap, an entry can also vanish if its DomainInstance becomes
        // unreachable without onEnd.
        JudgementTrials.end(d);
        AuspiciousBeastEntity judge = JUDGES.remove(d);
        if (judge != null) {
            // Closing effects are placed at the judge's current position and repeat the opening
            // pool and ring with smaller counts.
            TechniqueBeamEntity.spawnPool(d.world(), judge.method_19538(), 1.6, 20);
            TechniqueBeamEntity.spawnRing(d.world(), judge.method_19538().method_1031(0, 1.2, 0), 1.8, JudgementConfig.GOLD, 10);
            judge.method_31472();
        }
    }

    @Override public void affectVictim(DomainInstance d, class_1309 victim) { /* vacío: el juicio hace el resto */ }

    @Override public void tickInterior(DomainInstance d) {
        JudgementTrials.tick(d);
        class_3218 world = d.world();
        class_243 c = d.center();
        // Ambient dust is kept two blocks inside the domain edge.
        double r = d.radius() - 2;
        // motas doradas flotando por el interior
        if (d.age() % 4 == 0) {
            class_2390 dust = JjkColors.dust(JudgementConfig.GOLD, 1.0f);
            for (int i = 0; i < 6; i++) {
                double a = world.field_9229.method_43058() * Math.PI * 2;
                // The square root of a uniform value spreads points evenly over the disc's area;
                // without it they would cluster near the centre. Heights fall between 1 and 4
                // blocks above the floor.
                double dist = Math.sqrt(world.field_9229.method_43058()) * r;
                FxBatch.spawn(world, dust, c.field_1352 + Math.cos(a) * dist, d.floorY() + 1 + world.field_9229.method_43058() * 3, c.field_1350 + Math.sin(a) * dist, 1, 0, 0, 0, 0);
            }
        }
        // Every 10 ticks a small ember puff rises at the centre, where the judge stands.
        if (d.age() % 10 == 0)
            FxBatch.spawn(world, JjkParticles.ember(0x4A4550, 1.2f), c.field_1352, d.floorY() + 1.1, c.field_1350, 3, 0.4, 0.05, 0.4, 0);
    }

    @Override public boolean isCopyable() { return false; }

    @Override public DomainStyle shellStyle() { return DomainStyle.DARK_OAK_LOG; }
    @Override public DomainStyle floorStyle() { return DomainStyle.DARK_OAK; }
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Floor blocks whose flatDistance from the centre is below 3.0 use RED; all other floor
        // blocks use the dark oak floor style.
        return flatDistance(d, pos) < 3.0 ? DomainStyle.RED : floorStyle();
    }
}
