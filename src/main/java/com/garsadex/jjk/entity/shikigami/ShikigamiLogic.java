package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.network.JjkNetworking;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.summon.StoredHealth;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsCanon;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1588;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

/**
 * Shared logic for shikigami entities: ownership lookup, lifecycle, stat
 * scaling, targeting and the shadow sink/rise effects.
 *
 * <p>Static helpers taking {@code (class_1308 self, …)} operate on the entity
 * the hooks fire for.</p>
 */
public final class ShikigamiLogic {

    private ShikigamiLogic() {}

    /** Max distance from the owner before a shikigami vanishes. */
    public static final double MAX_DISTANCE = 64.0;

    /** Resolves the living summoner of a shikigami, or null. */
    public static class_1309 ownerEntityOf(class_1297 self) {
        // Only a shikigami with a recorded summoner can have an owner; anything else yields null.
        if (!(self instanceof ShikigamiEntity se) || se.getSummonerUuid() == null) return null;
        if (self.method_5682() == null) return null;
        // Online players are looked up first by UUID across the whole server, not just this
        // shikigami's level.
        class_3222 player = self.method_5682().method_3760().method_14602(se.getSummonerUuid());
        if (player != null) return player;
        // A non-player summoner is found only if it is loaded in the shikigami's own level.
        if (self.method_37908() instanceof class_3218 level
                && level.method_14190(se.getSummonerUuid()) instanceof class_1309 le) return le;
        return null;
    }

    /** The caster wrapper of this shikigami's summoner, if any. */
    public static JjkCaster ownerOf(class_1297 self) {
        class_1309 owner = ownerEntityOf(self);
        return owner == null ? null : JjkCaster.of(owner);
    }

    /**
     * Idle lifecycle: despawn if the owner is gone, dead, in another
     * dimension, past the distance limit, or no longer tracks this summon.
     * @return true if this shikigami despawned and the caller should stop ticking.
     */
    public static boolean serverTick(class_1308 self) {
        // Runs on the server only, once every 20 ticks, so the owner lookup is not repeated every
        // tick.
        if (self.method_37908().field_9236 || self.field_6012 % 20 != 0) return false;
        ShikigamiEntity s = (ShikigamiEntity) self;
        JjkCaster owner = ownerOf(self);
        class_1309 ownerEntity = owner == null ? null : owner.entity();
        // Distance is compared squared, so 64 blocks gives a limit of 4096. An untracked summon
        // also despawns, even with its owner close by.
        boolean leash = ownerEntity == null || !ownerEntity.method_5805()
                || ownerEntity.method_37908() != self.method_37908()
                || ownerEntity.method_5858(self) > MAX_DISTANCE * MAX_DISTANCE
                || !SummonTracker.isTracked(owner, s.getSummonKey(), self.method_5667());
        if (leash) {
            vanish(self);
            return true;
        }
        return false;
    }

    /**
     * On death, untrack the shikigami and, unless Ten Shadows canon handles the
     * destruction, put it on its destroyed cooldown and tell the summoner.
     */
    public static void onDeath(class_1308 self) {
        if (self.method_37908().field_9236) return;
        ShikigamiEntity s = (ShikigamiEntity) self;
        JjkCaster owner = ownerOf(self);
        // Without a resolvable owner, nothing is untracked, no cooldown is set and no message is
        // sent.
        if (owner == null) return;
        SummonTracker.untrack(owner, s.getSummonKey(), self.method_5667());
        int ticks = s.getDestroyedCooldownTicks();
        // A cooldown of zero or less lets the summon be used again at once, and no message is
        // sent.
        if (ticks > 0) {
            // When the canon handler returns true it takes over the destruction, so no cooldown or
            // message is applied here.
            if (TenShadowsCanon.onDestroyed(owner, self, s.getSummonKey())) return;
            // The cooldown end is an absolute game time: time 1000 plus 600 ticks gives 1600.
            long until = self.method_37908().method_8510() + ticks;
            SummonTracker.markDestroyed(owner, s.getSummonKey(), until);
            // The shown seconds are truncated: 30 ticks displays as 1 s.
            owner.message(class_2561.method_43470("§8" + self.method_5477().getString() + " §7fue destruido. §8(vuelve en "
                    + (ticks / 20) + " s)"));
        }
    }

