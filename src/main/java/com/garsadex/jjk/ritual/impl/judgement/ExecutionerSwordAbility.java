/*
 * Implements a conditional max technique driven by a condemnation stored in the judge's
 * technique-state NBT under TARGET (a UUID) and UNTIL (a world time). grant writes both keys and
 * gives the judge a manifested sword for the same window. condemnationActive, condemned and
 * getUseBlockReason all read these two keys, and the validator registered for KIND reuses
 * condemnationActive. A sword hit on the condemned goes through strikeWithSword to
 * AbilityExecutor.tryUse. unleash then clears the condemnation, schedules the sword's dismissal,
 * and plays a three-step descent followed by a delayed sure-hit cut.
 */
package com.garsadex.jjk.ritual.impl.judgement;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.ManifestedWeapons;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8113;

/**
 * La espada del verdugo solo aparece cuando Judgeman dicta la PENA DE MUERTE en tu
 * dominio. El corte es contra el condenado, con golpe garantizado, y te deja en
 * Burnout de técnica.
 */
public class ExecutionerSwordAbility extends MaxTechniqueAbility {

    /** Quién es el condenado de esta técnica (state NBT del ritual). */
    static final String TARGET = "SwordTarget";
    /** Hasta cuándo (tiempo del mundo). */
    static final String UNTIL = "SwordUntil";

    /** Clase del arma manifestada que materializa esta técnica máxima. */
    public static final String KIND = "executioner_sword";

    static {
        // A static initializer runs once, when the class is first initialized, so the validator
        // for KIND is registered only from that point on.
        ManifestedWeapons.registerValidator(KIND, ExecutionerSwordAbility::condemnationActive);
    }

