package com.garsadex.jjk.entity.boss;

import com.garsadex.jjk.balance.JjkBoss;
import com.garsadex.jjk.block.BossAltarBlock;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.entity.JjkPoseHolder;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererFaction;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.copy.CopyTechnique;
import com.garsadex.jjk.ritual.impl.cursedspeech.CursedSpeechTechnique;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipTechnique;
import com.garsadex.jjk.ritual.impl.kenjaku.KenjakuTechnique;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.CombatLog;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1259;
import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_6880;
import net.minecraft.class_8103;

/**
 * Boss mob built on SorcererEntity. Stats come from its BossProfile, the fight moves through three
 * health-triggered phases, and it shows a boss bar to tracking players. It can run an encounter
 * script and act as an altar guardian.
 */
public class JjkBossEntity extends SorcererEntity implements JjkBoss, JjkPoseHolder
{
    /**
     * Resolved from the entity type at construction and never changed.
     */
    private final BossProfile profile;
    private final class_3213 bossBar;
    /** Current combat phase: 1 = normal fight, 2 = empowered/true form, 3 = critical final form. */
    private int phase = 1;
    /** Directed-encounter script, or null on the client. */
    private BossScript script;
    /** Ticks of damage immunity left after a phase change. */
    private int phaseInvuln = 0;

    /** Current phase (1-3). */
    public int phase() { return this.phase; }
    /** Boss encounter script, or {@code null}. */
    public BossScript script() { return this.script; }
    /**
     * Credits the next kill of this boss to a player, as if that player had just hurt it.
     */
    void creditPlayer(class_1657 player)
    {
        // Records the player as the last player attacker and keeps that credit for 100 ticks (5
        // seconds). The loot check in method_6078 reads the same field.
        this.field_6258 = player;
        this.field_6238 = 100;
    }

    /** True once the boss has entered its second form. */
    private static final class_2940<Boolean> PHASE2 =
            class_2945.method_12791(JjkBossEntity.class, class_2943.field_13323);

    /** Forced animation state — 0 = idle, 1 = has a target, 2 = charging technique, 3 = domain. */
    private static final class_2940<Byte> ANIM =
            class_2945.method_12791(JjkBossEntity.class, class_2943.field_13319);

    /** Forced jjk pose name — empty when none. Synced to clients so encounter scripts
     *  ({@link BossScripts}) can pose the boss. */
    private static final class_2940<String> POSE =
            class_2945.method_12791(JjkBossEntity.class, class_2943.field_13326);
    /** World time when the pose was last set — client poses are time-based. */
    private static final class_2940<Integer> POSE_START =
            class_2945.method_12791(JjkBossEntity.class, class_2943.field_13327);

    @Override
    protected void method_5693(class_2945.class_9222 builder)
    {
        super.method_5693(builder);
        // Every tracked key needs a default registered here, after the parent's keys.
        builder.method_56912(PHASE2, false);
        builder.method_56912(ANIM, (byte) 0);
        builder.method_56912(POSE, "");
        builder.method_56912(POSE_START, 0);
    }

    @Override public void setJjkPose(String name) {
        field_6011.method_12778(POSE_START, (int) this.method_37908().method_8510());
        // Tracked strings cannot hold null, so no pose is stored as an empty string.
        field_6011.method_12778(POSE, name == null ? "" : name); }
    @Override public String getJjkPose() { return field_6011.method_12789(POSE); }
    @Override public int getJjkPoseStart() { return field_6011.method_12789(POSE_START); }

    public boolean isPhase2() { return this.field_6011.method_12789(PHASE2); }
    public int getAnimState() { return this.field_6011.method_12789(ANIM); }

    /** True while the boss is in Sukuna's second (Heian) form. */
    public boolean isHeian()
    {
        return this.profile == BossProfile.SUKUNA && this.isPhase2();
    }

