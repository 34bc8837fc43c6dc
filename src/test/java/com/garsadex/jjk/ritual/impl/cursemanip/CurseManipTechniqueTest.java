/*
 * Holds two curse manipulation scenarios at x 1300. The first absorbs a floating eye and stores
 * nine more curses directly. It selects rana_maldita through the sneaking menu and releases it as
 * an ally that targets what the player attacks and follows the player back. It then goes through
 * SHOT, CRUSH, FLY, DRAGON, SMALLPOX, PLAGUE, PARADE, the UZUMAKI extraction and EXTRACTED, and
 * finally opens and closes the Pandemonium domain. The second absorbs a flying curse, rides it,
 * and checks that it follows the look direction only while forward is held. Each ability depends
 * on curses stored in earlier steps.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CurseManipTechniqueTest {

    private static String cast(TechniqueAbility a) {
        return Cast.ability(a, 1, 30);
    }

    /**
     * Parses the id after '#' in the summon output. The id argument picks the entity type, and z
     * sets its distance along the x 1300.5 line.
     */
    private static class_1309 summon(String id, double z) {
        return (class_1309) Host.entity(Host.run("summon " + id + " 1300.5 64 " + z).replaceAll("(?s).*#(\\d+).*", "$1"));
    }

    @Test
    void absorbedCursesAreReleasedShotCrushedFlownAndFillThePandemonium() {
        PlayerCursedData data = Cast.sorcererAt("curse_manipulation", 1300);
        JjkCaster caster = JjkCaster.of(Host.player);
        class_1309 eye = summon("jjk:ojo_flotante", 3.5);
        ((class_1308) eye).method_5977(true);
        Host.run("look 1300.5 64.5 3.5");
        assertTrue(cast(CurseManipTechnique.ABSORB).contains("Absorbida: Ojo Flotante") && !eye.method_5805());
        assertTrue(CurseManipTechnique.stored(caster).contains("ojo_flotante"));
        // Stores nine curse ids directly, with dragon_arcoiris twice, so the later abilities have
        // curses to spend without absorbing each one.
        for (String id : new String[] {"dragon_arcoiris", "dragon_arcoiris", "kurourushi", "dios_viruela", "calamar_maldito",
                "mole_aplastante", "raya_maldita", "maldicion_rastrera", "rana_maldita"}) CurseManipTechnique.store(caster, id, true);
        // While sneaking, ABSORB opens GetoScreen. Scrolling, clicking the frog egg and then "Usar
        // con Liberar" selects rana_maldita for RELEASE.
        Host.run("sneak on");
        assertTrue(cast(CurseManipTechnique.ABSORB).contains("GetoScreen"));
        Host.run("scroll -5");
        Host.run("click rana_maldita_spawn_egg");
        Host.run("click Usar con Liberar");
        Host.run("close");
        Host.run("sneak off");
        assertTrue(CurseManipTechnique.selected(caster).equals("rana_maldita"));
        class_1309 dummy = summon("jjk:test_dummy", 6.5);
        Host.run("look 1300.5 65.5 6.5");
        assertTrue(cast(CurseManipTechnique.RELEASE).contains("Liberas") && Host.run("entities").contains("jjk:rana_maldita"));
        // The released frog is found as the first entity that GetoAllies.isAlly accepts.
        class_1308 frog = (class_1308) Host.player.method_51469().entityList().stream().filter(e -> GetoAllies.isAlly(e)).findFirst().get();
        Host.run("tp 1300.5 64 4.5"); // within reach whatever the released frog pushed
        // Attacking the dummy must make the frog take it as its target within 5 ticks.
        Host.run("attack " + dummy.method_5628());
        Host.run("tick 5");
        assertSame(dummy, frog.method_5968());
        // After the player moves to z 40, the frog must come back within 20 ticks to under 3
        // blocks, since 9 is the squared distance.
        Host.run("tp 1300.5 64 40");
        Host.run("tick 20");
        assertTrue(frog.method_5858(Host.player) < 9);
        Host.run("tp 1300.5 64 0.5");
        // The dummy is returned to z 6.5 because the frog fight may have moved it.
        dummy.method_5814(1300.5, 64, 6.5);
        Host.run("look 1300.5 65.5 6.5");
        cast(CurseManipTechnique.SHOT);
        assertTrue(dummy.method_16914() && dummy.method_6059(net.minecraft.class_1294.field_5919));
        Host.run("look 1300.5 64 6.5");
        String combo = dummy.method_5797().getString();
        cast(CurseManipTechnique.CRUSH);
        assertTrue(!dummy.method_5797().getString().equals(combo));
        Host.run("look 1300.5 65.5 6.5");
        cast(CurseManipTechnique.FLY);
        assertTrue(Host.player.method_5854() != null && data.isToggleActive(CurseManipTechnique.FLY));
        // A second FLY cast must dismount the player and end the ride.
        cast(CurseManipTechnique.FLY);
        assertTrue(Host.player.method_5854() == null);
        Host.run("tp 1300.5 64 0.5");
        dummy.method_5814(1300.5, 64, 6.5);
        Host.run("look 1300.5 65.5 6.5");
        double z = dummy.method_23321();
        // DRAGON must push the dummy more than 2 blocks further along z from where it stood.
        assertTrue(cast(CurseManipTechnique.DRAGON).contains("Dragón Arcoíris arrolla") && dummy.method_23321() > z + 2);
        dummy.method_5814(1300.5, 64, 6.5);
        // SMALLPOX must first report the coffin, and within 80 ticks the dummy must catch
        // smallpox.
        assertTrue(cast(CurseManipTechnique.SMALLPOX).contains("ataúd") && Host.run("tick 80").contains("contrae la viruela"));
        cast(CurseManipTechnique.PLAGUE);
        assertTrue(Host.run("entities").contains("jjk:cucaracha_maldita"));
        assertTrue(cast(CurseManipTechnique.PARADE).contains("Desfile Nocturno"));
        Host.run("sneak on");
        // UZUMAKI is cast while sneaking and must extract the technique of Dragón Arcoíris.
        // EXTRACTED then releases that technique and must change the dummy's combo text.
        assertTrue(cast(CurseManipTechnique.UZUMAKI).contains("Técnica extraída: Dragón Arcoíris"));
        Host.run("sneak off");
        // The burnout timer is zeroed before each of the last two heavy casts so that each one can
        // start.
        data.setBurnoutTimer(0);
        combo = dummy.method_5797().getString();
        assertTrue(cast(CurseManipTechnique.EXTRACTED).contains("Liberas la técnica de Dragón Arcoíris") && !dummy.method_5797().getString().equals(combo));
        data.setBurnoutTimer(0);
        assertTrue(cast(CurseManipTechnique.PANDEMONIUM).contains("Pandemonio") && Host.run("blocks 1285 63 -15 1315 80 15").contains("jjk:domain_barrier"));
        assertTrue(cast(CurseManipTechnique.PANDEMONIUM).contains("Cierras tu dominio"));
        Host.run("tick 100");
        assertTrue(!Host.run("blocks 1285 63 -15 1315 80 15").contains("jjk:domain"));
        // Discards every entity except the player between x 1250 and 1350, which also covers the
        // curses and dummies this test left there.
        Host.player.method_51469().entityList().stream().filter(e -> e != Host.player && e.method_23317() > 1250 && e.method_23317() < 1350).toList()
                .forEach(net.minecraft.class_1297::method_31472);
    }

    @Test
    void theFlyingCurseFliesWhereTheRiderLooksWhileForwardIsHeld() {
        Cast.sorcererAt("curse_manipulation", 1300);
        summon("jjk:raya_maldita", 4.5);
        Host.run("look 1300.5 64.5 4.5");
        assertTrue(cast(CurseManipTechnique.ABSORB).contains("Absorbida: Raya Maldita"));
        cast(CurseManipTechnique.FLY);
        class_1297 mount = Host.player.method_5854();
        assertTrue(mount != null);
        // From near z 0.5, this look target sets the view upward and toward negative z while
        // keeping x unchanged.
        Host.run("look 1300.5 80 -20");
        class_243 from = mount.method_19538();
        Host.run("keydown forward");
        Host.run("tick 20");
        class_243 moved = mount.method_19538().method_1020(from);
        // After 20 ticks with forward held, the mount's movement must follow that look: more than
        // 5 blocks along one component, more than 2 up another, and less than 1 on the third.
        assertTrue(moved.field_1350 < -5 && moved.field_1351 > 2 && Math.abs(moved.field_1352) < 1, "moved " + moved);
        Host.run("keyup forward");
        // The first 20 ticks after the key is released let the mount settle. Over the next 20
        // ticks it may move less than 0.01, and the player must still be riding it.
        Host.run("tick 20");
        from = mount.method_19538();
        Host.run("tick 20");
        assertTrue(mount.method_19538().method_1022(from) < 0.01, "drifted from " + from + " to " + mount.method_19538());
        assertSame(mount, Host.player.method_5854());
    }
}
