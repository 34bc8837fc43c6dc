// Stand-in for Fabric API's ServerPlayerEvents: the player manager fires AFTER_RESPAWN.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Only AFTER_RESPAWN here, unlike Fabric API, which also has COPY_FROM.
 */
public final class ServerPlayerEvents {
    private ServerPlayerEvents() {}

    public static final Event<AfterRespawn> AFTER_RESPAWN = EventFactory.createArrayBacked(AfterRespawn.class,
            ls -> (oldPlayer, newPlayer, alive) -> { for (AfterRespawn l : ls) l.afterRespawn(oldPlayer, newPlayer, alive); });

    @FunctionalInterface
    public interface AfterRespawn { void afterRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive); }
}
