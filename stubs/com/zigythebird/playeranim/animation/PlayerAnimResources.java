// Stand-in for the player-animation library's PlayerAnimResources: on a resource reload it reads assets/<ns>/player_animations/*.json (Bedrock animation format) and keeps each animation as <ns>:<name>.
package com.zigythebird.playeranim.animation;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

public final class PlayerAnimResources implements SimpleSynchronousResourceReloadListener {
    /** An animation as read: its length in seconds, whether it loops, the bones it moves. */
    public record Animation(float length, boolean loop, Set<String> bones) {}

    private static final Map<class_2960, Animation> ANIMATIONS = new ConcurrentHashMap<>();

    public static boolean hasAnimation(class_2960 id) {
        return ANIMATIONS.containsKey(id);
    }

    public static Animation getAnimation(class_2960 id) {
        return ANIMATIONS.get(id);
    }

    @Override
    public class_2960 getFabricId() {
        return class_2960.method_60655("player_animation_library", "animations");
    }

    @Override
    public void method_14491(class_3300 manager) {
        ANIMATIONS.clear();
        manager.method_14488("player_animations", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
            try (Reader in = resource.method_43039()) {
                JsonObject animations = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("animations");
                animations.entrySet().forEach(e -> {
                    JsonObject a = e.getValue().getAsJsonObject();
                    ANIMATIONS.put(class_2960.method_60655(file.method_12836(), e.getKey()), new Animation(
                            a.has("animation_length") ? a.get("animation_length").getAsFloat() : 0F,
                            a.has("loop") && a.get("loop").getAsBoolean(),
                            a.has("bones") ? Set.copyOf(a.getAsJsonObject("bones").keySet()) : Set.of()));
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
