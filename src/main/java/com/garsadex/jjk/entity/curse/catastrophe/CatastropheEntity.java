/*
 * Runs one catastrophe-grade curse boss on both sides of the game. The constructor resolves its
 * CurseDefinition and Catastrophe kind from the entity type and builds a MobCaster over a private
 * CasterData; on the server it also fills stats, technique and CE through configure. Every tick,
 * method_5773 drives the caster, the form timers and Dagon's cocoon or domain teleport, while
 * method_5958 runs the shared curse behaviours, updates the boss bar, fires one-time voice lines
 * and picks the synced animation state. Damage and attack overrides feed CurseLogic and CombatLog,
 * and death shuts down techniques and drops loot. Tracked values carry animation, form and pose to
 * clients, and NBT keeps caster data and cocoon progress.
 */
package com.garsadex.jjk.entity.curse.catastrophe;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.CasterData;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.cursed.data.TechniquePart;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.entity.JjkPoseHolder;
import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseLogic;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.caster.CasterEntity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.MobCaster;
import com.garsadex.jjk.ritual.caster.ai.CastTechniqueGoal;
import com.garsadex.jjk.ritual.caster.ai.CombatMovementGoal;
import com.garsadex.jjk.ritual.caster.ai.DodgeGoal;
import com.garsadex.jjk.ritual.caster.ai.MobilityGoal;
import com.garsadex.jjk.ritual.caster.ai.TargetSanityGoal;
import com.garsadex.jjk.ritual.caster.ai.UseArtsGoal;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.limitless.FlightAbility;
import com.garsadex.jjk.ritual.impl.soul.SoulTechnique;
import com.garsadex.jjk.ritual.impl.tides.SkandhaHorizonDomain;
import com.garsadex.jjk.util.CombatLog;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;

import net.minecraft.class_1259;
import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_3988;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

/**
 * Catastrophe-grade cursed spirit boss, driven by its own technique, with a boss
 * bar, voice lines, idle forms and a combat animation state machine.
 */
public class CatastropheEntity extends class_1588 implements CasterEntity, CurseEntity, JjkShapeshifter, JjkPoseHolder {

    /**
     * Values for ANIM_STATE. method_5958 picks the first that applies in the order domain, cast,
     * combat, idle. getJjkAuraColor shows the kind's aura for any value other than ANIM_IDLE.
     */
    public static final int ANIM_IDLE = 0;
    public static final int ANIM_COMBAT = 1;
    public static final int ANIM_CAST = 2;
    public static final int ANIM_DOMAIN = 3;

    /**
     * Stored as a byte. method_5958 casts the chosen int, and the four values 0 to 3 fit.
     */
    private static final class_2940<Byte> ANIM_STATE =
            class_2945.method_12791(CatastropheEntity.class, class_2943.field_13319);
    /** Transient body state. */
    private static final class_2940<String> FORM =
            class_2945.method_12791(CatastropheEntity.class, class_2943.field_13326);
    /**
     * Countdown for the current form. Zero means no expiry, so setJjkForm("cocoon", 0) keeps the
     * cocoon form until hatch clears it. formTick only counts down while this is above zero.
     */
    private int formTicks = 0;
    /** Universal JJK pose override. */
    private static final class_2940<String> POSE =
            class_2945.method_12791(CatastropheEntity.class, class_2943.field_13326);
    /**
     * Holds the world time read in setJjkPose, cast to int, so a pose can be timed from the moment
     * it was set.
     */
    private static final class_2940<Integer> POSE_START =
            class_2945.method_12791(CatastropheEntity.class, class_2943.field_13327);


    /**
     * Looked up through def.id(), so def must be assigned before this field.
     */
    private final Catastrophe kind;
    private final CurseDefinition def;
    private final CasterData casterData = new CasterData();
    private final MobCaster caster;
    private final class_3213 bossBar;
    /**
     * Per-behaviour cooldowns owned by this entity. They are built once from the definition and
     * handed to CurseLogic.tickBehaviors on every method_5958 call.
     */
    private final int[] cooldowns;

