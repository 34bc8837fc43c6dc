/*
 * A shikigami that shows its current weapon as a form string synced through the data tracker. A
 * server-side countdown clears that form back to empty. Melee swings pick a melee weapon form,
 * incoming damage sometimes raises a shield form, and the special fires an instant beam cannon at
 * mid range. BeastBrain drives the swings and specials through meleeReach and trySpecial.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.corpse.CorpseConfig;
import com.garsadex.jjk.ritual.impl.corpse.CorpseTechnique;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Cañón de Combate — shapeshifter de armas.
 * Cañones = canon_boca / canon_palma · cuerpo-cuerpo = garras/propulsor/lanzallamas · escudo.
 */
public class CombatPuppetEntity extends GeoShikigamiEntity implements JjkShapeshifter {
    /**
     * Synced form string that other sides read through getJjkForm, with an empty string meaning no
     * weapon shown.
     */
    private static final class_2940<String> FORM = class_2945.method_12791(CombatPuppetEntity.class, class_2943.field_13326);
    /**
     * Server-side countdown; when it reaches 0 the form is cleared.
     */
    private int formTicks = 0;
    /**
     * Pool that a swing draws from when no melee weapon is showing.
     */
    private static final String[] MELEE_WEAPONS = {"garras", "propulsor", "lanzallamas"};

    public CombatPuppetEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(FORM, "");
    }

    @Override public String getJjkForm() { return field_6011.method_12789(FORM); }

    @Override
    public void setJjkForm(String form, int ticks) {
        // A null form is stored as an empty string, so getJjkForm never returns null.
        this.field_6011.method_12778(FORM, form == null ? "" : form);
        this.formTicks = ticks;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_37908().field_9236 && formTicks > 0) {
            formTicks--;
            // Clearing passes 0 ticks, so the countdown stays stopped until the next setJjkForm.
            if (formTicks == 0) setJjkForm("", 0);
        }
    }

    @Override
    public boolean method_6121(class_1297 target) {
        String weapon = getJjkForm();
        // A melee form already showing is kept; an empty, cannon or shield form is swapped for a
        // random melee weapon.
        if (weapon.isEmpty() || weapon.startsWith("canon") || weapon.equals("escudo")) {
            weapon = MELEE_WEAPONS[field_5974.method_43048(MELEE_WEAPONS.length)];
        }
        // Each swing shows its weapon for 40 ticks, restarting the countdown.
        setJjkForm(weapon, 40);
        boolean hit = super.method_6121(target);
        // Only a landed flamethrower swing also sets the target alight.
        if (hit && weapon.equals("lanzallamas")) target.method_5639(2.0F);
        return hit;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // A 30% chance to show the shield, only when no form is showing; the damage itself still
        // goes through super unchanged.
        if (!method_37908().field_9236 && getJjkForm().isEmpty() && field_5974.method_43057() < 0.30f) {
            setJjkForm("escudo", 20);
        }
        return super.method_5643(source, amount);
    }

    // --- Identidad ---
    @Override protected int destroyedTicks() { return CorpseConfig.CORPSE_DESTROYED_TICKS; }
    @Override protected TechniqueAbility ability() { return CorpseTechnique.CORPSE; }
    @Override public int getJjkTint() { return -1; }
    @Override public int getJjkAuraColor() { return CorpseConfig.CANNON_COLOR; }
    @Override public double meleeReach() { return 2.2; }

    /** Cañonazo a media distancia si tiene línea de visión. */
    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        // Fires only between 3 blocks (squared 9) and COMBAT_CANNON_RANGE with line of sight;
        // otherwise BeastBrain falls back to chasing or melee.
        double distSq = method_5858(target);
        if (distSq < 9 || distSq > CorpseConfig.COMBAT_CANNON_RANGE * CorpseConfig.COMBAT_CANNON_RANGE
                || !method_6057(target)) return false;
        state.specialCooldown = CorpseConfig.COMBAT_CANNON_COOLDOWN;
        // Palm cannon 70% of the time, mouth cannon 30%, shown for 25 ticks.
        setJjkForm(field_5974.method_43057() < 0.7F ? "canon_palma" : "canon_boca", 25);
        // Damage is the corpse technique damage from the owner's OUTPUT stat and effort, scaled by
        // COMBAT_CANNON_MULT, with a beam width of 0.4.
        fire(owner, target, (float) (CorpseTechnique.damage(owner.data().stats().get(JjkStat.OUTPUT), owner.effort())
                * CorpseConfig.COMBAT_CANNON_MULT), 0.4, CorpseConfig.COMBAT_CANNON_RANGE);
        return true;
    }

    /** Dispara el cañón en una dirección dada. */
    void fireDir(JjkCaster owner, net.minecraft.class_243 from, net.minecraft.class_243 dir,
                         float damage, double width, double range) {
        // Same beam and sound as fire, but the caller supplies the origin and direction and the
        // puppet does not turn to face anything.
        TechniqueFx.beam(owner, ability(), from, dir, range, width, damage, 3, false,
                0.0F, 0, CorpseConfig.CANNON_COLOR, null);
        method_37908().method_8396(null, method_24515(),
                net.minecraft.class_3417.field_14970,
                net.minecraft.class_3419.field_15254, 1.0F, 0.6F);
    }

    /** Dispara el cañón hacia el objetivo: viga delgada instantánea. */
    void fire(JjkCaster owner, class_1309 target, float damage, double width, double range) {
        // The beam starts at 60% of the puppet's height and aims at the centre of the target's
        // bounding box.
        class_243 from = method_19538().method_1031(0, method_17682() * 0.6, 0);
        class_243 dir = target.method_5829().method_1005().method_1020(from);
        method_5988().method_6226(target, 60.0F, 60.0F);
        TechniqueFx.beam(owner, ability(), from, dir, range, width, damage, 3, false,
                0.0F, 0, CorpseConfig.CANNON_COLOR, null);
        method_37908().method_8396(null, method_24515(),
                net.minecraft.class_3417.field_14970,
                net.minecraft.class_3419.field_15254, 1.0F, 0.6F);
    }
}
