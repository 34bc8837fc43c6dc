/*
 * In-game tests for the mod's blocks. Each test drives the player through Host commands (tp, give,
 * use, tick) at its own far-off coordinates, then checks block states, block-entity fields,
 * inventory counts or entities in the player's world. The BeforeEach resets the origin to
 * sorcerer, and several tests send the player back to 0.5 64 0.5. Tests that spawn curses, a boss
 * or vexes discard them so later tests start clear.
 */
package com.garsadex.jjk.block;

import static org.junit.jupiter.api.Assertions.*;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.item.custom.early.EarlyItemsConfig;
import com.garsadex.jjk.item.custom.gestation.GestationConfig;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5455;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class BlocksTest {
    @BeforeEach
    void sorcerer() {
        Host.run("/ce origin sorcerer");
    }

    static PlayerCursedData data() { return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player); }
    static class_3218 world() { return Host.player.method_51469(); }

    @Test
    void ceTanksPoolTheirStorageAndTakeCeOrResidue() {
        Host.run("/ce origin sorcerer");
        Host.run("tp 1020.5 64 20.5");
        Host.run("give jjk:ce_tank 2");
        // Using a tank on the block at y 63 places it at y 64. The two tanks side by side must
        // form one group of size 2.
        Host.run("use block 1022 63 20");
        Host.run("use block 1023 63 20");
        class_2338 a = new class_2338(1022, 64, 20);
        assertEquals(2, CeTankBlock.group(world(), a).size());
        Host.run("give jjk:cursed_residue 2");
        Host.run("use block 1023 64 20");
        // One residue fills the group with exactly RESIDUE_TANK_CE and leaves one of the two in
        // the main hand.
        assertEquals(GestationConfig.RESIDUE_TANK_CE, CeTankBlock.total(CeTankBlock.group(world(), a)));
        assertEquals(1, Host.player.method_6047().method_7947());
        Host.run("give jjk:cursed_tester");
        Host.run("/ce set 200");
        // With the tester in hand, a use moves CE from the player into the pool. The pool grows
        // past the residue amount and the player's CE drops below 200.
        Host.run("use block 1022 64 20");
        assertTrue(CeTankBlock.total(CeTankBlock.group(world(), a)) > GestationConfig.RESIDUE_TANK_CE);
        assertTrue(data().getCurrentCE() < 200);
        Host.run("sneak on");
        // Sneaking turns the use into opening the tank screen instead of a transfer.
        assertTrue(Host.run("use block 1022 64 20").contains("CeTankScreen"));
        Host.run("sneak off");
        float before = CeTankBlock.total(CeTankBlock.group(world(), a));
        Host.run("/ce set 300");
        Host.run("click +100");
        // Clicking +100 with 300 CE must add 100 to the pool, checked within 0.5.
        assertEquals(before + 100, CeTankBlock.total(CeTankBlock.group(world(), a)), 0.5);
        Host.run("close");
        Host.run("tp 0.5 64 0.5");
    }

    @Test
    void aBrokenTankHandsItsCeToTheTankBesideIt() {
        Host.run("tp 1030.5 64 20.5");
        Host.run("give jjk:ce_tank 2");
        Host.run("use block 1032 63 20");
        Host.run("use block 1033 63 20");
        Host.run("give jjk:cursed_residue");
        Host.run("use block 1032 64 20");
        // Breaking the second tank must leave the remaining tank's group holding the full residue
        // amount.
        Host.run("fill 1033 64 20 1033 64 20 minecraft:air");
        assertEquals(GestationConfig.RESIDUE_TANK_CE, CeTankBlock.total(CeTankBlock.group(world(), new class_2338(1032, 64, 20))), 0.01);
    }

    @Test
    void bossAltarWakesItsGuardianOnlyForASpecialGradeAndLeavesAChest() {
        Host.run("tp 969.5 64 0.5");
        Host.run("give jjk:boss_altar");
        Host.run("use block 968 63 0");
        class_2338 altar = new class_2338(968, 64, 0);
        // The altar's BOSS property is set directly to MAKI before any use.
        world().method_8652(altar, world().method_8320(altar).method_11657(BossAltarBlock.BOSS, BossAltarBlock.Boss.MAKI), 3);
        Host.run("/ce grade set 0");
        Host.run("use block 968 64 0");
        // At grade 0 the use wakes no boss; at grade 5 the same use must spawn one.
        assertTrue(world().entityList().stream().noneMatch(e -> e instanceof JjkBossEntity));
        Host.run("/ce grade set 5");
        Host.run("use block 968 64 0");
        JjkBossEntity boss = (JjkBossEntity) world().entityList().stream().filter(e -> e instanceof JjkBossEntity).findFirst().orElseThrow();
        // Killing the boss with a player attack source must leave a chest somewhere in the 17 × 3
        // × 17 box around the altar.
        boss.method_6078(world().method_48963().method_48802(Host.player));
        boolean chest = false;
        for (class_2338 p : class_2338.method_10097(new class_2338(960, 64, -8), new class_2338(976, 66, 8)))
            chest |= world().method_8320(p).method_27852(class_2246.field_10034);
        assertTrue(chest);
        boss.method_31472();
        Host.run("tp 0.5 64 0.5");
    }

    @Test
    void geodeGrowsChargedFragmentsThatAUseCollects() {
        Host.run("tp 988.5 64 -13.5");
        Host.run("give jjk:cursed_geode");
        Host.run("use block 988 63 -12");
        CursedGeodeBlock.Entity geode = (CursedGeodeBlock.Entity) world().method_8321(new class_2338(988, 64, -12));
        // Progress is set three ticks short of GEODE_TICKS, so five ticks are enough to finish one
        // fragment.
        geode.progress = EarlyItemsConfig.GEODE_TICKS - 3;
        Host.run("tick 5");
        assertEquals(1, geode.stored);
        int before = Host.player.method_31548().method_18861(com.garsadex.jjk.item.JjkItems.CHARGED_FRAGMENT);
        Host.run("use block 988 64 -12");
        assertEquals(before + 1, Host.player.method_31548().method_18861(com.garsadex.jjk.item.JjkItems.CHARGED_FRAGMENT));
        assertEquals(0, geode.stored);
    }

    @Test
    void residueCoreSpawnsCursesNearAPlayer() {
        Host.run("tp 1060.5 64 60.5");
        // Curses already in the world are discarded first, so only a curse spawned by the core can
        // pass the check.
        for (class_1297 e : world().entityList()) if (e instanceof CurseEntity) e.method_31472();
        Host.run("give jjk:residue_core");
        Host.run("use block 1062 63 60");
        Host.run("tick 50");
        class_243 core = new class_243(1062.5, 64, 60.5);
        // After 50 ticks, some curse must stand within 8 blocks of the core block's centre.
        assertTrue(world().entityList().stream().anyMatch(e -> e instanceof CurseEntity && e.method_19538().method_1022(core) < 8));
        for (class_1297 e : world().entityList()) if (e instanceof CurseEntity) e.method_31472();
        Host.run("tp 0.5 64 0.5");
    }

    @Test
    void structureMarkerSpawnsItsEntityAndGoes() {
        class_2338 pos = new class_2338(1014, 64, -14);
        world().method_8652(pos, JjkBlocks.STRUCTURE_MARKER.method_9564(), 3);
        class_2487 nbt = new class_2487();
        nbt.method_10582("Spawn", "minecraft:vex");
        nbt.method_10569("Count", 2);
        // The marker reads Spawn and Count from this NBT. After one tick it must be air, with
        // exactly two more vexes than before.
        world().method_8321(pos).method_58690(nbt, class_5455.field_40585);
        long vexes = world().entityList().stream().filter(e -> e.method_5864() == net.minecraft.class_1299.field_6059).count();
        Host.run("tick 1");
        assertTrue(world().method_8320(pos).method_26215());
        assertEquals(vexes + 2, world().entityList().stream().filter(e -> e.method_5864() == net.minecraft.class_1299.field_6059).count());
        world().entityList().stream().filter(e -> e.method_5864() == net.minecraft.class_1299.field_6059).toList().forEach(class_1297::method_31472);
    }

    @Test
    void unownedBarrierVeilAndEmptySkyPlatformRemoveThemselves() {
        class_2338 barrier = new class_2338(1030, 70, -30), veil = new class_2338(1031, 70, -30), sky = new class_2338(1032, 70, -30);
        world().method_8652(barrier, DomainBarrierBlock.styled(DomainStyle.values()[0], false), 3);
        world().method_8652(veil, JjkBlocks.VEIL.method_9564(), 3);
        world().method_8652(sky, JjkBlocks.SKY_PLATFORM.method_9564(), 3);
        Host.run("tick 1");
        // The unowned barrier survives one tick but is gone after 46, as is the sky platform. The
        // veil is only checked after 106 ticks in total.
        assertFalse(world().method_8320(barrier).method_26215());
        Host.run("tick 45");
        assertTrue(world().method_8320(barrier).method_26215());
        assertTrue(world().method_8320(sky).method_26215());
        Host.run("tick 60");
        assertTrue(world().method_8320(veil).method_26215());
    }

    @Test
    void chalkMarkBreaksWithoutAFloor() {
        Host.run("tp 1008.5 64 -21.5");
        Host.run("give jjk:calcite_chalk");
        Host.run("use block 1008 63 -20");
        class_2338 mark = new class_2338(1008, 64, -20);
        assertTrue(world().method_8320(mark).method_27852(JjkBlocks.CHALK_MARK));
        world().method_8652(mark.method_10074(), class_2246.field_10124.method_9564(), 3);
        // Removing the floor must remove the mark at once, with no tick in between.
        assertTrue(world().method_8320(mark).method_26215());
        // The floor block is put back so the spot is ready for other runs.
        world().method_8652(mark.method_10074(), class_2246.field_10340.method_9564(), 3);
    }
}
