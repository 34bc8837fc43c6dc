/*
 * Defines the Unlimited Void domain expansion and its barrier-less flash variant. The base
 * DomainExpansionAbility drives the full domain through onStart, affectVictim for each victim,
 * tickInterior and onEnd, while alternateUse runs the flash when the alternate action is held or
 * an NPC decides to use it. The NPC decision is memoized per entity and per world tick in a static
 * weak map, so repeated checks within one tick agree. Both paths subtract the caster's resistance
 * from the victim's, and any positive difference shortens Brain Damage and scales down mental
 * damage. The domain radius comes from the Barrier stat and is capped.
 */
package com.garsadex.jjk.ritual.impl.limitless;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.effect.JjkStatusEffects;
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
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1293;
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

/** Unlimited Void domain expansion, plus a 0.2 s flash variant without a barrier. */
public class UnlimitedVoidAbility extends DomainExpansionAbility {
    @Override public String castPose() { return "domain_void"; }
    public UnlimitedVoidAbility() { super("Vacío Infinito", LimitlessConfig.VOID_GRADE, LimitlessConfig.VOID_MASTERY, LimitlessConfig.VOID_COOLDOWN); }

    /** Technique-state flag set when the flash variant is used. */
    static final String FLASH_FLAG = "VoidFlash";
    /** Whether an NPC caster uses the flash variant; memoized once per world tick. */
    public static boolean npcFlash(JjkCaster caster) {
        // Players never get this heuristic; for them only altAction triggers the flash.
        if (caster.isPlayer()) return false;
        long now = caster.worldTime();
        long[] memo = NPC_FLASH_MEMO.get(caster.entity());
        // memo[0] holds the world time and memo[1] holds the decision as 1 or 0, so within one
        // tick every call returns the first answer.
        if (memo != null && memo[0] == now) return memo[1] != 0;
        boolean flash = npcFlashNow(caster);
        NPC_FLASH_MEMO.put(caster.entity(), new long[]{now, flash ? 1 : 0});
        return flash;
    }
    /**
     * Weak keys let entries for entities that are no longer referenced elsewhere be reclaimed; the
     * map is shared by all casters.
     */
    private static final Map<class_1309, long[]> NPC_FLASH_MEMO =
            new WeakHashMap<>();

    /** NPCs flash when low on CE, or when an enemy domain around them outclasses
     *  their refinement by the clash sustain gap. */
    private static boolean npcFlashNow(JjkCaster caster) {
        // Low CE means current CE below the VOID_NPC_FLASH_CE fraction of max CE; this check alone
        // is enough and skips the domain lookup.
        if (caster.currentCE() < caster.maxCE() * LimitlessConfig.VOID_NPC_FLASH_CE) return true;
        DomainInstance enemy = DomainManager.enemyDomainAt(caster.entity());
        // The enemy domain must reach the caster's refinement base plus the sustain gap; an equal
        // value also counts.
        return enemy != null && enemy.baseStrength()
                >= DomainManager.refinementBase(caster) + JjkConfig.Domain.CLASH_SUSTAIN_GAP;
    }

