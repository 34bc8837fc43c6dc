package com.garsadex.jjk.ritual.domain;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.EnergyPart;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.CombatLog;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1530;
import net.minecraft.class_1531;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Runtime owner of expanded domains: a single server tick drives construction,
 * active effects and block-by-block restoration.
 *
 * <p>This keeps world edits spread across ticks (build and restore) instead of
 * replacing huge amounts of blocks in a single frame. Gameplay rules such as
 * clashes and hits are resolved by the domain ability/clash systems while the
 * manager provides the shared server-tick infrastructure.
 */
public final class DomainManager {

    private DomainManager() {}

    /** owner uuid -> active domain (construction or operation). */
    static final Map<UUID, DomainInstance> ACTIVE = new HashMap<>();
    /** Collapsed domains still restoring their terrain. */
    static final List<DomainInstance> RESTORING = new ArrayList<>();
    /** Finished snapshots whose files are pending deletion. */
    private static final List<DomainSnapshot> FINISHED = new ArrayList<>();

    // --- Domain HUD in the techniqueState (read by the client status bar) ---
    public static final String STATE_NAME = "DomainName";      // string: domain name
    public static final String STATE_HP = "DomainHp";          // int: 0-100, or -1 when open
    public static final String STATE_UPKEEP = "DomainUpkeep";  // float: CE/s (growth included)
    public static final String STATE_CORE = "DomainCore";      // int: 0-100 (only present when there is a core)
    public static final String STATE_LEFT = "DomainLeft";      // int: seconds of active domain remaining
    public static final String STATE_COLOR = "DomainColor";    // int: domain color

    /** Thickness of the barrier shell in blocks. */
    public static final double SHELL_THICKNESS = 2.0;

    // --- Queries ---

    public static boolean hasDomain(JjkCaster caster) {
        return ACTIVE.containsKey(caster.entity().method_5667());
    }

    /** Domains on this world whose sphere touches pos (with a reach margin). */
    public static List<DomainInstance> domainsNear(class_3218 world, class_243 pos, double reach) {
        List<DomainInstance> list = new ArrayList<>();
        for (DomainInstance d : ACTIVE.values()) {
            // The reach margin is inclusive, unlike the strict overlap tests used for expansion.
            if (d.world == world && d.center.method_1022(pos) <= d.radius + reach) {
                list.add(d);
            }
        }
        return list;
    }

    /** The entity's own domain if it is in the active phase and contains the entity, or null. */
    public static DomainInstance ownActiveDomain(class_1309 owner) {
        DomainInstance d = ACTIVE.get(owner.method_5667());
        return d != null && d.phase == DomainInstance.Phase.ACTIVE && d.contains(owner) ? d : null;
    }

    /** Should this melee hit against victim become a sure-hit inside the attacker's domain? */
    public static boolean isSureHitMelee(class_1282 source, class_1309 victim) {
        // The attacker must be both the responsible entity and the direct source, so projectiles
        // and indirect damage never count.
        if (source.method_5529() instanceof class_1309 attacker && source.method_5526() == attacker) {
            DomainInstance d = ownActiveDomain(attacker);
            return d != null && d.ability.ownerMeleeIsSureHit() && d.contains(victim)
                    // Domain defense blocks the sure-hit: normal hit.
                    && !JjkDomainDefense.blocksSureHit(victim);
        }
        return false;
    }

    /**
     * Domain strength: the base refinement plus a random bonus of up to 10,
     * so clash matches are not identical.
     */
    public static float refinement(JjkCaster caster) {
        // The bonus is a float in [0, 10), drawn from the entity's own random source.
        return refinementBase(caster) + caster.entity().method_59922().method_43057() * 10.0F;
    }

    /** Records when the caster's domain burnout ends. */
    static void markDomainBurnout(JjkCaster caster, int ticks) {
        caster.data().combat().setDomainBurnoutEnd(caster.worldTime() + ticks);
    }

