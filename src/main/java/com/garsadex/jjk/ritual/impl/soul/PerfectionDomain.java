/*
 * Builds a soul-themed domain expansion with two modes, chosen by caster.altAction(). The domain
 * mode works through the DomainInstance hooks. onStart plays a sound and messages player victims,
 * affectVictim applies debuffs and a soul hit whenever instance age is a multiple of 20, and
 * tickInterior scatters particles inside the radius. Radius comes from the owner's BARRIER stat
 * through radiusFor, and per-hit damage comes from OUTPUT through damage; both read SoulConfig.
 * The alternate mode in alternateUse is a single strike on whatever lookTarget returns, with its
 * own burst of effects, a technique burnout and FLASH_FLAG set in technique state, while
 * aiAltAction decides when AI casters pick it.
 */
package com.garsadex.jjk.ritual.impl.soul;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * Autoencarnación de la Perfección — Dominio de grado 4.
 *
 * <p>Cada segundo toca el alma de todo el que esté dentro: daño, Debilidad
 * y Lentitud II. Gasta energía por segundo.</p>
 *
 * <p>Con <b>Mayúsculas</b> se vuelve un dominio instantáneo: golpea y aturde
 * a quien tienes delante, por la mitad de costo.</p>
 */
public class PerfectionDomain extends DomainExpansionAbility {

    /**
     * Key that alternateUse writes as true into the technique state; nothing in this class sets it
     * back to false. It is package-visible, so other classes in this package can read the same
     * key.
     */
    static final String FLASH_FLAG = "PerfectionFlash";

    /**
     * Pose used when no caster is passed; it matches the non-alternate branch of the overload
     * below.
     */
    @Override
    public String castPose() {
        return "domain_perfection";
    }

    /**
     * Uses the same altAction() test that gates alternateUse, so pose and mode are keyed to one
     * flag.
     */
    @Override
    public String castPose(JjkCaster caster) {
        return caster.altAction() ? "domain_perfection_flash" : "domain_perfection";
    }

    /**
     * Grade, mastery and cooldown come from SoulConfig; unlike RemodelAbility's constructor, no
     * energy cost is passed here.
     */
    public PerfectionDomain() {
        super("Autoencarnación de la Perfección", SoulConfig.PERFECTION_GRADE,
                SoulConfig.PERFECTION_MASTERY, SoulConfig.PERFECTION_COOLDOWN);
    }

    @Override
    public String getDescription() {
        // Both numbers are tick counts divided by 20 with integer division, so 1200 prints as 60
        // and 100 as 5; a value such as 1210 would also print 60.
        return "Expansión de Dominio. Un pasillo lleno de manos: cada segundo tocas el alma de cada víctima (golpe garantizado): daño, Debilidad y Lentitud II, y transfiguras a lo que quede casi sin vida (no jugadores). "
                + "Cuesta el 40 % de tu CE y gasta CE por segundo. Con May"
                + "\u00FA" + "s, dominio de 0,2 s: deformas a quien tienes delante (golpe garantizado y aturdimiento), con la mitad de costo, "
                + SoulConfig.PERFECTION_FLASH_COOLDOWN / 20 + " s de enfriamiento propio y "
                + SoulConfig.PERFECTION_FLASH_BURNOUT / 20 + " s de técnica agotada.";
    }

