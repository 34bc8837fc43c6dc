/*
 * An instant ability that spawns a serpent under the entity the caster is looking at. If the
 * serpent is not tamed yet, interceptUse starts a survival ritual in place of the attack. Once
 * tamed, execute finds the target again, plays the emergence burst at its feet, and tries to
 * create a serpent entity that grabs it; if the entity cannot be created, it applies the hit, stun
 * and launch directly. getUseBlockReason returns the first reason that applies, in a fixed order.
 * The static helpers body and burst are package-visible so that other classes in this package can
 * reuse them.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.GreatSerpentEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Invoca a la Gran Serpiente bajo el enemigo al que miras: la primera
 * vez tendrás que sobrevivir a su ritual de domado.
 */
public class GreatSerpentAbility extends TechniqueAbility {

    /**
     * KEY is the lookup id shared by the ritual, fusion, loss and summon-tracker checks below.
     */
    public static final String KEY = "great_serpent";

    public GreatSerpentAbility() {
        super("Gran Serpiente",
                TenShadowsConfig.SERPENT_COST, TenShadowsConfig.SERPENT_GRADE,
                TenShadowsConfig.SERPENT_MASTERY, TenShadowsConfig.SERPENT_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    // daño de cada mordisco
    public static float damage(int output, float effort) {
        // Damage per bite uses the same shape as other shikigami damage: base × (1 +
        // DAMAGE_PER_OUTPUT × output) × effort.
        return TenShadowsConfig.SERPENT_DAMAGE
                * (1 + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    @Override
    public String getDescription() {
        // Hold ticks are divided by 20f to show seconds, and the range is cast to int for display.
        return "La Gran Serpiente emerge bajo el enemigo que miras (≤ "
                + (int) TenShadowsConfig.SERPENT_RANGE + " bloques), lo atrapa "
                + TenShadowsConfig.SERPENT_HOLD_TICKS / 20f + " s, le da "
                + TenShadowsConfig.SERPENT_BITES + " mordiscos y lo lanza por los "
                + "aires. La primera vez tendrás que sobrevivir a sus emboscadas "
                + "(ritual de domado).";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por mordisco", "",
                        c -> damage(c.output(), c.effort())),
                ScalingValue.of("Mordiscos", "", c -> TenShadowsConfig.SERPENT_BITES),
                ScalingValue.of("Alcance", " bloques", c -> TenShadowsConfig.SERPENT_RANGE));
    }

    // fusionada en otra invocación, no se puede usar por separado
    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // The checks run in order and the first non-null reason wins, so a ritual reason hides any
        // fusion, loss or cooldown message.
        String ritual = ShikigamiRitual.blockReason(caster, KEY, this);
        if (ritual != null) return ritual;
        // partInUse returns the name of the fusion that is using this part, and null when the part
        // is free.
        String fusion = FusionSummonAbility.partInUse(caster, KEY);
        if (fusion != null) return "§7La Gran Serpiente forma parte de §f" + fusion + "§7 ahora mismo.";
        if (TenShadowsCanon.isLost(caster, KEY)) return TenShadowsCanon.lostText("Gran Serpiente");
        // The remaining time is in ticks and is shown with integer division, so 59 ticks shows as
        // 2 s; only a positive value blocks use.
        long left = SummonTracker.destroyedRemaining(caster, KEY);
        if (left > 0) {
            return "§7La Gran Serpiente fue destruida §8(vuelve en " + left / 20 + " s)";
        }
        // la mira es lo que cuenta después de domar
        if (ShikigamiRitual.isTamed(caster, KEY)
                && TechniqueCombat.lookTarget(
                caster, TenShadowsConfig.SERPENT_RANGE, 20.0) == null) {
            // The target check applies only when tamed, because an untamed use goes to the ritual
            // and needs no target.
            return "§7Gran Serpiente: no hay nadie a la vista (≤ "
                    + (int) TenShadowsConfig.SERPENT_RANGE + " bloques).";
        }
        return null;
    }

    @Override
    public boolean interceptUse(JjkCaster caster) {
        // Returning false lets a tamed use go on to execute; an untamed use starts the survival
        // ritual and returns true, which consumes the use.
        if (ShikigamiRitual.isTamed(caster, KEY)) return false;
        ShikigamiRitual.startSurvival(caster, KEY, getName(), TenShadowsConfig.SERPENT_RITUAL_DURATION);
        return true;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // The target is looked up again here because it can change after the block check; with no
        // target the ability does nothing.
        class_1309 target = TechniqueCombat.lookTarget(
                caster, TenShadowsConfig.SERPENT_RANGE, 20.0);
        if (target == null) return;
        class_3218 world = caster.serverWorld();
        burst(world, target.method_19538());
        GreatSerpentEntity serpent = body(caster, target);
        // When the entity exists, grab takes over and the direct damage path below is skipped.
        if (serpent != null) {
            serpent.grab(caster, target);
            return;
        }
        // sin cuerpo: daño, aturdido y lanzamiento directos
        TechniqueCombat.hit(caster, this, target,
                damage(caster.data().stats().get(JjkStat.OUTPUT), caster.effort()));
        // A Limitless shield still takes the hit above, but the stun and the launch are skipped.
        if (LimitlessTechnique.shields(target, caster.entity())) return;
        target.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                TenShadowsConfig.SERPENT_STUN_TICKS, 0, false, false, true));
        // Horizontal speed is cut to 20% and vertical speed is set to SERPENT_LAUNCH; for example,
        // an x-speed of 0.5 becomes 0.1.
        target.method_18800(target.method_18798().field_1352 * 0.2, TenShadowsConfig.SERPENT_LAUNCH,
                target.method_18798().field_1350 * 0.2);
        // The entity is flagged as having changed velocity so that the new motion is synced.
        target.field_6037 = true;
    }

    // crea el cuerpo de la serpiente en la posición del objetivo, mirando al invocador
    static GreatSerpentEntity body(JjkCaster caster,
            class_1309 target) {
        class_3218 world = caster.serverWorld();
        // The create call can return null, and execute then falls back to the direct hit.
        GreatSerpentEntity serpent = JjkEntities.GREAT_SERPENT.method_5883(world);
        if (serpent == null) return null;
        // Yaw points from the target toward the caster: with the caster 1 block along +x, atan2(0,
        // 1) = 0 gives −90, which faces +x in Minecraft's yaw convention.
        class_243 toUser = caster.entity().method_19538().method_1020(target.method_19538());
        float yaw = (float) (Math.atan2(toUser.field_1350, toUser.field_1352)
                * (180D / Math.PI)) - 90f;
        // The serpent is placed at the target's feet, and body and head yaw are set to the same
        // angle so it faces the caster as soon as it spawns.
        serpent.method_5808(target.method_23317(), target.method_23318(), target.method_23321(), yaw, 0f);
        serpent.method_5636(yaw);
        serpent.method_5847(yaw);
        world.method_8649(serpent);
        return serpent;
    }

    // partículas y sonido de la emergencia
    static void burst(class_3218 world, class_243 at) {
        // The 24 shadow specks climb 0.15 blocks per step, to 3.45 above the point, while turning
        // 0.7 rad per step on a 0.6-block radius, which traces a spiral.
        class_2390 shadow = JjkColors.dust(TenShadowsConfig.SHADOW_AURA, 1.6f);
        for (int i = 0; i < 24; i++) {
            double y = at.field_1351 + i * 0.15;
            double angle = i * 0.7;
            FxBatch.spawn(world, shadow,
                    at.field_1352 + Math.cos(angle) * 0.6, y, at.field_1350 + Math.sin(angle) * 0.6,
                    1, 0, 0, 0, 0);
        }
        // Above the spiral sit a pool, a burst of dark embers, and a floor wave raised 0.06 above
        // the point.
        TechniqueBeamEntity.spawnPool(world, at, 2.2, 40);
        FxBatch.spawn(world,
                JjkParticles.ember(0x140B1C, 1.5f),
                at.field_1352, at.field_1351 + 0.3, at.field_1350, 24, 0.6, 0.4, 0.6, 0.06);
        TechniqueBeamEntity.spawnFloorWave(
                world, at.method_1031(0D, 0.06, 0D), 3.0, 0x140B1C, 14);
        // A null player plays each sound to everyone nearby; the two sounds are layered with
        // different volume and pitch.
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                class_3417.field_14692, class_3419.field_15248, 1.2f, 0.6f);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                class_3417.field_38067, class_3419.field_15248, 0.6f, 1.6f);
    }

    @Override
    public double getAiRange() {
        // The AI stays 2 blocks inside the real range so that its target is still in reach when
        // execute looks it up again.
        return TenShadowsConfig.SERPENT_RANGE - 2.0;
    }
}