    /** Maximum duration in ticks for a domain by its owner. */
    public static int maxDuration(JjkCaster caster) {
        float t = JjkConfig.Domain.DURATION_BASE_TICKS
                + JjkConfig.Domain.DURATION_PER_BARRIER_TICKS * caster.data().stats().get(JjkStat.BARRIER)
                + JjkConfig.Domain.DURATION_PER_MASTERY_TICKS * caster.masteryRank();
        // Rounds before capping. For example, a raw 1234.6 gives 1235, unless the cap is lower.
        return Math.min(JjkConfig.Domain.MAX_DURATION_TICKS, Math.round(t));
    }

    /** Upkeep CE/s right now: base upkeep * cost factor * growth by age. Used by
     *  the manager to drain and by the HUD to display it. */
    public static float upkeepNow(DomainInstance d) {
        // Age is in ticks, and 200 ticks is 10 s. For example, with a growth of 0.1 and age 400,
        // growth is 1 + 0.1 * 400 / 200 = 1.2.
        float growth = 1f + JjkConfig.Domain.UPKEEP_GROWTH_PER_10S * d.age / 200f;
        return d.ability.upkeepPerSecond(d.owner) * d.owner.ceCostFactor() * growth;
    }

    /** Base strength (without the random bonus). */
    public static float refinementBase(JjkCaster caster) {
        boolean sixEyes = com.garsadex.jjk.cursed.innate.JjkInnate.has(caster, com.garsadex.jjk.cursed.innate.JjkTrait.SIX_EYES);
        return DomainClashRules.refinementBase(caster.data().stats().get(JjkStat.BARRIER), caster.masteryRank(),
                caster.sorcererGrade(), sixEyes);
    }

    // --- Clashes delegate to the DomainClash system ---

    public static boolean inClash(JjkCaster caster) {
        return DomainClash.inClash(caster);
    }

    /** Clears active domains, restoring domains and clashes when the session ends. */
    public static void clearSession() {
        ACTIVE.clear();
        RESTORING.clear();
        DomainClash.CLASHES.clear();
    }

    // --- Activation ---

    public static boolean expand(JjkCaster caster, DomainExpansionAbility ability) {
        net.minecraft.class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        class_2338 base = self.method_24515().method_10074();      // block below the caster
        double radius = ability.radius(caster);
        class_243 center = class_243.method_24955(base.method_10084());
        float strength = refinement(caster);

        // Already in a clash: no new expansion (CE refunded).
        if (DomainClash.CLASHES.containsKey(self.method_5667())) {
            caster.message(class_2561.method_43470("§7Ya estás en un choque de dominios."));
            caster.addCE(caster.abilityCost(ability));
            return false;
        }

        // Terrain still restoring where you want to expand (CE refunded).
        for (DomainInstance other : RESTORING) {
            // Spheres that only touch, with distance equal to the sum of the radii, do not block
            // expansion.
            if (other.world == world && other.center.method_1022(center) < other.radius + radius) {
                caster.message(class_2561.method_43470("§7El terreno aún se está restaurando de otro dominio; espera un momento."));
                caster.addCE(caster.abilityCost(ability));
                return false;
            }
        }

        List<DomainInstance> overlapping = overlapping(caster, world, center, radius);

        // Clash trigger: exactly 1 overlapping active domain, sustained by both sides and
        // with no clash already in progress on that domain.
        if (overlapping.size() == 1) {
            DomainInstance other = overlapping.get(0);
            // This uses the base strengths without the random bonus, while overpower below
            // compares the randomized strengths.
            if (DomainClashRules.sustained(refinementBase(caster), other.baseStrength)
                    && DomainClash.clashOn(other) == null && other.phase == DomainInstance.Phase.ACTIVE) {
                DomainClash.startClash(caster, ability, other, base, radius);
                CombatLog.event(self, "CHOQUE DE DOMINIOS: " + ability.getName() + " contra " + other.ability.getName());
                return true;
            }
        }

        // Strength check against every overlapping domain.
        if (!overpower(caster, ability, world, center, radius, strength)) {
            CombatLog.event(self, "DOMINIO SUPERADO al desplegar " + ability.getName());
            return false;
        }

        boolean ok = deploy(caster, ability, base, radius, strength);
        if (ok) {
            CombatLog.event(self, "DESPLIEGA " + ability.getName()
                    + String.format(" (radio %.0f, fuerza %.0f)", radius, strength));
        }
        return ok;
    }

