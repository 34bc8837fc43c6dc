// Stand-in for the player-animation library's PlayerAnimResources: an animation exists when registered or when assets/<ns>/player_animations/<path>.json is on the class path.
package com.zigythebird.playeranim.animation;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

public final class PlayerAnimResources {
    private PlayerAnimResources() {}

    private static final Set<class_2960> REGISTERED = ConcurrentHashMap.newKeySet();

    public static void register(class_2960 id) {
        REGISTERED.add(id);
    }

    public static boolean hasAnimation(class_2960 id) {
        if (REGISTERED.contains(id)) return true;
        String path = "assets/" + id.method_12836() + "/player_animations/" + id.method_12832() + ".json";
        return PlayerAnimResources.class.getClassLoader().getResource(path) != null;
    }
}
