/*
 * Marks valid living entities around the caster within the constellation radius in one instant
 * cast, nearest first. execute queries the caster's surroundings, filters the results and sorts
 * them by the same distance measure. It then hands each one to StarsTechnique.mark and reports a
 * technique hit only for the entities that mark accepts.
 */
package com.garsadex.jjk.ritual.impl.stars;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;

/**
 * Marca un cierto nº de enemigos cercanos de golpe (los más cerca, hasta llenar la constelación).
 */
public class ConstellationAbility extends TechniqueAbility {

    public ConstellationAbility() {
        super("Constelación", StarsConfig.CONSTELLATION_COST, StarsConfig.CONSTELLATION_GRADE,
            StarsConfig.CONSTELLATION_MASTERY, StarsConfig.CONSTELLATION_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        return "Dibujas una constelación a tu alrededor: marcas con estrellas a los enemigos a " + (int) StarsConfig.CONSTELLATION_RADIUS + " bloques, los más cercanos primero, hasta llenarla (" + StarsConfig.STAR_MAX + ").";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Radio", " bloques", c -> StarsConfig.CONSTELLATION_RADIUS));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        // The query region is the caster's box grown by the radius, which is a cube. The predicate
        // also requires method_5858 to be at most the radius squared, which drops the cube's
        // corners. With a radius of 8, that value must be 64 or less.
        List<class_1309> near = self.method_37908().method_8390(
            class_1309.class,
            self.method_5829().method_1014(StarsConfig.CONSTELLATION_RADIUS),
            e -> TechniqueCombat.isValidTarget(self, e)
                && e.method_5858(self) <= StarsConfig.CONSTELLATION_RADIUS * StarsConfig.CONSTELLATION_RADIUS);
        // Sorting before the loop means nearer entities are offered to mark before farther ones.
        // Only entities for which mark returns true count as hits.
        near.sort((a, c) -> Double.compare(a.method_5858(self), c.method_5858(self)));
        for (class_1309 e : near) {
            if (StarsTechnique.mark(caster, e)) {
                caster.onTechniqueHit(this, e);
            }
        }
    }

    @Override
    public double getAiRange() {
        return StarsConfig.CONSTELLATION_RADIUS;
    }
}