    /** Display title — reflects the current form where the boss has more than one. */
    private String title()
    {
        // Falls back to the base title when the profile has no second-form title.
        return (this.phase >= 2 && this.profile.phase2Title() != null) ? this.profile.phase2Title() : this.profile.title;
    }

    /** True when this boss was made a dungeon guardian (see {@link com.garsadex.jjk.block.BossAltarBlock}). */
    private boolean guardian = false;
    private class_2338 altarPos = null;

    private static final class_2960 GUARDIAN_HEALTH_ID = class_2960.method_60655("jjk", "guardian_health");
    private static final class_2960 GUARDIAN_ATTACK_ID = class_2960.method_60655("jjk", "guardian_attack");

    public boolean isGuardian() { return this.guardian; }

    /**
     * Marks this boss as a dungeon guardian of the given altar; its death is reported to the altar
     * (see {@link com.garsadex.jjk.block.BossAltarBlock#onGuardianDeath}). Guardians get more health
     * and damage ({@link BossConfig#GUARDIAN_HEALTH_MULT} / {@link BossConfig#GUARDIAN_DAMAGE_MULT}).
     */
    public void makeGuardian(class_2338 altar)
    {
        this.guardian = true;
        // Keeps an immutable copy, so a mutable position passed in cannot move the stored altar
        // later.
        this.altarPos = altar.method_10062();
        class_1324 health = this.method_5996(class_5134.field_23716);
        // Modifiers are keyed by id. Checking first keeps a second call from adding the bonus
        // again. The value is the multiplier minus one, applied to the total: a multiplier of 2.5
        // adds 1.5, and 400 max health becomes 1000.
        if (health != null && health.method_6199(GUARDIAN_HEALTH_ID) == null)
            health.method_26837(new class_1322(GUARDIAN_HEALTH_ID,
                    BossConfig.GUARDIAN_HEALTH_MULT - 1.0F, class_1322.class_1323.field_6331));
        class_1324 attack = this.method_5996(class_5134.field_23721);
        if (attack != null && attack.method_6199(GUARDIAN_ATTACK_ID) == null)
            attack.method_26837(new class_1322(GUARDIAN_ATTACK_ID,
                    BossConfig.GUARDIAN_DAMAGE_MULT - 1.0F, class_1322.class_1323.field_6331));
        this.method_6033(this.method_6063()); // apply the buffed max health in full
        this.updateName();
        this.bossBar.method_5413(class_2561.method_43470(
                "§6Guardián §7· " + this.profile.displayName() + " §7· " + this.title()));
    }

    public JjkBossEntity(class_1299<? extends class_1588> type, class_1937 world)
    {
        super(type, world);
        this.profile = BossRegistry.profileOf(type);
        this.ceColor = this.profile.aura;
        this.bossBar = new class_3213(
                class_2561.method_43470(profile.displayName() + " §7· " + profile.title),
                this.profile.barColor, class_1259.class_1261.field_5791);
        this.field_6194 = BossConfig.XP_DROP;
        // field_9236 is true on the client. Stats, equipment and the encounter script are set up
        // only on the server, so script stays null on the client.
        if (!world.field_9236) { setupBoss(); this.script = BossScript.of(this); }
    }

    public static class_5132.class_5133 createAttributes(BossProfile p)
    {
        return SorcererEntity.createAttributes()
                .method_26868(class_5134.field_23716, p.health())
                .method_26868(class_5134.field_23721, p.attack())
                .method_26868(class_5134.field_23724, p.armor())
                .method_26868(class_5134.field_23719, p.speed())
                .method_26868(class_5134.field_23718, 0.7)
                .method_26868(class_5134.field_23717, 48.0)
                .method_26868(class_5134.field_47760, p.scale());
    }

    public BossProfile getProfile() { return this.profile; }

