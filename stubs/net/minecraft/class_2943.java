// Stand-in for Minecraft's TrackedDataHandlerRegistry (class_2943): only what this mod uses.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

/**
 * These handlers carry no packet codec, unlike Minecraft's, which each encode their type for
 * clients; only copying is imitated.
 */
public final class class_2943 {
    public static final class_2941<Byte> field_13319 = new class_2941<>() {};
    public static final class_2941<Integer> field_13327 = new class_2941<>() {};
    public static final class_2941<Long> field_39965 = new class_2941<>() {};
    public static final class_2941<Float> field_13320 = new class_2941<>() {};
    public static final class_2941<String> field_13326 = new class_2941<>() {};
    public static final class_2941<class_2561> field_13297 = new class_2941<>() {};
    public static final class_2941<Optional<class_2561>> field_13325 = new class_2941<>() {};
    public static final class_2941<class_1799> field_13322 = new class_2941<>() {
        @Override public class_1799 method_12714(class_1799 v) { return v.method_7972(); }
    };
    public static final class_2941<Boolean> field_13323 = new class_2941<>() {};
    public static final class_2941<class_2338> field_13324 = new class_2941<>() {};
    public static final class_2941<Optional<class_2338>> field_13315 = new class_2941<>() {};
    public static final class_2941<Optional<UUID>> field_13313 = new class_2941<>() {};
    public static final class_2941<class_2487> field_13318 = new class_2941<>() {
        @Override public class_2487 method_12714(class_2487 v) { return v.method_10553(); }
    };
    public static final class_2941<class_4050> field_18238 = new class_2941<>() {};
    public static final class_2941<org.joml.Vector3f> field_42235 = new class_2941<>() {};

    private class_2943() {}
}
