/*
 * Pairs two nearby mobs into a timed fight against each other, using two right-clicks. useOn
 * stores the first mob for each player in MARKED. When the second click lands on another valid mob
 * within DISCORD_MAX_DISTANCE, useOn calls start, which records a Feud and provokes each mob
 * against the other. MARKED and FEUDS are static, so they are shared by every world and player
 * until clearSession empties them. tick re-applies the provocation every 10 game ticks while a
 * feud lasts. It drops the feud on expiry, on a death, when only one side is loaded, or when the
 * mobs drift too far apart. feuding and inFeud let other code query the feud list.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.entity.fx.VisualOnly;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.util.FxBatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5354;

/**
 * Talismán de Discordia: marca una criatura y, al usarlo en otra cercana, ambas se toman como objetivo
 * y se provocan mutuamente durante un tiempo, aunque sean del mismo bando. Cada pelea iniciada gasta
 * 1 de durabilidad.
 */
public class DiscordTalismanItem extends class_1792 {

    /**
     * Keyed by the player's UUID, so each player has at most one pending mark, and a new mark
     * overwrites the old one.
     */
    private static final Map<UUID, UUID> MARKED = new HashMap<>(); // jugador -> primera criatura marcada
    /**
     * A plain list scanned in full on every query. start keeps each mob UUID in at most one entry.
     */
    private static final List<Feud> FEUDS = new ArrayList<>();

    /**
     * until is an absolute world time in ticks, and tick compares it against the world clock.
     */
    private record Feud(UUID a, UUID b, long until) {}

    public DiscordTalismanItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Empties both static collections. Nothing else prunes MARKED, so marks left by players or
     * mobs that are gone stay until this runs.
     */
    public static void clearSession() {
        MARKED.clear();
        FEUDS.clear();
    }

    /** ¿Estos dos están enzarzados en una disputa fabricada por el Talismán de Discordia? */
    public static boolean feuding(class_1297 a, class_1297 b) {
        if (FEUDS.isEmpty() || a == null || b == null) return false;
        UUID x = a.method_5667(), y = b.method_5667();
        // Matches the pair in either order, whichever mob was stored as a.
        for (Feud f : FEUDS) {
            if ((f.a.equals(x) && f.b.equals(y)) || (f.a.equals(y) && f.b.equals(x))) return true;
        }
        return false;
    }

    /** ¿Esta criatura está en una disputa fabricada? */
    public static boolean inFeud(class_1297 e) {
        if (FEUDS.isEmpty() || e == null) return false;
        UUID x = e.method_5667();
        for (Feud f : FEUDS) if (f.a.equals(x) || f.b.equals(x)) return true;
        return false;
    }

    public static class_1269 useOn(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity) {
        class_1799 stack = player.method_5998(hand);
        // Returns the neutral result and does nothing else when the hand does not hold this
        // talisman.
        if (!(stack.method_7909() instanceof DiscordTalismanItem)) return class_1269.field_5811;
        // On the client it reports success without touching any state, because marks and feuds
        // live only on the server.
        if (world.field_9236) return class_1269.field_5812;
        // Rejects entities that are not mobs, visual-only effect entities and dead mobs, returning
        // the failure result with an action-bar message.
        if (!(entity instanceof class_1308 mob) || entity instanceof VisualOnly || !mob.method_5805()) {
            player.method_7353(class_2561.method_43470("§7El talismán solo funciona con criaturas y NPC."), true);
            return class_1269.field_5814;
        }
        class_3218 sw = (class_3218) world;
        UUID first = MARKED.get(player.method_5667());
        // The stored UUID is resolved in this world. If that mob is unloaded, dead, in another
        // world or beyond the squared limit (32*32 = 1024), the branch is skipped and the clicked
        // mob becomes the new mark.
        class_1297 firstEntity = first == null ? null : sw.method_14190(first);
        if (firstEntity instanceof class_1308 a && a.method_5805()
                && a.method_5858(mob) <= EarlyItemsConfig.DISCORD_MAX_DISTANCE * EarlyItemsConfig.DISCORD_MAX_DISTANCE) {
            // The mark is removed before either outcome, so every second click resets the pairing.
            MARKED.remove(player.method_5667());
            // Clicking the marked mob again cancels the mark: it strips the effect applied when
            // marking and spends no durability.
            if (a == mob) {
                mob.method_6016(class_1294.field_5912);
                player.method_7353(class_2561.method_43470("§7Talismán de Discordia: marca quitada."), true);
                return class_1269.field_5812;
            }
            start(sw, a, mob);
            player.method_7353(class_2561.method_43470("§5Talismán de Discordia: §f" + a.method_5477().getString()
                    + " §7y §f" + mob.method_5477().getString() + " §7se pelean."), true);
            // Durability is spent only when a feud actually starts, and never in creative mode.
            if (!player.method_31549().field_7477) stack.method_7970(1, player, class_1309.method_56079(hand));
            return class_1269.field_5812;
        }
        MARKED.put(player.method_5667(), mob.method_5667());
        // Applies a 200-tick (10 s) effect as a visible sign of the mark. The entry in MARKED
        // itself has no timeout.
        mob.method_6092(new class_1293(class_1294.field_5912, 200, 0, false, false));
        player.method_7353(class_2561.method_43470("§5Talismán de Discordia: §fmarcas a " + mob.method_5477().getString()
                + "§7. Úsalo en otra criatura cercana para que peleen."), true);
        sw.method_8396(null, mob.method_24515(), class_3417.field_26980, class_3419.field_15248, 1.0f, 0.8f);
        return class_1269.field_5812;
    }

