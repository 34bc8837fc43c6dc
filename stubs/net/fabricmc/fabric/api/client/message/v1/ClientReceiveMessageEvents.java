// Stand-in for Fabric API's ClientReceiveMessageEvents: MODIFY_GAME rewrites each game message the client receives.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {}

    public static final Event<ModifyGame> MODIFY_GAME = EventFactory.createArrayBacked(ModifyGame.class,
            ls -> (message, overlay) -> {
                for (ModifyGame l : ls) message = l.modifyReceivedGameMessage(message, overlay);
                return message;
            });

    @FunctionalInterface
    public interface ModifyGame { class_2561 modifyReceivedGameMessage(class_2561 message, boolean overlay); }
}
