// Stand-in for the player-animation library's PlayerAnimationAccess: one layer per player and factory id, made on first use.
package com.zigythebird.playeranim.api;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import net.minecraft.class_2960;
import net.minecraft.class_742;

public final class PlayerAnimationAccess {
    private PlayerAnimationAccess() {}

    private static final Map<class_742, Map<class_2960, IAnimation>> LAYERS = new WeakHashMap<>();

    public static synchronized IAnimation getPlayerAnimationLayer(class_742 player, class_2960 id) {
        PlayerAnimationFactory factory = PlayerAnimationFactory.ANIMATION_DATA_FACTORY.get(id);
        if (factory == null) throw new IllegalArgumentException("No animation layer registered with id " + id);
        return LAYERS.computeIfAbsent(player, p -> new HashMap<>()).computeIfAbsent(id, k -> factory.invoke(player));
    }
}