    /**
     * Removes any existing feud that involves either mob, then adds one ending DISCORD_TICKS from
     * now (1200 ticks, one minute). It then provokes both ways and spawns particles at each mob
     * and at their midpoint.
     */
    private static void start(class_3218 world, class_1308 a, class_1308 b) {
        // Una criatura solo participa de una disputa a la vez.
        FEUDS.removeIf(f -> f.a.equals(a.method_5667()) || f.b.equals(a.method_5667())
                || f.a.equals(b.method_5667()) || f.b.equals(b.method_5667()));
        FEUDS.add(new Feud(a.method_5667(), b.method_5667(), world.method_8510() + EarlyItemsConfig.DISCORD_TICKS));
        provoke(a, b);
        provoke(b, a);
        for (class_1308 m : List.of(a, b)) {
            m.method_6092(new class_1293(class_1294.field_5912, 60, 0, false, false));
        }
        // Midpoint of the two positions, raised one block: (a + b) * 0.5 + (0, 1, 0).
        class_243 mid = a.method_19538().method_1019(b.method_19538()).method_1021(0.5).method_1031(0, 1.0, 0);
        FxBatch.spawn(world, JjkParticles.spark(0xC2453B, 0.9f), a.method_23317(), a.method_23320() + 0.4, a.method_23321(),
                4, 0.3, 0.2, 0.3, 0.0);
        FxBatch.spawn(world, JjkParticles.spark(0xC2453B, 0.9f), b.method_23317(), b.method_23320() + 0.4, b.method_23321(),
                4, 0.3, 0.2, 0.3, 0.0);
        FxBatch.spawn(world, JjkParticles.ember(0x8A3FE0, 1.0f), mid.field_1352, mid.field_1351, mid.field_1350, 16, 0.5, 0.5, 0.5, 0.04); // humo de discordia
        FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.2f), mid.field_1352, mid.field_1351, mid.field_1350, 6, 0.6, 0.6, 0.6, 0.02);
        world.method_8396(null, a.method_24515(), class_3417.field_15058, class_3419.field_15248, 1.0f, 1.2f);
    }

    /**
     * Sets enemy as both self's target and its attacker, and flags self as attacking. Mobs
     * implementing the anger interface also get enemy's UUID as their anger target for
     * DISCORD_TICKS.
     */
    private static void provoke(class_1308 self, class_1308 enemy) {
        self.method_5980(enemy);
        self.method_6015(enemy);
        self.method_19540(true);
        if (self instanceof class_5354 angry) {
            angry.method_29513(enemy.method_5667());
            angry.method_29514(EarlyItemsConfig.DISCORD_TICKS);
        }
    }

    /**
     * Runs only when world time is divisible by 10. It loops over a copy because feuds are removed
     * during the loop.
     */
    public static void tick(class_3218 world) {
        if (FEUDS.isEmpty() || world.method_8510() % 10 != 0) return;
        for (Feud f : new ArrayList<>(FEUDS)) {
            class_1297 ea = world.method_14190(f.a), eb = world.method_14190(f.b);
            if (ea == null && eb == null) continue; // ninguna está cargada: la disputa se conserva
            // If only one side resolves, the instanceof test fails and the feud ends. The drop
            // distance is four times the squared maximum (32*32*4 = 4096), which means more than
            // 64 blocks apart.
            if (!(ea instanceof class_1308 a) || !(eb instanceof class_1308 b) || !a.method_5805() || !b.method_5805()
                    || world.method_8510() >= f.until || a.method_5858(b) > EarlyItemsConfig.DISCORD_MAX_DISTANCE * EarlyItemsConfig.DISCORD_MAX_DISTANCE * 4) {
                FEUDS.remove(f);
                // Clears the target only on surviving mobs that are still aimed at one of the
                // pair, so targets they picked up elsewhere are kept.
                for (class_1297 e : new class_1297[] { ea, eb })
                    if (e instanceof class_1308 m && m.method_5805() && (m.method_5968() == ea || m.method_5968() == eb)) m.method_5980(null);
                continue;
            }
            // Renueva objetivo y enojo de ambos durante la disputa.
            if (a.method_5968() != b) provoke(a, b);
            if (b.method_5968() != a) provoke(b, a);
        }
    }

    /**
     * Shows whole seconds through integer division: 1200 / 20 = 60.
     */
    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Clic derecho en una criatura y luego en otra: se pelean "
                + (EarlyItemsConfig.DISCORD_TICKS / 20) + " s."));
        tooltip.add(class_2561.method_43470("§8Aunque sean del mismo bando. Las pacíficas no atacan."));
    }
}
