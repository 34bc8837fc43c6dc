/*
 * Defines an instant ability that arms a shield against a single hit. execute stores an expiry
 * time and the counter damage in the caster's technique state. intercepts, called with a victim
 * and damage source, uses up that window on the next hit from another living attacker. It cancels
 * the hit by returning true and schedules the counter one tick later, so damage, push and stun
 * land after the cancelled hit.
 */
package com.garsadex.jjk.ritual.impl.judgement;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * «¡Objeción!» — durante una breve ventana anula el siguiente golpe que recibas y responde
 * al atacante con el mazo.
 */
public class ObjectionAbility extends TechniqueAbility {

    /**
     * Holds the expiry as world time in ticks; "ObjectionUntilDmg" holds the damage computed at
     * cast time.
     */
    private static final String UNTIL = "ObjectionUntil";

    public ObjectionAbility() {
        super("¡Objeción!", JudgementConfig.OBJECTION_COST, JudgementConfig.OBJECTION_GRADE,
                JudgementConfig.OBJECTION_MASTERY, JudgementConfig.OBJECTION_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * Scales the base damage by the context's output and effort. It feeds both the scaling display
     * and the value stored at cast time.
     */
    public static float damage(PowerContext c) {
        return JudgementConfig.scaled(JudgementConfig.OBJECTION_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        // %.1f keeps fractions, so a window of 30 ticks reads 1.5 s, while the stun uses integer
        // division and truncates.
        return "Durante " + String.format("%.1f", JudgementConfig.OBJECTION_WINDOW / 20.0)
                + " s, el siguiente golpe que recibas de alguien se anula y le respondes con el "
                + "mazo: daño, empuje e Inmovilizado " + JudgementConfig.OBJECTION_STUN / 20 + " s.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño de respuesta", "", ObjectionAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // The window ends OBJECTION_WINDOW ticks after the current world time, and casting again
        // overwrites both stored values.
        caster.data().technique().getTechniqueState()
                .method_10544(UNTIL, caster.worldTime() + JudgementConfig.OBJECTION_WINDOW);
        caster.data().technique().getTechniqueState().method_10548("ObjectionUntilDmg", damage(ctx));
        caster.markDirty();
        caster.serverWorld().method_8396(null, caster.entity().method_24515(),
                (class_3414) class_3417.field_14793.comp_349(), class_3419.field_15248, 1.0f, 0.7f);
        caster.feedback(class_2561.method_43470("§6¡Objeción! §7— el siguiente golpe que recibas se anula."));
    }

    /**
     * Si hay una objeción activa, anula el golpe (true) y programa la respuesta para el tick
     * siguiente: daño, empuje e inmovilización.
     */
    public static boolean intercepts(class_1309 victim, class_1282 source) {
        // Ignores client-side calls, self-inflicted hits and sources without a living attacker.
        // The window is open only while UNTIL is later than the caster's world time.
        if (victim.method_37908().field_9236) return false;
        class_1297 attackerEntity = source.method_5529();
        if (!(attackerEntity instanceof class_1309 attacker) || attacker == victim) return false;
        JjkCaster caster = JjkCaster.of(victim);
        if (caster == null) return false;
        class_2487 state = caster.data().technique().getTechniqueState();
        if (state.method_10537(UNTIL) <= caster.worldTime()) return false;
        float damage = state.method_10583("ObjectionUntilDmg");
        // Removing UNTIL uses up the objection, so each cast cancels one hit. The damage key stays
        // behind until the next cast overwrites it.
        state.method_10551(UNTIL);
        caster.markDirty();

        TechniqueAbility ability = JudgementTechnique.OBJECTION;
        // The counter is skipped if the attacker fails method_5805 by then. The damage was read
        // before the key was removed, so the lambda keeps its own copy.
        JjkScheduler.later(caster.serverWorld(), 1, () -> {
            if (!attacker.method_5805()) return;
            TechniqueCombat.hit(caster, ability, attacker, damage);
            TechniqueCombat.pushAway(attacker, victim.method_19538(), 1.2d, 0.3d);
            attacker.method_6092(new class_1293(JjkStatusEffects.STUNNED, JudgementConfig.OBJECTION_STUN, 0));
        });

        class_3218 world = caster.serverWorld();
        InkWord.show(world, victim.method_19538().method_1031(0.0d, victim.method_17682() + 0.9d, 0.0d),
                "異議あり!", JudgementConfig.GOLD, 24);
        TechniqueBeamEntity.spawnRing(world, victim.method_5829().method_1005(), 1.4d,
                JudgementConfig.GOLD, 7);
        TechniqueBeamEntity.spawnRing(world, victim.method_5829().method_1005(), 1.1d,
                0x140B1C, 6);
        FxBatch.spawn(world, JjkParticles.spark(JudgementConfig.GOLD, 1.0f),
                victim.method_23317(), victim.method_23320(), victim.method_23321(),
                12, 0.4d, 0.4d, 0.4d, 0.2d);
        world.method_8396(null, victim.method_24515(), class_3417.field_14785,
                class_3419.field_15248, 1.0f, 1.4f);
        caster.feedback(class_2561.method_43470("§6§l¡Objeción! §7Golpe anulado."));
        return true;
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // AI casters use it only when the target is closer than 4.0 by method_5739.
        return caster.entity().method_5739(target) < 4.0;
    }
}
