// Stand-in for Cardinal Components' RespawnableComponent: a player component that decides its own respawn copy.
package org.ladysnake.cca.api.v3.entity;

import net.minecraft.class_7225;
import org.ladysnake.cca.api.v3.component.Component;

public interface RespawnableComponent<C extends Component> extends Component {
    default boolean shouldCopyForRespawn(boolean lossless, boolean keepInventory, boolean sameCharacter) {
        return lossless;
    }

    default void copyForRespawn(C original, class_7225.class_7874 registryLookup, boolean lossless, boolean keepInventory,
                                boolean sameCharacter) {
        RespawnCopyStrategy.copy(original, this, registryLookup);
    }
}
