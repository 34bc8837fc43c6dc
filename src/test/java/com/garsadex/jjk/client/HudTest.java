/*
 * Renders the HUD through the "hud" command and checks its text for several panels: the energy
 * panel, effort, reinforcement, the six eyes and sensing panels, the domain seal and enemy-domain
 * vignette, and the technique flash with queued action-bar messages. The sorcerer helper sets up a
 * strong sorcerer at 0.5 64 0.5 and presses hud_mode until JjkHudState reports EXPANDED, so each
 * test reads the expanded layout. The teardown waits 100 ticks so queued action-bar lines do not
 * spill into the next test's output.
 */
package com.garsadex.jjk.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.TechniqueFlash;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class HudTest {

    @AfterEach
    void letTheActionBarQueueDrain() {
        Host.run("tick 100");
    }

    private static PlayerCursedData data() {
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
    }

    private static void sorcerer(String technique) {
        Host.run("/ce origin sorcerer");
        Host.run("/ce grade set 5");
        Host.run("/ce mastery set 10");
        Host.run("/ce setstat all 200");
        Host.run("/ce technique set " + technique);
        Host.run("tp 0.5 64 0.5");
        // At most four presses: hud_mode cycles through four modes, so the loop reaches EXPANDED
        // from any start and cannot run forever.
        for (int i = 0; i < 4 && JjkHudState.hudMode != JjkHudState.HudMode.EXPANDED; i++) Host.run("key hud_mode");
    }

    @Test
    void energyHudShowsTechniqueEnergyEffortAndStatusCards() {
        sorcerer("ratio");
        Host.run("/ce set 300");
        String hud = Host.run("hud");
        assertTrue(hud.contains("Proporción 7:3 · M10") && hud.contains("Esf. 100%"), hud);
        // Current and max CE are printed with %.0f, with no decimals, so the HUD must show exactly
        // the numbers this format gives for the current data.
        assertTrue(hud.contains(String.format("%.0f / %.0f", data().getCurrentCE(), data().getMaxCE())), hud);
        // Each effort_down press lowers effort by 10 points, so 100% becomes 90%; effort_up then
        // puts it back for the rest of the test.
        Host.run("key effort_down");
        assertEquals(90, data().getEffortPercent());
        assertTrue(Host.run("hud").contains("Esf. 90%"));
        Host.run("key effort_up");
        boolean reinforced = data().isReinforcementActive();
        Host.run("key toggle_reinforcement");
        // The Reforzamiento label must follow the toggled state whichever way it started, and the
        // second toggle leaves reinforcement as it was found.
        assertEquals(!reinforced, Host.run("hud").contains("Reforzamiento"));
        Host.run("key toggle_reinforcement");
    }

    @Test
    void sixEyesAndSensingPanelsReadTheTarget() {
        sorcerer("ratio");
        Host.run("/ce trait add six_eyes");
        // The summon output carries the new entity's id after '#', and the regex keeps just those
        // digits, so "#123" yields "123".
        String id = Host.run("summon jjk:maldicion_rastrera 0.5 64 4.5").replaceAll("(?s).*#(\\d+).*", "$1");
        ((net.minecraft.class_1308) Host.entity(id)).method_5977(true);
        Host.run("look 0.5 64.5 4.5");
        Host.run("tick 10");
        assertTrue(Host.run("hud").contains("◉ Maldición Rastrera · Grado 4"));
        // Six eyes is removed before sensing is held, so the second reading, with its ▰ bar, must
        // come from the sensing panel.
        Host.run("/ce trait remove six_eyes");
        Host.run("keydown sensing");
        Host.run("tick 15");
        String hud = Host.run("hud");
        Host.run("keyup sensing");
        assertTrue(hud.contains("Sensing") && hud.contains("Maldición Rastrera · Grado 4  ▰"), hud);
        // The matching entities are gathered with toList first, so method_31472 runs over a
        // finished list and not while the stream walks the world.
        Host.player.method_51469().entityList().stream().filter(e -> !(e == Host.player))
                .filter(e -> e.method_5864().toString().contains("maldicion_rastrera")).toList()
                .forEach(class_1297::method_31472);
    }

    @Test
    void domainSealInfiniteVoidAndEnemyVignetteDraw() {
        sorcerer("limitless");
        Host.run("/ce set 100000");
        Host.run("/ce technique select 7");
        // The cast output and the HUD are joined into one string, since the seal and screen fill
        // may show up in either.
        String own = Host.run("key use_ability 60") + Host.run("hud");
        assertTrue(own.contains("「領域展開」") && own.contains("[screen fill]"), own);
        // The player's domain is closed and 40 ticks pass before the NPC's domain is cast, so the
        // later HUD shows only the enemy's.
        DomainManager.close(JjkCaster.of(Host.player));
        Host.run("tick 40");
        Host.run("/ce technique set ratio");
        Host.run("/ce grade set 1");
        // After the player drops to ratio at grade 1, /ce npc limitless 4 10 spawns a limitless
        // sorcerer. reduce((a, b) -> b) keeps the last matching entity in the list, which is taken
        // as the one just spawned.
        Host.run("/ce npc limitless 4 10");
        class_1309 npc = (class_1309) Host.player.method_51469().entityList().stream()
                .filter(e -> e.method_5864().toString().contains("sorcerer")).reduce((a, b) -> b).orElseThrow();
        JjkCaster jc = JjkCaster.of(npc);
        // The NPC casts ability 7 of jjk:limitless directly through AbilityExecutor.tryUse with
        // 100 as the last argument, and the call must report success.
        assertTrue(AbilityExecutor.tryUse(jc, TechniqueRegistry.get("jjk:limitless").getAbilities().get(7), 100));
        Host.run("tick 40");
        // The client player must give a non-null result for the INFINITE_VOID status effect once
        // the enemy domain has run for 40 ticks.
        assertNotNull(Host.client.field_1724.method_6112(JjkStatusEffects.INFINITE_VOID));
        String hud = Host.run("hud");
        // The fill colour must match # followed by any two hex digits and then 02030E; the post
        // shader line checks the desaturation pass as well.
        assertTrue(hud.contains("DOMINIO ENEMIGO") && hud.matches("(?s).*\\[screen fill].*#[0-9A-F]{2}02030E.*"), hud);
        assertTrue(hud.contains("post jjk:shaders/post/void_desaturate.json Saturation"), hud);
        DomainManager.close(jc);
        Host.run("tick 40");
        npc.method_31472();
    }

    @Test
    void techniqueFlashAndQueuedActionBarShow() {
        Host.start();
        // A FLASH sent with empty texts must still draw a screen fill one tick later.
        TechniqueFlash.send(Host.player, 0xE0102A, TechniqueFlash.FLASH, 1f, "", "");
        Host.run("tick 1");
        assertTrue(Host.run("hud").contains("[screen fill]"));
        // Two action-bar messages in the same tick: only the first shows at once, and the second
        // must appear within the next 100 ticks.
        Host.player.method_7353(class_2561.method_43470("primero"), true);
        Host.player.method_7353(class_2561.method_43470("segundo"), true);
        String seen = Host.run("tick 1");
        assertTrue(seen.contains("[action bar] primero") && !seen.contains("segundo"), seen);
        assertTrue(Host.run("tick 100").contains("[action bar] segundo"));
    }
}
