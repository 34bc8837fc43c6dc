/*
 * Stores humor as an int under the HUMOR key of the technique state and writes it only through
 * setHumor, which keeps it within 0 to HUMOR_MAX. modifyIncomingDamage spends humor either to
 * cancel a hit by chance or to cut a lethal hit down so one point of health remains, and abilities
 * such as BadJokeAbility refill it with addHumor. getHudGauge shows the value as a fraction of
 * HUMOR_MAX. randomGag applies one of four visual and status gags to a target using the stars and
 * drop helpers, and needs the target to be in a class_3218 world.
 */
package com.garsadex.jjk.ritual.impl.comedian;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8103;
import net.minecraft.class_8113;

/** Comediante: el "ánimo" (0-{@link ComedianConfig#HUMOR_MAX}) es un segundo
 *  recurso guardado en el estado de la técnica. Sirve de defensa (a veces un
 *  golpe ni te toca; un golpe mortal se queda en broma) y las habilidades lo
 *  recargan. */
public class ComedianTechnique extends RitualTechnique {

    public static final BadJokeAbility JOKE = new BadJokeAbility();
    public static final GagStrikeAbility BONK = new GagStrikeAbility();
    public static final SurpriseAbility SURPRISE = new SurpriseAbility();
    public static final PunchlineAbility PUNCHLINE = new PunchlineAbility();
    public static final GrandShowAbility SHOW = new GrandShowAbility();
    public static final LaughStageDomain STAGE = new LaughStageDomain();

    /**
     * progression receives the abilities in this order, from JOKE to the STAGE domain.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            JOKE, BONK, SURPRISE, PUNCHLINE, SHOW, STAGE));

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }
    @Override public String getDisplayName() { return "Comediante"; }
    @Override public String getTechniqueId() { return "jjk:comedian"; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.RARE; }

    @Override
    public String getDescription() {
        return "La técnica de Fumihiko Takaba: lo que te parece gracioso se hace"
                + " realidad. Mientras tengas ánimo, un golpe mortal se queda en"
                + " broma y a veces los golpes ni te tocan. Tus gags lo recargan.";
    }

    // ── Ánimo ──────────────────────────────────────────────────────────

    private static final String HUMOR = "Humor";

    public static int humor(JjkCaster c) {
        return c.data().technique().getTechniqueState().method_10550(HUMOR);
    }

    public static void setHumor(JjkCaster c, int value) {
        c.data().technique().getTechniqueState().method_10569(HUMOR,
                Math.max(0, Math.min(ComedianConfig.HUMOR_MAX, value)));
        c.markDirty();
    }

    public static void addHumor(JjkCaster c, int amount) {
        // The clamp in setHumor applies to the resulting sum, not to the amount alone.
        setHumor(c, humor(c) + amount);
    }

    @Override
    public HudGauge getHudGauge(JjkCaster caster) {
        int h = humor(caster);
        // The fill fraction is humor over HUMOR_MAX. For example, 45 gives 0.45 and the label
        // "§f45/100".
        return new HudGauge("Ánimo", (float) h / ComedianConfig.HUMOR_MAX,
                ComedianConfig.GAG_COLOR, "§f" + h + "/" + ComedianConfig.HUMOR_MAX);
    }

    // ── Pasivo: defensa de humor ───────────────────────────────────────

    @Override
    public float modifyIncomingDamage(JjkCaster caster, class_1282 source,
                                      float amount) {
        // El daño con esta etiqueta no se toca
        if (source.method_48789(class_8103.field_42242) || amount <= 0f)
            return amount;

        class_1309 self = caster.entity();
        // Humor is read once. Each branch below spends from this value and returns, so at most one
        // cost is paid per hit.
        int h = humor(caster);

        // Gag defensivo: a veces el golpe ni te toca
        if (h >= ComedianConfig.GAG_COST
                && self.method_59922().method_43057() < ComedianConfig.GAG_CHANCE) {
            // Because of short-circuit evaluation, the random roll happens only when humor is at
            // least GAG_COST. This branch is checked first, so a lethal hit can be cancelled
            // entirely for GAG_COST instead of reduced for HUMOR_SAVE_COST.
            setHumor(caster, h - ComedianConfig.GAG_COST);
            gagFx(self, "§e¡Ni te ha rozado! §7(gag)");
            return 0f;
        }

        // Golpe mortal: se queda en broma y te deja con 1 de vida
        if (amount >= self.method_6032() + self.method_6067()
                && h >= ComedianConfig.HUMOR_SAVE_COST) {
            // Runs when the hit is at least method_6032() plus method_6067() and at least
            // HUMOR_SAVE_COST humor remains. For example, with 6 and 0 and a hit of 20, the hit is
            // cut to 5.
            setHumor(caster, h - ComedianConfig.HUMOR_SAVE_COST);
            gagFx(self, "§e§l¡Era broma! §7Sigues en pie.");
            // At a current value of 1 or less, the result is clamped to 0 rather than going
            // negative.
            return Math.max(0f, self.method_6032() - 1f);
        }

        // Reached when neither branch applies. For example, with 25 humor, a failed roll and a
        // lethal hit, the damage passes through unchanged.
        return amount;
    }

    private static void gagFx(class_1309 self, String text) {
        // Outside a class_3218 world the effects and the message are skipped, but the caller has
        // already spent the humor.
        if (!(self.method_37908() instanceof class_3218 sw)) return;
        stars(sw, self.method_19538().method_1031(0, self.method_17682() + 0.2, 0), 6);
        FxBatch.spawn(sw, JjkColors.dust(ComedianConfig.GAG_COLOR, 1.2f),
                self.method_23317(), self.method_23320() + 0.4, self.method_23321(),
                8, 0.3, 0.2, 0.3, 0);
        sw.method_8396(null, self.method_24515(), class_3417.field_14815,
                class_3419.field_15248, 1.0f, 1.6f);
        // The text is sent only if JjkCaster.of resolves the entity. A null result ends the method
        // without feedback.
        JjkCaster c = JjkCaster.of(self);
        if (c != null) c.feedback(class_2561.method_43470(text));
    }

    /** Estrellitas en círculo alrededor de un punto */
    static void stars(class_3218 world, class_243 at, int count) {
        for (int i = 0; i < count; i++) {
            // Points are evenly spaced on a 0.45-block circle at the given height; a count of 6
            // gives one every 60 degrees. A count of 0 skips the loop, so no division runs.
            double a = Math.PI * 2.0 * i / count;
            FxBatch.spawn(world, JjkParticles.spark(ComedianConfig.GAG_COLOR, 1.1f),
                    at.field_1352 + Math.cos(a) * 0.45, at.field_1351, at.field_1350 + Math.sin(a) * 0.45,
                    1, 0, 0, 0, 0);
        }
    }