    /**
     * Credits a shikigami's direct hit to the summoner's technique ability.
     */
    public static void onShikigamiHit(class_1309 target, class_1282 source) {
        // Only direct hits count. The shikigami must be both the attacker and the direct source,
        // so anything it launches is ignored.
        if (!(source.method_5529() instanceof ShikigamiEntity shikigami)
                || source.method_5526() != source.method_5529()) return;
        JjkCaster owner = ownerOf(source.method_5529());
        // Hits on the summoner or on any shikigami earn no credit.
        if (owner == null || target == owner.entity() || target instanceof ShikigamiEntity) return;
        RitualTechnique ritual = owner.technique();
        TechniqueAbility ability = ritual == null ? null : ritual.findAbility(shikigami.getAbilityName());
        if (ability != null) owner.onTechniqueHit(ability, target);
    }

    /**
     * Creates a shikigami near the owner's feet, offset by up to {@code spread}
     * on each horizontal axis, registers it and plays the emerge effect.
     */
    public static <T extends class_1308> T summon(JjkCaster owner, class_1299<T> type, String key, String abilityName, double spread) {
        class_3218 sl = owner.serverWorld();
        class_1309 ownerEntity = owner.entity();
        T entity = type.method_5883(sl);
        // The type may fail to create an entity, so callers must handle null.
        if (entity == null) return null;
        // Each offset is uniform in [-spread, spread), so spread 2 places it up to 2 blocks away
        // on each axis.
        double ox = (ownerEntity.method_59922().method_43058() - 0.5) * 2 * spread;
        double oz = (ownerEntity.method_59922().method_43058() - 0.5) * 2 * spread;
        entity.method_5808(ownerEntity.method_23317() + ox, ownerEntity.method_23318(), ownerEntity.method_23321() + oz,
                ownerEntity.method_36454(), 0f);
        ((ShikigamiEntity) entity).setSummoner(ownerEntity.method_5667(), key, abilityName);
        sl.method_8649(entity);
        // Tracking must happen, or serverTick despawns the shikigami on its next check.
        SummonTracker.track(owner, key, entity);
        emerge(sl, entity);
        return entity;
    }

    /** Health multiplier from the owner's technique power; 1 without an owner. */
    public static float ownerHealthMultiplier(JjkCaster owner) {
        if (owner == null) return 1f;
        return JjkScalingEngine.getTechniquePower(owner.data().stats().get(JjkStat.OUTPUT), owner.isPlayer());
    }

    /** Melee output follows only a configurable fraction of technique output. */
    public static float ownerMeleeMultiplier(JjkCaster owner) {
        if (owner == null) return 1f;
        float power = JjkScalingEngine.getTechniquePower(owner.data().stats().get(JjkStat.OUTPUT), owner.isPlayer());
        // With fraction 0.5 and power 3 this gives 1 + 0.5 * 2 = 2. Power 1 always gives 1.
        return 1f + JjkConfig.Technique.SUMMON_MELEE_POWER_FRACTION * (power - 1f);
    }

    /**
     * Sets base max health and attack damage, scaled by the inherited and owner
     * multipliers, and refills health.
     */
    public static void setStats(class_1308 entity, double hp, double dmg) {
        setStats(entity, hp, dmg, true);
    }

    /**
     * With ownerHealthScales false, both owner multipliers and stored health are skipped and only
     * the inherit multiplier applies.
     */
    public static void setStats(class_1308 entity, double hp, double dmg, boolean ownerHealthScales) {
        // The inherit multiplier scales both stats whether or not an owner is found.
        double inherit = TenShadowsCanon.inheritMultiplier(entity);
        hp *= inherit;
        dmg *= inherit;
        // Ritual beasts keep their own stats; everything else scales with the owner.
        if (ownerHealthScales && (!(entity instanceof ShikigamiBeast beast) || !beast.beastState().ritual)) {
            JjkCaster owner = ownerOf(entity);
            hp *= ownerHealthMultiplier(owner);
            dmg *= ownerMeleeMultiplier(owner);
        }

        // Attributes the entity lacks are skipped without error.
        class_1324 h = entity.method_5996(class_5134.field_23716);
        if (h != null) h.method_6192(hp);
        class_1324 a = entity.method_5996(class_5134.field_23721);
        if (a != null) a.method_6192(dmg);
        // Health is refilled to the new maximum first, so any stored health applied below replaces
        // the full refill.
        entity.method_6033(entity.method_6063());
        // Apply any health stored for this summon.
        if (ownerHealthScales && entity instanceof ShikigamiEntity shikigami && shikigami.getSummonKey() != null) {
            JjkCaster owner = ownerOf(entity);
            if (owner != null) StoredHealth.apply(owner, shikigami.getSummonKey(), entity);
        }
    }

