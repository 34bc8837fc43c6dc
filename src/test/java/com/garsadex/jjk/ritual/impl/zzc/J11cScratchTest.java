package com.garsadex.jjk.ritual.impl.zzc;

import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class J11cScratchTest {
    @Test
    void scratch() {
        Cast.setUp("body_transfer");
        System.out.println("G " + Host.run("give minecraft:diamond_sword 1"));
        System.out.println("A " + Host.run("/ce npc ratio 1 1") + Host.run("entities"));
        var s = (net.minecraft.class_1309) Host.entity(Host.run("entities").replaceAll("(?s).*#(\\d+) jjk:sorcerer.*", "$1"));
        ((net.minecraft.class_1308) s).method_5977(true);
        Host.run("tick 5");
        for (int i = 0; i < 4; i++) {
            s.method_6033(1f);
            System.out.println("B" + i + " hp=" + s.method_6032() + " " + Host.run("attack " + s.method_5628()) + " hpA=" + s.method_6032() + " cd=" + Host.player.method_7261(0.5f) + Host.run("tick 5") + " hp=" + s.method_6032() + " alive=" + s.method_5805());
        }
    }
}