    private void setupBoss()
    {
        setFaction(SorcererFaction.BOSS);
        // Top-grade technique at the profile's mastery; every stat at the profile's value, CE bar full.
        configure(this.profile.techniqueId, 5, this.profile.mastery(), true);
        StatsPart stats = this.casterData.stats();
        for (JjkStat s : JjkStat.values()) stats.set(s, this.profile.stat());
        // Boss-specific stat overrides (see BossConfig tuning values).
        stats.set(JjkStat.LUCK, BossConfig.BOSS_LUCK);
        stats.set(JjkStat.RCT, this.profile.rct());
        if (this.profile == BossProfile.TOJI) stats.set(JjkStat.PHYSICAL, BossConfig.TOJI_PHYSICAL);
        if (this.profile == BossProfile.MAKI) stats.set(JjkStat.PHYSICAL, BossConfig.MAKI_PHYSICAL);
        // Max CE is set before current CE, so the boss spawns with a full bar at the profile's
        // maximum.
        this.casterData.energy().setMaxCE(this.profile.maxCe());
        this.casterData.energy().setCurrentCE(this.profile.maxCe());

        // Sets base values. The guardian and Heian bonuses are modifiers applied on top of these,
        // so they scale from the profile numbers.
        this.setAttr(class_5134.field_23716, this.profile.health());
        this.setAttr(class_5134.field_23721, this.profile.attack());
        this.setAttr(class_5134.field_23724, this.profile.armor());
        this.method_6033(this.method_6063());
        this.field_6194 = BossConfig.XP_DROP;

        // Signature weapon in the main hand (never dropped).
        class_1799 hand = switch (this.profile)
        {
            case SUKUNA -> new class_1799(JjkItems.KAMUTOKE);
            case YUTA -> new class_1799(JjkItems.YUTA_KATANA);
            case TOJI -> new class_1799(JjkItems.PLAYFUL_CLOUD);
            case MAKI -> new class_1799(JjkItems.DRAGON_BONE);
            default -> class_1799.field_8037;
        };
        this.method_5673(class_1304.field_6173, hand);
        this.method_5946(class_1304.field_6173, 0.0F);

        this.updateName();
    }

    private void setAttr(class_6880<class_1320> attr, double v)
    {
        class_1324 inst = this.method_5996(attr);
        if (inst != null) inst.method_6192(v);
    }

    @Override
    protected void updateName()
    {
        if (this.profile == null) return; // may be called before the profile is set
        this.method_5665(class_2561.method_43470((this.guardian ? "§6Guardián §r" : "") + this.profile.displayName()));
        // Keeps the name tag visible at all times.
        this.method_5880(true);
    }

    @Override
    public void method_5773()
    {
        super.method_5773();
        if (this.method_37908().field_9236) return;

        // The bar takes a fraction from 0 to 1: current health over max health.
        this.bossBar.method_5408(this.method_6032() / this.method_6063());

        var me = JjkCaster.of(this);
        // Priority: domain (3) over charging (2) over having a target (1) over idle (0). With no
        // caster wrapper the state is idle.
        int anim = me == null ? 0
                : DomainManager.hasDomain(me) ? 3
                : this.casterData.combat().isChargingNow() ? 2
                : this.method_5968() != null ? 1 : 0;
        if (anim != this.getAnimState()) this.field_6011.method_12778(ANIM, (byte) anim);

        // Geto and Kenjaku fight with stored curses: fill the store once.
        if ((this.profile == BossProfile.GETO || this.profile == BossProfile.KENJAKU)
                && this.field_6012 % 20 == 0) fillGetoStore();
        // Yuta starts with a fixed set of copied Cursed Speech abilities.
        if (this.profile == BossProfile.YUTA && this.field_6012 % 10 == 0) fillYutaCopies();
        // CE-restricted bosses fight with weapons and physical arts, unless the script holds them.
        if (this.profile.ceRestricted() && this.field_6012 % 5 == 0 && (this.script == null || !this.script.held()))
            tojiTick();
        // Counts down one per server tick.
        if (this.phaseInvuln > 0) this.phaseInvuln--;

        if (this.script != null) this.script.tick();
        // Phase changes run only while the boss is alive and has health left. The else-if allows
        // at most one change per tick: a hit that drops it under both thresholds enters phase 2
        // now (with its heal), and phase 3 only on a later tick if health is still under the phase
        // 3 line.
        if (this.method_5805() && this.method_6032() > 0.0F)
        {
            if (this.phase < 2 && this.method_6032() < this.method_6063() * BossConfig.PHASE2_HEALTH)
            {
                enterPhase2();
            }
            else if (this.phase == 2 && this.method_6032() < this.method_6063() * BossConfig.PHASE3_HEALTH)
            {
                enterPhase3();
            }
        }
    }

