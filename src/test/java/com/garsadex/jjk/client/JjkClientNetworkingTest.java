package com.garsadex.jjk.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.arts.impl.AuraBurstArt;
import net.minecraft.class_1297;
import net.minecraft.class_4587;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkClientNetworkingTest {

    private static PlayerCursedData sorcerer(String technique) {
        for (String line : new String[] {"gamerule doMobSpawning false", "/ce technique set " + technique,
                "/ce grade set 5", "/ce mastery set 10", "/ce level set 50", "/ce set 5000", "tick 100"}) Host.run(line);
        JjkHudState.activeList = JjkHudState.AbilityList.TECHNIQUE;
        JjkHudState.hudMode = JjkHudState.HudMode.EXPANDED;
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
    }

    private static PlayerCursedData onClient() {
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.client.field_1724);
    }

    @Test
    void energyRegenReachesTheClientHud() {
        PlayerCursedData data = sorcerer("limitless");
        Host.run("/ce set 100");
        Host.run("tick 40");
        assertTrue(data.getCurrentCE() > 100);
        assertEquals(data.getCurrentCE(), onClient().getCurrentCE(), 0.01);
        assertTrue(Host.run("hud").contains(Math.round(data.getCurrentCE()) + " / "));
    }

    @Test
    void masteryRankUpShowsAToast() {
        sorcerer("limitless");
        Host.run("/ce mastery set 1");
        assertTrue(Host.run("/ce mastery add 100000").contains("[toast] 350,7 ¡Maestría M10!"));
    }

    @Test
    void sixEyesReadTheAimedCurse() {
        sorcerer("limitless");
        Host.run("/ce trait add six_eyes");
        String id = Host.run("summon jjk:ciempies_maldito 0.5 64 4.5").replaceAll("(?s).*#(\\d+).*", "$1");
        Host.run("look 0.5 65 4.5");
        Host.run("tick 10");
        String hud = Host.run("hud");
        Host.run("/ce trait remove six_eyes");
        Host.entity(id).method_31472();
        assertTrue(hud.contains("◉ Ciempiés Maldito"), hud);
    }

    @Test
    void revealingTheTechniqueFlashesItsTitle() {
        sorcerer("limitless");
        Host.run("key switch_list");
        Host.run("/ce technique select 0");
        Host.player.method_31549();
        JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).setSelectedArtSlot(2);
        Host.run("tick 1");
        Host.run("key use_ability");
        Host.run("tick 5");
        String hud = Host.run("hud");
        Host.run("key switch_list");
        assertTrue(hud.contains("「術式開示」"), hud);
    }

    @Test
    void blueCollapseShakesTheCameraAndSpawnsItsParticles() {
        sorcerer("limitless");
        Host.run("/ce technique select 1");
        int particles = Host.client.field_1687.standinParticleCount();
        Host.run("key use_ability 20");
        Host.run("tick 30");
        class_4587 camera = new class_4587();
        CameraShake.apply(camera, 0f);
        assertFalse(camera.method_23760().method_23761().properties() == 0
                && camera.method_23760().method_23761().equals(new org.joml.Matrix4f()));
        assertTrue(Host.client.field_1687.standinParticleCount() > particles);
    }

    @Test
    void auraBurstInterruptsTheChargeOnTheClient() {
        PlayerCursedData data = sorcerer("limitless");
        Host.run("/ce technique select 1");
        Host.run("keydown use_ability");
        Host.run("tick 5");
        assertTrue(JjkHudState.chargeTicks > 0);
        AuraBurstArt.interrupt(Host.player);
        Host.run("tick 1");
        boolean charging = data.getCasterData().combat().isChargingNow();
        Host.run("keyup use_ability");
        assertEquals(0, JjkHudState.chargeTicks);
        assertFalse(charging);
    }

    @Test
    void summonedShikigamiRisesFromTheShadow() {
        sorcerer("ten_shadows");
        Host.run("/ce technique select 0");
        Host.run("key use_ability");
        class_1297 dog = Host.player.method_51469().entityList().stream()
                .filter(e -> e.method_5864().toString().contains("shadow_dog")).findFirst().orElseThrow();
        double sunk = ShadowSinkFx.offset(dog, 0f);
        Host.run("key use_ability");
        Host.run("tick 40");
        assertTrue(sunk > 0);
    }
}