    /** Active domains overlapping the future sphere (not the caster's). */
    static List<DomainInstance> overlapping(JjkCaster caster, net.minecraft.class_3218 world, class_243 center, double radius) {
        List<DomainInstance> list = new ArrayList<>();
        for (DomainInstance other : ACTIVE.values()) {
            if (other.world == world && other.owner.entity() != caster.entity()
                    && other.center.method_1022(center) < other.radius + radius) {
                list.add(other);
            }
        }
        return list;
    }

    /** Does the new domain beat everything it touches? If not, it fails with a
     *  forced burnout. If it wins, the overlapping domains collapse. */
    static boolean overpower(JjkCaster caster, DomainExpansionAbility ability,
                             net.minecraft.class_3218 world, class_243 center, double radius, float strength) {
        List<DomainInstance> others = overlapping(caster, world, center, radius);
        // Every overlapping domain is checked before any is collapsed, so a single loss leaves all
        // of them intact.
        for (DomainInstance other : others) {
            if (!DomainClashRules.beats(strength, other.strength)) {
                caster.message(class_2561.method_43470("§c¡Tu dominio choca con " + other.ability.getName() + " y es superado!"));
                int lost = Math.round(ability.getBurnoutTicks() * JjkConfig.Domain.FORCED_BURNOUT_MULT);
                caster.setTechniqueBurnout(lost);
                markDomainBurnout(caster, lost);
                clashEffect(world, center.method_1023(0, 1, 0), ability.domainColor());
                return false;
            }
        }
        for (DomainInstance other : others) {
            other.owner.message(class_2561.method_43470("§c¡Tu dominio fue superado por " + ability.getName() + "!"));
            clashEffect(world, other.center, other.ability.domainColor());
            collapse(other, DomainInstance.EndReason.CLASH);
            // collapse has just put the domain in RESTORING. This restores it and removes it again
            // before the new shell is planned.
            finishRestoreNow(other);              // restore synchronously to avoid overlap
        }
        return true;
    }

    /** Creates the domain (construction or immediate activation based on the ability). */
    static boolean deploy(JjkCaster caster, DomainExpansionAbility ability, class_2338 base,
                          double radius, float strength) {
        net.minecraft.class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        class_243 center = class_243.method_24955(base.method_10084());

        // Restoring domains under the new sphere finish restoring now.
        for (DomainInstance other : new ArrayList<>(RESTORING)) {
            if (other.world == world && other.center.method_1022(center) < other.radius + radius) {
                finishRestoreNow(other);
            }
        }

        DomainSnapshot snapshot = new DomainSnapshot(UUID.randomUUID(), world.method_27983());
        DomainInstance d = new DomainInstance(caster, ability, world, base, radius, strength, snapshot);
        // baseStrength excludes the random bonus and is what later clash checks compare.
        d.baseStrength = refinementBase(caster);
        d.barrierMaxHp = DomainExpansionAbility.barrierHealthFor(caster.data().stats().get(JjkStat.BARRIER));
        d.barrierHp = d.barrierMaxHp;

        // An open domain is active immediately and never captures or saves block data. Its
        // snapshot stays empty, so a later collapse has nothing to restore.
        if (ability.isOpen()) {
            // Open domain: no barrier build and no block snapshot.
            ACTIVE.put(self.method_5667(), d);
            d.phase = DomainInstance.Phase.ACTIVE;
            DomainShell.buildCore(d);
            ability.onStart(d);
            updateHud(d);
            JjkSounds.play(world, center, JjkSounds.DOMAIN_OPEN, () -> world.method_43128(null,
                    center.field_1352, center.field_1351, center.field_1350,
                    net.minecraft.class_3417.field_14981, net.minecraft.class_3419.field_15248, 1.5f, 0.4f));
            DomainSeal.play(d);
            return true;
        }

        // Plan the shell, snapshot the positions it will replace and capture the
        // decoration entities and armor stands inside the interior.
        DomainShell.plan(d);
        // buildPositions and buildStates are parallel lists matched by index. Capture happens
        // before any block is changed, so the snapshot holds the original states.
        for (int i = 0; i < d.buildPositions.size(); i++) {
            snapshot.capture(world, class_2338.method_10092(d.buildPositions.get(i)), d.buildStates.get(i));
        }
        class_238 box = new class_238(center, center).method_1014(radius);
        double inner = radius - SHELL_THICKNESS;
        for (class_1297 e : world.method_8333(null, box,
                en -> en instanceof class_1530 || en instanceof class_1531)) {
            // Entities below floorY + 1 stay in the world.
            if (e.method_23318() < d.floorY() + 1) continue;                  // under the floor: stays
            // Only entities strictly inside the inner edge of the shell are captured. For example,
            // radius 20 gives an interior of distance under 18.
            if (e.method_19538().method_1022(center) >= inner) continue;         // not in the interior
            snapshot.captureEntity(e);
        }

        // Save before activating.
        if (!snapshot.save(world.method_8503())) {
            snapshot.restoreEntities(world);     // undo the partial capture before aborting
            caster.message(class_2561.method_43470("§cNo se pudo desplegar el dominio (error al guardar la copia del terreno)."));
            caster.addCE(caster.abilityCost(ability));
            return false;
        }

        ACTIVE.put(self.method_5667(), d);
        DomainCapture.captureSphere(d);
        JjkSounds.play(world, center, JjkSounds.DOMAIN_OPEN, () -> world.method_43128(null,
                center.field_1352, center.field_1351, center.field_1350,
                net.minecraft.class_3417.field_14981, net.minecraft.class_3419.field_15248, 1.5f, 0.6f));
        return true;
    }

