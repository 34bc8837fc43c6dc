package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.ritual.caster.JjkCaster;

/**
 * Reparte el tick de las artes: guardia, refuerzo, regeneración maldita,
 * defensa de dominio, artes pasivas y zona (BF).
 */
public final class JjkArtsTicker {

    private JjkArtsTicker() {
    }

    /** Tick temprano de las artes. */
    public static void tick(JjkCaster caster) {
        CombatPart combat = caster.data().combat();

        // CE no fluye → no puede sostenerse la guardia
        if (combat.isGuardActive() && (caster.isEnergyBurnout() || caster.isCeLocked())) {
            // Guard needs flowing CE, so it is dropped while burnt out or CE-locked.
            JjkGuard.setActive(caster, false);
        }

        // The flag is read again after the check above, so the visual does not run for a guard
        // switched off this tick.
        if (combat.isGuardActive()) {
            JjkGuard.tickVisual(caster);
        }
        JjkReinforcement.tick(caster);
        JjkRct.tick(caster);
        JjkDomainDefense.tick(caster);
        JjkPassiveArts.tick(caster);
    }

    /** Tick tardío: cuenta atrás de la zona (BF) y refresco de modificadores. */
    public static void lateTick(JjkCaster caster) {
        JjkBlackFlash.tickZone(caster);

        // buffs cada 5 ticks
        if (caster.entity().field_6012 % 5 == 0) {
            JjkBuffManager.applyBuffs(caster);
        }
    }
}
