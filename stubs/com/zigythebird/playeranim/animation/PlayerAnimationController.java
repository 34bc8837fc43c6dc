// Stand-in for the player-animation library's PlayerAnimationController: plays the animations read by PlayerAnimResources and records them; nothing is drawn.
package com.zigythebird.playeranim.animation;

import java.util.ArrayList;
import java.util.List;

import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import com.zigythebird.playeranimcore.animation.layered.modifier.AbstractFadeModifier;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonConfiguration;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonMode;
import com.zigythebird.playeranimcore.enums.PlayState;
import net.minecraft.class_2960;
import net.minecraft.class_742;

public class PlayerAnimationController implements IAnimation {
    /** One entry per animation started or stopped, in order (for the launcher and tests). */
    public record Played(String player, class_2960 animation, PlayerAnimResources.Animation data, String fade, FirstPersonMode firstPersonMode) {}

    private static final List<Played> PLAYED = new ArrayList<>();

    private final class_742 player;
    private final AnimationStateHandler stateHandler;
    private FirstPersonMode firstPersonMode = FirstPersonMode.NONE;
    private FirstPersonConfiguration firstPersonConfiguration;
    private class_2960 current;
    private PlayerAnimResources.Animation playing;
    private int startedAt;

    public PlayerAnimationController(class_742 player, AnimationStateHandler stateHandler) {
        this.player = player;
        this.stateHandler = stateHandler;
    }

    public void setFirstPersonMode(FirstPersonMode mode) {
        this.firstPersonMode = mode;
    }

    public FirstPersonMode getFirstPersonMode() {
        return firstPersonMode;
    }

    public void setFirstPersonConfiguration(FirstPersonConfiguration configuration) {
        this.firstPersonConfiguration = configuration;
    }

    public FirstPersonConfiguration getFirstPersonConfiguration() {
        return firstPersonConfiguration;
    }

    public void replaceAnimationWithFade(AbstractFadeModifier fade, class_2960 animation, boolean startFromBeginning) {
        current = animation;
        playing = PlayerAnimResources.getAnimation(animation);
        startedAt = player.field_6012;
        record(animation, String.valueOf(fade));
    }

    public void stop() {
        if (current == null) return;
        current = null;
        playing = null;
        record(null, "stop");
    }

    @Override
    public boolean isActive() {
        return playing != null && (playing.loop() || player.field_6012 - startedAt < playing.length() * 20);
    }

    public class_2960 getCurrentAnimation() {
        return current;
    }

    private void record(class_2960 animation, String how) {
        synchronized (PLAYED) {
            PLAYED.add(new Played(player.method_5477().getString(), animation, playing, how, firstPersonMode));
        }
    }

    public static List<Played> played() {
        synchronized (PLAYED) {
            return List.copyOf(PLAYED);
        }
    }

    public static List<Played> drainPlayed() {
        synchronized (PLAYED) {
            List<Played> out = List.copyOf(PLAYED);
            PLAYED.clear();
            return out;
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler {
        PlayState handle(PlayerAnimationController controller, Object state, Object setter);
    }
}