    // --- Tick: build, operation, restoration ---

    public static void tick(net.minecraft.class_3218 world) {
        // Clashes tick even when there are no active or restoring domains.
        if (!DomainClash.CLASHES.isEmpty()) DomainClash.tickClashes(world);
        if (ACTIVE.isEmpty() && RESTORING.isEmpty()) return;

        // This iterates a copy because collapse removes entries from ACTIVE.
        for (DomainInstance d : new ArrayList<>(ACTIVE.values())) {
            if (d.world != world) continue;
            class_1309 owner = d.owner.entity();
            // The domain collapses if its owner is removed, dead or in another world.
            if (owner.method_31481() || !owner.method_5805() || owner.method_37908() != world) {
                collapse(d, DomainInstance.EndReason.OWNER_GONE);
                continue;
            }
            // While building, age does not advance and no upkeep is drained.
            if (d.phase == DomainInstance.Phase.EXPANDING) {
                tickBuild(d);
                // Capture during construction too.
                DomainCapture.captureSphere(d);
                continue;
            }

            // --- Active operation ---
            DomainCapture.captureSphere(d);
            d.age++;
            if (!d.open) {
                int opensAt = d.ability.opensAfterTicks(d.owner);
                // This fires only on the exact tick, so it runs once. A negative value means the
                // domain never opens.
                if (opensAt >= 0 && d.age == opensAt) {
                    openUp(d);
                }
            }
            // A second is 20 ticks. For example, an upkeep of 10 CE/s drains 0.5 CE per tick.
            float upkeep = upkeepNow(d) / 20f;          // per-tick share of the upkeep
            // The check happens before draining, so CE never goes below zero from upkeep. The
            // domain ends instead.
            if (d.owner.currentCE() < upkeep) {
                collapse(d, DomainInstance.EndReason.EXHAUSTED);
                continue;
            }
            EnergyPart energy = d.owner.data().energy();
            energy.setCurrentCE(energy.getCurrentCE() - upkeep);
            // maxDuration is recomputed every tick, so changes to BARRIER or mastery during the
            // domain shift its end.
            if (d.age >= maxDuration(d.owner)) {
                collapse(d, DomainInstance.EndReason.TIMEOUT);
                continue;
            }
            d.ability.tickInterior(d);
            if (d.open && d.age % 20 == 0) {
                DomainSeal.edge(d, 1);
            }
            DomainClash.Clash clash = DomainClash.clashOn(d);
            for (class_1309 victim : d.victims()) {
                // Mid-clash the challenger does not take the domain's effect.
                if (clash != null && victim == clash.challenger.entity()) continue;
                // Domain defense may shield the victim.
                if (JjkDomainDefense.defendFromDomain(d, victim)) continue;
                d.ability.affectVictim(d, victim);
                // Marks fall on tick 10 of each second, offset from the wear tick at 0. The mask
                // drops the alpha byte from the color.
                if (d.age % 20 == 10) DomainFx.sureHitMark(d.world, victim, d.ability.domainColor() & 0x00FFFFFF);
            }
            if (d.age % 20 == 0) DomainFx.wearTick(d);

            DomainBarrierBar.tick(d);
            // The full HUD is rewritten every 10 ticks. In between, only the owner's data is
            // marked dirty.
            if (d.age % 10 == 0) {
                updateHud(d);
            } else {
                d.owner.markDirty();
            }
        }

        // This iterates a copy because finishing a restore removes the domain from RESTORING.
        for (DomainInstance d : new ArrayList<>(RESTORING)) {
            if (d.world == world) tickRestore(d);
        }
    }

