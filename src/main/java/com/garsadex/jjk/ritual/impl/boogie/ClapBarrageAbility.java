/*
 * Chains several swaps with one creature. execute picks the target once and computes the damage
 * once, then schedules repeated runs. Each run checks that both entities are alive, share a world
 * and are within clap range. If so it claps, swaps, slows, hits and pushes the target, and returns
 * true. A false return marks the break.
 */
package com.garsadex.jjk.ritual.impl.boogie;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

/**
 * Ráfaga de Palmadas: varios intercambios encadenados con quien miras; tras
 * cada uno lo ralentizas, lo golpeas y lo empujas. Se corta si alguno muere,
 * cambia de mundo o se aleja más allá del alcance de la Palmada.
 */
public class ClapBarrageAbility extends TechniqueAbility {

    public ClapBarrageAbility() {
        super("Ráfaga de Palmadas", BoogieConfig.BARRAGE_COST, BoogieConfig.BARRAGE_GRADE,
                BoogieConfig.BARRAGE_MASTERY, BoogieConfig.BARRAGE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /**
     * Uses the shared formula; base 6, output 10 and effort 1 gives 7.5 per hit.
     */
    public static float damage(PowerContext c) {
        return BoogieConfig.scaled(BoogieConfig.BARRAGE_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return BoogieConfig.BARRAGE_SWAPS + " palmadas seguidas con quien miras: cada una os "
                + "intercambia y lo golpeas por la espalda antes de que se oriente.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of(
                        "Daño por golpe", "", ClapBarrageAbility::damage),
                ScalingValue.of(
                        "Golpes", "", c -> BoogieConfig.BARRAGE_SWAPS));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Uses only the creature lookup, so unlike the Palmada a marked object cannot start a
        // barrage.
        return ClapAbility.target(caster) == null ? "§7No miras a nadie." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = ClapAbility.target(caster);
        if (target == null) return;
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // Fixed at cast time; every hit in the chain uses this value even if the caster's output
        // changes.
        float damage = damage(ctx);

        // With default values this is four runs spaced eight ticks apart, starting with a delay of
        // 0.
        JjkScheduler.repeat(world, 0, BoogieConfig.BARRAGE_INTERVAL,
                BoogieConfig.BARRAGE_SWAPS, i -> {
            // The distance test compares squared values (24 × 24 = 576) against what method_5858
            // returns, which avoids a square root.
            if (!target.method_5805() || !self.method_5805()
                    || target.method_37908() != self.method_37908()
                    || target.method_5858(self) > BoogieConfig.CLAP_RANGE * BoogieConfig.CLAP_RANGE) {
                return false;
            }
            BoogieTechnique.clapSound(world, self.method_19538());
            // After the swap the two have traded places. The Slowness that follows is amplifier 1
            // (level II) for 12 ticks by default.
            BoogieTechnique.swap(self, target);
            // Ralentizado hasta la siguiente palmada.
            target.method_6092(new class_1293(
                    class_1294.field_5909,
                    BoogieConfig.BARRAGE_INTERVAL + 4, 1));
            TechniqueCombat.hit(caster, this, target, damage);
            // Pushes away from the caster's new position, which is where the target stood a moment
            // ago.
            TechniqueCombat.pushAway(target, self.method_19538(), 0.4, 0.15);
            return true;
        });
    }

    @Override
    public double getAiRange() {
        // A fixed 10 blocks, not tied to CLAP_RANGE, although each run still needs the target
        // within that range.
        return 10;
    }
}
