// Stand-in for Minecraft's BlockSoundGroup (class_2498): only what this mod uses.
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11547 = of("wood", 1.0F, 1.0F);
    public static final class_2498 field_11544 = of("stone", 1.0F, 1.0F);
    public static final class_2498 field_11533 = of("metal", 1.0F, 1.5F);
    public static final class_2498 field_11537 = of("glass", 1.0F, 1.0F);
    public static final class_2498 field_11543 = of("wool", 1.0F, 1.0F);
    public static final class_2498 field_22149 = of("bone_block", 1.0F, 1.0F);
    public static final class_2498 field_24119 = of("chain", 1.0F, 1.0F);
    public static final class_2498 field_23265 = of("lodestone", 1.0F, 1.0F);
    public static final class_2498 field_27197 = of("amethyst_block", 1.0F, 1.0F);
    public static final class_2498 field_27203 = of("calcite", 1.0F, 1.0F);
    public static final class_2498 field_27204 = of("copper", 1.0F, 1.0F);
    public static final class_2498 field_29033 = of("deepslate", 1.0F, 1.0F);
    public static final class_2498 field_37640 = of("mud", 1.0F, 1.0F);
    public static final class_2498 field_37646 = of("sculk_shrieker", 1.0F, 1.0F);

    private final float volume, pitch;
    private final class_3414 breakSound, stepSound, placeSound, hitSound, fallSound;

    public class_2498(float volume, float pitch, class_3414 breakSound, class_3414 stepSound, class_3414 placeSound, class_3414 hitSound, class_3414 fallSound) {
        this.volume = volume; this.pitch = pitch;
        this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
    }
    private static class_2498 of(String name, float volume, float pitch) {
        return new class_2498(volume, pitch, ev(name, "break"), ev(name, "step"), ev(name, "place"), ev(name, "hit"), ev(name, "fall"));
    }
    /**
     * Builds a fresh sound event from an id string for each sound, whereas the game's sound groups
     * take the registered events from its sound event list.
     */
    private static class_3414 ev(String name, String what) { return class_3414.method_47908(class_2960.method_60656("block." + name + "." + what)); }

    public float method_10597() { return volume; }
    public float method_10599() { return pitch; }
    public class_3414 method_10595() { return breakSound; }
    public class_3414 method_10594() { return stepSound; }
    public class_3414 method_10598() { return placeSound; }
    public class_3414 method_10596() { return hitSound; }
    public class_3414 method_10593() { return fallSound; }
}
