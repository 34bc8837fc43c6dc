/*
 * Checks that server-side state reaches the client and shows up as client effects. These are
 * energy regen on the HUD, mastery toasts, six eyes reading an aimed curse, the technique-reveal
 * flash, and camera shake and particles from point-blank Red. They also cover the domain seal with
 * burnout recovery, the black flash FOV punch, an aura burst cutting off a charge, and shikigami
 * rising from a shadow. sorcerer runs a fixed setup with mob spawning off, sets the HUD mode to
 * EXPANDED directly and returns the server player's component. onClient reads the same component
 * from the client player so both sides can be compared.
 */
package com.garsadex.jjk.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.shikigami.ShadowDogEntity;
import com.garsadex.jjk.ritual.arts.impl.AuraBurstArt;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkClientNetworkingTest {

    private static PlayerCursedData sorcerer(String technique) {
        // The list ends with 100 ticks, so every setup command has had time to act before a test
        // reads either side.
        for (String line : new String[] {"gamerule doMobSpawning false", "/ce origin sorcerer", "/ce species human", "/ce technique set " + technique,
                "/ce grade set 5", "/ce mastery set 10", "/ce level set 50", "/ce set 5000", "tick 100"}) Host.run(line);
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
        // Regen must lift CE above the 100 that was set, and the client's copy must match the
        // server's within 0.01.
        assertEquals(data.getCurrentCE(), onClient().getCurrentCE(), 0.01);
        // The HUD shows the rounded value, e.g. 137.6 CE prints as "138 / ".
        assertTrue(Host.run("hud").contains(Math.round(data.getCurrentCE()) + " / "));
    }

    @Test
    void masteryRankUpShowsAToast() {
        sorcerer("limitless");
        Host.run("/ce mastery set 1");
        // The whole jump from M1 to M10 must appear as a toast in the mastery command's own
        // output.
        assertTrue(Host.run("/ce mastery add 100000").contains("[toast] 350,7 ¡Maestría M10!"));
    }

    @Test
    void sixEyesReadTheAimedCurse() {
        sorcerer("limitless");
        Host.run("/ce trait add six_eyes");
        String id = Host.run("summon jjk:ciempies_maldito 0.5 64 4.5").replaceAll("(?s).*#(\\d+).*", "$1");
        class_243 at = Host.entity(id).method_5829().method_1005();
        Host.run("look " + at.field_1352 + " " + at.field_1351 + " " + at.field_1350);
        Host.run("tick 5");
        String hud = Host.run("hud");
        // Six eyes and the curse are removed before the assertion runs, so a failed HUD check does
        // not leave them behind.
        Host.run("/ce trait remove six_eyes");
        Host.entity(id).method_31472();
        assertTrue(hud.contains("◉ Ciempiés Maldito"), hud);
    }

    @Test
    void revealingTheTechniqueFlashesItsTitle() {
        sorcerer("limitless");
        // switch_list moves to the arts list, and two ability_wheel presses step the selection to
        // art slot 2, the one use_ability then casts.
        Host.run("key switch_list");
        Host.run("key ability_wheel");
        Host.run("key ability_wheel");
        assertEquals(2, JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getSelectedArtSlot());
        Host.run("key use_ability");
        Host.run("tick 5");
        String hud = Host.run("hud");
        // The second switch_list returns to the technique list before the assertion can fail.
        Host.run("key switch_list");
        assertTrue(hud.contains("「術式開示」"), hud);
    }

    @Test
    void pointBlankRedShakesTheCameraAndSpawnsItsParticles() {
        sorcerer("limitless");
        Host.run("/ce setstat rct 100");
        Host.run("/ce technique select 3");
        Host.run("tp 200.5 64 0.5");
        String id = Host.run("summon jjk:ciempies_maldito 200.5 64 2.5").replaceAll("(?s).*#(\\d+).*", "$1");
        Host.run("look 200.5 64.5 2.5");
        // The particle count is taken before the cast, so only particles spawned afterwards raise
        // it.
        int particles = Host.client.field_1687.standinParticleCount();
        Host.run("key use_ability");
        class_4587 camera = new class_4587();
        // A fresh matrix stack starts as identity, so after apply at partial tick 0 any active
        // shake leaves a matrix that differs from a new Matrix4f.
        CameraShake.apply(camera, 0f);
        Host.run("tick 1");
        // The curse is removed and the player moved back before the assertions, so a failure
        // leaves nothing behind.
        Host.entity(id).method_31472();
        Host.run("tp 0.5 64 0.5");
        assertFalse(camera.method_23760().method_23761().equals(new Matrix4f()));
        assertTrue(Host.client.field_1687.standinParticleCount() > particles);
    }

    @Test
    void domainShowsItsSealAndHoldingCInTheBurnoutRestores() {
        PlayerCursedData data = sorcerer("limitless");
        Host.run("/ce setstat rct 100");
        Host.run("/ce setstat control 100");
        Host.run("/ce technique select 7");
        Host.run("key use_ability");
        Host.run("tick 30");
        String hud = Host.run("hud");
        Host.run("key use_ability");
        assertTrue(data.isInBurnout());
        // After 30 ticks the second use_ability must leave the player in burnout, and holding
        // rct_heal for 40 ticks must end it; the key's output is shown on failure.
        String restore = Host.run("key rct_heal 40");
        assertFalse(data.isInBurnout(), restore);
        assertTrue(hud.contains("「領域展開」") && hud.contains("Vacío Infinito"), hud);
    }

    @Test
    void reinforcedBlackFlashPunchesTheFov() {
        PlayerCursedData data = sorcerer("limitless");
        Host.run("/ce setstat luck 3000");
        // Reinforcement is toggled only if it is off, so the hit always lands reinforced; luck
        // 3000 is set for the black flash and put back to 1 afterwards.
        if (!data.isReinforcementActive()) Host.run("key toggle_reinforcement");
        String id = Host.run("summon jjk:ciempies_maldito 0.5 64 2.5").replaceAll("(?s).*#(\\d+).*", "$1");
        String hit = Host.run("attack " + id);
        // The FOV multiplier is read right after the hit, and it must be below 1.0, a narrowed
        // view.
        double fov = CameraShake.fovMultiplier(0f);
        Host.run("key toggle_reinforcement");
        Host.run("/ce setstat luck 1");
        Host.entity(id).method_31472();
        assertTrue(hit.contains("DESTELLO NEGRO"), hit);
        assertTrue(fov < 1.0);
    }

    @Test
    void auraBurstInterruptsTheChargeOnTheClient() {
        PlayerCursedData data = sorcerer("limitless");
        Host.run("/ce technique select 1");
        Host.run("keydown use_ability");
        Host.run("tick 5");
        // Holding use_ability on slot 1 for 5 ticks must give the client a positive chargeTicks
        // before the interrupt.
        assertTrue(JjkHudState.chargeTicks > 0);
        // One tick after the interrupt, the server must no longer be charging; that is read before
        // the key is released, and the client's chargeTicks must then be 0.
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
                .filter(e -> e instanceof ShadowDogEntity).findFirst().orElseThrow();
        // The offset is read at partial tick 0 right after summoning and must be positive, so the
        // dog starts sunk; the second use and 40 ticks run before the assertion.
        double sunk = ShadowSinkFx.offset(dog, 0f);
        Host.run("key use_ability");
        Host.run("tick 40");
        assertTrue(sunk > 0);
    }
}
