// Stand-in for Cardinal Components' RespawnCopyStrategy: whether a player's component survives respawn.
package org.ladysnake.cca.api.v3.entity;

import net.minecraft.class_2487;
import net.minecraft.class_7225;
import org.ladysnake.cca.api.v3.component.Component;

@FunctionalInterface
public interface RespawnCopyStrategy<C extends Component> {
    void copyForRespawn(C from, C to, class_7225.class_7874 registryLookup, boolean lossless, boolean keepInventory,
                        boolean sameCharacter);

    RespawnCopyStrategy<Component> ALWAYS_COPY = (from, to, lookup, lossless, keepInv, same) -> copy(from, to, lookup);
    RespawnCopyStrategy<Component> INVENTORY = (from, to, lookup, lossless, keepInv, same) -> {
        if (lossless || keepInv) copy(from, to, lookup);
    };
    RespawnCopyStrategy<Component> LOSSLESS_ONLY = (from, to, lookup, lossless, keepInv, same) -> {
        if (lossless) copy(from, to, lookup);
    };
    RespawnCopyStrategy<Component> NEVER_COPY = (from, to, lookup, lossless, keepInv, same) -> {};

    static <C extends Component> void copy(C from, C to, class_7225.class_7874 registryLookup) {
        class_2487 tag = new class_2487();
        from.writeToNbt(tag, registryLookup);
        to.readFromNbt(tag, registryLookup);
    }
}
