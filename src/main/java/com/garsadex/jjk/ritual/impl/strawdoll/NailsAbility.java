/*
 * Implements the nail throw that creates the marks the other Straw Doll abilities consume. execute
 * decides how many nails to throw and draws them first from Nobara nail items, then from the pouch
 * counter kept by StrawDollTechnique. It launches one projectile per nail along the aim. Each
 * impact callback deals damage and, only when the hit succeeds, adds one mark on the struck entity
 * through StrawDollMarks. getUseBlockReason refuses use only when both the pouch and the inventory
 * are empty.
 */
package com.garsadex.jjk.ritual.impl.strawdoll;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.weapons.SeriesWeapons;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Nails. A hammer blow flings energy nails along the aim; each that connects deals damage
 * and stays <em>nailed</em> in the target, giving Resonance more to work with.
 */
public class NailsAbility extends TechniqueAbility {

    public NailsAbility() {
        super("Clavos", StrawDollConfig.NAILS_COST, StrawDollConfig.NAILS_GRADE,
                StrawDollConfig.NAILS_MASTERY, StrawDollConfig.NAILS_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /**
     * The base is 3.5; at output 20 and effort 1 it becomes 3.5·1.5 = 5.25.
     */
    public static float damage(PowerContext c) {
        return StrawDollConfig.scaled(StrawDollConfig.NAILS_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Un martillazo lanza " + StrawDollConfig.NAILS_COUNT + " clavos de energía hacia donde "
                + "miras. Cada clavo que acierta hace daño y se queda clavado (hasta "
                + StrawDollConfig.MARK_MAX + " por objetivo, " + StrawDollConfig.MARK_SECONDS + " s). "
                + "Gasta clavos de tu bolsa (" + StrawDollConfig.POUCH_MAX + "; se rehace uno cada "
                + StrawDollConfig.POUCH_REGEN_TICKS / 20.0 + " s con CE). Los Clavos de Nobara del "
                + "inventario se gastan antes y pegan más.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por clavo", "", NailsAbility::damage),
                ScalingValue.of("Clavos", "", c -> StrawDollConfig.NAILS_COUNT));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        float damage = damage(ctx);
        class_243 look = caster.aimDirection();
        // Holding the hammer throws extra nails.
        int want = StrawDollConfig.NAILS_COUNT
                + (StrawDollTechnique.holdsHammer(caster)
                        ? JjkConfig.Weapons.HAMMER_EXTRA_NAILS : 0);
        // Inventory nails are used first; the pouch covers the rest.
        int real = SeriesWeapons
                .takeNails(self, JjkItems.NOBARA_NAIL, want);
        // The pouch caps the remainder, so fewer than want nails can fly: with want 3, 1 inventory
        // nail and a pouch of 1, fromPouch is 1 and count is 2.
        int fromPouch = Math.min(want - real, StrawDollTechnique.pouch(caster));
        // Exactly the drawn amount is subtracted; since fromPouch never exceeds the current pouch,
        // a non-negative pouch stays non-negative.
        StrawDollTechnique.setPouch(caster, StrawDollTechnique.pouch(caster) - fromPouch);
        int count = real + fromPouch;
        // One model instance is shared by every projectile of this throw.
        var nailModel = new TechniqueOrbEntity.OrbModel(
                JjkItems.FX_NAIL, 1f, 0, false);
        // Indices below real are the inventory nails, so they receive the item multiplier. If both
        // sources were empty, count is 0, nothing is launched, and only the final sound plays.
        for (int i = 0; i < count; i++) {
            // The first nail flies exactly along the aim; the rest get random spread of
            // NAILS_SPREAD from the world's random source.
            class_243 dir = (i == 0) ? look : TechniqueFx.spread(look, StrawDollConfig.NAILS_SPREAD,
                    world.field_9229);
            // Inventory nails hit harder than pouch ones.
            final float dmg = (i < real)
                    ? damage * JjkConfig.Weapons.NAIL_ITEM_DAMAGE_MULT
                    : damage;
            // Every nail starts 0.6 blocks ahead of the eyes along the aim, not along its own
            // spread direction, so all share one origin.
            TechniqueFx.projectile(caster, caster.eyePos().method_1019(look.method_1021(0.6)), dir,
                    StrawDollConfig.NAILS_SPEED, StrawDollConfig.NAILS_RANGE, null, 0,
                    StrawDollConfig.NAIL_COLOR, 0.15f,
                    JjkParticles.spark(StrawDollConfig.NAIL_COLOR, 0.5f),
                    nailModel,
                    (pos, hit) -> {
                        StrawDollTechnique.nailFx(world, pos);
                        // A miss still plays the nail effect at the impact point. A mark is added
                        // only when there is an entity and TechniqueCombat.hit returns true.
                        if (hit != null && TechniqueCombat.hit(caster, this, hit, dmg))
                            StrawDollMarks.add(self, hit, 1);
                    });
        }
        world.method_8396(null, self.method_24515(), class_3417.field_14833,
                class_3419.field_15248, 0.5f, 1.8f);
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Use is blocked only when both sources are empty; a single inventory nail is enough.
        return StrawDollTechnique.pouch(caster) <= 0
                && SeriesWeapons.countNails(
                        caster.entity(), JjkItems.NOBARA_NAIL) <= 0
                ? "§7Sin clavos en la bolsa §8(se rehacen solos con CE)" : null;
    }

    @Override
    public double getAiRange() {
        // The AI range is 6 blocks inside NAILS_RANGE, 16 with the current value.
        return StrawDollConfig.NAILS_RANGE - 6;
    }
}
