/*
 * Toggles a flying mount summoned from the storehouse curse, preferring the Pelícano over the
 * Raya. Turning it on summons the entity under KEY, names and scales it from the chosen curse,
 * rests that curse for a long time so it stays out of available(), records the id under USED and
 * seats a player caster on it. Turning it off dismisses the mount, swaps that long rest for
 * REST_FLY and clears USED. tickActive turns the toggle off when the mount is gone, so the rest
 * swap also runs then.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;

/**
 * Maldición voladora: invoca al Pelícano Maldito (o a la Raya Maldita) del almacén como
 * montura y sube al lanzador; al apagarla, la maldición descansa.
 */
public class FlyingCurseAbility extends TechniqueAbility {

    /**
     * KEY is the summon tracking key; PELICAN and CURSE are the two curse ids that can serve as
     * mounts.
     */
    public static final String KEY = "flying_curse", PELICAN = "gran_ave_maldita", CURSE = "raya_maldita";
    /**
     * Technique-state key remembering which curse is in use, so the off path knows which one to
     * rest even if availability has changed since.
     */
    private static final String USED = "FlyCurse";

    /** Mount pick: the Pelícano if available, else the Raya. */
    public static String mountFor(JjkCaster caster) {
        List<String> free = CurseManipTechnique.available(caster);
        // The Pelícano is preferred; null means neither curse is available.
        return free.contains(PELICAN) ? PELICAN : free.contains(CURSE) ? CURSE : null;
    }


    public FlyingCurseAbility() {
        super("Maldición Voladora", CurseManipConfig.FLY_COST,
                CurseManipConfig.FLY_GRADE, CurseManipConfig.FLY_MASTERY, CurseManipConfig.FLY_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }
    @Override public float getUpkeepPerSecond(JjkCaster caster) { return CurseManipConfig.FLY_UPKEEP; }
    @Override public boolean isSummon() { return true; }
    /**
     * AI users never start this toggle on their own.
     */
    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) { return false; }

    @Override public String getDescription() {
        return "Necesitas al Pelícano Maldito o a la Raya Maldita en tu almacén (el Pelícano lleva a "
                + "dos más detrás de ti). Te lleva volando: te subes al invocarla y la diriges con la "
                + "mirada (clic derecho para volver a subir, agáchate para bajar). Gasta "
                + (int) CurseManipConfig.FLY_UPKEEP + " CE/s. Al apagarla, descansa "
                + CurseManipConfig.REST_FLY / 20 + " s.";
    }

    @Override
    public List<com.garsadex.jjk.ritual.base.scaling.ScalingValue> getScalingValues() {
        return List.of(
                com.garsadex.jjk.ritual.base.scaling.ScalingValue.of("Velocidad", " bloques/s",
                        c -> CurseManipConfig.FLY_SPEED * 20.0),
                com.garsadex.jjk.ritual.base.scaling.ScalingValue.of("Mantenimiento", " CE/s", c -> CurseManipConfig.FLY_UPKEEP));
    }

    @Override public String getUseBlockReason(JjkCaster caster) {
        return mountFor(caster) != null ? null
                : "§7Necesitas al §fPelícano Maldito §7o a la §fRaya Maldita §7disponible en tu almacén.";
    }

    @Override public void onToggle(JjkCaster caster, boolean on) {
        var tag = caster.data().technique().getTechniqueState();
        // Off path: dismiss the mount, then clear the long in-use rest with unrest before applying
        // REST_FLY. Without the unrest first, the long rest from the on path may stay in effect.
        // Nothing is rested when USED is empty.
        if (!on) {                                            // toggled off: dismiss the mount, the curse rests
            SummonTracker.dismiss(caster, KEY);
            String used = tag.method_10558(USED);
            if (!used.isEmpty()) { CurseManipTechnique.unrest(caster, used); CurseManipTechnique.rest(caster, used, CurseManipConfig.REST_FLY); }
            tag.method_10551(USED);
            caster.markDirty();
            return;
        }
        String id = mountFor(caster);
        // If no mount curse is available, or the summon below fails, onToggle returns without
        // resting anything or writing USED.
        if (id == null) return;
        var mount = com.garsadex.jjk.entity.shikigami.ShikigamiLogic.summon(caster, com.garsadex.jjk.entity.JjkEntities.FLYING_CURSE,
                KEY, getName(), 0.5);
        if (mount == null) return;
        // The mount is named after the chosen curse, in purple.
        mount.method_5665(class_2561.method_43470("§5" + CurseRegistry.get(id).name()));
        // The Raya uses its own ray form; the Pelícano keeps the default one.
        if (mount instanceof com.garsadex.jjk.entity.shikigami.FlyingCurseEntity fly) fly.setRay(CURSE.equals(id));
        // The mount's health is FLY_HEALTH scaled by the curse power.
        com.garsadex.jjk.entity.shikigami.ShikigamiLogic.setStats(mount,
                CurseManipConfig.FLY_HEALTH * CurseManipTechnique.power(id), 4.0);
        // 72000 ticks (3600 s at the 20-per-second rate the descriptions use) keeps the mounted
        // curse out of available() while it is ridden; the off path replaces this rest.
        CurseManipTechnique.rest(caster, id, 72000);
        tag.method_10582(USED, id);
        caster.markDirty();
        // Only player casters are seated on the mount.
        if (caster.entity() instanceof class_1657 p) p.method_5804(mount);
    }

    @Override public void tickActive(JjkCaster caster) {
        // Checks once every 20 ticks; once no summon under KEY is alive, the ability toggles
        // itself off so the off path runs.
        if (caster.entity().field_6012 % 20 == 0
                && SummonTracker.alive(caster, KEY).isEmpty())
            com.garsadex.jjk.ritual.TechniqueRuntime.toggleOff(caster, this);
    }

    /**
     * All of the behaviour runs in onToggle and tickActive; an instant activation has nothing to
     * do.
     */
    @Override public void execute(JjkCaster caster, PowerContext ctx) {}
}