    private static void tickBuild(DomainInstance d) {
        // At most BUILD_PER_TICK positions are handled per tick. For example, 1000 positions at
        // 200 per tick finish in 5 ticks.
        int end = Math.min(d.buildPositions.size(), d.buildIndex + JjkConfig.Domain.BUILD_PER_TICK);
        // Refresh only blocks that this batch is about to place.
        List<Integer> batch = new ArrayList<>();
        boolean changed = false;
        for (int i = d.buildIndex; i < end; i++) {
            long key = d.buildPositions.get(i);
            class_2338 pos = class_2338.method_10092(key);
            if (DomainShell.alreadyEqual(d.world, pos, d.buildStates.get(i))) {
                // Positions that already match are removed from the snapshot so restoration never
                // overwrites them.
                d.snapshot.forget(key);         // already matching: leave untouched
            } else {
                if (d.snapshot.refresh(d.world, pos)) changed = true;
                batch.add(i);
            }
        }
        // The save must succeed before any block in this batch is placed. On failure buildIndex
        // has not advanced yet, so collapse also forgets this unplaced batch and restoration only
        // covers blocks that were actually replaced.
        if (changed && !d.snapshot.save(d.world.method_8503())) {
            // The refreshed snapshot did not reach disk: placing blocks now
            // would make them unrecoverable if the server crashes in this tick.
            d.owner.message(class_2561.method_43470("§cEl dominio no pudo completarse (error al guardar la copia del terreno)."));
            collapse(d, DomainInstance.EndReason.CLOSED);
            return;
        }
        for (int i : batch) {
            DomainSnapshot.replace(d.world, class_2338.method_10092(d.buildPositions.get(i)), d.buildStates.get(i));
        }
        // Subtle particles rising from the surface being built.
        if (!batch.isEmpty() && d.world.method_8510() % 2 == 0) {
            com.garsadex.jjk.particle.JjkParticleEffect ember =
                    com.garsadex.jjk.particle.JjkParticles.ember(d.ability.domainColor(), 1.6f);
            for (int k = 0; k < 6; k++) {
                class_2338 p = class_2338.method_10092(d.buildPositions.get(batch.get(d.world.field_9229.method_43048(batch.size()))));
                FxBatch.spawn(d.world, ember,
                        p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5, 2, 0.4, 0.4, 0.4, 0.02);
            }
        }
        d.buildIndex = end;
        if (d.buildIndex < d.buildPositions.size()) return;

        // Built: activate. Sweep the interior now and again 1.5 s later.
        d.phase = DomainInstance.Phase.ACTIVE;
        DomainShell.sweepInterior(d);
        // 30 ticks is 1.5 s.
        JjkScheduler.later(d.world, 30, () -> DomainShell.sweepInterior(d));
        DomainSeal.play(d);

        // Entities stuck in the shell walls are moved inward onto the floor.
        for (net.minecraft.class_1297 e : d.world.method_8333(null,
                new class_238(d.center, d.center).method_1014(d.radius + 1.0), net.minecraft.class_1297::method_5757)) {
            // This is the horizontal offset from the center, with height zeroed.
            class_243 to = e.method_19538().method_1020(d.center).method_18805(1, 0, 1);
            // Entities are pulled at least 3 blocks in from the radius, but never closer than 1
            // block to the center. For example, radius 20 gives 17.
            double maxR = Math.max(1.0, d.radius - 3.0);
            if (to.method_1033() > maxR) to = to.method_1029().method_1021(maxR);
            // Entities land on the floor, one block above floorY.
            e.method_5859(d.center.field_1352 + to.field_1352, d.floorY() + 1, d.center.field_1350 + to.field_1350);
        }
        d.ability.onStart(d);
        updateHud(d);
    }

