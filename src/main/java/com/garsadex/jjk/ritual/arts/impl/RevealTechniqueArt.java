/*
 * Grants the caster a timed power bonus in exchange for announcing its ritual technique's name and
 * description to nearby players. The art is offered only when JjkPassiveArts.knowsReveal accepts
 * the caster, and it fires instantly. Execution does nothing without a technique; otherwise it
 * first stores REVEAL_DURATION as the reveal counter in the combat data and marks the caster
 * dirty, then sends chat, flash titles, floor waves and a sound. The AI picks it only while that
 * counter reads zero.
 */
package com.garsadex.jjk.ritual.arts.impl;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.handler.JjkPassiveArts;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.arts.ArtAbility;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.TechniqueFlash;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Revelación de técnica. Explicas tu técnica a los presentes: a cambio,
 * tus habilidades salen con un bono de potencia durante un tiempo.
 * Magnitudes tuneables en {@code JjkConfig.Arts.REVEAL_*}.
 */
public class RevealTechniqueArt extends ArtAbility {

    public RevealTechniqueArt() {
        super("Revelación de técnica", JjkConfig.Arts.REVEAL_COST, JjkConfig.Arts.REVEAL_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public boolean isAvailableFor(JjkCaster caster) {
        return JjkPassiveArts.knowsReveal(caster);
    }

    /**
     * Seconds come from dividing the tick duration by 20, so a 200-tick duration is shown as 10 s.
     */
    @Override
    public String getDescription() {
        // El bono se muestra en %.
        return "Explicas tu técnica a todos los que estén cerca: a cambio, tus habilidades "
                + "salen con +" + Math.round(JjkConfig.Arts.REVEAL_BONUS * 100.0F) + " % de potencia durante "
                + JjkConfig.Arts.REVEAL_DURATION / 20 + " s.";
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        RitualTechnique ritual = caster.technique();
        // Returning here skips the reveal counter as well, so a caster with no technique gains no
        // bonus and nobody is told anything.
        if (ritual == null) {
            return;
        }
        // The counter is set, not added to, so revealing again while a reveal is active restarts
        // it at the full duration instead of extending it.
        caster.data().combat().setRevealTicks(JjkConfig.Arts.REVEAL_DURATION);
        caster.markDirty();

        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        class_2561 line = class_2561.method_43470("§8[§dRevelación§8] §f" + self.method_5477().getString()
                + "§7 revela su técnica: §d" + ritual.getDisplayName() + "§7 — " + ritual.getDescription());
        // The squared distance is compared against the radius squared; a radius of 16 accepts
        // players up to 256. A player caster is at distance zero and so also receives the line.
        for (class_3222 p : world.method_18766(q -> q.method_5858(self)
                <= JjkConfig.Arts.REVEAL_RADIUS * JjkConfig.Arts.REVEAL_RADIUS)) {
            p.method_7353(line, false);
        }
        caster.feedback(class_2561.method_43470("§d✦ Técnica revelada §7— +"
                + Math.round(JjkConfig.Arts.REVEAL_BONUS * 100.0F) + " % de potencia "
                + JjkConfig.Arts.REVEAL_DURATION / 20 + " s"));

        // Anuncio a los que estén cerca: flash con el color del usuario
        // y olas de suelo de energía.
        for (class_3222 p : world.method_18766(q -> q.method_5858(self)
                <= JjkConfig.Arts.REVEAL_RADIUS * JjkConfig.Arts.REVEAL_RADIUS)) {
            // The player list is fetched again with the same filter, so the players who got the
            // chat line also get the flash title.
            TechniqueFlash.send(p, caster.energyColor(), TechniqueFlash.TITLE, 1f, "「術式開示」", ritual.getDisplayName());
        }
        TechniqueBeamEntity.spawnFloorWave(world, self.method_19538(), 4.0,
                caster.energyColor(), 14);
        TechniqueBeamEntity.spawnFloorWave(world, self.method_19538(), 3.4,
                0x140B1C, 14); // borde oscuro de la onda de energía
        // A null player argument means no listener is excluded, so the caster also hears the
        // sound.
        world.method_8396(null, self.method_24515(),
                class_3417.field_15119, class_3419.field_15248, 1f, 0.8f);
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // Solo si no hay una revelación activa.
        return caster.data().combat().getRevealTicks() == 0;
    }
}
