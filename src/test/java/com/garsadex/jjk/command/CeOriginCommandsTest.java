/*
 * Checks the /ce commands for origin, Sukuna fingers, host, species, traits and energy colour,
 * comparing each reply with the PlayerCursedData fields. Unknown ids are refused with a message
 * and leave the previous value. Tests that change origin or host set the player back to a plain
 * sorcerer at the end.
 */
package com.garsadex.jjk.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkSpecies;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.cursed.vessel.JjkHost;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CeOriginCommandsTest {

    private static PlayerCursedData data() {
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
    }

    @Test
    void originSwitchesTheBirthAndBodyRestriction() {
        // "heavenly" sets HEAVENLY_RESTRICTION, while "body" keeps SORCERER and adds the body
        // restriction; returning to sorcerer removes it.
        assertTrue(Host.run("/ce origin heavenly").contains("Origen: heavenly"));
        assertEquals(PlayerOrigin.HEAVENLY_RESTRICTION, data().getOrigin());
        Host.run("/ce origin body");
        assertEquals(PlayerOrigin.SORCERER, data().getOrigin());
        assertTrue(data().hasBodyRestriction());
        Host.run("/ce origin sorcerer");
        assertFalse(data().hasBodyRestriction());
        assertTrue(Host.run("/ce origin nobody").contains("Origen desconocido: nobody"));
        assertEquals(PlayerOrigin.SORCERER, data().getOrigin());
    }

    @Test
    void fingersAndHostOnlyForAVessel() {
        Host.run("/ce origin sorcerer");
        // A sorcerer is refused both fingers and a host; after switching to vessel, the host is
        // cleared before fingers are set.
        assertTrue(Host.run("/ce fingers 3").contains("Solo una Vasija Potencial puede llevar dedos"));
        assertTrue(Host.run("/ce host ryu").contains("Solo una Vasija Potencial tiene anfitrión"));
        Host.run("/ce origin vessel");
        Host.run("/ce host none");
        Host.run("/ce fingers 3");
        assertEquals(3, data().getSukunaFingers());
        // The finger count is shown out of 20.
        assertTrue(Host.run("/ce fingers").contains("Dedos de Sukuna: 3/20"));
        assertTrue(Host.run("/ce host ryu").contains("Anfitrión: Ryu Ishigori"));
        assertEquals(JjkHost.RYU, data().getHost());
        // Setting host ryu also sets the technique to jjk:granite_blast.
        assertEquals("jjk:granite_blast", data().getTechniqueId());
        // Once a host is set, fingers are refused; an unknown host leaves RYU in place.
        assertTrue(Host.run("/ce fingers 4").contains("Esta Vasija ya tiene otro anfitrión"));
        assertTrue(Host.run("/ce host nadie").contains("Anfitrión desconocido: nadie"));
        assertEquals(JjkHost.RYU, data().getHost());
        // The host is cleared before the origin goes back to sorcerer.
        Host.run("/ce host none");
        Host.run("/ce origin sorcerer");
    }

    @Test
    void speciesAndTraitsAreSetByIdAndRefusedWhenUnknownOrRestricted() {
        Host.run("/ce origin sorcerer");
        // Ids are given in English and replies name them in Spanish, e.g. hybrid → Híbrido.
        assertTrue(Host.run("/ce species hybrid").contains("Especie: Híbrido"));
        assertEquals(JjkSpecies.HYBRID, data().getSpecies());
        assertTrue(Host.run("/ce species elfo").contains("Especie desconocida: elfo"));
        assertTrue(Host.run("/ce trait add six_eyes").contains("Rasgo añadido: Seis Ojos"));
        assertTrue(data().hasTrait(JjkTrait.SIX_EYES));
        assertTrue(Host.run("/ce trait remove six_eyes").contains("Rasgo quitado: Seis Ojos"));
        assertFalse(data().hasTrait(JjkTrait.SIX_EYES));
        assertTrue(Host.run("/ce trait add alas").contains("Rasgo desconocido: alas"));
        // Species is reset to human before heavenly origin, so the refused change can be checked
        // against HUMAN.
        Host.run("/ce species human");
        Host.run("/ce origin heavenly");
        assertTrue(Host.run("/ce species curse").contains("no puede ser una maldición"));
        assertTrue(Host.run("/ce trait add six_eyes").contains("no tiene rasgos innatos"));
        assertEquals(JjkSpecies.HUMAN, data().getSpecies());
        Host.run("/ce origin sorcerer");
    }

    @Test
    void colorShowsAndSetsThePaletteIndex() {
        assertTrue(Host.run("/ce color set 4").contains("Color de energía: Verde"));
        assertEquals(4, data().getCeColorIndex());
        assertTrue(Host.run("/ce color").contains("Color de tu energía: Verde (4)"));
        // The colour argument has an upper bound of 11; 99 is rejected before the command runs,
        // and index 4 stays.
        assertTrue(Host.run("/ce color set 99").contains("Integer must not be more than 11, found 99"));
        assertEquals(4, data().getCeColorIndex());
    }
}
