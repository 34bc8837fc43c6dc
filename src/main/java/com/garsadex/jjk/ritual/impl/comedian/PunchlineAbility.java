/*
 * Implements a charged, targeted strike that converts the caster's stored Ánimo into damage. The
 * same lookTarget query is used by getUseBlockReason, to refuse use with nobody in view, and by
 * execute, which repeats the query and stops if it comes back null. execute reads the Ánimo,
 * zeroes it and then hits with damage computed from the value it read. The rest spawns text,
 * rings, stars, dust and a sound at the target, and reports the Ánimo spent.
 */
package com.garsadex.jjk.ritual.impl.comedian;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** "Remate" — spend ALL your Ánimo for one charged blow: {@link ComedianConfig#PUNCHLINE_DAMAGE}
 *  plus {@link ComedianConfig#PUNCHLINE_PER_HUMOR} per point of Ánimo spent. */
public class PunchlineAbility extends TechniqueAbility {

    public PunchlineAbility() {
        super("Remate", ComedianConfig.PUNCHLINE_COST, ComedianConfig.PUNCHLINE_GRADE,
                ComedianConfig.PUNCHLINE_MASTERY, ComedianConfig.PUNCHLINE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.CHARGE;
    }

    /**
     * Ánimo is added to the base before scaling, and the charge multiplier is applied last. For
     * example, with a base of 10, 0.2 per point and 50 Ánimo, 20 goes into scaled() and the result
     * is then multiplied by the charge.
     */
    public static float damage(PowerContext c, int humor) {
        return ComedianConfig.scaled(ComedianConfig.PUNCHLINE_DAMAGE
                + ComedianConfig.PUNCHLINE_PER_HUMOR * humor, c.output(), c.effort())
                * c.chargeMultiplier();
    }

    @Override
    public String getDescription() {
        return "Carga: el remate del chiste cae sobre quien miras (≤ "
                + (int) ComedianConfig.PUNCHLINE_RANGE + " bloques). Gasta todo tu ánimo: "
                + ComedianConfig.PUNCHLINE_DAMAGE + " + " + ComedianConfig.PUNCHLINE_PER_HUMOR
                + " por punto de ánimo (y la carga).";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // Two rows bracket the range, from empty Ánimo to HUMOR_MAX, at the current stats and
        // charge.
        return List.of(
                ScalingValue.of("Daño con 0 de ánimo", "", c -> damage(c, 0)),
                ScalingValue.of("Daño con 100 de ánimo", "", c -> damage(c, ComedianConfig.HUMOR_MAX)));
    }

    /**
     * Shared by the block check and execute, so both use the same range and query arguments.
     */
    private static class_1309 target(JjkCaster caster) {
        return TechniqueCombat.lookTarget(caster, ComedianConfig.PUNCHLINE_RANGE, 15);
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // A null return allows use. Otherwise the string explains the refusal.
        return target(caster) == null ? "§7Remate: mira a alguien." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 t = target(caster);
        // A fresh lookup can differ from the earlier check. A null result ends the cast before any
        // Ánimo is spent.
        if (t == null) return;
        int humor = ComedianTechnique.humor(caster);
        // The reset comes before the hit, but the saved local still holds the old value, so the
        // damage uses the full pre-reset Ánimo regardless of the hit's outcome.
        ComedianTechnique.setHumor(caster, 0);
        TechniqueCombat.hit(caster, this, t, damage(ctx, humor));
        // WHAM.
        class_3218 world = caster.serverWorld();
        InkWord.show(world, t.method_19538().method_1031(0, t.method_17682() + 1.0, 0),
                "ドカン!", ComedianConfig.GAG_COLOR, 20);
        // Two rings centred on the target's bounding box: an outer one in the gag colour and a
        // slightly smaller dark one.
        TechniqueBeamEntity.spawnRing(world, t.method_5829().method_1005(), 2.2,
                ComedianConfig.GAG_COLOR, 9);
        TechniqueBeamEntity.spawnRing(world, t.method_5829().method_1005(), 1.8, 0x140B1C, 8);
        ComedianTechnique.stars(world, t.method_19538().method_1031(0, t.method_17682() + 0.3, 0), 8);
        FxBatch.spawn(world, JjkColors.dust(ComedianConfig.GAG_COLOR, 1.6f),
                t.method_23317(), t.method_23323(0.5), t.method_23321(), 30, 0.6, 0.6, 0.6, 0.05);
        world.method_8396(null, t.method_24515(), class_3417.field_14800,
                class_3419.field_15248, 1.4f, 1.0f);
        // Reports the saved local, which is the amount just consumed, not the current value of
        // zero.
        caster.feedback(class_2561.method_43470("§e§l¡Y ese era el chiste! §7(" + humor + " de ánimo)"));
    }

    @Override
    public double getAiRange() {
        // Two blocks short of the targeting range.
        return ComedianConfig.PUNCHLINE_RANGE - 2.0;
    }
}
