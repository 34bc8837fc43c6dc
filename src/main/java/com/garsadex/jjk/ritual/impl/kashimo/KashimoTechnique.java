/*
 * Runs an electricity technique made of six abilities, a shared charge registry and the upkeep of
 * the Amber Beast form. Abilities call zap, which checks isCharged or inAmber to choose between a
 * sure hit and a normal hit, and then recharges the target. As a result, only the first hit in a
 * charge window lands as a normal hit, unless Amber is active. Amber lives in technique state as
 * the AMBER_UNTIL game time. While that time is ahead, onTick refreshes buffs, runs aura and
 * strike damage through zap, and moves a drums display stored in a static map. Once the time is
 * reached, it removes the key and calls AmberBeastAbility.end. The HUD gauge and onDeath read and
 * clear the same two keys.
 */
package com.garsadex.jjk.ritual.impl.kashimo;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.handler.JjkElectric;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.ModelFx;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.MoltenGround;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8113;

public class KashimoTechnique extends RitualTechnique {

    /**
     * Shared singletons: the same instance is handed to zap as the ability credited with a hit, as
     * onTick and amberStrike do with AMBER.
     */
    public static final BoltAbility        BOLT   = new BoltAbility();
    public static final ElectricPunchAbility PUNCH = new ElectricPunchAbility();
    public static final NyoiStaffAbility   STAFF  = new NyoiStaffAbility();
    public static final EmPulseAbility     PULSE  = new EmPulseAbility();
    public static final AmberBeastAbility  AMBER  = new AmberBeastAbility();
    public static final AmberStormDomain   STORM  = new AmberStormDomain();

    private static final List<TechniqueAbility> ABILITIES =
            progression(List.of(BOLT, PUNCH, STAFF, PULSE, AMBER, STORM));

