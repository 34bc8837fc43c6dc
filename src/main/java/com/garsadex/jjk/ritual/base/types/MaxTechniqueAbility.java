package com.garsadex.jjk.ritual.base.types;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Base de las técnicas máximas.
 *
 * <p>Anuncia el incantation, desata la técnica y deja al caster con la
 * técnica agotada durante un tiempo (burnout).</p>
 */
public abstract class MaxTechniqueAbility extends TechniqueAbility {

    public MaxTechniqueAbility(String id, float baseCost, int requiredGrade,
                               int requiredMastery, int cooldownTicks) {
        super(id, baseCost, requiredGrade, requiredMastery, cooldownTicks);
    }

    /**
     * Efecto propio de la técnica. Lo llama {@link #execute} después de
     * {@link #announce} y antes de aplicar el burnout de {@link #burnoutFor}.
     */
    protected abstract void unleash(JjkCaster caster, PowerContext ctx);

    /** Fracción máxima de un solo golpe. Por defecto {@code ONE_HIT_MAX_MAXTECH}. */
    public float hitCapFraction() { return JjkConfig.Power.ONE_HIT_MAX_MAXTECH; }

    /** Ticks de agotamiento tras el uso. Por defecto la constante de {@code JjkConfig}. */
    public int getBurnoutTicks() { return JjkConfig.MaxTechnique.BURNOUT_TICKS; }

    /** Burnout del uso concreto. Por defecto el de la técnica. */
    protected int burnoutFor(JjkCaster caster) { return getBurnoutTicks(); }

    /** El incantation que se anuncia. Por defecto el nombre. */
    public String getIncantation() { return getName(); }

    /**
     * final fixes the order announce, unleash, burnout. Subclasses customise through unleash,
     * burnoutFor and getIncantation.
     */
    @Override
    public final void execute(JjkCaster caster, PowerContext ctx) {
        announce(caster);
        unleash(caster, ctx);
        // burnoutFor is read after unleash, so it can depend on what this use did.
        int b = burnoutFor(caster);
        // Six Eyes pone un techo al agotamiento.
        if (JjkInnate.has(caster, JjkTrait.SIX_EYES))
            b = Math.min(b, JjkConfig.MaxTechnique.SIX_EYES_MAX_BURNOUT);
        // Zero or negative burnout, including a SIX_EYES cap of 0, skips both the burnout and the
        // message.
        if (b <= 0) return;
        caster.setTechniqueBurnout(b);
        // The seconds assume 20 ticks per second: 200 ticks shows "10 s", and %.0f rounds.
        caster.message(class_2561.method_43470(String.format(
                "§5Técnica Máxima: §7tu técnica queda agotada %.0f s.", b / 20f)));
    }

    /**
     * El cartel del incantation: en la barra de acción de los jugadores
     * cercanos, con un sonido en la posición del caster.
     */
    protected void announce(JjkCaster caster) {
        var self = caster.entity();
        class_3218 sw = caster.serverWorld();
        class_2561 text = class_2561.method_43470("§5§l「 " + getIncantation() + " 」");
        double r = JjkConfig.MaxTechnique.ANNOUNCE_RANGE;
        // The filter compares against r * r, so the method_5858 result is treated as a squared
        // distance.
        for (class_3222 player : sw.method_18766(p -> p.method_5858(self) <= r * r))
            player.method_7353(text, true);
        sw.method_8396(null, self.method_24515(),
                class_3417.field_15203, class_3419.field_15248, 1f, 0.5f);
    }

    /** Solo con poca vida. */
    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        var self = caster.entity();
        // The AI fires only below AI_BELOW_HEALTH times max health. With 0.3 and max 20, health
        // must be under 6.
        return self.method_6032() < self.method_6063()
                * com.garsadex.jjk.config.JjkConfig.MaxTechnique.AI_BELOW_HEALTH;
    }
}
