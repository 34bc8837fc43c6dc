package com.garsadex.jjk.effect;

import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.entity.curse.behavior.CurseTechniqueConfig;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** Marker effects applied by the jujutsu techniques. */
public final class JjkStatusEffects {
    /**
     * Every effect is registered by the static field initializers below, in declaration order,
     * when this class first loads.
     */
    private JjkStatusEffects() {}

    /** Stagger: speed, flying and jump nullified. */
    public static final class_6880<class_1291> STUNNED =
            register("stunned", new ControlStatusEffect(0x9A5AE0, false, "stunned"));

    /** Sleep: cannot move a muscle. */
    public static final class_6880<class_1291> ASLEEP =
            register("asleep", new ControlStatusEffect(0x6A7AB0, true, "asleep"));

    /** Brain damage: a daze that stuns at higher levels. */
    public static final class_6880<class_1291> BRAIN_DAMAGE =
            register("brain_damage", new BrainDamageStatusEffect());

    /** Confiscated: marker effect. */
    public static final class_6880<class_1291> CONFISCATED =
            register("confiscated", new class_1291(class_4081.field_18272, 0xD4A537) {});

    /** Shadow sink: slowed and unable to jump. */
    public static final class_6880<class_1291> SHADOW_SINK =
            register("shadow_sink", new class_1291(class_4081.field_18272, 0x2A2238) {}
                    .method_5566(class_5134.field_23719,
                            class_2960.method_60655("jjk", "effect.shadow_sink.speed"),
                            -0.60, class_1322.class_1323.field_6331)
                    .method_5566(class_5134.field_23728,
                            class_2960.method_60655("jjk", "effect.shadow_sink.jump"),
                            -1.0, class_1322.class_1323.field_6331));

    /** Rooted: heavily slowed and unable to jump. */
    public static final class_6880<class_1291> ROOTED =
            register("rooted", new class_1291(class_4081.field_18272, 0x6B4A2B) {}
                    .method_5566(class_5134.field_23719,
                            class_2960.method_60655("jjk", "effect.rooted.speed"),
                            -0.80, class_1322.class_1323.field_6331)
                    .method_5566(class_5134.field_23728,
                            class_2960.method_60655("jjk", "effect.rooted.jump"),
                            -1.0, class_1322.class_1323.field_6331));

    /** Infinite Void: marker effect. */
    public static final class_6880<class_1291> INFINITE_VOID =
            register("infinite_void", new class_1291(class_4081.field_18272, 0x4A6AFF) {});

    /** Rot: decay of life; the intensity level amplifies its lethality. */
    public static final class_6880<class_1291> ROT =
            register("rot", new DecayStatusEffect(0x6A7A2A, 0x5A6A20,
                    amp -> CurseTechniqueConfig.ROT_FRACTION * (1 + amp)));

    /** Smallpox: decay of life; the intensity level amplifies it. */
    public static final class_6880<class_1291> SMALLPOX =
            register("smallpox", new DecayStatusEffect(0xC89A6A, 0xB07A50,
                    amp -> CurseTechniqueConfig.SMALLPOX_FRACTION
                            * (1f + CurseTechniqueConfig.SMALLPOX_PER_LEVEL * amp)));

    /** Catalyzed: beneficial marker effect. */
    public static final class_6880<class_1291> CATALYZED =
            register("catalyzed", new class_1291(class_4081.field_18271, 0xC896F0) {});

    /** Focused: beneficial marker effect. */
    public static final class_6880<class_1291> FOCUSED =
            register("focused", new class_1291(class_4081.field_18271, 0xF0A0B8) {});

    /** Empowered: beneficial marker effect. */
    public static final class_6880<class_1291> EMPOWERED =
            register("empowered", new class_1291(class_4081.field_18271, 0x9A40A0) {});

    /** Hunter's Eyes: beneficial marker effect. */
    public static final class_6880<class_1291> HUNTER_EYES =
            register("hunter_eyes", new class_1291(class_4081.field_18271, 0xF0C040) {});

    /**
     * Registers under the "jjk" namespace. Effects are applied and looked up through the returned
     * entry, not the raw effect object.
     */
    private static class_6880<class_1291> register(String id, class_1291 effect) {
        return class_2378.method_47985(class_7923.field_41174,
                class_2960.method_60655("jjk", id), effect);
    }

    /**
     * Does no work itself. Calling it loads the class, whose static fields register every effect,
     * so it must run before any effect is used.
     */
    public static void register() {
        // ROT scales as base × (1 + level), so level II deals twice the base fraction. SMALLPOX
        // grows by SMALLPOX_PER_LEVEL times the base per level.
        Jjk.LOGGER.info("Registrando efectos de estado de jjk");
    }
}
