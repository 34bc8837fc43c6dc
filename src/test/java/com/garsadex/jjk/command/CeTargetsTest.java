/*
 * Checks that /ce subcommands given a player name act on that player rather than the executor. A
 * second class_3222 named Other is added to the list from method_3760().method_14571(), which is
 * where the selector finds it. The finally block removes it again so later tests never see it.
 */
package com.garsadex.jjk.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CeTargetsTest {

    @Test
    void selectorRunsTheActionOnEachTargetAndTellsTheExecutor() {
        Host.start();
        // The UUID comes from nameUUIDFromBytes on the name, so Other gets the same id on every
        // run.
        class_3222 other = new class_3222(Host.server, Host.server.method_30002(),
                UUID.nameUUIDFromBytes("Other".getBytes(StandardCharsets.UTF_8)), "Other");
        Host.server.method_3760().method_14571().add(other);
        try {
            // The executor's own index is set to 1 first, so the assertion below can show that
            // targeting Other left the executor alone.
            Host.run("/ce color set 1");
            String out = Host.run("/ce color set 6 Other");
            assertTrue(out.contains("Aplicado a Other"), out);
            assertFalse(out.contains("cambió tus datos"), out);
            assertEquals(6, JjkComponents.CURSED_DATA_COMPONENT_KEY.get(other).getCeColorIndex());
            assertEquals(1, JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getCeColorIndex());
            // Naming the executor itself gives no 'Aplicado' confirmation, but it still sets the
            // executor's index to 2, which the @a listing below relies on.
            assertFalse(Host.run("/ce color set 2 Player").contains("Aplicado"));
            out = Host.run("/ce color @a");
            // @a lists every player. The executor's value (2) appears, and Other's 6 only appears
            // after its own '— Other —' header.
            assertTrue(out.contains("(2)") && out.contains("— Other —"), out);
            assertTrue(out.indexOf("(6)") > out.indexOf("— Other —"), out);
            // An unknown name fails in the argument parser with its 'No player was found' message.
            assertTrue(Host.run("/ce get Nadie").contains("No player was found"));
        } finally {
            Host.server.method_3760().method_14571().remove(other);
        }
    }
}
