/*
 * Presses the mod's key bindings through Host and checks the state each one changes in the
 * player's cursed data and in JjkHudState. The bindings cover reinforcement, RCT on self or a
 * target, sensing, guard, toggle and hold abilities, slot stepping and wheel scrolling, list
 * switching versus peeking, charge cancel, HUD mode cycling and saving, the no-arts message,
 * effort and the stats screen. sorcerer applies one fixed limitless-ready setup, lets 200 ticks
 * pass and returns the server component. Tests that flip a toggle, hold a key or sneak undo it
 * before they end, and the HUD mode test cycles back to where it began.
 */
package com.garsadex.jjk.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class KeyInputHandlerTest {

    private static PlayerCursedData sorcerer(String technique) {
        for (String line : new String[] {"/ce origin sorcerer", "/ce species human", "/ce technique set " + technique, "/ce grade set 5", "/ce mastery set 10",
                "/ce level set 50", "/ce setstat rct 100", "gamerule doMobSpawning false", "/ce set 5000", "tick 200"}) Host.run(line);
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
    }

    @Test
    void rTogglesReinforcement() {
        PlayerCursedData data = sorcerer("limitless");
        boolean before = data.isReinforcementActive();
        // Two presses bring the flag back to its start, whichever value that was.
        Host.run("key toggle_reinforcement");
        assertEquals(!before, data.isReinforcementActive());
        Host.run("key toggle_reinforcement");
        assertEquals(before, data.isReinforcementActive());
    }

    @Test
    void cHeldHealsAndShiftCHealsTheTarget() {
        PlayerCursedData data = sorcerer("limitless");
        Host.run("keydown rct_heal");
        // keydown alone heals oneself, so the external flag is false.
        assertTrue(data.isRCTActive());
        assertFalse(data.isRctExternal());
        // Sneaking while the key is held turns healing onto the target; RCT must stop after keyup,
        // checked once sneak is off.
        Host.run("sneak on");
        assertTrue(data.isRctExternal());
        Host.run("keyup rct_heal");
        Host.run("sneak off");
        assertFalse(data.isRCTActive());
    }

    @Test
    void xHeldSensesAndReadsTheAimedCurse() {
        PlayerCursedData data = sorcerer("limitless");
        // Expanded mode is set directly so the HUD shows the aimed-curse reading, with sensing and
        // control at 50.
        JjkHudState.hudMode = JjkHudState.HudMode.EXPANDED;
        Host.run("/ce setstat sensing 50");
        Host.run("/ce setstat control 50");
        // Six eyes is removed so the Ciempiés text can only come from sensing.
        Host.run("/ce trait remove six_eyes");
        String id = Host.run("summon jjk:ciempies_maldito 0.5 64 4.5").replaceAll("(?s).*#(\\d+).*", "$1");
        Host.run("keydown sensing");
        class_243 at = Host.entity(id).method_5829().method_1005();
        Host.run("look " + at.field_1352 + " " + at.field_1351 + " " + at.field_1350);
        Host.run("tick 5");
        assertTrue(data.isSensingActive());
        String hud = Host.run("hud");
        Host.run("keyup sensing");
        Host.entity(id).method_31472();
        assertFalse(data.isSensingActive());
        assertTrue(hud.contains("Ciempiés"), hud);
    }

    @Test
    void bHeldGuards() {
        PlayerCursedData data = sorcerer("limitless");
        Host.run("keydown guard");
        assertTrue(data.isGuardActive());
        Host.run("keyup guard");
        assertFalse(data.isGuardActive());
    }

    @Test
    void vSwitchesToggleAndHoldsHoldAbility() {
        PlayerCursedData data = sorcerer("limitless");
        Host.run("/ce technique select 0");
        // Slot 0 is a toggle ability: each press flips Infinito on or off.
        Host.run("key use_ability");
        assertTrue(data.getCasterData().technique().isToggleActive("Infinito"));
        Host.run("key use_ability");
        assertFalse(data.getCasterData().technique().isToggleActive("Infinito"));
        // Slot 4 is a hold ability: Azul Dirigido stays active only while the key is down, and
        // releasing it ends it.
        Host.run("/ce technique select 4");
        Host.run("keydown use_ability");
        Host.run("tick 5");
        assertTrue(data.getCasterData().technique().isToggleActive("Azul Dirigido"));
        Host.run("keyup use_ability");
        assertFalse(data.getCasterData().technique().isToggleActive("Azul Dirigido"));
    }

    @Test
    void gStepsShiftGStepsBackAndGWithWheelScrolls() {
        PlayerCursedData data = sorcerer("limitless");
        Host.run("/ce technique select 2");
        // From slot 2 a plain press steps forward to 3.
        Host.run("key ability_wheel");
        assertEquals(3, data.getSelectedAbilitySlot());
        Host.run("sneak on");
        assertTrue(data.getCasterData().combat().isAltHeld());
        // With sneak held, alt counts as held and the press steps back, from 3 to 2.
        Host.run("key ability_wheel");
        Host.run("sneak off");
        assertFalse(data.getCasterData().combat().isAltHeld());
        assertEquals(2, data.getSelectedAbilitySlot());
        Host.run("keydown ability_wheel");
        // While the wheel key is held, each scroll of -1 moves one slot forward, so two scrolls go
        // from 2 to 4.
        Host.run("scroll -1");
        Host.run("scroll -1");
        Host.run("keyup ability_wheel");
        assertEquals(4, data.getSelectedAbilitySlot());
    }

    @Test
    void zSwitchesTheListAndHoldingItOnlyPeeks() {
        sorcerer("limitless");
        // A tap switches to ARTS, and a second tap returns to TECHNIQUE.
        Host.run("key switch_list");
        assertEquals(JjkHudState.AbilityList.ARTS, JjkHudState.activeList);
        Host.run("key switch_list");
        // Holding the key shows ARTS only while held; after 8 ticks and release, the list is back
        // on TECHNIQUE.
        Host.run("keydown switch_list");
        assertEquals(JjkHudState.AbilityList.ARTS, JjkHudState.activeList);
        Host.run("tick 8");
        Host.run("keyup switch_list");
        assertEquals(JjkHudState.AbilityList.TECHNIQUE, JjkHudState.activeList);
    }

    @Test
    void zDuringAChargeCancelsIt() {
        PlayerCursedData data = sorcerer("limitless");
        Host.run("/ce technique select 1");
        Host.run("keydown use_ability");
        Host.run("tick 3");
        assertTrue(data.getCasterData().combat().isChargingNow());
        // Pressing switch_list mid-charge must end the charge, read before the key is released.
        // The second switch_list returns the list, and chargeTicks must then be 0.
        Host.run("key switch_list");
        boolean charging = data.getCasterData().combat().isChargingNow();
        Host.run("keyup use_ability");
        Host.run("key switch_list");
        assertFalse(charging);
        assertEquals(0, JjkHudState.chargeTicks);
    }

    @Test
    void hCyclesTheHudModeAndSavesIt() throws Exception {
        sorcerer("limitless");
        JjkHudState.HudMode before = JjkHudState.hudMode;
        String seen = Host.run("key hud_mode");
        JjkHudState.HudMode now = JjkHudState.hudMode;
        // Four modes cycle, so the ordinal goes to (ordinal + 1) mod 4, e.g. from 3 back to 0; the
        // action bar shows the new mode's label.
        assertEquals((before.ordinal() + 1) % 4, now.ordinal());
        assertTrue(seen.contains("[action bar] HUD: " + now.label), seen);
        // jjk-client.json must hold the enum name of the new mode, not its label.
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("jjk-client.json"))
                .contains("\"hudMode\": \"" + now.name() + "\""));
        while (JjkHudState.hudMode != before) Host.run("key hud_mode"); // the saved mode outlives the run
    }

    @Test
    void vWithoutArtsSaysSoOnTheActionBar() {
        // A level 1 sorcerer with no further setup has no active arts, so use_ability on the arts
        // list shows the no-arts message.
        for (String l : new String[] {"/ce origin sorcerer", "/ce level set 1", "tick 30"}) Host.run(l);
        Host.run("key switch_list");
        String v = Host.run("key use_ability");
        Host.run("key switch_list");
        assertTrue(v.contains("[action bar] Aún no tienes Artes Jujutsu activas."), v);
    }

    @Test
    void altWheelAndArrowsChangeEffort() {
        PlayerCursedData data = sorcerer("limitless");
        // effort_up and 20 ticks run before the start value is read; effort_down then lowers it by
        // 10, e.g. 100 to 90.
        Host.run("key effort_up");
        Host.run("tick 20");
        int start = data.getEffortPercent();
        Host.run("key effort_down");
        assertEquals(start - 10, data.getEffortPercent());
        // Holding effort_modifier turns a scroll of 1 into a 10-point rise, bringing effort back
        // to the start value.
        Host.run("keydown effort_modifier");
        Host.run("scroll 1");
        Host.run("keyup effort_modifier");
        assertEquals(start, data.getEffortPercent());
    }

    @Test
    void kOpensTheStatsScreen() {
        sorcerer("limitless");
        // The view_stats output must name StatsScreen as the screen that opened.
        assertTrue(Host.run("key view_stats").contains("[screen] StatsScreen"));
        Host.run("close");
    }
}