    /** Sinks the shikigami into shadow and removes it. */
    public static void vanish(class_1297 self) {
        // Effects play only on a server level, but the entity is removed on either side.
        if (self.method_37908() instanceof class_3218 level) {
            shadowMotion(level, self, false);
            // The pool outlasts the sink animation a little.
            shadowPool(level, self, 22 + sinkTicks(self));
            FxBatch.spawn(level, JjkParticles.ember(0x140B1C, 1.6f),
                    self.method_23317(), self.method_23318() + 0.3, self.method_23321(), 8, 0.3, 0.2, 0.3, 0.01);
            FxBatch.spawn(level, JjkParticles.ember(0x0A0812, 1.8f),
                    self.method_23317(), self.method_23323(0.5), self.method_23321(), 14, self.method_17681() * 0.4,
                    self.method_17682() * 0.35, self.method_17681() * 0.4, 0.03);
        }
        self.method_31472();
    }

    /** Ticks the sink/rise animation lasts, scaled by body height. */
    static int sinkTicks(class_1297 self) {
        // Clamped to 10 to 22 ticks. Height 0.5 gives round(9.5) = 10, height 2 gives 14, and
        // height 5 gives 23, capped at 22.
        return class_3532.method_15340(
                Math.round(8.0f + self.method_17682() * 3.0f), 10, 22);
    }

    /** Tells nearby clients to sink ({@code rising=false}) or rise ({@code rising=true}) the entity
     *  by its id over {@link #sinkTicks(class_1297)} ticks. */
    private static void shadowMotion(class_3218 level, class_1297 self, boolean rising) {
        JjkNetworking.ShadowSinkPayload payload = new JjkNetworking.ShadowSinkPayload(
                self.method_5628(), rising, sinkTicks(self));
        // Sent only to players within 96 blocks (compared squared) whose client can receive this
        // payload.
        for (class_3222 p : level.method_18766(q -> q.method_5858(self) < 96.0 * 96.0)) {
            if (ServerPlayNetworking.canSend(p, JjkNetworking.ShadowSinkPayload.ID)) {
                ServerPlayNetworking.send(p, payload);
            }
        }
    }

    /** A ground pool of shadow beneath the shikigami as it sinks or emerges, sized to its width. */
    private static void shadowPool(class_3218 level, class_1297 self, int life) {
        // A width of 0.6 gives a half-width of 0.6 * 0.8 + 0.7 = 1.18.
        double halfW = self.method_17681() * 0.8 + 0.7;
        TechniqueBeamEntity.spawnPool(level, self.method_19538(), halfW, life);
    }

    /** Rise-from-shadow effect for a shikigami entering the world. */
    public static void emerge(class_3218 sl, class_1297 entity) {
        shadowMotion(sl, entity, true);
        // The emerge pool outlasts the rise by 16 ticks, against 22 when vanishing.
        shadowPool(sl, entity, 16 + sinkTicks(entity));
        FxBatch.spawn(sl, JjkParticles.ember(0x140B1C, 1.2f),
                entity.method_23317(), entity.method_23318() + 0.1, entity.method_23321(), 10, 0.4, 0.05, 0.4, 0.03);
        FxBatch.spawn(sl, JjkParticles.ember(0x0A0812, 1.8f),
                entity.method_23317(), entity.method_23318() + 0.2, entity.method_23321(), 12, entity.method_17681() * 0.4,
                0.1, entity.method_17681() * 0.4, 0.04);
        sl.method_8396(null, entity.method_24515(), class_3417.field_38066,
                class_3419.field_15248, 0.5f, 1.6f);
    }

