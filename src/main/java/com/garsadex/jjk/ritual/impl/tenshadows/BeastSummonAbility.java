/*
 * Shared base for shikigami that are switched on and off as toggles and tracked under a summon
 * key. Use first goes through getUseBlockReason, then interceptUse, which starts a taming fight
 * through ShikigamiRitual until the key counts as tamed; after that the normal toggle path runs.
 * Turning on spawns the entity with ShikigamiLogic, names it, applies health and melee stats, and
 * then calls the configure hook; tickActive turns the toggle off once no summon for the key is
 * alive, and turning off dismisses it. Subclasses supply the entity type, base upkeep, health and
 * melee formulas, and optionally simulated special attacks.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_2561;

/** Base for toggled beast shikigami summons. */
public abstract class BeastSummonAbility extends TechniqueAbility {

    /**
     * The same key is handed to SummonTracker, ShikigamiRitual, ShikigamiUpkeep and the fusion
     * check, so it ties one ability to its live entity, taming state and upkeep timer.
     */
    protected final String key;

    public String summonKey() {
        return key;
    }

    protected BeastSummonAbility(String name, String key, float cost, int grade, int mastery, int cooldown) {
        super(name, cost, grade, mastery, cooldown);
        this.key = key;
    }

    protected abstract class_1299<? extends class_1308> type();

    protected abstract float baseUpkeep();

    /** vida base según el rango de maestría */
    public abstract double health(int masteryRank);

    public abstract double meleeDamage(int output, float effort);

    /**
     * The melee entry is added only when damage is positive, so a beast whose formula gives 0 (for
     * example at effort 0) lists only its specials.
     */
    @Override
    public List<SimSummonHit> simSummonHits(PowerContext ctx) {
        List<SimSummonHit> hits = new ArrayList<>();
        double melee = meleeDamage(ctx.output(), ctx.effort());
        if (melee > 0) hits.add(SimSummonHit.melee("Golpe", melee, 1));
        hits.addAll(simSpecials(ctx));
        return hits;
    }

    /** Ataques especiales (además del golpe) para la simulación. */
    protected List<SimSummonHit> simSpecials(PowerContext ctx) {
        return List.of();
    }

    /** Subclass hook: tune the freshly summoned entity. */
    protected void configure(class_1308 entity, JjkCaster caster) {
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.TOGGLE;
    }

    @Override
    public boolean isSummon() {
        return true;
    }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        return ShikigamiUpkeep.of(caster, this, key, baseUpkeep());
    }

    /** Mantenimiento base escalado por Control. */
    public float upkeep(int control) {
        return baseUpkeep() * ShikigamiUpkeep.controlFactor(control);
    }

    /**
     * Checks run in a fixed order and the first message found is returned: an unfinished ritual,
     * membership in an active fusion, a permanently lost shikigami, then the destroyed cooldown;
     * null means the ability can be used.
     */
    @Override
    public String getUseBlockReason(JjkCaster caster) {
        String ritual = ShikigamiRitual.blockReason(caster, key, this);
        if (ritual != null) return ritual;
        String fusion = FusionSummonAbility.partInUse(caster, key);
        if (fusion != null) {
            return "§7" + getName() + " forma parte de §f" + fusion + "§7 ahora mismo.";
        }
        if (TenShadowsCanon.isLost(caster, key)) {
            return TenShadowsCanon.lostText(getName());
        }
        long left = SummonTracker.destroyedRemaining(caster, key);
        // Remaining time is kept in ticks and divided by 20 with integer division, so 59 ticks
        // left shows "vuelve en 2 s" and anything under 20 ticks shows 0 s.
        return left > 0 ? "§7" + getName() + " fue destruido §8(vuelve en " + left / 20 + " s)" : null;
    }

    /**
     * Returning true consumes the use, so an untamed beast never reaches onToggle; the ritual
     * opponent gets mastery-based health and melee damage at effort 1.0 rather than the caster's
     * current effort.
     */
    @Override
    public boolean interceptUse(JjkCaster caster) {
        if (ShikigamiRitual.isTamed(caster, key)) {
            return false; // normal toggle path
        }
        int output = caster.data().stats().get(JjkStat.OUTPUT);
        ShikigamiRitual.startBeast(caster, type(), key, getName(), getName(),
                health(caster.masteryRank()), meleeDamage(output, 1.0F));
        return true;
    }

    /**
     * Upkeep tracking is restarted before the alive check, so re-enabling while the old entity
     * still lives resets upkeep without spawning a second one. If the spawn returns null the
     * toggle stays on with nothing alive, and tickActive switches it off at its next check.
     */
    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        if (!on) {
            SummonTracker.dismiss(caster, key);
            return;
        }
        ShikigamiUpkeep.started(caster, key);
        if (!SummonTracker.alive(caster, key).isEmpty()) {
            return;
        }
        class_1308 entity = ShikigamiLogic.summon(caster, type(), key, getName(), 1.5);
        if (entity == null) {
            return;
        }
        entity.method_5665(class_2561.method_43470(getName()));

        // Stats use the caster's current output and effort, so the entity keeps the values from
        // the moment it was summoned; configure runs afterwards so subclasses can adjust the
        // already-set attributes.
        ShikigamiLogic.setStats(entity, health(caster.masteryRank()),
                meleeDamage(caster.data().stats().get(JjkStat.OUTPUT), caster.effort()));
        configure(entity, caster);
    }

    @Override
    public void tickActive(JjkCaster caster) {
        // Checked only when the caster's counter is a multiple of 20, so a killed or dismissed
        // beast leaves the toggle on for up to 19 more ticks.
        if (caster.entity().field_6012 % 20 == 0 && SummonTracker.alive(caster, key).isEmpty()) {
            TechniqueRuntime.toggleOff(caster, this);
        }
    }

    /**
     * Intentionally empty: summoning happens in onToggle, not in execute.
     */
    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
    }

    @Override
    public double getAiRange() {
        return 24;
    }

    protected static String ritualNote() {
        return " La primera vez tendrás que vencerlo tú solo (ritual de domado).";
    }

    /** output × effort scaling shared by the specials */
    protected static float scaled(float base, JjkCaster owner) {
        return base * (1.0F + TenShadowsConfig.DAMAGE_PER_OUTPUT
                * owner.data().stats().get(JjkStat.OUTPUT)) * owner.effort();
    }
}