    /** Manos que salen alrededor del centro y convergen hacia él. */
    private static void hands(class_3218 world, class_243 center) {
        class_5819 random = world.field_9229;
        for (int i = 0; i < 10; i++) {
            // Evenly spaced yaw plus jitter: for i = 3 the base is 2π·3/10 ≈ 1.885 rad (108°),
            // then up to 0.3 rad is added.
            double yaw = Math.PI * 2 * i / 10 + random.method_43058() * 0.3;
            double pitch = (random.method_43058() - 0.5) * 1.2; // algunas más altas, algunas más bajas
            // The cos(pitch) factor on x and z keeps out a unit vector, so the 2.4 scale below is
            // an exact distance from the center.
            class_243 out = new class_243(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
            class_243 from = center.method_1019(out.method_1021(2.4));
            // Even indices get 0.32 and 0x140B1C, odd ones get 0.24 and SOUL_COLOR, so the 10
            // hands alternate; the next-to-last argument is 9 plus a random draw bounded by 3.
            TechniqueBeamEntity.spawnSlash(world, from, out.method_22882(), 1.9,
                    i % 2 == 0 ? 0.32 : 0.24, i % 2 == 0 ? 0x140B1C : SoulConfig.SOUL_COLOR,
                    9 + random.method_43048(3), false);
        }
    }

    /**
     * Returns false and changes nothing unless altAction() is on; otherwise it always returns
     * true, whether or not a target was found.
     */
    @Override
    protected boolean alternateUse(JjkCaster caster, PowerContext ctx) {
        if (!caster.altAction()) return false;
        // May return null; every later step either works from a fallback point or is guarded by a
        // null check.
        class_1309 target = TechniqueCombat.lookTarget(caster, SoulConfig.PERFECTION_FLASH_RANGE, 30.0);
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();

        FxBatch.spawn(world, JjkParticles.ember(0x6FA8B8, 1.1f),
                self.method_23317(), self.method_23318() + 1.0, self.method_23321(), 40, 1.5, 1.0, 1.5, 0.05);
        world.method_8396(null, self.method_24515(), class_3417.field_38068,
                class_3419.field_15248, 2f, 0.8f);
        // Uses 10 here, far shorter than the 40 that onStart passes for the full domain.
        JjkShapeshifter.set(self, "domain", 10);

        // Flag and burnout are applied before any target check, so a flash that hits nobody still
        // marks the state and burns out the technique for PERFECTION_FLASH_BURNOUT.
        caster.data().technique().getTechniqueState().method_10556(FLASH_FLAG, true);
        caster.setTechniqueBurnout(SoulConfig.PERFECTION_FLASH_BURNOUT);
        // Taken from the target when there is one, else a point 3.0 along aimDirection from
        // self.method_33571(); every effect below is placed at this point.
        class_243 center = target != null ? target.method_5829().method_1005()
                : self.method_33571().method_1019(caster.aimDirection().method_1021(3.0));

        TechniqueFlash.burst(world, center, 20.0, 0.8f,
                SoulConfig.SOUL_COLOR, self, "「自閉円頓裹」", getName());
        // Only a player target (class_3222) is sent the extra flash, with empty texts.
        if (target instanceof class_3222 tp)
            TechniqueFlash.send(tp, SoulConfig.SOUL_COLOR, TechniqueFlash.FLASH, 1.0f, "", "");
        TechniqueBeamEntity.spawnVoidFlash(world, center, 3.4, SoulConfig.SOUL_COLOR, 8);
        TechniqueBeamEntity.spawnRing(world, center, 3.2, SoulConfig.SOUL_COLOR, 8);
        // A second ring follows 2 ticks later; the lambda captures world and center, which are not
        // reassigned after this point.
        JjkScheduler.later(world, 2, () ->
                TechniqueBeamEntity.spawnRing(world, center, 2.6, 0x140B1C, 10));
        hands(world, center);
        // Damage is damage(OUTPUT) × PERFECTION_FLASH_MULT, e.g. OUTPUT 40 gives 7.2 × 2 × 3 =
        // 43.2, passed to soulHit with true like the domain hits. STUNNED then follows, built from
        // PERFECTION_FLASH_STUN (30).
        if (target != null) {
            SoulTechnique.soulHit(caster, this, target,
                    damage(caster.data().stats().get(JjkStat.OUTPUT))
                            * SoulConfig.PERFECTION_FLASH_MULT, true);
            target.method_6092(new class_1293(
                    JjkStatusEffects.STUNNED,
                    SoulConfig.PERFECTION_FLASH_STUN, 0, false, false, false));
        }
        return true;
    }

    @Override
    public boolean aiAltAction(JjkCaster caster, class_1309 target) {
        class_1309 self = caster.entity();
        // Chooses the flash only when a target exists within PERFECTION_FLASH_RANGE, with a
        // distance of exactly 5.0 still counting. In addition, enemyDomainAt(self) must be
        // non-null or method_6032 must fall below 0.3 of method_6063; for example 5 of 20
        // qualifies, since 5 < 6.
        if (target != null && !(self.method_5739(target) > SoulConfig.PERFECTION_FLASH_RANGE))
            return DomainManager.enemyDomainAt(self) != null
                    || self.method_6032() < self.method_6063() * SoulConfig.AI_FLASH_BELOW_HEALTH;
        return false;
    }

    /** Radio según la barrera. */
    public static double radiusFor(int barrier) {
        // Starts at 11 and grows 0.05 per BARRIER point, capped at 16. BARRIER 40 gives 13, and
        // the cap binds from BARRIER 100; there is no lower clamp, so negative BARRIER goes under
        // 11.
        return Math.min(SoulConfig.PERFECTION_RADIUS_MAX,
                SoulConfig.PERFECTION_RADIUS + SoulConfig.PERFECTION_RADIUS_PER_BARRIER * barrier);
    }

    /** Daño por segundo escalado con OUTPUT. */
    public static float damage(int output) {
        // Linear in OUTPUT: 7.2 at 0 and 14.4 at 40 (7.2 × (1 + 0.025 × 40)). This is the same
        // form as SoulConfig.scaled without the effort factor.
        return SoulConfig.PERFECTION_DAMAGE * (1 + SoulConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        // BARRIER is read on every call, so a stat change alters the radius of later calls.
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The rows reuse the same radiusFor and damage functions the ability uses in play, so the
        // displayed values follow any change to those formulas.
        return withDomainRows(PerfectionDomain::radiusFor,
                ScalingValue.of("Daño por segundo", "", src -> damage(src.output())));
    }

    @Override
    public void onStart(DomainInstance instance) {
        class_243 center = instance.center();
        JjkShapeshifter.set(instance.owner().entity(), "domain", 40);
        // The sound is placed at the domain center's coordinates, not at the owner.
        instance.world().method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                class_3417.field_38068,
                class_3419.field_15248, 2f, 0.5f);
        // Players in the victim list at this point get the message; non-player victims are
        // skipped.
        for (class_1309 victim : instance.victims()) {
            if (victim instanceof class_1657 player)
                player.method_7353(class_2561.method_43470(
                        "§3§oUnas manos te tocan el alma."), true);
        }
    }

    /**
     * Runs per victim, but only ticks whose age is a multiple of 20 act (0, 20, 40 …); the ticks
     * in between return at once.
     */
    @Override
    public void affectVictim(DomainInstance instance, class_1309 victim) {
        if (instance.age() % 20 != 0) return; // un golpe de alma por segundo
        // Both effects last 30, longer than the 20-tick spacing, so they are renewed before
        // expiring while the victim stays inside. The first uses amplifier 0, the second amplifier
        // 1.
        victim.method_6092(new class_1293(class_1294.field_5911, 30, 0));
        victim.method_6092(new class_1293(class_1294.field_5909, 30, 1));
        // OUTPUT is read again on each hit, e.g. 14.4 damage at OUTPUT 40.
        SoulTechnique.soulHit(instance.owner(), this, victim,
                damage(instance.owner().data().stats().get(JjkStat.OUTPUT)), true);
    }

    @Override
    public void tickInterior(DomainInstance instance) {
        class_3218 world = instance.world();
        class_243 center = instance.center();
        // Keeps particles 2 inside the edge: a radius of 11 gives a spread of 9.
        double spread = instance.radius() - 2;
        class_2390 dust = JjkColors.dust(SoulConfig.SOUL_COLOR, 1.0f);
        for (int i = 0; i < 10; i++) {
            double angle = world.field_9229.method_43058() * Math.PI * 2;
            // Taking the square root of a uniform draw spreads points evenly over the disk's area
            // instead of bunching them near the center.
            double dist = Math.sqrt(world.field_9229.method_43058()) * spread;
            // Height is floorY + 1 plus up to 0.6 × spread, so it reaches 6.4 above floorY when
            // the spread is 9.
            FxBatch.spawn(world, dust,
                    center.field_1352 + Math.cos(angle) * dist,
                    instance.floorY() + 1 + world.field_9229.method_43058() * spread * 0.6,
                    center.field_1350 + Math.sin(angle) * dist, 1, 0, 0, 0, 0);
        }
        // Cada 0,5 s, un brote de brasas sobre el suelo.
        if (instance.age() % 10 == 0) {
            // The literal 0x8FB3C8 equals SOUL_COLOR's current value but is not tied to it, so
            // changing SOUL_COLOR leaves these embers unchanged.
            FxBatch.spawn(world,
                    JjkParticles.ember(0x8FB3C8, 1.1f),
                    center.field_1352, instance.floorY() + 2, center.field_1350, 8, spread * 0.5, 1.0, spread * 0.5, 0.02);
        }
    }

    @Override
    public int domainColor() {
        return SoulConfig.SOUL_COLOR;
    }

    @Override
    public DomainStyle shellStyle() {
        return DomainStyle.BLACK;
    }

    @Override
    public DomainStyle floorStyle() {
        return DomainStyle.PINK_TERRACOTTA;
    }

    @Override
    public DomainStyle floorStyleAt(DomainInstance instance, class_2338 pos) {
        // Blocks where dots(pos, 0.06f) is true use PINK; all others fall back to floorStyle(),
        // which is PINK_TERRACOTTA.
        return dots(pos, 0.06f) ? DomainStyle.PINK : floorStyle();
    }
}
