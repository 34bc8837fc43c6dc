/*
 * Turns the caster's next melee strike into a soul strike: execute arms the modifier, and the
 * damage multiplier is read from the caster's Output stat. When that strike lands, onStrike waits
 * one server tick through JjkScheduler. It then checks that the target is alive, that its hurt
 * timer is positive and that Limitless does not shield it. Only then does it apply two debuffs,
 * try transfiguration through SoulTechnique and spawn the soul FX. spawnHitParticles adds a
 * separate ember burst in front of the attacker.
 */
package com.garsadex.jjk.ritual.impl.soul;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/** Toque del Alma: tu SIGUIENTE golpe deforma el alma — hace más daño según Output y,
 *  un tick después del impacto, aplica Lentitud II + Debilidad al objetivo, transfigura
 *  a los que quedan casi sin vida y emite partículas de alma. */
public class SoulTouchAbility extends MeleeModifierAbility {

    @Override public String castPose() { return "soul_touch"; }

    public SoulTouchAbility() {
        super("Toque del Alma", SoulConfig.TOUCH_COST, SoulConfig.TOUCH_GRADE,
                SoulConfig.TOUCH_MASTERY, SoulConfig.TOUCH_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Tu siguiente golpe toca el alma: más daño con Output, Lentitud II y Debilidad "
                + SoulConfig.TOUCH_DEBUFF_TICKS / 20 + " s, y transfigura a lo que quede con menos del "
                + Math.round(SoulConfig.TRANSFIGURE_BELOW * 100.0F) + " % de vida (no jugadores): lo encoges y lo guardas.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The preview uses the same formula as getDamageMultiplier but takes output from the
        // preview context instead of the live stat, so tune both together.
        return List.of(ScalingValue.of("Multiplicador", "×",
                c -> SoulConfig.TOUCH_BASE + SoulConfig.TOUCH_PER_OUTPUT * c.output()));
    }

    @Override
    public float getDamageMultiplier(JjkCaster caster) {
        // The multiplier is linear in Output: TOUCH_BASE plus TOUCH_PER_OUTPUT times the stat, so
        // an Output of zero gives exactly the base multiplier.
        return SoulConfig.TOUCH_BASE + SoulConfig.TOUCH_PER_OUTPUT * caster.data().stats().get(JjkStat.OUTPUT);
    }

    /** El golpe cayó: el rider llega "rápido" — un tick para aplicarlo. */
    @Override
    public void onStrike(JjkCaster caster, class_1309 target) {
        // The rider runs only on the server world; on the client side the method returns at once.
        if (caster.entity().method_37908().field_9236) return;
        // Keeps a reference to this ability for the deferred transfigureIfWeak call.
        SoulTouchAbility ability = this;
        // The one-tick delay lets the hit finish first, so the hurt-timer check below can tell
        // whether damage actually landed.
        JjkScheduler.later(caster.serverWorld(), 1, () -> {
            // Sólo si el golpe llegó a herir al objetivo.
            if (!target.method_5805() || target.field_6235 <= 0) return;
            // A target that Limitless shields against this caster gets no debuffs, no
            // transfiguration and no FX.
            if (LimitlessTechnique.shields(target, caster.entity())) return;
            // El alma del objetivo se deforma: sin fuerzas, sin defensa.
            target.method_6092(new class_1293(class_1294.field_5909,
                    SoulConfig.TOUCH_DEBUFF_TICKS, 1));
            target.method_6092(new class_1293(class_1294.field_5911,
                    SoulConfig.TOUCH_DEBUFF_TICKS, 0));
            // Casi muerto, se deforma hasta quedar guardado en Humanos Transfigurados.
            SoulTechnique.transfigureIfWeak(caster, ability, target);
            SoulTechnique.soulParticles(caster.serverWorld(), target);
            class_3218 sw = caster.serverWorld();
            // The FX are centered on the middle of the target's bounding box, not its feet. The
            // jet radius is 0.6 times the target's width with a floor of 0.5, so a target 0.6 wide
            // gets 0.5 instead of 0.36.
            class_243 soulAt = target.method_5829().method_1005();
            // FX: chorro de agua deformada, anillo del alma y marcas que lo traspasan.
            WaterJetEntity.once(sw, JjkEntities.WATER_JET, caster.entity(), WaterJetEntity.SPHERE,
                    soulAt, Math.max(0.5, target.method_17681() * 0.6), 0.0, 8, true);
            TechniqueBeamEntity.spawnRing(sw, soulAt, 1.2, SoulConfig.SOUL_COLOR, 7);
            // Makes three marks, each along a random Gaussian direction with its vertical part
            // halved before normalizing. Each mark sits 0.35 blocks out from the center, and its
            // second vector is the cross product of that direction with straight up, raised by
            // 0.3.
            for (int i = 0; i < 3; i++) {
                class_243 d = new class_243(sw.field_9229.method_43059(), sw.field_9229.method_43059() * 0.5,
                        sw.field_9229.method_43059()).method_1029();
                TechniqueBeamEntity.spawnRatioMark(sw, soulAt.method_1019(d.method_1021(0.35)),
                        d.method_1036(new class_243(0.0, 1.0, 0.0)).method_1031(0.0, 0.3, 0.0), 0.7, 0x140B1C, 10);
            }
        });
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Arms the next strike; the feedback line only tells the caster that the touch is ready.
        prepare(caster, 1.0f);
        caster.feedback(class_2561.method_43470("§3Toque del Alma §7— tu siguiente golpe deforma el alma."));
    }

    @Override
    public void spawnHitParticles(class_1309 attacker) {
        // Particles are spawned only when the attacker is in a server world.
        if (!(attacker.method_37908() instanceof class_3218 sw)) return;
        class_243 look = attacker.method_5720();
        // The burst sits 1.5 blocks ahead along the horizontal parts of the look vector and 0.3
        // below eye height. Looking straight up or down therefore puts it almost on the attacker.
        FxBatch.spawn(sw, JjkParticles.ember(SoulConfig.SOUL_COLOR, 1.0f),
                attacker.method_23317() + look.field_1352 * 1.5, attacker.method_23320() - 0.3,
                attacker.method_23321() + look.field_1350 * 1.5,
                8, 0.3, 0.3, 0.3, 0.03);
    }

    /**
     * The AI range is short, which fits an effect that only pays off on a landed melee strike.
     */
    @Override public double getAiRange() { return 3.0; }
}
