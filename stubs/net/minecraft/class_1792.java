// Stand-in for Minecraft's Item (class_1792): only what this mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_1792 implements class_1935 {
    public static final Map<class_2248, class_1792> field_8003 = new HashMap<>();
    public static final class_2960 field_8006 = class_2960.method_60656("base_attack_damage");
    public static final class_2960 field_8001 = class_2960.method_60656("base_attack_speed");

    private final int maxCount;
    private final int maxDamage;
    private final class_1814 rarity;
    private final class_4174 food;
    private final class_1792 recipeRemainder;
    private final boolean fireproof;
    final Map<class_9331<?>, Object> components;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.maxDamage = settings.maxDamage;
        this.rarity = settings.rarity;
        this.food = settings.food;
        this.recipeRemainder = settings.recipeRemainder;
        this.fireproof = settings.fireproof;
        this.components = new LinkedHashMap<>(settings.components);
        if (maxDamage > 0) components.putIfAbsent(class_9334.field_50072, maxDamage);
        if (settings.attributeModifiers != null) components.put(class_9334.field_49636, settings.attributeModifiers);
    }

    @Override public class_1792 method_8389() { return this; }

    public int method_7882() { return maxCount; }
    public int maxDamage() { return maxDamage; }
    public class_1814 rarity() { return rarity; }
    public class_4174 food() { return food; }
    public boolean fireproof() { return fireproof; }
    public class_1792 method_7858() { return recipeRemainder; }
    public Map<class_9331<?>, Object> defaultComponents() { return components; }
    public class_1799 method_7854() { return new class_1799(this); }
    public class_1799 getRecipeRemainder(class_1799 stack) { return recipeRemainder == null ? class_1799.field_8037 : new class_1799(recipeRemainder); }

    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        if (id == null) return "item.unregistered";
        return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }
    public class_2561 method_7848() { return class_2561.method_43471(method_7876()); }
    public class_2561 method_7864(class_1799 stack) { return method_7848(); }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (food != null) {
            if (!user.method_31549().field_7480 && !food.comp_2493() && !user.method_7344().method_7587())
                return class_1271.method_22431(stack);
            user.method_6019(hand);
            return class_1271.method_22428(stack);
        }
        return class_1271.method_22430(stack);
    }

    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) { return class_1269.field_5811; }

    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        return food != null ? user.method_18866(world, stack, food) : stack;
    }

    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {}
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {}
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {}
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return false; }
    public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {}
    public boolean method_31566(class_1799 stack, class_1799 otherStack, class_1735 slot, class_5536 clickType, class_1657 player, class_5630 cursorStackReference) { return false; }
    public boolean method_31565(class_1799 stack, class_1735 slot, class_5536 clickType, class_1657 player) { return false; }
    public int method_7881(class_1799 stack, class_1309 user) { return food != null ? Math.round(food.comp_2494() * 20) : 0; }
    public class_1839 method_7853(class_1799 stack) { return food != null ? class_1839.field_8950 : class_1839.field_8952; }
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {}
    public boolean method_7886(class_1799 stack) { return false; }
    public boolean method_31567(class_1799 stack) { return stack.method_7986(); }
    public int method_31569(class_1799 stack) {
        int max = stack.method_7936();
        // The result is not clamped to 0–13 as in the game's Item, so damage above the maximum
        // gives a negative step.
        return max <= 0 ? 0 : Math.round(13.0f - stack.method_7919() * 13.0f / max);
    }
    public int method_31571(class_1799 stack) {
        int max = stack.method_7936();
        float f = max <= 0 ? 1f : Math.max(0f, (max - (float) stack.method_7919()) / max);
        return java.awt.Color.HSBtoRGB(f / 3.0f, 1.0f, 1.0f) & 0xFFFFFF;
    }
    public boolean method_31568() { return true; }
    /**
     * Both sounds are null here, while the game's Item returns its default drinking and eating
     * sounds.
     */
    public class_3414 method_21830() { return null; }
    public class_3414 method_21831() { return null; }
    /**
     * Always false; the game's Item shows a glint when the stack has enchantments.
     */
    public boolean method_7879(class_1799 stack) { return false; }
    public void method_7843(class_1799 stack, class_1937 world, class_1657 player) {}

    @Override
    public String toString() {
        // Gives the whole identifier with its namespace, while the game's Item returns only the
        // path.
        class_2960 id = class_7923.field_41178.method_10221(this);
        return String.valueOf(id);
    }

    public interface class_9635 {
        class_9635 field_51353 = new class_9635() {};

        default class_7225.class_7874 method_59527() { return null; }
        default float method_59531() { return 20.0f; }

        static class_9635 method_59528(class_1937 world) {
            return world == null ? field_51353 : new class_9635() {
                @Override public class_7225.class_7874 method_59527() { return world.method_30349(); }
            };
        }
    }

    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;
        class_1814 rarity = class_1814.field_8906;
        class_4174 food;
        class_1792 recipeRemainder;
        boolean fireproof;
        class_9285 attributeModifiers;
        final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

        public class_1793() {}


        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
        public class_1793 method_7895(int maxDamage) { this.maxDamage = maxDamage; this.maxCount = 1; return this; }
        public class_1793 method_7894(class_1814 rarity) { this.rarity = rarity; return this; }
        public class_1793 method_19265(class_4174 food) { this.food = food; return this; }
        public class_1793 maxDamageIfUnset(int maxDamage) { return this.maxDamage > 0 ? this : method_7895(maxDamage); }
        public class_1793 method_7896(class_1792 remainder) { this.recipeRemainder = remainder; return this; }
        public class_1793 method_24359() { this.fireproof = true; return this; }
        public class_1793 method_57348(class_9285 modifiers) { this.attributeModifiers = modifiers; return this; }
        public <T> class_1793 method_57349(class_9331<T> type, T value) { components.put(type, value); return this; }
    }
}
