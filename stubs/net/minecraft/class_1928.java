// Stand-in for Minecraft's GameRules (class_1928): only what this mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.server.MinecraftServer;

public class class_1928 {
    private static final Map<class_4313<?>, class_4314<?>> RULE_TYPES = new LinkedHashMap<>();

    public static final class_4313<class_4310> field_19388 = method_8359("mobGriefing", class_5198.field_24100, class_4310.method_20759(true));
    public static final class_4313<class_4310> field_19390 = method_8359("doMobSpawning", class_5198.field_24100, class_4310.method_20759(true));
    public static final class_4313<class_4310> field_19396 = method_8359("doDaylightCycle", class_5198.field_24100, class_4310.method_20759(true));
    public static final class_4313<class_4310> field_19389 = method_8359("keepInventory", class_5198.field_24100, class_4310.method_20759(false));
    public static final class_1928 STANDALONE = new class_1928();

    private final Map<class_4313<?>, class_4315<?>> rules = new LinkedHashMap<>();

    public static synchronized <T extends class_4315<T>> class_4313<T> method_8359(String name, class_5198 category, class_4314<T> type) {
        class_4313<T> key = new class_4313<>(name, category);
        for (class_4313<?> k : RULE_TYPES.keySet()) {
            if (k.method_20771().equals(name)) throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        RULE_TYPES.put(key, type);
        return key;
    }

    public static synchronized Map<class_4313<?>, class_4314<?>> ruleTypes() { return new LinkedHashMap<>(RULE_TYPES); }

    @SuppressWarnings("unchecked")
    public synchronized <T extends class_4315<T>> T method_20746(class_4313<T> key) {
        // Each rule object is built on first read from its registered factory, unlike Minecraft,
        // which builds every registered rule when the rules object is constructed.
        return (T) rules.computeIfAbsent(key, k -> {
            class_4314<?> type;
            synchronized (class_1928.class) { type = RULE_TYPES.get(k); }
            if (type == null) throw new IllegalArgumentException("Unknown game rule " + k);
            return type.method_20776();
        });
    }

    public boolean method_8355(class_4313<class_4310> key) { return method_20746(key).method_20753(); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_4315<?> byName(String name) {
        for (class_4313<?> k : ruleTypes().keySet()) {
            if (k.method_20771().equals(name)) return (class_4315<?>) method_20746((class_4313) k);
        }
        return null;
    }

    public enum class_5198 {
        field_24100("gamerule.category.misc");

        private final String category;
        class_5198(String category) { this.category = category; }
        public String method_27334() { return category; }
    }

    public static final class class_4313<T extends class_4315<T>> {
        private final String name;
        private final class_5198 category;

        public class_4313(String name, class_5198 category) { this.name = name; this.category = category; }
        public String method_20771() { return name; }
        public class_5198 method_27335() { return category; }
        public String method_27334() { return "gamerule." + name; }
        @Override public String toString() { return name; }
    }

    public static class class_4314<T extends class_4315<T>> {
        private final Function<class_4314<T>, T> ruleFactory;

        public class_4314(Function<class_4314<T>, T> ruleFactory) { this.ruleFactory = ruleFactory; }
        public T method_20776() { return ruleFactory.apply(this); }
    }

    public abstract static class class_4315<T extends class_4315<T>> {
        protected final class_4314<T> type;

        protected class_4315(class_4314<T> type) { this.type = type; }
        public abstract String method_20779();
        public abstract void parse(String value);
        @Override public String toString() { return method_20779(); }
    }

    public static class class_4310 extends class_4315<class_4310> {
        private boolean value;

        public class_4310(class_4314<class_4310> type, boolean value) { super(type); this.value = value; }
        public static class_4314<class_4310> method_20759(boolean initialValue) {
            return new class_4314<>(type -> new class_4310(type, initialValue));
        }
        public boolean method_20753() { return value; }
        /**
         * Only stores the value and ignores the server argument, so no change notification runs,
         * unlike Minecraft, where setting a rule reports the change to the server.
         */
        public void method_20758(boolean value, MinecraftServer server) { this.value = value; }
        @Override public String method_20779() { return Boolean.toString(value); }
        @Override public void parse(String v) { this.value = Boolean.parseBoolean(v); }
    }
}
