/*
 * Casts a charged strike at the aimed ground point. A ring and a thin pillar mark the spot for the
 * whole wait, and after JUDGEMENT_DELAY ticks a callback draws the full column, two floor waves
 * and a flash, then damages everything in the radius. Damage, including chargeMultiplier, is fixed
 * when the cast runs and captured by the callback. Unlike the other angel abilities, targets take
 * an ordinary hit rather than a sure hit, and dispel receives 0 where the others pass a seal
 * length.
 */
package com.garsadex.jjk.ritual.impl.angel;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Juicio de Luz
 * <p>Técnica cargada: tras JUDGEMENT_DELAY ticks una columna de luz cae donde
 * miras, daña a los que estén en el radio y les apaga las técnicas. El daño
 * crece con chargeMultiplier.</p>
 */
public class LightJudgementAbility extends TechniqueAbility {

    public LightJudgementAbility() {
        super("Juicio de Luz", AngelConfig.JUDGEMENT_COST, AngelConfig.JUDGEMENT_GRADE,
                AngelConfig.JUDGEMENT_MASTERY, AngelConfig.JUDGEMENT_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.CHARGE; }

    /**
     * A charge multiplier of 1 leaves the result of AngelConfig.scaled unchanged, while a
     * multiplier of 2 would double it.
     */
    public static float damage(PowerContext c) {
        return AngelConfig.scaled(AngelConfig.JUDGEMENT_DAMAGE, c.output(), c.effort())
                * c.chargeMultiplier();
    }

    @Override
    public String getDescription() {
        // JUDGEMENT_DELAY / 20.0 keeps the fraction, so a 30-tick delay reads as 1.5 s.
        return "Carga: una columna de luz cae donde miras (≤ "
                + (int) AngelConfig.JUDGEMENT_RANGE + " bloques) tras "
                + AngelConfig.JUDGEMENT_DELAY / 20.0 + " s, en un radio de "
                + AngelConfig.JUDGEMENT_RADIUS + ": daña, apaga técnicas y a las "
                + "maldiciones les hace el doble.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", LightJudgementAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 at = TechniqueFx.ground(world, caster.aimPoint(AngelConfig.JUDGEMENT_RANGE));
        float dmg = damage(ctx);

        // Aviso: anillo y pilar fino hasta el impacto, ya sabes dónde caerá
        TechniqueBeamEntity.spawnRing(world, at.method_1031(0, 0.1, 0),
                AngelConfig.JUDGEMENT_RADIUS, AngelConfig.LIGHT_COLOR,
                AngelConfig.JUDGEMENT_DELAY + 6);
        // Both markers outlast the delay, by 6 and 2 ticks, so they are still showing when the
        // column arrives.
        TechniqueBeamEntity.spawnLightPillar(world, at, 22,
                0.35, AngelConfig.LIGHT_COLOR, AngelConfig.JUDGEMENT_DELAY + 2);

        TechniqueFx.delayed(caster, at.method_1031(0, 0.5, 0),
                AngelConfig.JUDGEMENT_DELAY, AngelConfig.LIGHT_COLOR, 0.4f, () -> {
            // La columna completa baja del cielo al instante de impacto
            TechniqueBeamEntity.spawnLightPillar(world, at, 24,
                    AngelConfig.JUDGEMENT_RADIUS + 0.5, AngelConfig.LIGHT_COLOR, 18);
            // Onda en el suelo, seguida de una segunda desfasada
            class_243 floor = at.method_1031(0, 0.06, 0);
            TechniqueBeamEntity.spawnFloorWave(world, floor,
                    AngelConfig.JUDGEMENT_RADIUS + 1.5, AngelConfig.LIGHT_COLOR, 11);
            // The second, slightly narrower wave starts 2 ticks after the first, which gives the
            // offset ripple.
            JjkScheduler.later(world, 2, () ->
                    TechniqueBeamEntity.spawnFloorWave(world, floor,
                            AngelConfig.JUDGEMENT_RADIUS + 1.2, 0x140B1C, 15));
            TechniqueFlash.flash(world, at, AngelConfig.JUDGEMENT_RADIUS * 4 + 6, 0.4f,
                    AngelConfig.LIGHT_COLOR);
            // The hit area is centred one block above the ground and padded half a block beyond
            // JUDGEMENT_RADIUS, matching the width of the falling column.
            TechniqueCombat.hitArea(caster, this, at.method_1031(0, 1, 0),
                    AngelConfig.JUDGEMENT_RADIUS + 0.5, 0, null, e -> {
                // Dispel runs first, so techniques are off before the damage applies; lightDamage
                // then adjusts the shared base for each target.
                AngelTechnique.dispel(e, 0);
                TechniqueCombat.hit(caster, this, e, AngelTechnique.lightDamage(dmg, e));
            });
            AngelTechnique.glow(world, at.field_1352, at.field_1351 + 1, at.field_1350, 40,
                    AngelConfig.JUDGEMENT_RADIUS * 0.5);
            world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                    class_3417.field_14703, class_3419.field_15248, 1.6f, 1.4f);
        });
    }

    @Override
    public double getAiRange() {
        // AI casters get a range 6 blocks shorter than JUDGEMENT_RANGE.
        return AngelConfig.JUDGEMENT_RANGE - 6;
    }
}
