package com.garsadex.jjk.ritual.impl.hakari;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.projection.ProjectionTechnique;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * <b>Expreso de la Fiebre</b> — Técnica Máxima, <i>Apuesta Pasiva
 * Mortal</i>. El lanzador sale disparado en línea recta como un tren de
 * energía: arrolla a todo lo que hay en el camino (daño y un gran empuje)
 * y suma <b>Fiebre</b>.
 */
public class FeverExpressAbility extends MaxTechniqueAbility {

    public FeverExpressAbility() {
        super("Expreso de la Fiebre", HakariConfig.EXPRESS_COST, HakariConfig.EXPRESS_GRADE,
                HakariConfig.EXPRESS_MASTERY, HakariConfig.EXPRESS_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override public String getIncantation() { return "Apuesta Pasiva Mortal: Expreso de la Fiebre"; }

    /** Daño por cada cosa que el expreso arrolla en su camino. */
    public static float damage(PowerContext c) {
        return HakariConfig.scaled(HakariConfig.EXPRESS_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Te lanzas " + (int) HakariConfig.EXPRESS_RANGE
                + " bloques en línea recta como un tren de energía: arrollas a todo lo que hay en el camino (daño y gran empuje) y sumas "
                + HakariConfig.EXPRESS_FEVER + " de Fiebre. Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", FeverExpressAbility::damage),
                ScalingValue.of("Recorrido", " bloques", c -> HakariConfig.EXPRESS_RANGE * JjkScalingEngine.area(c)));
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();

        // Se lanza hacia donde miras, en el plano del suelo.
        class_243 look = caster.aimDirection();
        class_243 dir = new class_243(look.field_1352, 0, look.field_1350);
        // Looking straight up or down leaves no horizontal part to normalize, so another direction
        // from the entity is used.
        dir = dir.method_1027() < 1.0E-4 ? class_243.method_1030(0f, self.method_36454()) : dir.method_1029();

        // Cuánto recorre: el área lo alarga y lo recorta el primer obstáculo del camino.
        double range = HakariConfig.EXPRESS_RANGE * JjkScalingEngine.area(caster);
        // The area stat stretches the range, and the first obstacle cuts it short. The dash never
        // passes through blocks.
        double free = ProjectionTechnique.freeDistance(self, dir, range);

        // La línea arrolla y empuja a todo lo que toca.
        class_243 origin = self.method_19538().method_1031(0, self.method_17682() * 0.5, 0);
        // dir is reassigned above, so the lambda needs this final copy.
        final class_243 push = dir;
        // The beam runs 1.5 blocks past the stopping point, so whatever stands right where the
        // body lands is also hit.
        TechniqueFx.beam(caster, this, origin, dir, free + 1.5, HakariConfig.EXPRESS_WIDTH,
                damage(ctx), 99, false, 0f, 0, HakariConfig.COLOR, e -> {
                    // Adds to the current velocity instead of replacing it, with a fixed 0.5
                    // upward lift.
                    e.method_18799(e.method_18798().method_1031(push.field_1352 * HakariConfig.EXPRESS_PUSH, 0.5, push.field_1350 * HakariConfig.EXPRESS_PUSH));
                    e.field_6037 = true;
                });

        // El cuerpo sale disparado hasta allí.
        class_243 end = self.method_19538().method_1019(dir.method_1021(free));
        self.method_5859(end.field_1352, end.field_1351, end.field_1350);
        // Clears fall distance so the dash does not end in fall damage.
        self.field_6017 = 0f;

        class_3218 world = caster.serverWorld();
        // Sounds play at the landing position.
        world.method_8396(null, self.method_24515(), class_3417.field_14733, class_3419.field_15248, 1.5f, 1.4f);
        world.method_8396(null, self.method_24515(), class_3417.field_17265, class_3419.field_15248, 1.2f, 0.8f);

        HakariTechnique.addFever(caster, HakariConfig.EXPRESS_FEVER);
    }

    /**
     * 18 − 4 = 14 blocks. This uses the base range without the area bonus.
     */
    @Override public double getAiRange() { return HakariConfig.EXPRESS_RANGE - 4.0; }
}
