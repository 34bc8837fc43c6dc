/*
 * Fires an instant cleansing line from just ahead of the caster's eyes. damage() scales
 * LIGHT_DAMAGE through AngelConfig.scaled, and execute() computes it once and then works in a
 * fixed order. It dispels and hits every living entity AngelTechnique.inLine returns, then draws
 * the beam, then removes other owners' technique orbs near the line, then plays a sound. The beam
 * is drawn through the shared static TechniqueFx.beamStyle, which execute() swaps and restores
 * around the drawing.
 */
package com.garsadex.jjk.ritual.impl.angel;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.CurseFx;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Luz Purificadora — an instant, line-shaped cleansing beam. Everyone it touches has their active
 * techniques dispelled via {@link com.garsadex.jjk.ritual.impl.angel.AngelTechnique#dispel}, and
 * technique orbs in its path are unmade. Maldiciones take extra damage.
 */
public class PurifyingLightAbility extends TechniqueAbility {

    public PurifyingLightAbility() {
        super("Luz Purificadora", AngelConfig.LIGHT_COST, AngelConfig.LIGHT_GRADE,
                AngelConfig.LIGHT_MASTERY, AngelConfig.LIGHT_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    public static float damage(PowerContext c) {
        return AngelConfig.scaled(AngelConfig.LIGHT_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Un rayo de luz de " + (int) AngelConfig.LIGHT_RANGE + " bloques: apaga las técnicas"
                + " activas de quien toca (Infinito, invocaciones…) y deshace las esferas y"
                + " proyectiles de técnica que cruza. A las maldiciones les hace el doble.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", PurifyingLightAbility::damage),
                ScalingValue.of("Contra maldiciones", "", c -> damage(c) * AngelConfig.CURSE_MULT));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 dir = caster.aimDirection();
        // The line starts 0.8 blocks ahead of the eyes along the aim; the target scan, the beam's
        // end point and the orb projection below all measure from this point.
        class_243 origin = caster.eyePos().method_1019(dir.method_1021(0.8));
        // Computed once, so every target starts from the same base; lightDamage then adjusts it
        // per target.
        float base = damage(ctx);

        for (class_1309 target : AngelTechnique.inLine(caster, origin, dir,
                AngelConfig.LIGHT_RANGE, AngelConfig.LIGHT_WIDTH)) {
            AngelTechnique.dispel(target, 0);
            CurseFx.shatter(world, target.method_5829().method_1005(), 0xFFFFFF);
            // Light damage: maldiciones take the curse multiplier on top.
            TechniqueCombat.hit(caster, this, target, AngelTechnique.lightDamage(base, target));
        }

        // The beam itself, drawn from the hand along the aim with beam style 7.
        class_243 end = origin.method_1019(dir.method_1021(AngelConfig.LIGHT_RANGE));
        // The drawn beam starts at the cast point rather than at origin, so its length is the
        // hand-to-end distance and not exactly LIGHT_RANGE.
        class_243 hand = TechniqueFx.castPoint(caster, dir);
        // beamStyle is static and shared by every drawBeam caller, so the old value is saved here
        // and put back in the finally block, even if drawBeam throws.
        int style = TechniqueFx.beamStyle;
        TechniqueFx.beamStyle = TechniqueBeamEntity.BEAM_INKED;
        try {
            TechniqueFx.drawBeam(world, hand, end.method_1020(hand), hand.method_1022(end),
                    AngelConfig.LIGHT_WIDTH, AngelConfig.LIGHT_COLOR);
        } finally {
            TechniqueFx.beamStyle = style;
        }

        // Technique orbs it crosses come undone.
        for (TechniqueOrbEntity orb : world.method_8390(TechniqueOrbEntity.class,
                new class_238(origin, end).method_1014(1.5), o -> o.getOwner() != caster.entity())) {
            class_243 c = orb.method_19538();
            // t is the dot product of the orb's offset from origin with dir, i.e. how far along
            // the aim it sits; orbs behind origin (t below 0) or past LIGHT_RANGE are skipped.
            double t = c.method_1020(origin).method_1026(dir);
            if (t < 0 || t > AngelConfig.LIGHT_RANGE) continue;
            // The query box is axis-aligned and only a coarse prefilter, so for a diagonal aim its
            // corners reach well beyond the line; this keeps only orbs within 1.5 blocks of the
            // nearest point on the line.
            if (c.method_1022(origin.method_1019(dir.method_1021(t))) > 1.5) continue;
            AngelTechnique.glow(world, c.field_1352, c.field_1351, c.field_1350, 12, 0.4);
            orb.method_31472();
        }

        world.method_8396(null, caster.entity().method_24515(),
                class_3417.field_14891, class_3419.field_15248, 1.2f, 1.6f);
    }

    /**
     * Range the AI uses for this ability: LIGHT_RANGE minus 4 blocks.
     */
    @Override public double getAiRange() { return AngelConfig.LIGHT_RANGE - 4; }
}