    /** The 0.2 s Void: no barrier, hits everything nearby at once and then
     *  burns out the technique. Used on the alternate action or by NPC decision. */
    @Override
    protected boolean alternateUse(JjkCaster caster, PowerContext ctx) {
        // The flash runs only on the alternate action or an NPC decision; otherwise false is
        // returned before any effect.
        if (!caster.altAction() && !npcFlash(caster)) return false;
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // The flash uses the same Barrier-based radius as the full domain, centred one block above
        // the caster's feet.
        double r = radius(caster);
        class_243 c = self.method_19538().method_1031(0, 1, 0);
        FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 1.8f), c.field_1352, c.field_1351, c.field_1350, 4, r * 0.3, 1.0, r * 0.3, 0);
        int color = domainColor();
        TechniqueBeamEntity.spawnVoidFlash(world, c, r, color, 10);
        TechniqueFlash.burst(world, c, r * 2.0, 0.8f, color, self, "「無量空処」", getName());
        // Matching floor wave: two offset rings read as one seam racing out.
        class_243 floor = self.method_19538().method_1031(0, 0.05, 0);
        TechniqueBeamEntity.spawnFloorWave(world, floor, r, color, 10);
        // The second ring starts two ticks later at 95% of the radius in a darker colour.
        JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnFloorWave(world, floor, r * 0.95, 0x140B1C, 14));
        FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 0.8f), c.field_1352, c.field_1351, c.field_1350, 250, r * 0.45, r * 0.3, r * 0.45, 0.1);
        world.method_8396(null, self.method_24515(), class_3417.field_14703, class_3419.field_15248, 2.0f, 1.6f);
        // Flash damage is a single hit of mental damage times the flash multiplier, not a
        // per-second rate.
        float dmg = mentalDamage(ctx) * LimitlessConfig.VOID_FLASH_DAMAGE_MULT;
        int hit = 0;
        // The box inflated by r is then narrowed by a squared-distance check against r * r, which
        // gives a sphere around the caster without a square root.
        for (class_1309 v : world.method_8390(class_1309.class, self.method_5829().method_1014(r),
                e -> e != self && e.method_5805() && e.method_5858(self) <= r * r && TechniqueCombat.isValidTarget(self, e))) {
            // Targets protected from sure-hits or with restricted CE are unaffected.
            if (JjkDomainDefense.blocksSureHit(v) || JjkInnate.isCeRestricted(v)) continue;
            // Resistance above the caster's shortens the effect and reduces the damage.
            float resist = java.lang.Math.max(0f, victimResistance(v) - victimResistance(self));
            // E.g. resist 0.25 with VOID_FLASH_TICKS 100 gives round(75) = 75 ticks; the floor
            // keeps at least one tick however high the resistance.
            int ticks = java.lang.Math.max(1, java.lang.Math.round(LimitlessConfig.VOID_FLASH_TICKS * (1f - resist)));
            // Amplifier 1 is level II of Brain Damage, matching the description text.
            v.method_6092(new class_1293(JjkStatusEffects.BRAIN_DAMAGE, ticks, 1, false, false, true));
            v.method_6092(new class_1293(JjkStatusEffects.INFINITE_VOID, 10, 1, false, false, false));
            TechniqueCombat.sureHit(caster, this, v, dmg * (1f - resist));
            if (v instanceof class_1657 p)
                p.method_7353(class_2561.method_43470("§b§o0,2 segundos de información infinita…"), true);
            hit++;
        }
        // The flag is written into the technique state and the data is marked dirty before the
        // burnout is set.
        caster.data().technique().getTechniqueState().method_10556(FLASH_FLAG, true);
        caster.markDirty();
        caster.setTechniqueBurnout(LimitlessConfig.VOID_FLASH_BURNOUT);
        // Burnout is in ticks, and integer division by 20 shows whole seconds; e.g. 90 ticks shows
        // as 4 s.
        caster.message(class_2561.method_43470(
                "§bVacío Infinito (0,2 s): §f" + hit + " §7afectados. §8Técnica agotada "
                        + LimitlessConfig.VOID_FLASH_BURNOUT / 20 + " s."));
        return true;
    }
    @Override
    public String getDescription() { return "Expansión de Dominio. Encierras la zona en tu dominio: suelo plano y un vacío estrellado. Todo lo que queda dentro recibe información infinita, sufre Daño cerebral II (no puede moverse, atacar, usar su técnica ni expandir su dominio) y recibe daño mental. Cuesta el 40 % de tu CE y gasta CE por segundo; V otra vez para cerrarlo. Al terminar, Burnout (doble si te quedas sin CE o te rompen la barrera). Con Mayús: Vacío Infinito de 0,2 s (sin cúpula, barato, enfriamiento " + LimitlessConfig.VOID_FLASH_COOLDOWN / 20 + " s): todo lo cercano queda con Daño cerebral II " + LimitlessConfig.VOID_FLASH_TICKS / 20 + " s (menos si su Barrera supera la tuya)."; }

    /** Domain radius grows with the Barrier stat, up to a cap. */
    public static double radiusFor(int barrier) {
        // E.g. Barrier 10 gives VOID_RADIUS + 10 * VOID_RADIUS_PER_BARRIER unless that exceeds
        // VOID_RADIUS_MAX.
        return Math.min(LimitlessConfig.VOID_RADIUS_MAX,
                LimitlessConfig.VOID_RADIUS + LimitlessConfig.VOID_RADIUS_PER_BARRIER * barrier);
    }
    /**
     * Unlike Red, mental damage has no charge factor, only output and effort.
     */
    public static float mentalDamage(PowerContext ctx) { return LimitlessConfig.VOID_MENTAL_DAMAGE * (1f + LimitlessConfig.VOID_MENTAL_PER_OUTPUT * ctx.output()) * ctx.effort(); }

    @Override public double radius(JjkCaster caster) { return radiusFor(caster.data().stats().get(JjkStat.BARRIER)); }

    @Override
    public List<ScalingValue> getScalingValues() {
        return withDomainRows(UnlimitedVoidAbility::radiusFor,
                ScalingValue.of("Daño mental por segundo", "", UnlimitedVoidAbility::mentalDamage));
    }

    @Override
    public void onStart(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        // The arrival of the domain: a flash of information at the centre.
        FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 1.8f), c.field_1352, c.field_1351 + 1, c.field_1350, 3, 1.0, 1.0, 1.0, 0);
        FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 0.8f), c.field_1352, c.field_1351 + 1, c.field_1350, 200, d.radius() * 0.4, d.radius() * 0.3, d.radius() * 0.4, 0.05);
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_14703, class_3419.field_15248, 2.0f, 0.4f);
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_14564.comp_349(), class_3419.field_15248, 2.0f, 0.5f);
        // Only players get the action-bar line; other victims receive nothing at start.
        for (class_1309 victim : d.victims())
            if (victim instanceof class_1657 p) p.method_7353(class_2561.method_43470("§b§oInformación infinita inunda tu mente…"), true);
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Resistance above the owner's buys a share of each second free of Brain Damage.
        float resist = java.lang.Math.max(0f, victimResistance(victim) - victimResistance(d.owner().entity()));
        // The first 20 * resist ticks of every second are the free window.
        boolean freeWindow = d.age() % 20 < java.lang.Math.round(20f * resist);
        // E.g. resist 0.5 rounds to 10, so ticks 0 to 9 of each 20 are free; resist 0 is never
        // free and resist 1 or more is always free. The two-tick Brain Damage, refreshed on every
        // call, lapses soon after the window opens or the victim leaves.
        if (!freeWindow)
            victim.method_6092(new class_1293(JjkStatusEffects.BRAIN_DAMAGE, 2, 1, false, false, true));
        // Information refresh: the infinity holds while they are inside.
        victim.method_6092(new class_1293(JjkStatusEffects.INFINITE_VOID, 4, freeWindow ? 0 : 1, false, false, false));
        // Mental damage every VOID_MENTAL_INTERVAL ticks, reduced by resistance.
        if (d.age() % LimitlessConfig.VOID_MENTAL_INTERVAL == 0) {
            JjkCaster owner = d.owner();
            // Damage uses a power context built from the owner at the moment of the hit, not one
            // stored when the domain started.
            TechniqueCombat.sureHit(owner, this, victim, mentalDamage(owner.powerContext(this, 0)) * (1f - resist));
            // The dust puff needs a server world for FxBatch, so it is skipped otherwise.
            if (d.world() instanceof class_3218 w)
                FxBatch.spawn(w, JjkColors.dust(0xEAF6FF, 1.0f), victim.method_23317(), victim.method_23320(), victim.method_23321(), 8, 0.3, 0.3, 0.3, 0.02);
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        // Stars are placed within one block less than the radius.
        double r = d.radius() - 1;
        class_5819 random = world.field_9229;
        // Starry sky: random points spread through the domain's sphere.
        class_2390 star = JjkColors.dust(0xFFFFFF, 0.6f);
        class_2390 nebula = JjkColors.dust(0x6FA8FF, 1.2f);
        for (int i = 0; i < 18; i++) {
            // A uniform angle, acos(2u - 1) for the polar angle and a cube root on the distance
            // together spread points evenly through the sphere's volume rather than bunching them
            // at the centre.
            double theta = random.method_43058() * Math.PI * 2;
            double phi = Math.acos(2.0 * random.method_43058() - 1.0);
            double dist = r * Math.cbrt(random.method_43058());
            double x = c.field_1352 + dist * Math.sin(phi) * Math.cos(theta);
            double y = c.field_1351 + dist * Math.cos(phi);
            double z = c.field_1350 + dist * Math.sin(phi) * Math.sin(theta);
            // Indices 0, 6 and 12 use the larger blue nebula dust, so 3 of the 18 points each tick
            // are nebula.
            FxBatch.spawn(world, i % 6 == 0 ? nebula : star, x, y, z, 1, 0, 0, 0, 0);
        }
        // Streaks of light falling onto each victim's head.
        if (d.age() % 5 == 0) {
            for (class_1309 victim : d.victims()) {
                class_243 head = victim.method_33571();
                class_243 from = head.method_1031((random.method_43058() - 0.5) * 4.0,
                        2.0 + random.method_43058() * 2.0, (random.method_43058() - 0.5) * 4.0);
                for (int i = 0; i < 6; i++) {
                    class_243 p = from.method_35590(head, i / 6.0);
                    FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 0.8f), p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
                }
            }
        }
        // The ambient sound plays once every 60 ticks at the centre.
        if (d.age() % 60 == 0)
            world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15045, class_3419.field_15248, 1.5f, 0.5f);
    }

    @Override
    public void onEnd(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 0.8f), c.field_1352, c.field_1351 + 1, c.field_1350, 120, d.radius() * 0.5, d.radius() * 0.4, d.radius() * 0.5, 0.2);
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_19344, class_3419.field_15248, 2.0f, 0.5f);
    }

    /**
     * This colour is also used by the flash variant through domainColor().
     */
    @Override public int domainColor() { return 0x6FA8FF; }
    @Override public DomainStyle shellStyle() { return DomainStyle.VOID_NEBULA; }
    @Override public DomainStyle floorStyle() { return DomainStyle.VOID_TILE; }
    // The floor itself is the starry sky: scattered white stars.
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        return dots(pos, 0.05f) ? DomainStyle.VOID_STAR : floorStyle();
    }
}
