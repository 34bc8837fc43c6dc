/*
 * Mahoraga as a toggle maximum technique. If Mahoraga is not tamed, interceptUse starts a beast
 * taming fight against it. Once tamed, switching the toggle on starts upkeep and runs execute if
 * no Mahoraga is alive, and unleash spawns one that inherits the caster's wheel levels and
 * switches off the caster's wheel toggle. Switching the toggle off dismisses the summon, and
 * tickActive switches the toggle off by itself once a second if no summon is tracked alive, so the
 * toggle state and the summon stay paired.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.shikigami.MahoragaEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.ai.AiTargeting;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_2561;

/**
 * Mahoraga, Técnica Máxima de las Diez Sombras. Sin domar, su uso inicia el
 * combate de domado; domado, es un toggle que lo mantiene invocado mientras
 * se paga su mantenimiento. Combate y rueda en {@link MahoragaEntity}.
 */
public class MahoragaAbility extends MaxTechniqueAbility {

    public static final String KEY = "mahoraga";

    public MahoragaAbility() {
        super("Mahoraga",
                TenShadowsConfig.MAHORAGA_COST, TenShadowsConfig.MAHORAGA_GRADE,
                TenShadowsConfig.MAHORAGA_MASTERY, TenShadowsConfig.MAHORAGA_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.TOGGLE;
    }

    @Override
    public boolean isSummon() {
        return true;
    }

    @Override
    public boolean survivesBurnout() {
        return true;
    }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        // Upkeep goes through ShikigamiUpkeep with this key and the Mahoraga base rate, and the
        // scaling display further down uses the base rate times the control factor.
        return ShikigamiUpkeep.of(caster, this, KEY, TenShadowsConfig.MAHORAGA_UPKEEP);
    }

    @Override
    public String getIncantation() {
        return "Con este tesoro, invoco… ¡General Divino Mahoraga!";
    }

    /**
     * Health is linear in mastery rank, as with the other shikigami.
     */
    public static double health(int masteryRank) {
        return TenShadowsConfig.MAHORAGA_HEALTH
                * (1 + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank);
    }

