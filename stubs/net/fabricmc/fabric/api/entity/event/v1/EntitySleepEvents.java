// Stand-in for Fabric API's EntitySleepEvents: the player's sleep code fires these.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;

/**
 * This stub has only ALLOW_SLEEPING and STOP_SLEEPING, unlike Fabric API, which also offers
 * START_SLEEPING, ALLOW_BED and other sleep events.
 */
public final class EntitySleepEvents {
    private EntitySleepEvents() {}

    /** Returns null to allow sleeping, or the first reason a listener gives. */
    public static final Event<AllowSleeping> ALLOW_SLEEPING = EventFactory.createArrayBacked(AllowSleeping.class,
            ls -> (player, pos) -> {
                for (AllowSleeping l : ls) {
                    class_1657.class_1658 reason = l.allowSleep(player, pos);
                    if (reason != null) return reason;
                }
                return null;
            });
    public static final Event<StopSleeping> STOP_SLEEPING = EventFactory.createArrayBacked(StopSleeping.class,
            ls -> (entity, pos) -> { for (StopSleeping l : ls) l.onStopSleeping(entity, pos); });

    @FunctionalInterface
    public interface AllowSleeping { class_1657.class_1658 allowSleep(class_1657 player, class_2338 sleepingPos); }

    @FunctionalInterface
    public interface StopSleeping { void onStopSleeping(class_1309 entity, class_2338 sleepingPos); }
}