    // --- Closing and restoring the terrain ---

    /** Opens the domain: the barrier terrain is restored, captured entities are
     *  released, the snapshot is cleared and the domain switches to its open radius. */
    static void openUp(DomainInstance d) {
        for (long key : new ArrayList<>(d.snapshot.blocks.keySet())) {
            d.snapshot.restoreBlock(d.world, key, false);
        }
        d.snapshot.restoreEntities(d.world);
        DomainCapture.unstick(d);
        d.snapshot.clear();
        // Saving the cleared snapshot leaves the stored copy without the shell blocks that were
        // just restored.
        d.snapshot.save(d.world.method_8503());     // no shell associated anymore
        d.open = true;
        // From here on, queries, victims and the HUD use the open radius.
        d.radius = d.ability.openRadius(d.owner);
        d.barrierHp = d.barrierMaxHp;
        // Long.MIN_VALUE restarts the technique damage window from scratch.
        d.techWindowStart = Long.MIN_VALUE;
        d.techWindowDamage = 0f;
        DomainShell.buildCore(d);
        d.ability.onOpen(d);
        TechniqueBeamEntity.spawnRing(d.world, d.center.method_1031(0, 1.5, 0), d.radius, d.ability.domainColor(), 20);
        DomainSeal.spread(d);
        JjkShake.at(d.world, d.center, d.radius * 1.5, 0.6f);
        d.world.method_43128(null, d.center.field_1352, d.center.field_1351, d.center.field_1350,
                net.minecraft.class_3417.field_15081, net.minecraft.class_3419.field_15248, 3f, 0.4f);
        d.world.method_43128(null, d.center.field_1352, d.center.field_1351, d.center.field_1350,
                net.minecraft.class_3417.field_14792, net.minecraft.class_3419.field_15248, 1.5f, 0.6f);
        updateHud(d);
    }

    /** Manual closing of the caster's domain. */
    public static void close(JjkCaster caster) {
        DomainInstance d = ACTIVE.get(caster.entity().method_5667());
        if (d != null) {
            collapse(d, DomainInstance.EndReason.CLOSED);
        }
    }