    /**
     * The order of assignments matters. def is needed by Catastrophe.byId and by initialCooldowns,
     * and caster must exist before configure passes it to onAwaken. configure runs only when
     * world.field_9236 is false, the same flag method_5773 uses to choose CurseLogic.clientTick.
     */
    public CatastropheEntity(class_1299<? extends class_1588> type, class_1937 world) {
        super(type, world);
        this.def = CurseRegistry.definitionOf(type);
        this.kind = Catastrophe.byId(def.id());
        // The aura colour is passed as a supplier, so the caster reads kind.aura each time it asks
        // instead of keeping a copy.
        this.caster = new MobCaster(this, casterData, () -> 5, () -> kind.aura);
        this.cooldowns = CurseLogic.initialCooldowns(this, def);
        this.bossBar = new class_3213(class_2561.method_43470(
                "§4" + kind.name + " §7· Maldición Catástrofe"),
                class_1259.class_1260.field_5784, class_1259.class_1261.field_5791);
        this.field_6194 = Catastrophe.XP_DROP; // catastrophes drop a lot of XP
        if (!world.field_9236) {
            configure();
        }
    }

    /**
     * Builds one attribute set per kind from its base numbers. Health and attack are scaled by
     * HEALTH_MULT and MELEE_MULT; for example, a kind with health 100 and a multiplier of 3 gets
     * 300. Only HANAMI gets 1.0 for field_23718, and every other kind gets 0.6.
     */
    public static class_5132.class_5133 createAttributes(Catastrophe kind) {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, kind.health * Catastrophe.HEALTH_MULT)
                .method_26868(class_5134.field_23721, kind.attack * Catastrophe.MELEE_MULT)
                .method_26868(class_5134.field_23719, kind.speed)
                .method_26868(class_5134.field_23724, kind.armor)
                .method_26868(class_5134.field_23718, kind == Catastrophe.HANAMI ? 1.0 : 0.6)
                .method_26868(class_5134.field_23717, 48.0)
                .method_26868(class_5134.field_47760, kind.scale);
    }

    /**
     * Every JjkStat is set to Catastrophe.STAT first, and only then are LUCK and RCT overridden,
     * so the loop can't undo them. The technique id is set before resetTechniqueState so that the
     * reset applies to the new technique. Max CE is set before current CE, which then starts full.
     * If TechniqueRegistry has no ritual for the id, onAwaken is skipped.
     */
    private void configure() {
        StatsPart stats = casterData.stats();
        for (JjkStat s : JjkStat.values()) {
            stats.set(s, Catastrophe.STAT);
        }
        stats.set(JjkStat.LUCK, 1);
        stats.set(JjkStat.RCT, Catastrophe.RCT);

        TechniquePart tech = casterData.technique();
        tech.setTechniqueId(kind.techniqueId);
        tech.resetTechniqueState();
        tech.setMasteryRank(Catastrophe.MASTERY);
        casterData.energy().setMaxCE(Catastrophe.MAX_CE);
        casterData.energy().setCurrentCE(Catastrophe.MAX_CE);

        RitualTechnique ritual = TechniqueRegistry.get(kind.techniqueId);
        if (ritual != null) {
            ritual.onAwaken(caster);
        }
        method_5971();
    }

    /**
     * Five goals share priority 1. The caster is handed over as a supplier, so each goal reads the
     * caster field when it runs instead of when it is registered here.
     */
    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(1, new CastTechniqueGoal(this, () -> caster, new CastTechniqueGoal.Settings(
                SorcererConfig.CAST_INTERVAL_TICKS, SorcererConfig.MIN_CHARGE_FRACTION,
                SorcererConfig.TOGGLE_MIN_CE_FRACTION, SorcererConfig.OUT_OF_COMBAT_TICKS)));
        this.field_6201.method_6277(1, new UseArtsGoal(this, () -> caster, new UseArtsGoal.Settings(
                SorcererConfig.REINFORCE_MIN_CE, SorcererConfig.REINFORCE_STOP_CE,
                SorcererConfig.RCT_BELOW_HEALTH, SorcererConfig.RCT_STOP_HEALTH,
                SorcererConfig.GUARD_BELOW_HEALTH, SorcererConfig.GUARD_RANGE,
                SorcererConfig.GUARD_TICKS, SorcererConfig.GUARD_CHANCE,
                SorcererConfig.OUT_OF_COMBAT_TICKS)));
        this.field_6201.method_6277(1, new TargetSanityGoal(this));
        this.field_6201.method_6277(1, new DodgeGoal(this, () -> 5));
        this.field_6201.method_6277(1, new MobilityGoal(this, () -> caster, false));
        this.field_6201.method_6277(2, new CombatMovementGoal(this, () -> caster, false));
        this.field_6201.method_6277(3, new class_1366(this, 1.0, false));
        this.field_6201.method_6277(5, new class_1394(this, 0.8));
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 12.0F));
        this.field_6201.method_6277(7, new class_1376(this));
        this.field_6185.method_6277(1, new class_1399(this, new Class[0]));
        this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
        // The third targeting entry only accepts entities that are SorcererEntity or class_3988
        // instances.
        this.field_6185.method_6277(3, new class_1400<>(this, class_1309.class, 10, true, false,
                e -> e instanceof SorcererEntity || e instanceof class_3988));
    }

    public Catastrophe getKind() { return kind; }
    public int getAnimState() { return this.field_6011.method_12789(ANIM_STATE); }

    /**
     * FORM and POSE start as "" to mean "none". formTick relies on that empty value to decide
     * whether an idle form may start.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(ANIM_STATE, (byte) ANIM_IDLE);
        builder.method_56912(FORM, "");
        builder.method_56912(POSE, "");
        builder.method_56912(POSE_START, 0);
    }

    // ---------------------------------------------------------------------
    // Transient JJK pose override (shared universal system).
    // ---------------------------------------------------------------------

    @Override
    public void setJjkPose(String pose) {
        // A null pose is stored as "", so the tracked string is never null and getJjkPose can be
        // tested with isEmpty.
        this.field_6011.method_12778(POSE_START, (int) this.method_37908().method_8510());
        this.field_6011.method_12778(POSE, pose == null ? "" : pose);
    }

    @Override
    public String getJjkPose() { return this.field_6011.method_12789(POSE); }

    @Override
    public int getJjkPoseStart() { return this.field_6011.method_12789(POSE_START); }

    // ---------------------------------------------------------------------
    // Transient JJK form.
    // ---------------------------------------------------------------------

    @Override
    public String getJjkForm() { return this.field_6011.method_12789(FORM); }

    // ---------------------------------------------------------------------
    // Dagon — cocoon phase until it hatches.
    // ---------------------------------------------------------------------

    /** Speed neutralized while cocooned. */
    private static final net.minecraft.class_2960 COCOON_SPEED =
            net.minecraft.class_2960.method_60655("jjk", "dagon_cocoon");
    /**
     * A value above zero means Dagon is cocooned. It counts down once per server tick in
     * cocoonTick.
     */
    private int cocoonTicks = 0;
    /**
     * Health actually lost while cocooned, added up in method_5643. Reaching a fraction of
     * method_6063 makes Dagon hatch early.
     */
    private float cocoonDamage = 0.0f;
    /** World time of the last domain teleport, for its cooldown. */
    private long lastTeleport = 0L;

    /** Whether Dagon is still inside his cocoon. */
    public boolean isCocoon() { return cocoonTicks > 0; }

    /**
     * Starts the cocoon timer and clears any earlier damage total. The log line divides ticks by
     * 20 and writes the hatch fraction as a percentage; for example, 600 ticks and 0.25 read "30 s
     * o 25 %".
     */
    private void startCocoon() {
        cocoonTicks = Catastrophe.DAGON_COCOON_TICKS;
        cocoonDamage = 0.0f;
        applyCocoonBody();
        bossBar.method_5413(class_2561.method_43470("§4" + kind.name + " §7· Maldición Catástrofe · §3capullo"));
        CombatLog.event(this, "CAPULLO (" + (cocoonTicks / 20) + " s o "
                + Math.round(Catastrophe.DAGON_COCOON_HATCH_DAMAGE * 100.0f) + " % de vida)");
    }

    /**
     * Shared by startCocoon and method_5749. The modifier is added only if method_6196 reports
     * that it is absent, so loading a cocooned Dagon doesn't stack a second one.
     */
    private void applyCocoonBody() {
        setJjkForm("cocoon", 0); // latched until hatch
        net.minecraft.class_1324 speed = method_5996(class_5134.field_23719);
        if (speed != null && !speed.method_6196(COCOON_SPEED)) {
            speed.method_26835(new net.minecraft.class_1322(COCOON_SPEED, -1.0,
                    net.minecraft.class_1322.class_1323.field_6331));
        }
    }

    /**
     * Hatches on whichever comes first, the timer or the damage total. For example, with a
     * method_6063 of 400 and a hatch fraction of 0.25, 100 damage taken opens the cocoon before
     * the time runs out. The vertical velocity is clamped to zero or below, so Dagon can still
     * fall.
     */
    private void cocoonTick() {
        // Pinned in place: no horizontal motion, no rising.
        method_18800(0, Math.min(0, method_18798().field_1351), 0);
        if (--cocoonTicks <= 0 || cocoonDamage >= method_6063() * Catastrophe.DAGON_COCOON_HATCH_DAMAGE) {
            hatch();
        }
    }

    /**
     * cocoonTicks is zeroed first so that isCocoon turns false at once. After that, melee, the
     * delayed spawn line and the teleport branch in method_5773 all open up. CE is refilled to its
     * maximum, and the effects, sound and messages only play when the world is a class_3218.
     */
    private void hatch() {
        cocoonTicks = 0;
        setJjkForm("", 0);
        net.minecraft.class_1324 speed = method_5996(class_5134.field_23719);
        if (speed != null) speed.method_6200(COCOON_SPEED);
        casterData.energy().setCurrentCE(casterData.energy().getMaxCE());
        bossBar.method_5413(class_2561.method_43470("§4" + kind.name + " §7· Maldición Catástrofe"));
        CombatLog.event(this, "NACE del capullo (" + Math.round(cocoonDamage) + " de daño recibido)");
        if (method_37908() instanceof class_3218 sw) {
            FxBatch.spawn(sw, JjkParticles.ember(0x5FB8E8, 1.6f), method_23317(), method_23323(0.5), method_23321(),
                    60, 1.0, 1.2, 1.0, 0.3);
            FxBatch.spawn(sw, JjkParticles.spark(0xBFE8FF, 0.7f), method_23317(), method_23323(0.5), method_23321(),
                    30, 1.0, 1.2, 1.0, 0.1);
            sw.method_8396(null, method_24515(), class_3417.field_15203, class_3419.field_15251, 1.5f, 0.6f);
            sw.method_8396(null, method_24515(), class_3417.field_14737, class_3419.field_15251, 2.0f, 0.5f);
            announce(sw, "§4§l⚠ §c" + kind.name + " §4ha salido de su capullo.");
            say(CatastropheLines.hatch());
        }
    }

    // ---------------------------------------------------------------------
    // Dagon — repositions around his target while his own domain is active.
    // ---------------------------------------------------------------------

    private void dagonTeleportTick() {
        if (field_6012 % 10 != 0) return; // checked every 10 ticks
        // Cooldown is measured in world time since the last successful teleport. lastTeleport
        // starts at 0, so the first teleport only waits for world time to pass the cooldown.
        if (method_37908().method_8510() - lastTeleport < Catastrophe.DAGON_TELEPORT_TICKS) return;
        class_1309 target = method_5968();
        DomainInstance domain = DomainManager.ownActiveDomain(this);
        if (domain == null || target == null || !target.method_5805()) return;
        // Passes only when the random roll is no higher than DAGON_TELEPORT_CHANCE.
        if (field_5974.method_43057() > Catastrophe.DAGON_TELEPORT_CHANCE) return;
        double dist = method_5739(target);
        // Distances from 2.5 to 8.0 inclusive count as already placed well, and no teleport
        // happens.
        if (dist <= 8.0 && dist >= 2.5) return; // already in sweet spot

        // Random angle around the target: close in when far, back off when too close.
        double a = field_5974.method_43058() * Math.PI * 2.0;
        // A far target pulls Dagon in to a 2.5 radius; for example, at 12 blocks he lands 2.5
        // blocks from the target. A target closer than 2.5 pushes him out to 6 blocks.
        double r = dist > 8.0 ? 2.5 : 6.0;
        class_243 to = target.method_19538().method_1031(Math.cos(a) * r, 0.0, Math.sin(a) * r);

        // lastTeleport is only updated on success. A failed teleport can therefore be tried again
        // at the next 10-tick check.
        if (SkandhaHorizonDomain.teleport(caster, domain, to)) {
            lastTeleport = method_37908().method_8510();
            method_5988().method_35111(target); // face the target
            CombatLog.event(this, "TELETRANSPORTE en su dominio (a "
                    + String.format(java.util.Locale.ROOT, "%.1f", dist) + " bloques)");
        }
    }

    // ---------------------------------------------------------------------
    // Idle forms.
    // ---------------------------------------------------------------------

    @Override
    public void setJjkForm(String form, int ticks) {
        // A ticks value of 0 keeps the form until something replaces it.
        this.field_6011.method_12778(FORM, form == null ? "" : form);
        this.formTicks = ticks;
    }

    /**
     * A timed form is expired first, so in the same tick the entity is free to pick a new idle
     * form. An idle form starts only when none is active, on the IDLE_FORM_INTERVAL beat and on a
     * roll of 0.5 or less. It lasts 40 plus a roll under 60 ticks. The latched "cocoon" form is
     * never empty, so idle forms never replace it.
     */
    private void formTick() {
        if (formTicks > 0 && --formTicks == 0) {
            setJjkForm("", 0);
        }
        String[] menu = kind.idleForms();
        if (menu.length == 0 || !getJjkForm().isEmpty()) return;
        if (field_6012 % Catastrophe.IDLE_FORM_INTERVAL != 0) return;
        if (field_5974.method_43057() > 0.5f) return;
        setJjkForm(menu[field_5974.method_43048(menu.length)], 40 + field_5974.method_43048(60));
    }

    @Override
    public JjkCaster getCaster() { return caster; }

    @Override
    public CurseDefinition getCurseDefinition() { return def; }

    @Override
    public int getJjkTint() { return 0xFFFFFFFF; }

    /**
     * The aura shows in any animation state except idle; otherwise the value is 0xFFFFFFFF.
     */
    @Override
    public int getJjkAuraColor() { return getAnimState() != ANIM_IDLE ? kind.aura : 0xFFFFFFFF; }

    @Override
    protected class_2561 method_23315() {
        return class_2561.method_43470(kind.name);
    }

    // ---------------------------------------------------------------------
    // Ticking: shared curse behaviors, boss bar, traits and the
    // animation state machine (domain > casting > combat > idle).
    // ---------------------------------------------------------------------

    @Override
    protected void method_5958() {
        super.method_5958();
        CurseLogic.tickBehaviors(this, def, cooldowns);
        // The ratio of method_6032 to method_6063; for example, 150 of 300 fills half the bar.
        bossBar.method_5408(method_6032() / method_6063());
        if (field_6012 % 20 == 0) {
            traitTick();
        }
        // Catastrophe phase thresholds: half-health warning and first domain.
        if (!saidHalf && method_6032() < method_6063() * 0.5f) {
            saidHalf = true;
            say(CatastropheLines.half(kind));
        }
        // Read once and used both for the domain line and for the animation choice, so the two
        // always agree within a tick.
        boolean domain = DomainManager.hasDomain(caster);
        if (domain && !saidDomain) {
            saidDomain = true;
            say(CatastropheLines.domain(kind));
        }
        // Counts as levitating only while method_24828 is false and a flight technique is active.
        boolean levitating = !method_24828() && FlightAbility.anyFlightActive(casterData.technique());
        int wanted;
        if (domain) {
            wanted = ANIM_DOMAIN;
        } else if (casterData.combat().isChargingNow() || levitating) {
            wanted = ANIM_CAST;
        } else {
            wanted = method_5968() != null ? ANIM_COMBAT : ANIM_IDLE;
        }
        // The tracked value is written only when it changes.
        if (wanted != getAnimState()) {
            this.field_6011.method_12778(ANIM_STATE, (byte) wanted);
        }
    }

    private boolean saidHalf = false;
    private boolean saidDomain = false;

    /** Flavour voice line for nearby players. */
    private void say(String line) {
        // Only players within 48 blocks hear the line. Their method_5858 value is compared with 48
        // squared, which is 2304.
        if (!(method_37908() instanceof class_3218 sw)) return;
        class_2561 text = class_2561.method_43470("§4" + kind.name + "§7: §f«" + line + "»");
        for (class_3222 p : sw.method_18766(pl -> pl.method_5858(this) <= 48.0 * 48.0)) {
            p.method_7353(text, false);
        }
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Client ticks run only CurseLogic.clientTick. The caster, forms and Dagon logic run only
        // on the server, and there Dagon does either the cocoon tick or the teleport check, never
        // both.
        if (method_37908().field_9236) {
            CurseLogic.clientTick(this, def);
        } else {
            caster.serverTick(1.0f);
            formTick();
            if (kind == Catastrophe.DAGON) {
                if (isCocoon()) cocoonTick(); else dagonTeleportTick();
            }
        }
    }

    /**
     * Called every 20 ticks from method_5958. The effects it applies last 40 ticks, so they
     * overlap and stay on between calls. Every kind gets JjkInnate.curseRegen. Hanami also heals
     * while method_5809 is false and it is below method_6063.
     */
    private void traitTick() {
        JjkInnate.curseRegen(caster);
        switch (kind) {
            case HANAMI -> {
                if (!method_5809() && method_6032() < method_6063()) {
                    method_6025(Catastrophe.HANAMI_REGEN);
                }
            }
            case DAGON -> {
                // Always breathes underwater; in water he swims faster and hits harder.
                method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5923, 40, 0, false, false));
                if (method_5799()) {
                    method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5900, 40, 0, false, false));
                    method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5910, 40, 1, false, false));
                }
            }
            default -> { }
        }
    }

    // ---------------------------------------------------------------------
    // Combat traits.
    // ---------------------------------------------------------------------

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Health is read before the hit so that both the cocoon total and CombatLog can use the
        // real loss.
        float before = method_6032();
        // The cocoon multiplier is applied before CurseLogic.adjustIncomingDamage. CombatLog.hurt
        // therefore receives the amount after the cocoon scaling but before the curse adjustment.
        if (isCocoon()) amount *= Catastrophe.DAGON_COCOON_DAMAGE_MULT;
        boolean hit = super.method_5643(source, CurseLogic.adjustIncomingDamage(this, def, source, amount));
        if (hit && isCocoon()) {
            // Counts the health that was actually lost, not the amount asked for. Math.max keeps
            // the total from going down if health rose during the call.
            cocoonDamage += Math.max(0, before - method_6032());
        }
        if (hit) {
            CurseLogic.afterDamaged(this, def, source);
        }
        if (hit) CombatLog.hurt(this, source, amount, before);
        return hit;
    }

    @Override
    public boolean method_6121(class_1297 target) {
        if (isCocoon()) return false; // no melee while cocooned
        // Non-living targets log a before value of 0.
        float before = target instanceof class_1309 le ? le.method_6032() : 0.0f;
        boolean hit = super.method_6121(target);
        if (hit && target instanceof class_1309 le) {
            CombatLog.dealt(this, le, "cuerpo a cuerpo", before);
        }
        if (hit && kind == Catastrophe.JOGO) {
            // Applied only when the hit lands, and only for JOGO.
            target.method_5639(Catastrophe.JOGO_FIRE_SECONDS); // every hit sets the target on fire
        }
        return hit;
    }

    @Override
    public void method_6078(class_1282 source) {
        // Logged before super runs. The cleanup, voice line, announcement and loot follow it and
        // only run in a class_3218 world.
        CombatLog.event(this, "MUERE (" + source.method_5525()
                + (source.method_5529() != null ? ", " + source.method_5529().method_5477().getString() : "") + ")");
        super.method_6078(source);
        if (method_37908() instanceof class_3218 sw) {
            com.garsadex.jjk.ritual.TechniqueRuntime.deactivateAll(caster);
            say(CatastropheLines.death(kind));
            announce(sw, "§6☠ §f" + kind.name + " §6ha sido exorcizado.");
            dropBossLoot();
        }
    }

    // ---------------------------------------------------------------------
    // Boss drops: vessel relics at independent chances, plus the
    // kind's themed loot (CatastropheLines.themedLoot).
    // ---------------------------------------------------------------------

    private void dropBossLoot() {
        class_5819 rng = method_59922();
        int wombs = Catastrophe.DROP_WOMB_MIN + rng.method_43048(Math.max(1,
                Catastrophe.DROP_WOMB_MAX - Catastrophe.DROP_WOMB_MIN + 1));
        java.util.List<net.minecraft.class_1792> triad = JjkItems.VESSEL_RELICS;
        float[] chances = {Catastrophe.DROP_FINGER_CHANCE, Catastrophe.DROP_COMB_CHANCE, Catastrophe.DROP_RELIC_CHANCE};
        // Three independent rolls, one per chance. Each success drops a random entry from
        // VESSEL_RELICS, so a kill gives from zero to three relics and may repeat the same one.
        for (float chance : chances) {
            if (rng.method_43057() < chance) {
                method_5775(new net.minecraft.class_1799(triad.get(rng.method_43048(triad.size()))));
            }
        }
        // Themed loot comes from CatastropheLines.themedLoot on top of the relic rolls.
        for (net.minecraft.class_1799 item : CatastropheLines.themedLoot(kind, rng)) {
            method_5775(item);
        }
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data) {
        class_1315 result = super.method_5943(world, difficulty, reason, data);
        // Sets method_6033 to method_6063 after super.
        method_6033(method_6063());
        if (world.method_8410() != null) {
            class_3218 sw = world.method_8410();
            announce(sw, "§4§l⚠ Maldición catástrofe: §c" + kind.name + " §4ha aparecido.");
            if (kind == Catastrophe.DAGON && Catastrophe.DAGON_COCOON) {
                startCocoon();
            }
            if (kind == Catastrophe.MAHITO) {
                // Tops the stored souls up to MAHITO_START_SOULS without ever lowering them; for
                // example, 2 stored against a target of 5 adds 3, and 7 stored adds nothing.
                int have = SoulTechnique.stored(caster);
                if (have < Catastrophe.MAHITO_START_SOULS) {
                    SoulTechnique.addStored(caster, Catastrophe.MAHITO_START_SOULS - have);
                }
            }
            // The spawn line comes 30 ticks later. It is skipped if, by then, the entity fails
            // method_5805 or is cocooned.
            JjkScheduler.later(sw, 30, () -> {
                if (method_5805() && !isCocoon()) say(CatastropheLines.spawn(kind));
            });
            sw.method_8396(null, method_24515(), class_3417.field_14792, class_3419.field_15251, 1.0f, 0.7f);
        }
        return result;
    }

    private void announce(class_3218 world, String message) {
        class_2561 text = class_2561.method_43470(message);
        // Same squared-distance filter as say, but with ANNOUNCE_RANGE instead of 48.
        for (class_3222 p : world.method_18766(pl -> pl.method_5858(this) <= Catastrophe.ANNOUNCE_RANGE * Catastrophe.ANNOUNCE_RANGE)) {
            p.method_7353(text, false);
        }
    }

    @Override
    public boolean method_17326() { return true; }

    @Override
    public boolean method_5753() {
        // Jogo is immune to fire.
        return kind == Catastrophe.JOGO || super.method_5753();
    }

    // ---------------------------------------------------------------------
    // Boss bar & persistence.
    // ---------------------------------------------------------------------

    @Override
    public void method_5837(class_3222 player) {
        // bossBar gains the player in method_5837 and loses the player in method_5742, so its
        // viewer list follows these two calls.
        super.method_5837(player);
        bossBar.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        bossBar.method_14089(player);
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        class_2487 data = new class_2487();
        casterData.writeNbt(data);
        nbt.method_10566("JjkCaster", data);
        if (cocoonTicks > 0) {
            nbt.method_10569("JjkCocoon", cocoonTicks);
            nbt.method_10548("JjkCocoonDamage", cocoonDamage);
        }
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545("JjkCaster")) {
            casterData.readNbt(nbt.method_10562("JjkCaster"));
        }
        cocoonTicks = nbt.method_10550("JjkCocoon");
        cocoonDamage = nbt.method_10583("JjkCocoonDamage");
        if (cocoonTicks > 0) {
            applyCocoonBody();
            bossBar.method_5413(class_2561.method_43470("§4" + kind.name + " §7· Maldición Catástrofe · §3capullo"));
        }
    }
}
