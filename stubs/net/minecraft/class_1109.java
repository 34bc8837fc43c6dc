// Stand-in for Minecraft's PositionedSoundInstance (class_1109): only what this mod uses.
package net.minecraft;

public class class_1109 implements class_1113 {
    public final class_3414 sound;
    public final float volume, pitch;

    public class_1109(class_3414 sound, float volume, float pitch) {
        this.sound = sound; this.volume = volume; this.pitch = pitch;
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, volume, pitch);
    }
}