    /** Ends a domain: applies burnout and queues its snapshot blocks for restoration. */
    public static void collapse(DomainInstance d, DomainInstance.EndReason reason) {
        DomainBarrierBar.end(d);                     // removes the HP bar
        // The bar is removed before this guard, so a repeated collapse still clears it. The check
        // is by identity, so collapsing a stale instance never removes a newer domain that the
        // same owner has since deployed.
        if (ACTIVE.get(d.owner.entity().method_5667()) != d) return;   // already collapsed
        ACTIVE.remove(d.owner.entity().method_5667());
        // onEnd runs only for domains that reached the active phase, matching the onStart calls.
        if (d.phase == DomainInstance.Phase.ACTIVE) {
            d.ability.onEnd(d);
        }
        if (d.phase == DomainInstance.Phase.EXPANDING) {
            // Closed during build: forget the not-yet-built blocks.
            for (int i = d.buildIndex; i < d.buildPositions.size(); i++) {
                d.snapshot.forget(d.buildPositions.get(i));
            }
        }
        d.phase = DomainInstance.Phase.COLLAPSING;
        // The iterator is created only after unbuilt positions have been forgotten, so restoration
        // walks just the blocks this domain really replaced.
        d.restoreIterator = d.snapshot.blocks.keySet().iterator();
        RESTORING.add(d);

        // Clear the domain's HUD from the techniqueState.
        net.minecraft.class_2487 state = d.owner.data().technique().getTechniqueState();
        state.method_10551(STATE_NAME);
        state.method_10551(STATE_HP);
        state.method_10551(STATE_UPKEEP);
        state.method_10551(STATE_CORE);
        state.method_10551(STATE_COLOR);
        state.method_10551(STATE_LEFT);

        CombatLog.event(d.owner.entity(), "CIERRA " + d.ability.getName() + " (" + reason + ", " + (d.age / 20) + " s)");

        // Burnout (not on server shutdown or when the owner is gone).
        if (reason != DomainInstance.EndReason.SERVER_STOP
                && reason != DomainInstance.EndReason.OWNER_GONE
                && d.owner.entity().method_5805()) {
            boolean forced = reason == DomainInstance.EndReason.EXHAUSTED
                    || reason == DomainInstance.EndReason.BROKEN
                    || reason == DomainInstance.EndReason.CLASH;
            // Forced endings multiply the burnout; fatigue multiplies every closing burnout.
            int burnout = Math.round(d.ability.getBurnoutTicks()
                    * (forced ? JjkConfig.Domain.FORCED_BURNOUT_MULT : 1f)
                    * DomainExpansionAbility.fatigueBurnoutMult(d.owner));
            // Only exhaustion sets the full burnout. Every other reason sets the technique
            // burnout.
            if (reason == DomainInstance.EndReason.EXHAUSTED) {
                d.owner.setBurnout(burnout);       // full burnout (CE depleted)
            } else {
                d.owner.setTechniqueBurnout(burnout);
            }
            markDomainBurnout(d.owner, burnout);
            String why = switch (reason) {
                case EXHAUSTED -> "§c¡Te quedaste sin energía y el dominio colapsa!";
                case BROKEN -> d.hasCore ? "§c¡Destruyeron el núcleo de tu dominio!"
                                         : "§c¡La barrera de tu dominio se rompe!";
                case TIMEOUT -> "§5El dominio llega a su límite y se disipa.";
                case CLASH -> "§c¡Tu dominio fue superado!";
                default -> "§5Cierras tu dominio.";
            };
            d.owner.message(class_2561.method_43470(why + String.format(" §7Técnica agotada %.0f s.", burnout / 20f)));
        }
        d.owner.markDirty();

        // A lost clash counts as broken for effects and sound.
        boolean broken = reason == DomainInstance.EndReason.BROKEN || reason == DomainInstance.EndReason.CLASH;
        if (reason != DomainInstance.EndReason.SERVER_STOP) {   // no end effects on server shutdown
            DomainFx.end(d, broken);
        }
        // The sound plays even on server stop. Only DomainFx.end is skipped there.
        JjkSounds.play(d.world, d.center, broken ? JjkSounds.DOMAIN_BREAK : JjkSounds.DOMAIN_CLOSE,
                () -> d.world.method_43128(null, d.center.field_1352, d.center.field_1351, d.center.field_1350,
                        net.minecraft.class_3417.field_15081, net.minecraft.class_3419.field_15248, 2f, 0.5f));
    }

    private static void tickRestore(DomainInstance d) {
        int done = 0;
        while (d.restoreIterator.hasNext() && done < JjkConfig.Domain.RESTORE_PER_TICK) {
            d.snapshot.restoreBlock(d.world, d.restoreIterator.next(), false);
            done++;
        }
        // Entities are unstuck every tick while the terrain returns batch by batch.
        DomainCapture.unstick(d);          // per tick, as the terrain comes back
        if (!d.restoreIterator.hasNext()) {
            finishRestore(d);
        }
    }

    /** Restores everything synchronously (domain over domain, server shutdown). */
    static void finishRestoreNow(DomainInstance d) {
        // This is null when the domain never went through collapse. In that case iteration starts
        // from the full snapshot.
        if (d.restoreIterator == null) d.restoreIterator = d.snapshot.blocks.keySet().iterator();
        while (d.restoreIterator.hasNext()) {
            d.snapshot.restoreBlock(d.world, d.restoreIterator.next(), false);
        }
        finishRestore(d);
    }

