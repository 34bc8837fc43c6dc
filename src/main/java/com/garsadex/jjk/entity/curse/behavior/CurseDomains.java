package com.garsadex.jjk.entity.curse.behavior;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.CasterData;
import com.garsadex.jjk.cursed.data.EnergyPart;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.ritual.caster.MobCaster;
import com.garsadex.jjk.ritual.caster.ai.AiKnowledge;
import com.garsadex.jjk.ritual.caster.ai.AiLog;
import com.garsadex.jjk.ritual.caster.ai.AiState;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2390;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Curse behaviors that cast domain expansions through a per-mob
 * {@link MobCaster}, plus the simple domain ward.
 */
public final class CurseDomains {

    /** Domain cooldown shared by every curse. */
    public static final int DOMAIN_COOLDOWN = 1800; // 90s
    // Fixed stats of the per-mob domain caster.
    public static final float DOMAIN_CE = 3000f;
    /**
     * Barrier, output and mastery are fixed for every curse's domain caster. They do not depend on
     * the curse's own grade.
     */
    public static final int DOMAIN_BARRIER = 60;
    public static final int DOMAIN_OUTPUT = 60;
    public static final int DOMAIN_MASTERY = 10;
    private CurseDomains() {}

    // ── domain casters: real DomainManager participants per mob ──

    private static final Map<class_1308, MobCaster> CASTERS = new WeakHashMap<>();

    // One caster per mob, with a fixed CE budget and stats for domain casting.
    private static MobCaster casterOf(class_1308 self, CurseDefinition def) {
        // Each caster holds its mob, so the entries of removed mobs are dropped here. A caster is
        // built once per mob and reused across casts.
        CASTERS.keySet().removeIf(class_1308::method_31481);
        return CASTERS.computeIfAbsent(self, e -> {
            CasterData d = new CasterData();
            d.stats().set(JjkStat.BARRIER, DOMAIN_BARRIER);
            d.stats().set(JjkStat.OUTPUT, DOMAIN_OUTPUT);
            // Control is a literal here, not one of the constants above.
            d.stats().set(JjkStat.CONTROL, 40);
            d.technique().setMasteryRank(DOMAIN_MASTERY);
            d.energy().setMaxCE(DOMAIN_CE);
            // A new caster starts with a full pool of 3000.
            d.energy().setCurrentCE(DOMAIN_CE);
            return new MobCaster(e, d, () -> 5, def::auraColor);
        });
    }

    /** The shared curse domain. */
    public static final CurseDomainAbility CURSE_DOMAIN = new CurseDomainAbility();

    /** Behavior that expands the shared curse domain. */
    public static final CurseBehavior DOMAIN = domain(CURSE_DOMAIN);

    // Curses with their own domains (see CurseOwnDomains).
    public static final CurseOwnDomains.Cemetery      CEMETERY       = new CurseOwnDomains.Cemetery();
    public static final CurseOwnDomains.PlagueNest    PLAGUE_NEST    = new CurseOwnDomains.PlagueNest();
    public static final CurseOwnDomains.FoxShrine     FOX_SHRINE     = new CurseOwnDomains.FoxShrine();
    public static final CurseOwnDomains.OniFortress   ONI_FORTRESS   = new CurseOwnDomains.OniFortress();
    public static final CurseOwnDomains.ObstacleTemple OBSTACLE_TEMPLE = new CurseOwnDomains.ObstacleTemple();

    public static final CurseBehavior DOMAIN_CEMETERY       = domain(CEMETERY);
    public static final CurseBehavior DOMAIN_PLAGUE_NEST    = domain(PLAGUE_NEST);
    public static final CurseBehavior DOMAIN_FOX_SHRINE     = domain(FOX_SHRINE);
    public static final CurseBehavior DOMAIN_ONI_FORTRESS   = domain(ONI_FORTRESS);
    public static final CurseBehavior DOMAIN_OBSTACLE_TEMPLE = domain(OBSTACLE_TEMPLE);