    /**
     * Damage is linear in output and multiplied by effort; interceptUse calls it with effort 1 for
     * the ritual beast.
     */
    public static double damage(int output, float effort) {
        return TenShadowsConfig.MAHORAGA_DAMAGE
                * (1 + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Invocas al General Divino de las Ocho Empuñaduras: cada tipo de daño que "
                + "recibe gira su rueda y le hace menos (hasta \u2212"
                + Math.round(TenShadowsConfig.MAHORAGA_ADAPT_PER_LEVEL * TenShadowsConfig.MAHORAGA_ADAPT_MAX * 100)
                + " %), y acaba atravesando el Infinito. Se regenera y su Espada de Exterminio extermina maldiciones de un tajo (a catástrofes y "
                + "jefes les hace un daño enorme). Sin domar ataca a todo, también a ti: véncelo tú solo para "
                + "domarlo. Domado, lucha a tu lado mientras pagues su mantenimiento, el más caro de la técnica; "
                + "úsalo otra vez para devolverlo a la sombra. Te deja en Burnout.";
    }

    @Override
    public List<TechniqueAbility.SimSummonHit> simSummonHits(PowerContext ctx) {
        // The sword cooldown is in ticks, so the sword hits 20 / cooldown times per second and
        // plain hits fill the rest of one hit per second; a 100-tick cooldown gives 0.2 sword hits
        // and 0.8 plain hits.
        return List.of(
                TechniqueAbility.SimSummonHit.melee("Golpe", figure("Daño por golpe", ctx), 1)
                        .perSecond(1 - 20.0 / TenShadowsConfig.MAHORAGA_SWORD_COOLDOWN),
                TechniqueAbility.SimSummonHit.melee("Espada de Exterminio",
                                figure("Daño por golpe", ctx) * TenShadowsConfig.MAHORAGA_SWORD_MULT, 1)
                        .perSecond(20.0 / TenShadowsConfig.MAHORAGA_SWORD_COOLDOWN));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por golpe", "",
                        c -> damage(c.output(), c.effort())),
                ScalingValue.of("Vida", "",
                        c -> health(c.masteryRank())),
                ScalingValue.of("Reducción por giro de la rueda", " %",
                        c -> TenShadowsConfig.MAHORAGA_ADAPT_PER_LEVEL * 100),
                ScalingValue.of("Espada contra jefes", "",
                        c -> damage(c.output(), c.effort()) * TenShadowsConfig.MAHORAGA_SWORD_BOSS_MULT),
                ScalingValue.of("Mantenimiento base", " CE/s",
                        c -> TenShadowsConfig.MAHORAGA_UPKEEP * ShikigamiUpkeep.controlFactor(c.control())));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // A ritual reason comes first, and any living tracked Mahoraga blocks a second summon.
        String ritual = ShikigamiRitual.blockReason(caster, KEY, this);
        if (ritual != null) return ritual;
        return SummonTracker.alive(caster, KEY).isEmpty()
                ? null : "§7Mahoraga ya está invocado.";
    }

    // sin domar, el uso inicia el combate de domado contra Mahoraga
    @Override
    public boolean interceptUse(JjkCaster caster) {
        // A tamed Mahoraga returns false so that normal use goes on to the toggle; otherwise the
        // announcement, the beast fight and the warning run and the use is consumed.
        if (ShikigamiRitual.isTamed(caster, KEY)) return false;
        announce(caster);
        // The beast's damage uses the caster's current output with effort fixed at 1, so the
        // caster's effort does not change the ritual fight.
        ShikigamiRitual.startBeast(caster, JjkEntities.MAHORAGA, KEY, getName(), getName(),
                TenShadowsConfig.MAHORAGA_RITUAL_HEALTH,
                damage(caster.data().stats().get(JjkStat.OUTPUT), 1f), false);
        caster.message(class_2561.method_43470("§4§l¡Mahoraga no obedece a nadie! "
                + "§7Ataca a todo lo que tenga cerca, también a ti."));
        return true;
    }

    // apagarlo desinvoca; encenderlo sin invocación viva lo trae de vuelta
    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        // Switching the toggle off dismisses the summon at once and does nothing else.
        if (!on) {
            SummonTracker.dismiss(caster, KEY);
            return;
        }
        // Upkeep tracking starts before summoning, and execute runs only when nothing is alive, so
        // switching the toggle on with a Mahoraga already out does not spawn a second one.
        ShikigamiUpkeep.started(caster, KEY);
        if (SummonTracker.alive(caster, KEY).isEmpty()) {
            execute(caster, caster.powerContext(this, 0));
        }
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        // hereda la adaptación acumulada en la rueda del invocador
        Map<String, Integer> wheel =
                MahoragaWheelAbility.levels(caster.entity().method_5667());
        // The caster's own wheel toggle is switched off whenever Mahoraga is unleashed.
        if (caster.data().technique().isToggleActive(TenShadowsTechnique.MAHORAGA_WHEEL.getName())) {
            TechniqueRuntime.toggleOff(caster, TenShadowsTechnique.MAHORAGA_WHEEL);
        }
        MahoragaEntity mahoraga =
                ShikigamiLogic.summon(caster, JjkEntities.MAHORAGA, KEY, getName(), 2.0);
        // If the summon fails, nothing is inherited, and tickActive switches the toggle off at its
        // next one-second check if nothing is tracked alive.
        if (mahoraga == null) return;
        // Only a non-empty wheel is inherited and announced.
        if (!wheel.isEmpty()) {
            mahoraga.inheritWheel(wheel);
            caster.message(class_2561.method_43470("§6⚙ Mahoraga hereda la adaptación de tu rueda."));
        }
        mahoraga.method_5665(class_2561.method_43470("Mahoraga"));
        // Health comes from the caster's mastery rank and damage from this activation's output and
        // effort.
        ShikigamiLogic.setStats(mahoraga, health(caster.masteryRank()), damage(ctx.output(), ctx.effort()));
        // A limited lifetime is set only when the config value is positive; 0 or less leaves the
        // lifetime as the summon set it.
        if (TenShadowsConfig.MAHORAGA_ALLY_TICKS > 0) {
            mahoraga.setLifeTicks(TenShadowsConfig.MAHORAGA_ALLY_TICKS);
        }
    }

    @Override
    public double getAiRange() {
        return 16;
    }

    // también contra objetivos que se sabe que usan el Infinito
    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The AI also uses Mahoraga against targets it knows to use the Infinity, even when the
        // base rule says no.
        return super.aiShouldUse(caster, target)
                || AiTargeting.knownInfinity(caster, target);
    }

    // sin invocación viva, el toggle se apaga solo
    @Override
    public void tickActive(JjkCaster caster) {
        // Entity age modulo 20 limits the alive check to once every 20 ticks.
        if (caster.entity().field_6012 % 20 == 0 && SummonTracker.alive(caster, KEY).isEmpty()) {
            TechniqueRuntime.toggleOff(caster, this);
        }
    }

    @Override
    protected int burnoutFor(JjkCaster caster) {
        return 0;
    }
}