    private static void finishRestore(DomainInstance d) {
        DomainCapture.unstick(d);
        // Captured entities are respawned only after every block is back.
        d.snapshot.restoreEntities(d.world);     // respawn the captured entities
        RESTORING.remove(d);
        // File deletion is deferred until deleteFinished runs.
        FINISHED.add(d.snapshot);
    }

    static void markFinished(DomainSnapshot snapshot) {
        FINISHED.add(snapshot);
    }

    /** Deletes finished snapshot files. */
    public static void deleteFinished(MinecraftServer server) {
        // Entries are cleared after the loop rather than removed during it.
        for (DomainSnapshot snapshot : FINISHED) {
            snapshot.delete(server);
        }
        FINISHED.clear();
    }

    // --- Server shutdown: restores everything immediately ---

    public static void collapseAll(MinecraftServer server) {
        // Veil domes are restored first.
        VeilDome.restoreAll(server);
        for (DomainInstance d : new ArrayList<>(ACTIVE.values())) {
            collapse(d, DomainInstance.EndReason.SERVER_STOP);
        }
        // This also covers the domains collapse has just moved into RESTORING, so nothing is left
        // partially restored.
        for (DomainInstance d : new ArrayList<>(RESTORING)) {
            finishRestoreNow(d);
        }
    }

    public static boolean anyActive(net.minecraft.class_3218 world) {
        for (DomainInstance d : ACTIVE.values()) {
            if (d.world == world) return true;
        }
        return false;
    }

    /** Is this position part of an active or restoring domain's snapshot? */
    public static boolean ownsShellBlock(net.minecraft.class_3218 world, class_2338 pos) {
        for (DomainInstance d : ACTIVE.values()) {
            if (d.world == world && d.snapshot.contains(pos)) return true;
        }
        for (DomainInstance d : RESTORING) {
            if (d.world == world && d.snapshot.contains(pos)) return true;
        }
        return false;
    }

    /** The active domain of another caster that contains the entity, or null. */
    public static DomainInstance enemyDomainAt(class_1309 entity) {
        for (DomainInstance d : ACTIVE.values()) {
            // With several enemy domains around the entity, the first one in map iteration order
            // is returned.
            if (d.phase == DomainInstance.Phase.ACTIVE && d.owner.entity() != entity && d.contains(entity)) {
                return d;
            }
        }
        return null;
    }

    /** Is the block a domain barrier block or part of a domain's shell? */
    public static boolean isDomainBlock(net.minecraft.class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_27852(com.garsadex.jjk.block.JjkBlocks.DOMAIN_BARRIER)
                || ownsShellBlock(world, pos);
    }

    /** Data for the status bar: writes domain state into the owner's techniqueState. */
    static void updateHud(DomainInstance d) {
        net.minecraft.class_2487 state = d.owner.data().technique().getTechniqueState();
        state.method_10582(STATE_NAME, d.ability.getName());
        state.method_10569(STATE_COLOR, d.ability.domainColor());
        // Sealed: barrier integrity. Open: -1.
        state.method_10569(STATE_HP, d.open ? -1 : Math.round(d.barrierHealthFraction() * 100f));
        state.method_10548(STATE_UPKEEP, upkeepNow(d));
        // Active-domain remaining time in seconds.
        state.method_10569(STATE_LEFT, Math.max(0, (maxDuration(d.owner) - d.age) / 20));
        // Core integrity only when the domain has a core.
        if (d.hasCore) {
            // The core shares the barrier's health fraction.
            state.method_10569(STATE_CORE, Math.round(d.barrierHealthFraction() * 100f));
        } else {
            state.method_10551(STATE_CORE);
        }
        d.owner.markDirty();
    }

    /** Clash-loss effect at a point. */
    static void clashEffect(net.minecraft.class_3218 world, class_243 at, int color) {
        DomainFx.clashLoss(world, at, color);
    }
}