    /** Fills the Curse Manipulation store once with random grade 1-2 curses; a flag in the
     *  technique state keeps it from being filled again. */
    private void fillGetoStore()
    {
        var caster = JjkCaster.of(this);
        if (caster == null) return;
        class_2487 state = caster.data().technique().getTechniqueState();
        if (state.method_10577("GetoBossFilled")) return;
        // The flag is set before the pool is checked, so an empty pool also ends all later
        // attempts.
        state.method_10556("GetoBossFilled", true);

        List<CurseDefinition> pool =
                CurseRegistry.all().stream()
                        .filter(d -> d.grade() >= 1 && d.grade() <= 2 && d.spawnWeight() > 0).toList();
        if (pool.isEmpty()) return;
        int extra = this.profile == BossProfile.KENJAKU
                ? BossConfig.KENJAKU_EXTRA_CURSES
                : BossConfig.GETO_EXTRA_CURSES;
        for (int i = 0; i < extra; i++)
            CurseManipTechnique.store(caster,
                    pool.get(this.method_59922().method_43048(pool.size())).id(), true);
    }

    /** Yuta's starting copies — learned once, tracked by a flag in the technique state. */
    private void fillYutaCopies()
    {
        var caster = JjkCaster.of(this);
        if (caster == null) return;
        class_2487 state = caster.data().technique().getTechniqueState();
        if (state.method_10577("YutaBossFilled")) return;
        state.method_10556("YutaBossFilled", true);

        for (var a : new TechniqueAbility[]{
                CursedSpeechTechnique.STOP,
                CursedSpeechTechnique.EXPLODE,
                CursedSpeechTechnique.BLAST_AWAY })
            CopyTechnique.learn(caster, a);
    }

    /** Weapon and physical-arts behaviour of CE-restricted bosses: Toji swaps to the Inverted Spear
     *  against an Infinity user, strikes up close and lunges in with a Dodge from mid range. */
    private void tojiTick()
    {
        class_1309 target = this.method_5968();
        if (target == null || !target.method_5805()) return;
        var caster = JjkCaster.of(this);
        if (caster == null) return;

        var tc = JjkCaster.of(target);
        boolean infinity = tc != null && tc.data().technique().isToggleActive(
                LimitlessTechnique.INFINITY.getName());
        if (this.profile == BossProfile.TOJI)
        {
            class_1792 weapon = infinity
                    ? JjkItems.INVERTED_SPEAR
                    : JjkItems.PLAYFUL_CLOUD;
            // The held item is replaced only when it differs, so the stack is not recreated every
            // 5 ticks.
            if (!this.method_6047().method_31574(weapon))
                this.method_5673(class_1304.field_6173, new class_1799(weapon));
        }

        // Within 3.5 blocks the boss strikes, and between 5 and 14 it may lunge. From 3.5 to 5
        // blocks, and beyond 14, this method does nothing.
        double d = this.method_5739(target);
        if (d <= 3.5)
        {
            // A Strike is used only off cooldown and when no other ability is running.
            if (caster.cooldownRemaining(JjkArts.STRIKE) <= 0 && !caster.data().technique().isAbilityActive())
                AbilityExecutor.tryUse(caster, JjkArts.STRIKE, 0);
        }
        else if (d > 5.0 && d < 14.0 && this.method_59922().method_43057() < BossConfig.TOJI_LUNGE_CHANCE
                && caster.cooldownRemaining(JjkArts.DODGE) <= 0)
        {
            // Lunge: face the target, then dodge forward.
            float yaw = (float) (class_3532.method_15349(target.method_23321() - this.method_23321(),
                    target.method_23317() - this.method_23317()) * 57.29577951308232) - 90.0F;
            // Faces the target before the Dodge so it carries the boss toward it: yaw, body yaw
            // and head yaw all get the angle, and pitch is levelled. The angle is atan2(dz, dx) in
            // degrees (57.2957… is 180/π) minus 90, since yaw 0 faces +Z. A target straight along
            // +Z gives atan2(1, 0) = 90°, and 90 − 90 = 0.
            this.method_36456(yaw); this.method_5847(yaw); this.method_5636(yaw); this.method_36457(0.0F);
            AbilityExecutor.tryUse(caster, JjkArts.DODGE, 0);
        }
    }

