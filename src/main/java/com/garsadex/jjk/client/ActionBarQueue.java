package com.garsadex.jjk.client;

import java.util.ArrayDeque;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5251;

/**
 * Orders the action bar: messages arriving while the current one is still being held
 * are queued and shown in turn, holding each long enough to read; a repeat of the
 * message on screen doesn't stack. Urgent (red) messages bypass the queue and hold
 * longer.
 */
public final class ActionBarQueue {

    public static final int MIN_SHOW_TICKS = 24;   // 1.2s: time to read a short notification
    /**
     * 2s at 20 ticks per second; an urgent message holds this long before the queue moves on.
     */
    public static final int URGENT_HOLD_TICKS = 40;
    /**
     * When full, the oldest queued message is dropped to make room.
     */
    public static final int QUEUE_MAX = 3;

    private ActionBarQueue() {}

    private static final ArrayDeque<class_2561> QUEUE = new ArrayDeque<>();
    /**
     * Set only while a queued message is re-sent. intercept then skips the hold check, so the
     * message is shown rather than queued again.
     */
    private static boolean bypass = false;
    private static long ticks = 0;
    /**
     * Starts far in the past so the first message is never held back: its age is at least 1000
     * ticks, beyond either hold.
     */
    private static long lastShown = -1000;
    private static String lastKey = "";
    /** Whether the message on the bar is urgent: it holds longer before the queue moves on. */
    private static boolean lastUrgent = false;

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ticks++;
            // Without a player, queued messages are discarded so they don't surface after joining
            // a world.
            if (client.field_1724 == null) {
                QUEUE.clear();
                return;
            }
            // Show the next queued message once the current one has been held long enough.
            if (!QUEUE.isEmpty() && ticks - lastShown >= (lastUrgent ? URGENT_HOLD_TICKS : MIN_SHOW_TICKS)) {
                class_2561 next = QUEUE.poll();
                bypass = true;
                try {
                    client.field_1705.method_1758(next, false);
                } finally {
                    bypass = false;
                }
            }
        });
    }

    /**
     * Order decision for an action bar message.
     * @return true when the message must NOT be shown now (queued for later).
     */
    public static boolean intercept(class_2561 message) {
        // Returning false tells the caller to show the message now; null messages and messages
        // with no player are never queued.
        if (message == null || class_310.method_1551().field_1724 == null) return false;
        String key = message.getString();
        boolean urgent = isUrgent(message);
        // Only new, non-urgent messages can be queued; repeats, urgent messages and bypassed
        // re-sends go straight to the bar.
        if (!bypass && !key.equals(lastKey) && !urgent) {
            long age = ticks - lastShown;
            // The current message is still within its hold: queue this one.
            if (age < MIN_SHOW_TICKS || (lastUrgent && age < URGENT_HOLD_TICKS)) {
                // If a message is already waiting with the same text, the older copy is removed
                // and this one goes to the back.
                QUEUE.removeIf(t -> t.getString().equals(key)); // only the newest of each message
                // With three waiting messages A, B and C, a new D drops A.
                if (QUEUE.size() >= QUEUE_MAX) QUEUE.poll();    // drop the oldest
                QUEUE.add(message);
                return true;
            }
        }
        // A repeat of the shown message doesn't restart its hold, unless it is urgent.
        if (!key.equals(lastKey) || urgent) lastShown = ticks;
        lastKey = key;
        lastUrgent = urgent;
        return false;
    }

    /** True while the last shown message carries § formatting codes. */
    public static boolean modMessageShown() {
        return lastKey.indexOf('\u00a7') >= 0;
    }

    /** True for messages that must never wait behind other traffic: red ones, by code or style. */
    private static boolean isUrgent(class_2561 message) {
        String text = message.getString();
        // Legacy red and dark red codes embedded in the text itself.
        if (text.contains("§c") || text.contains("§4")) return true; // red formatting codes
        if (isRed(message.method_10866().method_10973())) return true;
        // Styling applied per segment.
        return message.method_10855().stream()
                .anyMatch(s -> isRed(s.method_10866().method_10973()));
    }

    private static boolean isRed(class_5251 color) {
        // Only the exact red and dark red formatting colours count. Other reddish RGB values and
        // unset (null) colours do not.
        return color != null && (color.equals(class_5251.method_27718(class_124.field_1061))  // §c
                || color.equals(class_5251.method_27718(class_124.field_1079)));               // §4
    }
}