    /** State key: game time until which the Amber Beast form lasts. */
    static final String AMBER_UNTIL = "AmberUntil";
    /** Once-per-life marker for Amber. */
    static final String AMBER_USED  = "AmberUsed";

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }

    @Override public String getDisplayName()  { return "Bestia Mítica Ámbar"; }
    @Override public String getTechniqueId()  { return "jjk:mythical_beast_amber"; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.RARE; }
    @Override public String getDescription() {
        return "La técnica de Hajime Kashimo: tu energía maldita es electricidad. Lo que tocas "
                + "queda cargado y tu electricidad ya no falla contra él. Su Técnica Máxima te "
                + "convierte en la Bestia Mítica Ámbar… una sola vez en la vida.";
    }

    // ================================================================
    //  Shared electro machinery
    // ================================================================

    /** Server-side charge registry: target uuid → game time the charge expires. */
    private static final Map<UUID, Long> CHARGED = new HashMap<>();

    /**
     * Empties the charge registry. Otherwise an entry is removed only when isCharged finds it
     * expired, so entries for targets that are never checked again stay until this runs.
     */
    public static void clearSession() { CHARGED.clear(); }

    /** Marks a target as charged for a while and plays the charge effect. */
    public static void charge(class_1309 target) {
        // Expiry is the current game time plus CHARGED_TICKS. For example, charging at time 1000
        // with CHARGED_TICKS 100 stores 1100. A put replaces any older entry, so recharging moves
        // the expiry forward rather than stacking. The entry is recorded before the world check,
        // so it exists even when no effects are drawn.
        CHARGED.put(target.method_5667(), target.method_37908().method_8510() + KashimoConfig.CHARGED_TICKS);
        // Only a server world gets the sparks and the small bolt; otherwise just the registry
        // entry is kept.
        if (!(target.method_37908() instanceof class_3218 world)) return;
        FxBatch.spawn(world, JjkParticles.spark(KashimoConfig.ELECTRIC_COLOR, 0.8f),
                target.method_23317(), target.method_23323(0.5), target.method_23321(), 6, 0.3, 0.4, 0.3, 0.08);
        // Anchor half a block above the top of the target. The bolt runs from a point up and to
        // one side of it to a point below and to the other side.
        class_243 up = new class_243(target.method_23317(), target.method_23318() + target.method_17682() + 0.5, target.method_23321());
        TechniqueBeamEntity.spawnLightning(world, up.method_1031(0.3, 0.5, 0), up.method_1031(-0.2, -0.6, 0.1), 0.06, KashimoConfig.ELECTRIC_COLOR, 4);
    }

    public static boolean isCharged(class_1309 target) {
        Long until = CHARGED.get(target.method_5667());
        if (until == null) return false;
        // The expiry time itself still counts as charged. With an expiry of 1100, time 1100
        // returns true, while time 1101 removes the entry and returns false.
        if (until < target.method_37908().method_8510()) { CHARGED.remove(target.method_5667()); return false; }
        return true;
    }

    /**
     * Electrifies a target: a charged target, or any target while in Amber, takes a sure hit;
     * otherwise a normal hit. Charges them either way.
     */
    public static boolean zap(JjkCaster caster, TechniqueAbility ability, class_1309 target, float baseDamage) {
        // When redirect returns true, the method returns false before any damage or charge is
        // applied.
        if (JjkElectric.redirect(target)) return false;
        float damage = scaled(caster, baseDamage);
        // Read before this hit charges the target, so a hit never makes itself a sure hit. Outside
        // Amber, the first hit is normal and a second hit within the window is sure.
        boolean returned = isCharged(target) || inAmber(caster);
        boolean hit = JjkElectric.run(() -> returned
                ? TechniqueCombat.sureHit(caster, ability, target, damage)
                : TechniqueCombat.hit(caster, ability, target, damage));
        // Charging happens whatever the hit returned, so a failed hit still sets up the next one.
        charge(target);
        return hit;
    }

    public static float scaled(JjkCaster caster, float base) {
        // Damage is base × (1 + DAMAGE_PER_OUTPUT × OUTPUT) × effort. With base 10, a per-output
        // value of 0.05, output 20 and effort 1, that is 10 × 2 × 1 = 20. The ELECTRIC trait then
        // multiplies the whole result.
        float dmg = base * (1f + KashimoConfig.DAMAGE_PER_OUTPUT * caster.data().stats().get(JjkStat.OUTPUT)) * caster.effort();
        return JjkInnate.has(caster, JjkTrait.ELECTRIC) ? dmg * KashimoConfig.ELECTRIC_TRAIT_MULT : dmg;
    }

    /** A layered bolt between two points with sparks at both ends. */
    public static void arc(class_3218 world, class_243 from, class_243 to) {
        // Two passes over the same endpoints, a thicker one and then a thinner one, give the
        // layered look. More sparks go to the destination (8) than to the source (3).
        TechniqueBeamEntity.spawnLightning(world, from, to, 0.16, KashimoConfig.ELECTRIC_COLOR, 6);
        TechniqueBeamEntity.spawnLightning(world, from, to, 0.09, KashimoConfig.ELECTRIC_COLOR, 4);
        JjkParticleEffect spark = JjkParticles.spark(KashimoConfig.ELECTRIC_COLOR, 0.9f);
        FxBatch.spawn(world, spark, to.field_1352, to.field_1351, to.field_1350, 8, 0.2, 0.3, 0.2, 0.12);
        FxBatch.spawn(world, spark, from.field_1352, from.field_1351, from.field_1350, 3, 0.1, 0.1, 0.1, 0.06);
    }

    public static boolean inAmber(JjkCaster caster) {
        // Strictly greater than the current time. On the tick equal to AMBER_UNTIL the form
        // already counts as over, which matches the >= expiry check in onTick.
        return caster.data().technique().getTechniqueState().method_10537(AMBER_UNTIL) > caster.worldTime();
    }

    // ================================================================
    //  Amber Beast ticks: aura, calamity strikes, cosmetic storm
    // ================================================================

    @Override
    public void onTick(JjkCaster caster) {
        class_2487 state = caster.data().technique().getTechniqueState();
        long until = state.method_10537(AMBER_UNTIL);
        // A value of zero or less means no form is running. Once the expiry branch has removed the
        // key, later ticks leave here.
        if (until <= 0) return;
        class_1309 body = caster.entity();

        // Expiry removes the key, flags the data dirty and calls end. It returns so that no buffs,
        // aura or strike run on that tick.
        if (caster.worldTime() >= until) {
            state.method_10551(AMBER_UNTIL);
            caster.markDirty();
            AmberBeastAbility.end(caster);
            return;
        }

        // Every second: refresh the Amber buffs and clear slowness and stun.
        if (body.field_6012 % 20 == 0) {
            // Each effect lasts 40 ticks and is refreshed every 20, so none lapses between
            // refreshes.
            body.method_6092(new class_1293(class_1294.field_5904, 40, 2, false, false, true));
            body.method_6092(new class_1293(class_1294.field_5910, 40, 1, false, false, true));
            body.method_6092(new class_1293(class_1294.field_5907, 40, 1, false, false, true));
            body.method_6092(new class_1293(class_1294.field_5913, 40, 1, false, false, true));
            body.method_6016(class_1294.field_5909);
            body.method_6016(JjkStatusEffects.STUNNED);
        }

        class_3218 world = caster.serverWorld();

        // Aura: every half second, electrocute every valid target within the aura radius.
        if (body.field_6012 % 10 == 0) {
            // The box query is widened by the radius, then filtered by squared distance so that
            // only a sphere is hit. A radius of 6 compares against 36.
            double radius = KashimoConfig.AMBER_AURA_RADIUS;
            for (class_1309 near : world.method_8390(class_1309.class, body.method_5829().method_1014(radius),
                    e -> TechniqueCombat.isValidTarget(body, e) && e.method_5858(body) <= radius * radius)) {
                arc(world, body.method_19538().method_1031(0, 1.0, 0), near.method_5829().method_1005());
                // While Amber is active, inAmber makes every aura zap a sure hit.
                zap(caster, AMBER, near, KashimoConfig.AMBER_AURA_DAMAGE);
            }
        }

        // Calamity strikes.
        if (KashimoConfig.AMBER_STRIKE_INTERVAL > 0 && body.field_6012 % KashimoConfig.AMBER_STRIKE_INTERVAL == 0) {
            amberStrike(caster);
        }

        // Cosmetics: sparks sputtering off the body and a drizzle of ambient lightning.
        FxBatch.spawn(world, JjkParticles.spark(KashimoConfig.ELECTRIC_COLOR, 0.8f),
                body.method_23317(), body.method_23323(0.5), body.method_23321(), 3, 0.4, 0.7, 0.4, 0.1);
        // Every 5 ticks, one thin bolt joins two random points within the body's height, offset
        // sideways by random amounts scaled by 0.25 and 0.35.
        if (body.field_6012 % 5 == 0) {
            double h = body.method_17682();
            class_243 from = new class_243(body.method_23317() + world.field_9229.method_43059() * 0.25,
                    body.method_23318() + h * world.field_9229.method_43058(),
                    body.method_23321() + world.field_9229.method_43059() * 0.25);
            class_243 to = new class_243(body.method_23317() + world.field_9229.method_43059() * 0.35,
                    body.method_23318() + h * world.field_9229.method_43058(),
                    body.method_23321() + world.field_9229.method_43059() * 0.35);
            TechniqueBeamEntity.spawnLightning(world, from, to, 0.06, KashimoConfig.ELECTRIC_COLOR, 3);
        }

        // The remaining ticks only matter when drums spawns a new display, where they set its
        // lifetime.
        drums(caster, until - caster.worldTime());
    }

    /** One of Amber's calamity strikes: bolt, fling-crater, scarred ground. */
    private static void amberStrike(JjkCaster caster) {
        class_1309 body = caster.entity();
        class_3218 world = caster.serverWorld();
        double range = KashimoConfig.AMBER_STRIKE_RANGE;

        List<class_1309> foes = world.method_8390(class_1309.class, body.method_5829().method_1014(range),
                e -> TechniqueCombat.isValidTarget(body, e) && e.method_5858(body) <= range * range);
        class_243 target;
        if (!foes.isEmpty()) {
            // Strike a random foe in range.
            target = foes.get(world.field_9229.method_43048(foes.size())).method_19538();
        } else {
            // No foe in range: strike a random spot around the caster.
            double theta = world.field_9229.method_43058() * Math.PI * 2;
            // The distance is 4 + r × (range − 4). With a range of 16 and r = 0.5, the spot is 10
            // blocks out on a random bearing.
            double dist = 4 + world.field_9229.method_43058() * (range - 4);
            target = body.method_19538().method_1031(Math.cos(theta) * dist, 0, Math.sin(theta) * dist);
        }
        // Ground is found starting 2 blocks above the chosen point, so a foe's feet position still
        // resolves to the surface below.
        class_243 ground = TechniqueFx.ground(world, target.method_1031(0, 2, 0));
        // Crater size grows with JjkScalingEngine.area for this caster.
        double radius = KashimoConfig.AMBER_CRATER_RADIUS * JjkScalingEngine.area(caster);

        // The strike itself: a two-level flash above the crater with a white core.
        TechniqueBeamEntity.spawnLightning(world, ground.method_1031(0, 24, 0), ground, 0.3, KashimoConfig.ELECTRIC_COLOR, 7);
        TechniqueBeamEntity.spawnLightning(world, ground.method_1031(0.8, 20, -0.5), ground, 0.12, 0xFFFFFF, 5);
        FxBatch.spawn(world, JjkParticles.spark(KashimoConfig.ELECTRIC_COLOR, 1.1f),
                ground.field_1352, ground.field_1351 + 0.3, ground.field_1350, 24, radius * 0.4, 0.2, radius * 0.4, 0.4);

        // Zap everyone inside the crater.
        for (class_1309 victim : world.method_8390(class_1309.class, new class_238(ground, ground).method_1014(radius + 1),
                e -> TechniqueCombat.isValidTarget(body, e) && e.method_19538().method_1022(ground) <= radius + 0.5)) {
            zap(caster, AMBER, victim, KashimoConfig.AMBER_STRIKE_DAMAGE);
        }

        // Terrain changes depend on TerrainDamage.allowed, but the flash, the damage and the
        // thunder happen either way.
        if (TerrainDamage.allowed(caster)) {
            CalamityTerrain.erase(caster, CalamityTerrain.sphere(ground, 0, radius, null),
                    KashimoConfig.AMBER_CRATER_HARDNESS, new CalamityTerrain.Fling(0.25f, ground, 0.7, false));
            // The molten blast is scheduled 3 ticks after the erase, with a radius 1.5 larger than
            // the crater.
            JjkScheduler.later(world, 3, () -> MoltenGround.blast(caster, class_2338.method_49638(ground),
                    radius + 1.5, 0, 0.5, 0.3, 0.1, KashimoConfig.AMBER_CRATER_HARDNESS));
        }
        thunder(world, ground, 1.5f);
    }

    /**
     * One drums display per body, keyed by UUID. removeDrums is the method that takes entries out.
     */
    private static final Map<UUID, class_8113.class_8122> DRUMS = new HashMap<>();

    /**
     * The drums model trailing behind the beast and spinning. The same display is moved
     * every other tick; a new one is spawned if it is missing or removed.
     */
    private static void drums(JjkCaster caster, long remaining) {
        class_1309 body = caster.entity();
        class_3218 world = caster.serverWorld();
        float yaw = body.method_43078();
        double back = Math.toRadians(yaw);
        // The offset lies behind the body along its yaw. At yaw 0 it is (0, h × 0.62,
        // −AMBER_DRUMS_BACK), where h is body height.
        class_243 at = body.method_19538().method_1031(
                Math.sin(back) * KashimoConfig.AMBER_DRUMS_BACK,
                body.method_17682() * 0.62,
                -Math.cos(back) * KashimoConfig.AMBER_DRUMS_BACK);
        // Spin grows 4 degrees per tick, one full turn every 90 ticks.
        ModelFx.Pose pose = ModelFx.Pose.of(yaw, 0, (body.field_6012 * 4) % 360, KashimoConfig.AMBER_DRUMS_SCALE);

        class_8113.class_8122 drum = DRUMS.get(body.method_5667());
        // A display is spawned when none exists or the stored one was removed. Its lifetime is at
        // least 10 ticks or the remaining Amber time. If pop returns null, nothing is stored and
        // the next tick tries again.
        if (drum == null || drum.method_31481()) {
            drum = ModelFx.pop(world, at, JjkItems.FX_AMBER_DRUMS, pose, 6, (int) Math.max(10, remaining), true);
            if (drum != null) DRUMS.put(body.method_5667(), drum);
            return;
        }
        // Moves happen only on even ticks, and the 2-tick animation spans exactly that gap.
        if (body.field_6012 % 2 != 0) return; // reposition every 2 ticks
        drum.method_33574(at);
        ModelFx.animate(drum, pose, 2, 1);
    }

    static void removeDrums(class_1309 body) {
        // The entry leaves the map before its display is removed, so a later drums call spawns a
        // new display rather than reusing the old one.
        class_8113.class_8122 drum = DRUMS.remove(body.method_5667());
        if (drum != null) drum.method_31472();
    }

    @Override
    public HudGauge getHudGauge(JjkCaster caster) {
        // Left is the number of ticks to expiry. The bar fills as left / AMBER_TICKS, and seconds
        // use integer division, so 250 ticks shows "12 s".
        long left = caster.data().technique().getTechniqueState().method_10537(AMBER_UNTIL) - caster.worldTime();
        if (left > 0) {
            return new HudGauge("Ámbar", (float) left / KashimoConfig.AMBER_TICKS,
                    KashimoConfig.ELECTRIC_COLOR, "§f" + (left / 20) + " s");
        }
        // After the form has ended, a set AMBER_USED marker shows an empty grey gauge. Without it,
        // no gauge is returned.
        if (caster.data().technique().getTechniqueState().method_10577(AMBER_USED)) {
            return new HudGauge("Ámbar", 0, 0x555555, "§8usada");
        }
        return null;
    }

    // ================================================================
    //  Death / session hooks
    // ================================================================

    /** On death the Amber state is cleared, including the once-per-life marker. */
    public static void onDeath(class_1309 body) {
        JjkCaster caster = JjkCaster.of(body);
        // Only casters whose active technique is this one are reset.
        if (!(caster != null && caster.activeTechnique() instanceof KashimoTechnique)) return;
        class_2487 state = caster.data().technique().getTechniqueState();
        // Clearing AMBER_USED makes Amber available again in the next life, and removing
        // AMBER_UNTIL stops onTick right away.
        state.method_10551(AMBER_USED);
        state.method_10551(AMBER_UNTIL);
        caster.markDirty();
        removeDrums(body);
    }

    static void message(JjkCaster caster, String text) {
        // Wraps the text as a literal text component and sends it through the caster's feedback.
        caster.feedback(class_2561.method_43470(text));
    }

    static void thunder(class_3218 world, class_243 at, float volume) {
        // Passes JjkSounds.play a supplier that plays a built-in sound at the same spot and volume
        // with pitch 1.4; when it runs is decided by play.
        JjkSounds.play(world, at.field_1352, at.field_1351, at.field_1350, JjkSounds.LIGHTNING, volume,
                () -> world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                        class_3417.field_14956, class_3419.field_15248, volume, 1.4f));
    }
}
