/*
 * Sets up the shared free-flight base with the Angel's own values: cost, grade, mastery and
 * cooldown from AngelConfig, a flat upkeep per second, its own fly speed and the light color for
 * the trail. Takeoff, flight and slow falling come from FlightAbility. This class adds only a
 * burst of sparks and a sound when the wings are switched on.
 */
package com.garsadex.jjk.ritual.impl.angel;

import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.FlightAbility;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Alas de Ángel (grado 2) — vuelo temático sobre la base compartida de vuelo libre ({@link FlightAbility}),
 * con mantenimiento, velocidad y color de estela propios del Ángel.
 */
public class AngelWingsAbility extends FlightAbility {

    public AngelWingsAbility() { super("Alas de Ángel", AngelConfig.WINGS_COST, AngelConfig.WINGS_GRADE, AngelConfig.WINGS_MASTERY, AngelConfig.WINGS_COOLDOWN); }

    @Override public float getUpkeepPerSecond(JjkCaster caster) { return AngelConfig.WINGS_UPKEEP; }
    @Override protected float flySpeed(JjkCaster caster) { return AngelConfig.WINGS_FLY_SPEED; }
    @Override protected int trailColor() { return AngelConfig.LIGHT_COLOR; }

    @Override public String getDescription() {
        return "Despliegas las alas del Ángel: vuelas libremente (salta dos veces para despegar). "
                + "Gasta CE por segundo; si se apagan en el aire, caes despacio.";
    }

    /**
     * Speed is shown relative to 0.05, the value treated as creative flight speed, so the default
     * 0.065 reads as 1.3. Upkeep is shown as the flat config value, with no stat reduction.
     */
    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Velocidad (creativo = 1)", "", c -> AngelConfig.WINGS_FLY_SPEED / 0.05f),
                ScalingValue.of("Mantenimiento", " CE/s", c -> AngelConfig.WINGS_UPKEEP));
    }

    /** Al desplegarlas, destello de chispas y sonido; al apagarlas, nada extra. */
    @Override public void onToggle(JjkCaster caster, boolean on) {
        // The base toggle runs first, so flight state is updated before the effects play. When
        // turning off, the early return leaves all cleanup to the base class.
        super.onToggle(caster, on);
        if (!on) return;
        class_1309 self = caster.entity();
        FxBatch.spawn(caster.serverWorld(), JjkParticles.spark(0xFFFFFF, 0.8f), self.method_23317(), self.method_23318() + 1.4, self.method_23321(), 24, 0.9, 0.4, 0.9, 0.04);
        caster.serverWorld().method_8396(null, self.method_24515(), class_3417.field_38370, class_3419.field_15248, 0.8f, 0.6f);
    }

    /**
     * A direct cast does nothing here, because all behaviour comes from the toggle, the upkeep and
     * the inherited flight logic.
     */
    @Override public void execute(JjkCaster caster, PowerContext ctx) {}
}