    private void enterPhase2()
    {
        this.phase = 2;
        this.field_6011.method_12778(PHASE2, true);
        this.phaseInvuln = BossConfig.PHASE_INVULN_TICKS;
        // The script is held for as long as the invulnerability lasts.
        if (this.script != null) { this.script.hold(BossConfig.PHASE_INVULN_TICKS); this.script.onPhase(2); }
        if (this.profile == BossProfile.SUKUNA) heianForm();
        CombatLog.event(this, "FASE 2 (CE llena, sin Burnout, +"
                + Math.round(BossConfig.PHASE2_HEAL * 100.0F) + " % de vida)");

        // Heal a chunk and reset the caster for the second form: full CE, no Burnout.
        var energy = this.casterData.energy();
        energy.setCurrentCE(energy.getMaxCE());
        energy.setBurnoutTimer(0);
        // Heals a fraction of max health. With 500 max and a fraction of 0.25 that is +125, capped
        // at max health.
        this.method_6025(this.method_6063() * BossConfig.PHASE2_HEAL);

        this.bossBar.method_5409(class_1259.class_1261.field_5790);
        say(this.profile.phaseLine);

        // Geto opens his second form with Parade; Yuta with Rika.
        if (this.profile == BossProfile.GETO)
        {
            var caster = JjkCaster.of(this);
            if (caster != null) AbilityExecutor.tryUse(caster, CurseManipTechnique.PARADE, 0);
        }
        if (this.profile == BossProfile.YUTA)
        {
            var caster = JjkCaster.of(this);
            if (caster != null)
            {
                // Move the copy technique to phase 2, clear Rika's cooldown and summon her if she isn't out.
                CopyTechnique.setPhase(caster, 2);
                caster.data().technique().setCooldownEnd(
                        CopyTechnique.RIKA.getName(), 0L);
                if (!CopyTechnique.rikaOut(caster))
                    AbilityExecutor.tryUse(caster, CopyTechnique.RIKA, 0);
            }
        }
        // Kenjaku opens his second form with the Womb of Origin Souls, unless a domain is already
        // up or clashing.
        var self = JjkCaster.of(this);
        if (this.profile == BossProfile.KENJAKU && self != null
                && !DomainManager.hasDomain(self)
                && !DomainManager.inClash(self))
        {
            var caster = JjkCaster.of(this);
            if (caster != null) AbilityExecutor.tryUse(caster, KenjakuTechnique.WOMB, 0);
        }

        if (this.method_37908() instanceof class_3218 sl)
        {
            sl.method_8396(null, this.method_24515(), class_3417.field_15163, class_3419.field_15251, 1.5F, 0.6F);
            FxBatch.spawn(sl, JjkColors.dust(this.profile.aura, 2.0F), this.method_23317(), this.method_23323(0.5), this.method_23321(), 60, 1.2, 1.2, 1.2, 0.05);
        }
    }

