/*
 * Toggles a veil through JjkVeil: if the caster already has one, it is lowered; otherwise the art
 * tries to raise one. When raising fails, the caster is told and the cost is refunded. When it
 * succeeds, the chant is broadcast to players within 32 blocks and a sound plays. The radius and
 * duration shown to simulators both come from the caster's barrier stat, and the art is offered
 * only to casters JjkVeil.knows accepts.
 */
package com.garsadex.jjk.ritual.arts.impl;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.handler.JjkVeil;
import com.garsadex.jjk.ritual.arts.ArtAbility;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Velo: cúpula de oscuridad. Solo dejan pasar hechiceros; el resto choca contra una pared.
 * V alterna.
 */
public class VeilArt extends ArtAbility {

    public VeilArt() {
        super("Velo", JjkConfig.Arts.VEIL_COST, JjkConfig.Arts.VEIL_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public boolean isAvailableFor(JjkCaster caster) {
        return JjkVeil.knows(caster);
    }

    @Override
    public String getDescription() {
        return "«Surge de la oscuridad, más negro que la " +
                "negrura…». Levantas una cúpula negra enorme a tu alrededor. Solo los hechiceros la " +
                "cruzan: para mobs, maldiciones, jugadores sin energía y proyectiles es una pared. Dentro " +
                "se hace de noche y los mobs de fuera pierden de vista a quien está dentro. No daña ni rompe " +
                "nada: ocupa el aire y todo vuelve al retirarla. Dura y crece con tu Barrera. V otra vez para quitarla.";
    }

    /**
     * Duration is turned from ticks into seconds with floating division, so 300 ticks shows as
     * 15.0 s.
     */
    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Radio", " bloques",
                        c -> JjkVeil.radiusFor(c.barrier())),
                ScalingValue.of("Duración", " s",
                        c -> JjkVeil.durationFor(c.barrier()) / 20.0));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        // Checking for an existing veil first makes this a toggle, and the early return stops one
        // press from both lowering and raising.
        if (JjkVeil.has(caster)) {
            // Lowering gives no refund and sends no chant.
            JjkVeil.lower(caster);
            caster.feedback(class_2561.method_43470("§7Retiras tu velo."));
            return;
        }
        if (!JjkVeil.raise(caster)) {
            // Si no se pudo levantar, se avisa y se devuelve el coste.
            caster.message(class_2561.method_43470(
                    "§cNo se pudo levantar el velo (error al guardar la copia del terreno)."));
            // The refund amount comes from caster.abilityCost(this), not from VEIL_COST directly.
            caster.addCE(caster.abilityCost(this));
            return;
        }
        class_2561 chant = class_2561
                .method_43470("§8«§7Surge de la oscuridad, más negro que la negrura. " + "Purifica lo impuro." + "§8» §7— "
                        + self.method_5477().getString());
        // The chant range is a fixed 32 blocks (1024 squared) and does not depend on the veil's
        // own radius.
        for (class_3222 p : caster.serverWorld()
                .method_18766(q -> q.method_5858(self) <= 32 * 32)) {
            p.method_7353(chant, false);
        }
        caster.serverWorld()
                .method_8396(null, self.method_24515(), class_3417.field_14703, class_3419.field_15248, 1f,
                        0.5f);
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        return false; // la IA nunca levanta el velo
    }
}
