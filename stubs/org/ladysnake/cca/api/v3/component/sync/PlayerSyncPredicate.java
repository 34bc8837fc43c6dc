// Stand-in for Cardinal Components' PlayerSyncPredicate: which players receive a sync.
package org.ladysnake.cca.api.v3.component.sync;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

@FunctionalInterface
public interface PlayerSyncPredicate {
    boolean shouldSyncWith(class_3222 player);

    static PlayerSyncPredicate all() { return p -> true; }
    static PlayerSyncPredicate none() { return p -> false; }
    static PlayerSyncPredicate only(class_1657 player) { return p -> p == player; }
}