    /**
     * Final form: entered when health falls below {@link BossConfig#PHASE3_HEALTH}. Full CE, no
     * Burnout, a heal, a new bar colour and a final-phase notice to nearby players.
     */
    private void enterPhase3()
    {
        this.phase = 3;
        this.phaseInvuln = BossConfig.PHASE_INVULN_TICKS;
        CombatLog.event(this, "FASE 3 (CE llena, sin Burnout, +"
                + Math.round(BossConfig.PHASE3_HEAL * 100.0F) + " % de vida)");

        // One last defiance: full CE and a surge of health.
        var energy = this.casterData.energy();
        energy.setCurrentCE(energy.getMaxCE());
        energy.setBurnoutTimer(0);
        this.method_6025(this.method_6063() * BossConfig.PHASE3_HEAL);
        this.bossBar.method_5416(class_1259.class_1260.field_5784);
        say(this.profile.phase3Line());
        if (this.script != null) { this.script.hold(BossConfig.PHASE_INVULN_TICKS); this.script.onPhase(3); }

        if (this.method_37908() instanceof class_3218 sl)
        {
            sl.method_8396(null, this.method_24515(), class_3417.field_15163, class_3419.field_15251, 1.8F, 0.5F);
            FxBatch.spawn(sl, JjkColors.dust(this.profile.aura, 2.4F), this.method_23317(), this.method_23323(0.5), this.method_23321(), 90, 1.4, 1.4, 1.4, 0.08);
            TechniqueBeamEntity.spawnRing(sl,
                    new class_243(this.method_23317(), this.method_23323(0.5), this.method_23321()),
                    3.0, this.profile.aura & 0xFFFFFF, 14);
            class_2561 msg = class_2561.method_43470(
                    this.profile.displayName() + " §7· §c§lfase final");
            // The distance is squared: 4096 is 64 blocks. The notice goes to the action bar
            // (overlay flag true).
            for (class_3222 p : sl.method_18766(p1 -> p1.method_5858(this) < 4096.0))
                p.method_7353(msg, true);
        }
    }

    /**
     * Sukuna's second (Heian) form: technique reset to Shrine, plus attack and scale boosts.
     */
    private static final class_2960 HEIAN_ATTACK_ID = class_2960.method_60655("jjk", "heian_attack");
    private static final class_2960 HEIAN_SCALE_ID = class_2960.method_60655("jjk", "heian_scale");

    private void heianForm()
    {
        var caster = JjkCaster.of(this);
        if (caster != null)
        {
            // Active abilities of the current technique are turned off before the technique id
            // changes under them.
            TechniqueRuntime.deactivateAll(caster);
            // Switch to Shrine with a fresh technique state and awaken it.
            var technique = this.casterData.technique();
            technique.setTechniqueId("jjk:shrine");
            technique.resetTechniqueState();
            var kai = TechniqueRegistry.get("jjk:shrine");
            if (kai != null) kai.onAwaken(caster);
        }
        this.addModifier(class_5134.field_23721, HEIAN_ATTACK_ID, BossConfig.SUKUNA_HEIAN_ATTACK_MULT - 1.0F);
        this.addModifier(class_5134.field_47760, HEIAN_SCALE_ID, BossConfig.SUKUNA_HEIAN_SCALE_MULT - 1.0F);
        // phase is already 2 here (enterPhase2 sets it before calling heianForm), so title()
        // returns the second-form title when the profile has one.
        this.bossBar.method_5413(class_2561.method_43470(
                (this.guardian ? "§6Guardián §7· " : "") + this.profile.displayName() + " §7· " + this.title()));
        if (this.method_37908() instanceof class_3218 sl)
        {
            TechniqueBeamEntity.spawnVoidFlash(sl,
                    new class_243(this.method_23317(), this.method_23323(0.5), this.method_23321()),
                    2.2, 0x8A0A14, 10);
            FxBatch.spawn(sl, JjkColors.dust(0x8A0A14, 2.4F),
                    this.method_23317(), this.method_23323(0.5), this.method_23321(), 120, 1.4, 1.8, 1.4, 0.1);
            class_2561 msg = class_2561.method_43470(
                    "§4§l✦ Ryomen Sukuna recupera su forma Heian §7— cuatro brazos, cuatro ojos. Las sombras de Megumi se apagan.");
            for (class_3222 p : sl.method_18766(p1 -> p1.method_5858(this) < 4096.0))
                p.method_7353(msg, false);
        }
    }

