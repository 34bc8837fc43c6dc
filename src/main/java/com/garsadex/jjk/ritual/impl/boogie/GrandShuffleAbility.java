/*
 * Shuffles the positions of every swappable enemy in range together with the caster's. It gathers
 * the entities, takes a snapshot of their positions and shuffles that list. Then it moves entity i
 * to spot i, damaging and stunning each one except the caster, and finally grants the caster
 * Strength. The damage and the radius also feed the scaling display.
 */
package com.garsadex.jjk.ritual.impl.boogie;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Gran Intercambio (técnica máxima): baraja a la vez las posiciones de todos
 * los enemigos intercambiables del radio y la del caster. Los enemigos reciben
 * daño y quedan aturdidos; el caster gana Fuerza II.
 */
public class GrandShuffleAbility extends MaxTechniqueAbility {

    public GrandShuffleAbility() {
        super("Gran Intercambio", BoogieConfig.SHUFFLE_COST, BoogieConfig.SHUFFLE_GRADE,
                BoogieConfig.SHUFFLE_MASTERY, BoogieConfig.SHUFFLE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getIncantation() {
        return "Boogie Woogie: Gran Intercambio";
    }

    public static float damage(PowerContext c) {
        // Example: base 30, output 10, effort 1 gives 30 × 1.25 = 37.5; at effort 0.5 it gives
        // 18.75.
        return BoogieConfig.scaled(BoogieConfig.SHUFFLE_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Una lluvia de palmadas baraja las posiciones de todos los enemigos "
                + "a " + (int) BoogieConfig.SHUFFLE_RADIUS + " bloques y la tuya: cada uno recibe daño "
                + "y queda inmóvil 2 s, y tú ganas Fuerza II 10 s. Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The displayed radius applies the same area multiplier as unleash, using the context
        // overload.
        return List.of(
                ScalingValue.of(
                        "Daño", "", GrandShuffleAbility::damage),
                ScalingValue.of(
                        "Radio", " bloques",
                        c -> BoogieConfig.SHUFFLE_RADIUS * JjkScalingEngine.area(c)));
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        // Example: an area factor of 1.5 turns the base 16 into 24 blocks.
        double r = BoogieConfig.SHUFFLE_RADIUS * JjkScalingEngine.area(caster);

        // Copied into an ArrayList so the caster can be appended. The filter applies a sphere test
        // on top of the box query and drops creative or spectator players.
        List<class_1309> all = new ArrayList<>(
                world.method_8390(class_1309.class,
                        self.method_5829().method_1014(r),
                        candidate -> TechniqueCombat.isValidTarget(self, candidate)
                                && candidate.method_5858(self) <= r * r
                                && BoogieTechnique.swappable(candidate)));
        // The caster is included, so it takes part in the permutation. If there are no enemies the
        // list holds only the caster, which lands on its own spot.
        all.add(self);

        // Destinos barajados: cada uno se pone donde estaba otro.
        List<class_243> spots = new ArrayList<>();
        // All positions are read before anyone moves. Without this snapshot, later reads would see
        // entities that had already been relocated.
        for (class_1309 e : all) spots.add(e.method_19538());
        // The shuffle is seeded from the world's random source. A permutation can leave an entity
        // in its own spot; with two entries it does so half the time, and then nobody moves.
        Collections.shuffle(spots, new Random(world.field_9229.method_43055()));

        float damage = damage(ctx);
        BoogieTechnique.clapSound(world, self.method_19538());
        for (int i = 0; i < all.size(); i++) {
            class_1309 e = all.get(i);
            class_243 to = spots.get(i);
            // The effect plays at the departure point, one block up, before the teleport.
            BoogieTechnique.swapFx(world, e.method_19538().method_1031(0, 1, 0));
            // This repeats the teleport, zero-velocity and reset steps that swap performs for each
            // entity.
            e.method_5859(to.field_1352, to.field_1351, to.field_1350);
            e.method_18799(class_243.field_1353);
            e.field_6037 = true;
            e.field_6017 = 0;
            // The caster is skipped for damage and stun, which only enemies receive.
            if (e != self) {
                TechniqueCombat.hit(caster, this, e, damage);
                // Applies the stun effect for SHUFFLE_STUN_TICKS (40 ticks, 2 s).
                e.method_6092(new class_1293(
                        JjkStatusEffects.STUNNED, BoogieConfig.SHUFFLE_STUN_TICKS, 0,
                        false, false, true));
            }
        }
        // Amplifier 1 is Strength II, lasting 200 ticks. It is granted even when no enemies were
        // shuffled.
        self.method_6092(new class_1293(
                class_1294.field_5910, BoogieConfig.SHUFFLE_STRENGTH_TICKS, 1));
    }

    @Override
    public double getAiRange() {
        // Uses the unscaled radius minus 4, so the AI ignores area scaling when deciding how close
        // to be.
        return BoogieConfig.SHUFFLE_RADIUS - 4;
    }
}
