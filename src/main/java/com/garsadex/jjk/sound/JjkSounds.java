package com.garsadex.jjk.sound;

import com.garsadex.jjk.Jjk;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/** All custom sounds of the mod. */
public final class JjkSounds {
    private JjkSounds() {}

    /**
     * One mod sound: its registered event plus the volume as authored.
     *
     * @param volume       the volume as authored, before any caller scaling
     * @param hasFile      whether this mod ships its own {@code .ogg}; {@code false} means callers
     *                     play their vanilla fallback instead
     */
    public record Sound(String id, class_3414 event, float volume, boolean hasFile) {}

    /**
     * Must be declared before the constants below. Static fields initialize in order, and each
     * sound() call adds to this list.
     */
    private static final List<Sound> ALL = new ArrayList<>();

    public static final Sound CLAP             = sound("clap", 1.4f);
    public static final Sound BLUE             = sound("blue", 1.2f);
    public static final Sound RED              = sound("red", 1.5f);
    public static final Sound PURPLE           = sound("purple", 2.0f);
    public static final Sound DOMAIN_OPEN      = sound("domain_open", 3.0f);
    public static final Sound DOMAIN_SEAL      = sound("domain_seal", 3.0f);
    public static final Sound DOMAIN_CLOSE     = sound("domain_close", 2.0f);
    public static final Sound DOMAIN_BREAK     = sound("domain_break", 3.0f);
    public static final Sound DOMAIN_CLASH     = sound("domain_clash", 2.5f);
    public static final Sound BLACK_FLASH      = sound("black_flash", 1.5f);
    public static final Sound SLASH            = sound("slash", 1.2f);
    public static final Sound CE_CHARGE        = sound("ce_charge", 0.8f);
    public static final Sound REINFORCED_HIT   = sound("reinforced_hit", 0.9f);
    public static final Sound BURNOUT_ALARM    = sound("burnout_alarm", 1.0f);
    public static final Sound LIGHTNING        = sound("lightning", 1.0f);

    private static Sound sound(String id, float volume) {
        // Every id is registered under the "jjk" namespace, matching the asset paths that hasFile
        // checks.
        class_2960 key = class_2960.method_60655("jjk", id);
        // Whether a file exists is decided once, when the class loads, and never rechecked.
        Sound s = new Sound(id, class_3414.method_47908(key), volume, hasFile(id));
        ALL.add(s);
        return s;
    }

    /**
     * Whether this mod's own container ships an {@code .ogg} for {@code id}, either plain
     * or as the first numbered variant ({@code <id>_1.ogg}).
     */
    private static boolean hasFile(String id) {
        // If the "jjk" container is not found, this returns false, so every sound uses its
        // fallback.
        return FabricLoader.getInstance()
                .getModContainer("jjk")
                .map(mod -> mod.findPath("assets/jjk/sounds/" + id + ".ogg").isPresent()
                        || mod.findPath("assets/jjk/sounds/" + id + "_1.ogg").isPresent())
                .orElse(false);
    }

    /** Register every sound with the game registry and report how many have their own file. */
    public static void register() {
        int withFile = 0;
        for (Sound s : ALL) {
            // Every sound is registered, even one without a file, so its event exists for callers
            // either way.
            class_2378.method_10230(class_7923.field_41172, s.event().method_14833(), s.event());
            if (s.hasFile()) withFile++;
        }
        Jjk.LOGGER.info("[JJK] Sonidos: {} registrados, {} con archivo propio (el resto, respaldo vanilla)",
                ALL.size(), withFile);
    }

    /**
     * Broadcast play with slight pitch variation and a volume scale. Without a shipped
     * file the fallback runs instead, if one is given.
     */
    public static void play(class_1937 world, double x, double y, double z,
                            Sound s, float volumeMult, Runnable fallback) {
        // A sound with no file plays nothing of its own. Only the fallback runs, and it is skipped
        // when null.
        if (!s.hasFile()) { if (fallback != null) fallback.run(); return; }
        // Pitch varies within [0.95, 1.05) so repeated plays don't sound identical.
        float pitch = 0.95f + world.field_9229.method_43057() * 0.10f;
        // With a null player, the sound is sent to every nearby listener, including the source.
        world.method_43128(null, x, y, z, s.event(),
                class_3419.field_15248, s.volume() * volumeMult, pitch);
    }
    /**
     * Overloads below play at the authored volume, with a multiplier of 1.
     */
    public static void play(class_1937 w, double x, double y, double z, Sound s, Runnable fb) {
        play(w, x, y, z, s, 1f, fb);
    }
    public static void play(class_1937 w, class_243 p, Sound s, Runnable fb) {
        play(w, p.field_1352, p.field_1351, p.field_1350, s, 1f, fb);
    }
    public static void play(class_1297 e, Sound s, Runnable fb) {
        play(e.method_37908(), e.method_23317(), e.method_23318(), e.method_23321(), s, 1f, fb);
    }

    // --- Intents used in several places: one entry point instead of duplicated levels ---

    /** Charging begins: a vanilla stand-in while no ce_charge sample is shipped. */
    public static void chargeStart(class_1297 e) {
        // Fallback volume and pitch are fixed here and are not scaled by the Sound's authored
        // volume.
        play(e, CE_CHARGE, () -> e.method_37908().method_43128(null, e.method_23317(), e.method_23318(),
                e.method_23321(), class_3417.field_23116, class_3419.field_15248, 0.5f, 1.4f));
    }

    /** A reinforced hit, played at the target's middle height. */
    public static void reinforcedHit(class_1297 target) {
        // Computed once, so the mod sound and the fallback both play at half the target's height.
        double y = target.method_23323(0.5);
        play(target.method_37908(), target.method_23317(), y, target.method_23321(), REINFORCED_HIT, 1f,
                () -> target.method_37908().method_43128(null, target.method_23317(), y, target.method_23321(),
                        class_3417.field_14840, class_3419.field_15248, 0.6f, 0.7f));
    }

    /** Burnout alarm at the entity's position. */
    public static void burnoutAlarm(class_1297 e) {
        play(e, BURNOUT_ALARM, () -> e.method_37908().method_43128(null, e.method_23317(), e.method_23318(),
                e.method_23321(), class_3417.field_15075, class_3419.field_15248, 0.8f, 0.6f));
    }
}