    private void addModifier(class_6880<class_1320> attr,
                             class_2960 id, double value)
    {
        class_1324 inst = this.method_5996(attr);
        // Skipped when the id is already present, so a boost is never stacked.
        if (inst != null && inst.method_6199(id) == null)
            inst.method_26837(new class_1322(id, value, class_1322.class_1323.field_6331));
    }

    /** Speaks as this boss in chat to players within 48 blocks (see {@link BossScripts}). */
    void say(String line)
    {
        if (!(this.method_37908() instanceof class_3218 sl)) return;
        class_2561 text = class_2561.method_43470(
                this.profile.displayName() + "§7: §f«" + line + "»");
        // 2304 is 48 squared, so lines reach players within 48 blocks.
        for (class_3222 p : sl.method_18766(p1 -> p1.method_5858(this) <= 2304.0))
            p.method_7353(text, false);
    }

    private void announce(class_3218 world, String message)
    {
        class_2561 text = class_2561.method_43470(message);
        // The range is squared to match the squared distance test.
        double r2 = BossConfig.ANNOUNCE_RANGE * BossConfig.ANNOUNCE_RANGE;
        for (class_3222 p : world.method_18766(p1 -> p1.method_5858(this) <= r2))
            p.method_7353(text, false);
    }

    @Override
    public class_1315 method_5943(
            class_5425 world, class_1266 difficulty,
            class_3730 reason,
            class_1315 data)
    {
        var result = super.method_5943(world, difficulty, reason, data);
        // Spawn at full health.
        this.method_6033(this.method_6063());
        class_3218 sl = world.method_8410();
        if (sl != null)
        {
            announce(sl, "§4§l⚠ " + this.profile.displayName() + " §4§lha aparecido §7(" + this.profile.title + ")");
            // Waits 30 ticks (1.5 seconds) before the spawn line, and skips it if the boss died in
            // the meantime.
            JjkScheduler.later(sl, 30, () -> {
                if (this.method_5805()) say(this.profile.spawnLine);
            });
            sl.method_8396(null, this.method_24515(), class_3417.field_14792, class_3419.field_15251, 1.0F,
                    this.profile == BossProfile.GOJO ? 1.3F : this.profile == BossProfile.GETO ? 0.9F : 0.6F);
        }
        return result;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount)
    {
        // Brief invulnerability after a phase shift; only sources that bypass invulnerability get through.
        if (this.phaseInvuln > 0 && !source.method_48789(class_8103.field_42242)) return false;
        // Health is read before and after the hit so onHurt gets the health actually lost after
        // armour and other reductions. For example, 300 before and 280 after passes 20, whatever
        // the raw amount was.
        float before = this.method_6032();
        boolean hurt = super.method_5643(source, amount);
        // Encounter scripts and the combat log see only hits that landed.
        if (hurt) BossScripts.onHurt(this, before - this.method_6032());
        if (hurt) CombatLog.hurt(this, source, amount, before);
        return hurt;
    }

    @Override
    public boolean method_6121(class_1297 target)
    {
        if (this.script != null && this.script.held()) return false; // posing — don't swing
        // Health is captured before the swing for the combat log. Non-living targets use 0.
        float before = target instanceof class_1309 l ? l.method_6032() : 0.0F;
        boolean hit = super.method_6121(target);
        if (hit && target instanceof class_1309 l)
            CombatLog.dealt(this, l, "cuerpo a cuerpo", before);
        return hit;
    }