    /** Casts {@code ability} through the mob's {@link MobCaster}, gated by
     *  the shared domain cooldown; returns {@code true} when the domain opened. */
    public static CurseBehavior domain(CurseDomainAbility ability) {
        return new CurseBehavior() {
            @Override
            public String description() {
                return "Expansión de Dominio: " + ability.behaviorText();
            }

            @Override
            public int cooldownTicks() {
                return DOMAIN_COOLDOWN;
            }

            @Override
            public boolean tryUse(class_1308 self, CurseDefinition def) {
                class_1309 target = self.method_5968();
                // This is compared as a squared distance, like 48 * 48 below, so 64 limits targets
                // to 8 blocks.
                if (target == null || !target.method_5805() || !self.method_6057(target)
                        || self.method_5858(target) > 64) return false;
                // Players in creative or spectator mode are never targeted.
                if (target instanceof class_1657 p && (p.method_7337() || p.method_7325())) return false;
                // Pre-check the rules so the cooldown isn't wasted on an
                // empty cast.
                AiState domainAi = AiState.of(self);
                // The state must be updated before probing() is read below.
                domainAi.update(self);
                // Skip a CE-restricted target the mob knows about.
                if (JjkInnate.isCeRestricted(target)
                        && AiKnowledge.knows(self, target, AiKnowledge.Fact.RESTRICTED)) return false;
                // Without an enemy domain to answer: no cast while probing,
                // nor against a target that can cancel the sure hit.
                if (DomainManager.enemyDomainAt(self) == null) {
                    // Every rejection up to here happens before casterOf, so no caster is created
                    // and no energy is touched.
                    if (domainAi.probing(self)) return false;
                    if (JjkDomainDefense.hasActiveShield(target)
                            || (JjkDomainDefense.blocksSureHit(target)
                                && AiKnowledge.knows(self, target, AiKnowledge.Fact.PETALS))) {
                        AiLog.every(self, "domain", 100,
                                "retiene su dominio: el objetivo lo anula");
                        return false;
                    }
                }
                MobCaster caster = casterOf(self, def);
                // A caster holds at most one domain. While one is open, further attempts fail.
                if (DomainManager.hasDomain(caster)) return false;
                // Refill the pool and clear burnout, then pay the domain's
                // base cost up front.
                EnergyPart se = caster.data().energy();
                // The pool is refilled to its maximum on every attempt. Energy therefore never
                // limits repeat casts; only the cooldown does.
                se.setCurrentCE(se.getMaxCE());
                se.setBurnoutTimer(0);
                // The base cost is paid from the refilled pool. If the cost were 800, the pool
                // would drop from 3000 to 2200.
                se.setCurrentCE(se.getCurrentCE() - ability.getBaseCost(caster));
                // If the expansion fails, the deducted energy is not returned. The next attempt
                // refills the pool anyway.
                if (!DomainManager.expand(caster, ability)) return false;
                class_2561 line = class_2561.method_43470(
                        "§4§l「 Expansión de Dominio: " + ability.getName() + " 」");
                // The announcement goes only to players within 48 blocks, a squared distance of
                // 2304.
                for (class_3222 p : ((class_3218) self.method_37908()).method_18766(
                        pl -> pl.method_5858(self) < 48 * 48))
                    p.method_7353(line, true);
                return true;
            }
        };
    }

    // ── simple domain: ward against enemy domains (curse grade 1) ──

    /** Active while standing inside an enemy domain, if enabled in the
     *  config; draws a ring of particles around the curse. */
    public static final CurseBehavior SIMPLE_DOMAIN = new CurseBehavior() {
        @Override
        public String description() {
            return "Dominio Simple: el golpe garantizado de los dominios no le afecta.";
        }

        @Override
        public int cooldownTicks() {
            // While the curse stands in an enemy domain, the ring can be redrawn every 10 ticks,
            // which is every half second.
            return 10;
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            // When the config flag is off, the ward never activates.
            if (!JjkConfig.DomainDefense.CURSE_G1_SIMPLE_DOMAIN) return false;
            if (DomainManager.enemyDomainAt(self) == null) return false;
            if (self.method_37908() instanceof class_3218 sl) {
                class_2390 ash = JjkColors.dust(0xE8E8FF, 0.9f);
                for (int i = 0; i < 20; i++) {
                    // Twenty points 18 degrees apart, drawn 2.5 blocks from the curse and 0.1
                    // above its feet.
                    double a = Math.PI * 2 * i / 20;
                    FxBatch.spawn(sl, ash,
                            self.method_23317() + Math.cos(a) * 2.5, self.method_23318() + 0.1, self.method_23321() + Math.sin(a) * 2.5,
                            1, 0, 0, 0, 0);
                }
                // This is true for 10 of every 60 ticks of the mob's age. With the 10-tick
                // cooldown, the sound usually plays about once every 3 seconds.
                if (self.field_6012 % 60 < 10)
                    sl.method_8396(null, self.method_24515(), class_3417.field_26980,
                            class_3419.field_15251, 0.6f, 0.8f);
                // True is returned only when the world is a server world.
                return true; // an active ward against hostile domains
            }
            return false;
        }
    };
}
