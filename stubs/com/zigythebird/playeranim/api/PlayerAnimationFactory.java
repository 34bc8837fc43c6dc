// Stand-in for the player-animation library's PlayerAnimationFactory: builds a layer for a player; ANIMATION_DATA_FACTORY keeps them by id.
package com.zigythebird.playeranim.api;

import java.util.LinkedHashMap;
import java.util.Map;

import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import net.minecraft.class_2960;
import net.minecraft.class_742;

@FunctionalInterface
public interface PlayerAnimationFactory {
    IAnimation invoke(class_742 player);

    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    final class FactoryHolder {
        private final Map<class_2960, PlayerAnimationFactory> factories = new LinkedHashMap<>();
        private final Map<class_2960, Integer> priorities = new LinkedHashMap<>();

        FactoryHolder() {}

        /**
         * The priority is stored here but never read again; in the library it sets where the layer
         * sits in the player's animation stack.
         */
        public synchronized void registerFactory(class_2960 id, int priority, PlayerAnimationFactory factory) {
            factories.put(id, factory);
            priorities.put(id, priority);
        }

        public synchronized PlayerAnimationFactory get(class_2960 id) {
            return factories.get(id);
        }

        public synchronized Map<class_2960, PlayerAnimationFactory> all() {
            return Map.copyOf(factories);
        }
    }
}
