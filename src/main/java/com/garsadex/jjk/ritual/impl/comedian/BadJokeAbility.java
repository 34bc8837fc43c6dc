/*
 * Applies a one-shot debuff to valid targets in a sphere around the caster, with extra calls for
 * class_1308 targets. It then adds JOKE_HUMOR through ComedianTechnique.addHumor, and shows a
 * random entry of JOKES to nearby class_3222 instances along with a sound and floating text.
 */
package com.garsadex.jjk.ritual.impl.comedian;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.InkWord;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Chiste malo: en área, los enemigos quedan descolocados unos instantes
 *  (náusea + lentitud) y los monstruos pierden el blanco; ganas algo de
 *  ánimo. */
public class BadJokeAbility extends TechniqueAbility {

    public BadJokeAbility() {
        super("Chiste Malo", ComedianConfig.JOKE_COST,
                ComedianConfig.JOKE_GRADE, ComedianConfig.JOKE_MASTERY,
                ComedianConfig.JOKE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        // The (int) cast drops any fraction of JOKE_RADIUS, and JOKE_TICKS / 20 is integer
        // division, so 8.0 and 60 print as 8 and 3.
        return "Cuentas un chiste tan malo que los enemigos a "
                + (int)ComedianConfig.JOKE_RADIUS + " bloques se quedan"
                + " descolocados (Náusea y Lentitud "
                + ComedianConfig.JOKE_TICKS / 20 + " s; los monstruos te"
                + " pierden un momento). +" + ComedianConfig.JOKE_HUMOR
                + " de ánimo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Ánimo", "", caster -> ComedianConfig.JOKE_HUMOR));
    }

    /** Chistes; se cuenta uno al azar cada vez */
    private static final String[] JOKES = {
            "¿Qué le dice una maldición a otra? …¡Qué maldita gracia!",
            "Iba a contar un chiste sobre el Infinito, pero nunca llega.",
            "¿Sabes por qué el Santuario no tiene amigos? Porque lo corta todo.",
            "Toc, toc. —¿Quién es? —El dominio. —¿Qué dominio? —¡El que no ves venir!"
    };

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        // The query box is a cube grown by JOKE_RADIUS. The filter's squared-distance test against
        // JOKE_RADIUS squared (64 for 8) trims it to a sphere without taking a square root.
        for (class_1309 e : self.method_37908().method_8390(class_1309.class,
                self.method_5829().method_1014(ComedianConfig.JOKE_RADIUS),
                e -> TechniqueCombat.isValidTarget(self, e)
                        && e.method_5858(self) <= ComedianConfig.JOKE_RADIUS
                                * ComedianConfig.JOKE_RADIUS)) {
            // Lasts JOKE_TICKS + 40 ticks, which is 100 with the configured 60, so it outlasts the
            // second effect by 40 ticks.
            e.method_6092(new class_1293(class_1294.field_5916,
                    ComedianConfig.JOKE_TICKS + 40, 0));
            e.method_6092(new class_1293(class_1294.field_5909,
                    ComedianConfig.JOKE_TICKS, 0));
            // Only class_1308 targets get these two extra calls: method_5980 with null, and
            // method_6340 on their method_5942() result.
            if (e instanceof class_1308 mob) {
                mob.method_5980(null);
                mob.method_5942().method_6340();
            }
            caster.onTechniqueHit(this, e);
        }

        // Added once per cast whatever the number of targets, even zero. setHumor clamps the total
        // to HUMOR_MAX.
        ComedianTechnique.addHumor(caster, ComedianConfig.JOKE_HUMOR);

        // The bound is JOKES.length, so appending a line to the array is enough to make it
        // selectable.
        String joke = JOKES[self.method_59922().method_43048(JOKES.length)];
        for (class_3222 p :
                caster.serverWorld().method_18766(pl -> pl.method_5858(self) < 256)) {
            p.method_7353(class_2561.method_43470("§e«" + joke + "»"), true);
        }
        caster.serverWorld().method_8396(null, self.method_24515(),
                class_3417.field_15175, class_3419.field_15248, 1.0f, 1.4f);
        // Placed one block above the top of the caster's height.
        InkWord.show(caster.serverWorld(),
                self.method_19538().method_1031(0, self.method_17682() + 1, 0),
                "シーン…", 0xB8B8C8, 30);
    }

    @Override public double getAiRange() { return ComedianConfig.JOKE_RADIUS; }
}