    @Override
    public void method_6078(class_1282 source)
    {
        CombatLog.event(this, "MUERE (" + source.method_5525()
                + (source.method_5529() != null ? ", " + source.method_5529().method_5477().getString() : "") + ")");
        // A guardian reports its death to its altar before the regular death handling.
        if (this.guardian && this.altarPos != null && this.method_37908() instanceof class_3218 sub)
            BossAltarBlock.onGuardianDeath(sub, this.altarPos, source);
        super.method_6078(source);
        if (this.method_37908() instanceof class_3218 sl)
        {
            say(this.profile.deathLine);
            announce(sl, "§6☠ " + this.profile.displayName() + " §6ha sido derrotado.");
            // Loot only drops when a player took part in the kill.
            if (this.field_6258 != null)
                BossLoot.drop(this, this.profile);
        }
    }

    @Override public boolean method_17326() { return true; }
    @Override public boolean method_5753() { return true; }

    @Override
    public void method_5837(class_3222 player)
    {
        super.method_5837(player);
        // The bar is shown to a player while this entity is tracked by that player's client, and
        // hidden when tracking stops.
        this.bossBar.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player)
    {
        super.method_5742(player);
        this.bossBar.method_14089(player);
    }

    @Override
    public void method_5652(class_2487 nbt)
    {
        super.method_5652(nbt);
        nbt.method_10556("JjkBossPhase2", this.phase >= 2); // read as a fallback by older saves' loader
        nbt.method_10569("JjkBossPhase", this.phase);
        if (this.script != null) // directed-encounter progress
        { class_2487 s = new class_2487(); this.script.writeNbt(s); nbt.method_10566("JjkBossScript", s); }
        nbt.method_10556("JjkGuardian", this.guardian);
        if (this.altarPos != null) nbt.method_10544("JjkAltar", this.altarPos.method_10063());
    }

    @Override
    public void method_5749(class_2487 nbt)
    {
        super.method_5749(nbt);
        // A saved int phase wins. Without it, the boolean flag maps true to 2 and false or missing
        // to 1, so the flag alone can never restore phase 3.
        this.phase = nbt.method_10545("JjkBossPhase") ? nbt.method_10550("JjkBossPhase")
                : nbt.method_10577("JjkBossPhase2") ? 2 : 1;
        // Tracked data is not saved, so the PHASE2 flag clients read is rebuilt from the loaded
        // phase.
        this.field_6011.method_12778(PHASE2, this.phase >= 2);
        if (this.phase >= 2) this.bossBar.method_5409(class_1259.class_1261.field_5790);
        if (this.phase >= 3) this.bossBar.method_5416(class_1259.class_1260.field_5784);
        // script exists only on the server, so script progress is read back only there.
        if (this.script != null && nbt.method_10545("JjkBossScript"))
            this.script.readNbt(nbt.method_10562("JjkBossScript"));
        // Scripts in phase 2 or later have onPhase replayed after loading.
        if (this.script != null && this.phase >= 2) this.script.onPhase(this.phase);
        if (this.script != null && nbt.method_10545("JjkBossScript"))
            this.script.readNbt(nbt.method_10562("JjkBossScript"));
        // A missing key reads as false, so older saves load as non-guardians.
        this.guardian = nbt.method_10577("JjkGuardian");
        // The altar position is stored as a packed long and unpacked here.
        this.altarPos = nbt.method_10545("JjkAltar") ? class_2338.method_10092(nbt.method_10537("JjkAltar")) : null;
        this.bossBar.method_5413(class_2561.method_43470(
                (this.guardian ? "§6Guardián §7· " : "") + this.profile.displayName() + " §7· " + this.title()));
        this.field_6194 = BossConfig.XP_DROP; // the XP reward is not saved; restore it
        this.updateName(); // restore the "Guardián" tag on reload
    }
}