    /** Un ítem que cae desde 3 bloques de altura sobre la cabeza del objetivo. */
    private static void drop(class_3218 world, class_1309 target,
                             class_1792 item, float scale) {
        // The start point is 0.3 above the target's height, and the pose lifts the model a further
        // 3 blocks.
        class_243 top = target.method_19538().method_1031(0, target.method_17682() + 0.3, 0);
        ModelFx.Pose pose = ModelFx.Pose.of(world.field_9229.method_43057() * 360f, 0, 0, scale)
                .moved(new class_243(0, 3.0, 0));
        class_8113.class_8122 d = ModelFx.spawn(world, top, item, pose, 14, false);
        // The model spawns at the lifted pose, then animate moves it to the same pose moved by
        // class_243.field_1353 instead of the 3-block lift.
        ModelFx.animate(d, pose.moved(class_243.field_1353), 4, 1);
    }

    // ── Gag ofensivo aleatorio ──────────────────────────────────────────

    /** Lanza un gag al azar sobre un objetivo y devuelve su texto. */
    public static String randomGag(class_1309 target) {
        // The unchecked cast requires the target's world to be a class_3218; any other type throws
        // ClassCastException.
        class_3218 world = (class_3218) target.method_37908();
        // method_43048(4) gives 0 to 3, and 3 falls through to default, so there are exactly four
        // outcomes.
        switch (world.field_9229.method_43048(4)) {
            case 0 -> {
                drop(world, target, class_1802.field_8782, 1.0f);
                stars(world, target.method_19538().method_1031(0, target.method_17682() + 0.3, 0), 6);
                InkWord.show(world, target.method_19538().method_1031(0, target.method_17682() + 1.2, 0),
                        "ゴン!", ComedianConfig.GAG_COLOR, 16);
                world.method_8396(null, target.method_24515(), class_3417.field_14833,
                        class_3419.field_15248, 1.2f, 0.8f);
                // STUNNED lasts 25 ticks here with flags false, false, true. Case 2 uses the same
                // flags for 30 ticks.
                target.method_6092(new class_1293(JjkStatusEffects.STUNNED, 25, 0, false, false, true));
                // Only this case shows InkWord text itself. Every case returns its label for the
                // caller to display.
                return "¡Un yunque!";
            }
            case 1 -> {
                drop(world, target, class_1802.field_17534, 0.8f);
                FxBatch.spawn(world, JjkParticles.ember(0xFFF4E0, 1.2f),
                        target.method_23317(), target.method_23320(), target.method_23321(),
                        14, 0.2, 0.2, 0.2, 0.05);
                world.method_8396(null, target.method_24515(), class_3417.field_15095,
                        class_3419.field_15248, 1.2f, 1.2f);
                // Both effects last 60 ticks at amplifier 0.
                target.method_6092(new class_1293(class_1294.field_5919, 60, 0));
                target.method_6092(new class_1293(class_1294.field_5909, 60, 0));
                return "¡Tarta en la cara!";
            }
            case 2 -> {
                world.method_8396(null, target.method_24515(), class_3417.field_15197,
                        class_3419.field_15248, 1.2f, 0.5f);
                ModelFx.pop(world, target.method_19538().method_1031(0, 0.05, 0),
                        class_1802.field_8192,
                        ModelFx.Pose.of(world.field_9229.method_43057() * 360f, 90f, 0, 0.6f),
                        2, 20, false);
                stars(world, target.method_19538().method_1031(0, target.method_17682() + 0.3, 0), 5);
                target.method_36456(target.method_36454() + 180f); // se da la vuelta
                target.method_6092(new class_1293(JjkStatusEffects.STUNNED, 30, 0, false, false, true));
                // This second effect lasts 80 ticks, well past the 30-tick stun.
                target.method_6092(new class_1293(class_1294.field_5916, 80, 0));
                return "¡Piel de plátano!";
            }
            default -> {
                world.method_8396(null, target.method_24515(), class_3417.field_15134,
                        class_3419.field_15248, 1.2f, 1.4f);
                // Keeps the horizontal motion and replaces only the vertical component with 1.6.
                // field_6037 is then set, as IdolStageDomain does after changing a victim's
                // motion.
                target.method_18800(target.method_18798().field_1352, 1.6, target.method_18798().field_1350);
                target.field_6037 = true;
                return "¡Muelle!";
            }
        }
    }
}