    public ExecutionerSwordAbility() {
        super("Espada del Verdugo", JudgementConfig.SWORD_COST,
            JudgementConfig.SWORD_GRADE, JudgementConfig.SWORD_MASTERY,
            JudgementConfig.SWORD_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public boolean isCopyable() {
        return false;
    }

    @Override
    public boolean usableInBurnout() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima condicional. Solo aparece cuando Judgeman dicta una PENA DE MUERTE en tu dominio, "
            + "y solo contra el condenado, durante " + JudgementConfig.SWORD_WINDOW / 20
            + " s: un corte que lo mata (golpe garantizado, a " + (int)JudgementConfig.SWORD_RANGE
            + " bloques). Te deja en Burnout de técnica.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The only row is the window in seconds, computed with 20.0 so fractions survive; 100
        // ticks shows 5.0.
        return List.of(
            ScalingValue.of("Condena", " s", c -> JudgementConfig.SWORD_WINDOW / 20.0));
    }

    // ====== estado de la condena ======

    /** Concede la condena contra {@code condemned}. */
    static void grant(JjkCaster judge, class_1309 condemned) {
        // Overwrites any earlier condemnation, so a judge holds one target and one expiry at a
        // time, with the new window starting from the current world time.
        class_2487 state = judge.data().technique().getTechniqueState();
        state.method_25927(TARGET, condemned.method_5667());
        state.method_10544(UNTIL, judge.worldTime() + JudgementConfig.SWORD_WINDOW);
        judge.markDirty();
        // la espada se manifiesta en la mano durante la ventana de condena
        ManifestedWeapons.give(judge, JjkItems.EXECUTIONER_SWORD, KIND, JudgementConfig.SWORD_WINDOW);
    }

    /**
     * Golpear al condenado con la espada intenta usar esta técnica.
     */
    public static void strikeWithSword(class_1309 attacker, class_1309 target) {
        // Proceeds only when the attacker is a caster and its current live condemned is this exact
        // entity, compared by identity.
        JjkCaster judge = JjkCaster.of(attacker);
        if (judge == null || condemned(judge) != target) return;
        AbilityExecutor.tryUse(judge, JudgementTechnique.SWORD, 0);
    }

    public static boolean condemnationActive(JjkCaster caster) {
        class_2487 state = caster.data().technique().getTechniqueState();
        // Checks only that the key is present and not expired, not whether the target is alive or
        // loaded, so the sword stays valid for the whole window.
        return state.method_25928(TARGET)
            && state.method_10537(UNTIL) > caster.worldTime();
    }

    /** El condenado si sigue vivo y vigente la ventana; si no, {@code null}. */
    static class_1309 condemned(JjkCaster caster) {
        class_2487 state = caster.data().technique().getTechniqueState();
        // Expiry is exclusive: once worldTime equals UNTIL, the window is over.
        if (!state.method_25928(TARGET) || state.method_10537(UNTIL) <= caster.worldTime()) {
            return null;
        }
        UUID id = state.method_25926(TARGET);
        // The UUID is looked up only in the caster's server world. A missing entity, one that is
        // not a class_1309, or one that fails method_5805 all give null.
        class_1297 entity = caster.serverWorld().method_14190(id);
        if (!(entity instanceof class_1309 living) || !living.method_5805()) return null;
        return living;
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        class_2487 state = caster.data().technique().getTechniqueState();
        // Checks run in order: no or expired condemnation first, then a missing target, then
        // distance. Distance uses method_5858 against SWORD_RANGE squared.
        if (!state.method_25928(TARGET) || state.method_10537(UNTIL) <= caster.worldTime()) {
            return "§7Sin condena: la espada solo aparece tras una §6pena de muerte §7en tu dominio.";
        }
        class_1309 target = condemned(caster);
        if (target == null) return "§7El condenado no está aquí.";
        if (target.method_5858(caster.entity())
                > JudgementConfig.SWORD_RANGE * JudgementConfig.SWORD_RANGE) {
            return "§7Acércate al condenado (≤ " + (int)JudgementConfig.SWORD_RANGE + " bloques).";
        }
        return null;
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        // The target must be resolved before the keys are removed, because condemned reads them;
        // reversing these steps would always give null.
        class_1309 target = condemned(caster);
        // la condena se consume siempre, haya o no condenado al alcance
        class_2487 state = caster.data().technique().getTechniqueState();
        state.method_10551(TARGET);
        state.method_10551(UNTIL);
        caster.markDirty();
        // The sword is dismissed 6 ticks later even when no target is found, which is after the
        // 3-tick descent and cut.
        JjkScheduler.later(caster.serverWorld(), 6,
            () -> ManifestedWeapons.dismiss(caster, KIND));
        if (target == null) return;
        class_3218 world = caster.serverWorld();
        // The anchor is the centre of the target's box at this tick and is not updated if the
        // target moves before the cut.
        class_243 center = target.method_5829().method_1005();
        float yaw = caster.entity().method_36454() + 90;
        // la espada aparece sobre el condenado y baja en tres pasos
        class_8113.class_8122 sword = GavelFx.spawn(world, center.method_1031(0, 1.5, 0),
            new class_1799(JjkItems.EXECUTIONER_SWORD), yaw, 2.5F, 60, 14);
        // Steps i = 0, 1, 2 run one tick apart. They lower the model by 0.6 each time, from 1.5 to
        // 0.9, 0.3 and -0.3 above centre, while the last argument goes 10, -40, -90.
        JjkScheduler.repeat(world, 1, 1, 3, i -> {
            GavelFx.update(sword, center.method_1031(0, 1.5 - 0.6 * (i + 1), 0),
                yaw, 2.5F, 60 - 50 * (i + 1));
            return true;
        });
        // el tajo remata el descenso
        JjkScheduler.later(world, 3, () -> {
            // The method_5805 check is repeated because 3 ticks have passed since unleash.
            // field_6008 is reset to 0 just before sureHit is called.
            if (!target.method_5805()) return;
            target.field_6008 = 0;
            TechniqueCombat.sureHit(caster, this, target, JudgementConfig.SWORD_DAMAGE);
            // corte por el torso, de lado a lado
            class_243 side = class_243.method_1030(0, caster.entity().method_36454() + 90);
            TechniqueBeamEntity.spawnSlash(world, center.method_1020(side.method_1021(1.6)),
                side, 3.2, 1.6, JudgementConfig.GOLD, 9, true);
            TechniqueBeamEntity.spawnSlash(world,
                center.method_1020(side.method_1021(1.5)).method_1031(0, -0.05, 0),
                side, 3.0, 1.75, 0x140B1C, 8, true);
            FxBatch.spawn(world, JjkParticles.spark(JudgementConfig.GOLD, 1.2F),
                center.field_1352, center.field_1351, center.field_1350,
                24, 0.4, 0.8, 0.4, 0.3);
            TechniqueFlash.flash(world, center, 12, 0.45F, JudgementConfig.GOLD);
            world.method_8396(null, target.method_24515(), class_3417.field_14706,
                class_3419.field_15248, 1.5F, 0.5F);
        });
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The AI uses the sword only on the condemned and only when getUseBlockReason returns
        // null, which includes the range check.
        return condemned(caster) == target && getUseBlockReason(caster) == null;
    }

    @Override
    public double getAiRange() {
        // Set one block inside SWORD_RANGE, so the AI closes in further than the range check in
        // getUseBlockReason requires.
        return JudgementConfig.SWORD_RANGE - 1;
    }
}
