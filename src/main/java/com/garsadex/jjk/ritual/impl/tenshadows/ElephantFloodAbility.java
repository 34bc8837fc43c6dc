/*
 * Hold ability that fires a water jet along the caster's aim for as long as the key is held, up to
 * FLOOD_MAX_TICKS. onToggle clears the tick counter kept in the technique state. It plays a sound
 * on press and stops the jet on release. Each active tick bumps that counter, ends the hold at the
 * limit, keeps the jet entity aimed and sprays particles through splash. On every tenth tick each
 * valid living target inside a line of FLOOD_RANGE and the jet width is damaged, put out and,
 * unless shielded, pushed. Use needs the Max Elephant tamed and not lost.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * Partial Manifestation: HOLD to channel the Max Elephant's Flood out of your hands toward where you
 * look - a fine water jet that pushes, damages and puts out fire. Releasing stops it.
 * Needs the Max Elephant tamed.
 *
 * The visual is a {@link WaterJetEntity} ray held every tick; damage and push land every 10 ticks.
 */
public class ElephantFloodAbility extends TechniqueAbility {

    /**
     * Technique-state key counting the ticks of the current hold.
     */
    private static final String STATE_TICKS = "ElephantFloodTicks";

    public ElephantFloodAbility() {
        super("Diluvio del Elefante", TenShadowsConfig.FLOOD_COST, TenShadowsConfig.FLOOD_GRADE,
                TenShadowsConfig.FLOOD_MASTERY, TenShadowsConfig.FLOOD_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.HOLD; }

    /** One wave's damage: the Max Elephant's flood damage scaled by the flood multiplier. */
    public static float waveDamage(int output, float effort) {
        // Wave damage follows the Max Elephant's own flood damage, so changes to floodFor carry
        // over here.
        return MaxElephantAbility.floodFor(output, effort) * TenShadowsConfig.FLOOD_DAMAGE_MULT;
    }

    @Override
    public String getDescription() {
        return "Manifestación parcial. Mantén V: el diluvio del Elefante Máximo sale de tus manos hacia donde miras, "
                + "un chorro fino de agua en línea de " + (int) TenShadowsConfig.FLOOD_RANGE
                + " bloques que empuja, daña y apaga el fuego a lo que toca (máx. "
                + TenShadowsConfig.FLOOD_MAX_TICKS / 20 + " s). Necesitas al Elefante Máximo domado.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por oleada", "", c -> waveDamage(c.output(), c.effort())),
                ScalingValue.of("Alcance", " bloques", c -> TenShadowsConfig.FLOOD_RANGE),
                ScalingValue.of("Mantenimiento", " CE/s", c -> TenShadowsConfig.FLOOD_UPKEEP));
    }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) { return TenShadowsConfig.FLOOD_UPKEEP; }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // The tamed check comes before the lost check, so an untamed elephant shows the taming
        // message.
        if (!ShikigamiRitual.isTamed(caster, "max_elephant")) return "\u00a77Diluvio del Elefante: antes tienes que domar al \u00a7fElefante Máximo\u00a77.";
        if (TenShadowsCanon.isLost(caster, "max_elephant")) return TenShadowsCanon.lostText("Elefante Máximo");
        return null;
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        class_2487 state = caster.data().technique().getTechniqueState();
        // The counter is cleared on both press and release, so every hold starts counting from
        // zero.
        state.method_10551(STATE_TICKS);
        if (!on) { WaterJetEntity.stop(caster.entity()); return; } //kill the beam now
        if (on) {
            class_1309 me = caster.entity();
            caster.serverWorld().method_8396(null, me.method_24515(),
                    class_3417.field_14737, class_3419.field_15248, 1.2f, 0.5f);
        }
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_2487 state = caster.data().technique().getTechniqueState();
        // An absent key reads as 0, so the first tick of a hold counts as 1.
        int ticks = state.method_10550(STATE_TICKS) + 1;
        state.method_10569(STATE_TICKS, ticks);
        // Once the limit is reached the hold ends this tick, with no beam, splash or wave.
        if (ticks >= TenShadowsConfig.FLOOD_MAX_TICKS) { TechniqueRuntime.toggleOff(caster, this); return; }

        class_1309 me = caster.entity();
        class_3218 world = caster.serverWorld();
        class_243 dir = caster.aimDirection().method_1029();
        // The jet starts 0.3 below eye height and 0.8 forward along the unit aim, roughly at the
        // hands.
        class_243 origin = me.method_33571().method_1023(0, 0.3, 0).method_1019(dir.method_1021(0.8));

        //the visual is the beam itself: keep it aimed every tick
        double width = TenShadowsConfig.FLOOD_WIDTH;
        // The jet entity is refreshed every tick so it follows the caster's aim.
        WaterJetEntity.keep(world, JjkEntities.WATER_JET, me, TenShadowsConfig.FLOOD_RANGE, width);
        splash(world, origin, dir, TenShadowsConfig.FLOOD_RANGE, width);
        // The sound repeats every 6 ticks, more than three times a second.
        if (ticks % 6 == 0) {
            world.method_8396(null, me.method_24515(),
                    class_3417.field_14737, class_3419.field_15248, 1.0f, 0.7f);
        }

        //damage and push land in waves, once every 10 ticks (twice a second)
        if (ticks % 10 != 0) return;

        // Damage is taken each wave from the current Output and effort, so it tracks changes
        // during a hold.
        float damage = waveDamage(caster.data().stats().get(JjkStat.OUTPUT), caster.effort());
        for (class_1309 target : world.method_8390(class_1309.class,
                me.method_5829().method_1014(TenShadowsConfig.FLOOD_RANGE),
                e -> e != me && e.method_5805()
                        && TechniqueCombat.isValidTarget(me, e))) {
            // Vector from the jet origin to the centre of the target's box.
            class_243 to = target.method_5829().method_1005().method_1020(origin);
            double dist = to.method_1033();
            if (dist > TenShadowsConfig.FLOOD_RANGE || dist < 0.001) continue; //out of range, or right on the origin
            // Dot product with the unit aim, which gives the distance along the jet.
            double along = to.method_1026(dir);
            if (along < 0) continue; //behind us
            // Sideways distance from the jet axis, allowed up to width plus half the target's
            // width plus 0.3. For width 1 and a target 0.6 wide the limit is 1.6.
            if (to.method_1020(dir.method_1021(along)).method_1033() > width + target.method_17681() * 0.5 + 0.3) continue; //off to the side
            TechniqueCombat.hit(caster, this, target, damage);
            target.method_20803(0); //puts out fire
            // Damage and fire removal already happened, so a shield only skips the push.
            if (LimitlessTechnique.shields(target, me)) continue; //Limitless: no push
            // The push runs along the horizontal aim with a small fixed lift of 0.12.
            target.method_5762(dir.field_1352 * TenShadowsConfig.ELEPHANT_FLOOD_PUSH, 0.12, dir.field_1350 * TenShadowsConfig.ELEPHANT_FLOOD_PUSH);
            target.field_6037 = true; //sync the new velocity
        }
    }

    /** Spray and mist at the jet's end plus droplets at a random point along it. */
    public static void splash(class_3218 world, class_243 origin, class_243 dir, double range, double width) {
        class_5819 random = world.field_9229;
        class_243 end = origin.method_1019(dir.method_1021(range));
        FxBatch.spawn(world, JjkParticles.spark(14677247, 0.8f), end.field_1352, end.field_1351, end.field_1350, 6, width * 0.5, width * 0.4, width * 0.5, 0.2);
        FxBatch.spawn(world, JjkParticles.ember(15263984, 1.4f), end.field_1352, end.field_1351, end.field_1350, 1, width * 0.3, width * 0.2, width * 0.3, 0.02);
        // Droplets go to one random point along the jet each tick, so over a hold they spread over
        // its whole length.
        double d = random.method_43058() * range;
        class_243 p = origin.method_1019(dir.method_1021(d));
        FxBatch.spawn(world, JjkParticles.ember(3117008, 0.8f), p.field_1352, p.field_1351, p.field_1350, 2, width * 0.3, width * 0.2, width * 0.3, 0.0);
    }

    /**
     * The AI never picks this ability.
     */
    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) { return false; }
    @Override public void execute(JjkCaster caster, PowerContext ctx) { }
    /**
     * The AI tries it 2 blocks inside the jet's reach.
     */
    @Override public double getAiRange() { return TenShadowsConfig.FLOOD_RANGE - 2; }
}