    /** Client-only: faint color dust from the shikigami's own body. */
    public static void clientTick(class_1308 self) {
        // Client side only, once every 8 ticks.
        if (self.method_37908().field_9236 && self.field_6012 % 8 == 0) {
            int color = ((ShikigamiEntity) self).getJjkAuraColor();
            // A negative color turns the dust off.
            if (color < 0) return;

            class_238 box = self.method_5829();

            // Each particle is placed at a random point inside the bounding box.
            self.method_37908().method_8406(
                JjkColors.dust(color, 0.8f),
                    box.field_1323 + self.method_59922().method_43058() * box.method_17939(),
                    box.field_1322 + self.method_59922().method_43058() * box.method_17940(),
                    box.field_1321 + self.method_59922().method_43058() * box.method_17941(),
                0, 0.01, 0);
        }
    }

    /**
     * Picks a target for the owner's shikigami: the owner's own target, what it
     * recently struck, what struck it, or the nearest hostile mob targeting it.
     */
    public static class_1309 ownerTarget(class_1309 owner, double range) {
        // The order sets priority: a mob owner's own target, then what the owner recently struck,
        // then what struck it, then the nearest hostile mob targeting it.
        if (owner instanceof class_1308 mob && isValid(owner, mob.method_5968(), range)) return mob.method_5968();
        class_1309 theirs = owner.method_6052();            // whatever they last struck
        // A struck entity counts only within 200 ticks of the owner's last attack.
        if (isValid(owner, theirs, range) && owner.field_6012 - owner.method_6083() < 200) return theirs;

        // The attacker fallback has no time limit here.
        class_1309 eachOther = owner.method_6065();
        if (isValid(owner, eachOther, range)) return eachOther;

        // Only living hostile mobs whose current target is the owner are considered, and the
        // nearest by squared distance wins.
        List<class_1588> nearby = owner.method_37908().method_8390(
                class_1588.class, owner.method_5829().method_1014(range),
                e -> e.method_5805() && e.method_5968() == owner);
        return nearby.stream().min(Comparator.comparingDouble(e -> e.method_5858(owner))).orElse(null);
    }

    /** Like {@link #ownerTarget}, but falls back to the nearest unfriendly curse within {@code curseRange}. */
    public static class_1309 guardTarget(class_1309 owner, double mobRange, double curseRange) {
        if (owner instanceof class_1308 mob && isValid(owner, mob.method_5968(), mobRange)) return mob.method_5968();
        class_1309 theirs = owner.method_6052();
        if (isValid(owner, theirs, mobRange) && owner.field_6012 - owner.method_6083() < 200) return theirs;
        class_1309 eachOther = owner.method_6065();
        if (isValid(owner, eachOther, mobRange)) return eachOther;
        // The last fallback considers only curses within curseRange that are not friendly to the
        // owner. Hostile mobs targeting the owner are not searched here.
        return owner.method_37908().method_8390(class_1309.class,
                        owner.method_5829().method_1014(curseRange),
                        e -> e instanceof CurseEntity && isValid(owner, e, curseRange)
                                && !GetoAllies.friendly(owner, e)).stream()
                .min(Comparator.comparingDouble(e -> e.method_5858(owner))).orElse(null);
    }

    /**
     * A candidate must be alive, not the owner, and within range (compared squared). A shikigami
     * qualifies only as a ritual foe.
     */
    private static boolean isValid(class_1309 owner, class_1309 cand, double range) {
        return cand != null && cand.method_5805() && cand != owner
                && (!(cand instanceof ShikigamiEntity se) || ritualFoe(owner, se))
                && cand.method_5858(owner) <= range * range;
    }

    /**
     * A shikigami is a foe only if it is hostile to its summoner and that summoner is this owner.
     */
    private static boolean ritualFoe(class_1309 owner, ShikigamiEntity shikigami) {
        return shikigami.isHostileToSummoner() && owner.method_5667().equals(shikigami.getSummonerUuid());
    }
}
