/*
 * Drives a live game world through Host.run commands to check two block behaviours. A placed
 * cursed lightning rod pulls a kamutoke strike onto itself, and domain prop blocks differ in
 * collision while decor props turn to face whoever placed them. Each test starts from the sorcerer
 * origin set in the @BeforeEach hook and teleports back to 0.5 64 0.5 at the end, so the next test
 * begins from the same spot.
 */
package com.garsadex.jjk.block;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_1299;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class NewBlocksTest {
    @BeforeEach
    void sorcerer() {
        Host.run("/ce origin sorcerer");
    }

    /**
     * The world is reached through the host player, and every assertion below reads blocks and
     * entities from it.
     */
    static class_3218 world() { return Host.player.method_51469(); }

    @Test
    void cursedLightningRodDrawsKamutokeLightning() {
        Host.run("tp 1000.5 64 40.5");
        Host.run("give jjk:cursed_lightning_rod");
        // Using the block at y 63 puts the rod on top at 1004 64 44, so its centre is 1004.5,
        // 44.5, the point the strike is measured against.
        Host.run("use block 1004 63 44");
        Host.run("tick 25");
        Host.run("/ce set 5000");
        Host.run("give jjk:kamutoke");
        // The aim point 1006 64 46 lies two blocks off the rod in both x and z, so a strike within
        // 0.6 of the rod's centre shows it was drawn to the rod and did not land where aimed.
        Host.run("look 1006 64 46");
        Host.run("use");
        assertTrue(world().entityList().stream().anyMatch(e -> e.method_5864() == class_1299.field_6112
                && Math.abs(e.method_23317() - 1004.5) < 0.6 && Math.abs(e.method_23321() - 44.5) < 0.6));
        Host.run("tp 0.5 64 0.5");
    }

    @Test
    void domainPropsCollideWhenSolidAndDecorPropsFaceThePlacer() {
        class_2338 rock = new class_2338(980, 64, 30), corpse = new class_2338(982, 64, 30);
        world().method_8652(rock, DomainPropBlock.of(DomainProp.BOULDER, class_2350.field_11043), 3);
        world().method_8652(corpse, DomainPropBlock.of(DomainProp.CORPSE, class_2350.field_11043), 3);
        // Both props get the same direction constant; the boulder's block box must report a
        // collision (false) while the corpse's must report none (true).
        assertFalse(world().method_8587(null, new class_238(rock)));
        assertTrue(world().method_8587(null, new class_238(corpse)));
        Host.run("tp 979.5 64 26.5");
        // Looking from z 26.5 toward z 36 sets the placer's facing, and the gravestone at 979 64
        // 28 must then carry the same direction constant in FACING that the props above were
        // given.
        Host.run("look 979.5 64 36");
        Host.run("give jjk:gravestone");
        Host.run("use block 979 63 28");
        assertEquals(class_2350.field_11043, world().method_8320(new class_2338(979, 64, 28)).method_11654(DecorPropBlock.FACING));
        Host.run("tp 0.5 64 0.5");
    }
}
