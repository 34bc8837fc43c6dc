// Stand-in for Minecraft's ItemStack (class_1799): only what this mod uses, plus the use hooks the host calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799();

    private final class_1792 item;
    private int count;
    /**
     * Damage is kept in this field here, not as a data component as in the game, so the component
     * getters and ownComponents never show it.
     */
    private int damage;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    private class_1799() { this.item = null; this.count = 0; }

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1799(class_6880<class_1792> entry) { this(entry.comp_349(), 1); }
    public class_1799(class_6880<class_1792> entry, int count) { this(entry.comp_349(), count); }

    public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public boolean method_31574(class_1792 other) { return method_7909() == other; }
    public boolean method_31573(class_6862<class_1792> tag) {
        return !method_7960() && class_7923.field_41178.method_47983(item).method_40220(tag);
    }
    public boolean method_41406(class_6880<class_1792> entry) { return method_7909() == entry.comp_349(); }

    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { this.count = count; }
    public void method_7933(int amount) { method_7939(count + amount); }
    public void method_7934(int amount) { method_7933(-amount); }
    public void method_57008(int amount, class_1309 entity) {
        if (!(entity instanceof class_1657 p && p.method_7337())) method_7934(amount);
    }
    public int method_7914() { return method_7909().method_7882(); }
    /**
     * The game also counts a damageable stack as stackable while it is undamaged, but here any
     * damageable stack is not stackable.
     */
    public boolean method_7946() { return method_7914() > 1 && !method_7963(); }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 c = new class_1799(item, count);
        c.damage = damage;
        c.components.putAll(components);
        return c;
    }
    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 c = method_7972();
        c.method_7939(count);
        return c;
    }
    public class_1799 method_7971(int amount) {
        int n = Math.min(amount, method_7947());
        class_1799 c = method_46651(n);
        method_7934(n);
        return c;
    }
    public class_1799 method_7951() {
        class_1799 c = method_7972();
        method_7939(0);
        return c;
    }

    // ---- components ----
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        if (components.containsKey(type)) return (T) components.get(type);
        return item == null ? null : (T) item.components.get(type);
    }
    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T v = method_57824(type);
        return v != null ? v : fallback;
    }
    public boolean method_57826(class_9331<?> type) { return method_57824(type) != null; }
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        Object old = method_57824(type);
        if (value == null) components.remove(type); else components.put(type, value);
        return (T) old;
    }
    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        T old = method_57824(type);
        // Only the stack's own value is dropped, so the item's default shows through again, while
        // removal in the game hides that default as well.
        components.remove(type);
        return old;
    }
    public Map<class_9331<?>, Object> ownComponents() { return components; }

    // ---- damage ----
    public int method_7936() {
        Integer max = method_57824(class_9334.field_50072);
        return max == null ? 0 : max;
    }
    /**
     * Unbreakable is ignored here, while the game treats an unbreakable stack as not damageable.
     */
    public boolean method_7963() { return method_7936() > 0; }
    public boolean method_7986() { return method_7963() && damage > 0; }
    public int method_7919() { return damage; }
    public void method_7974(int damage) { this.damage = Math.max(0, Math.min(damage, method_7936())); }
    /**
     * Unlike the game, no enchantment lowers the amount and nothing is told of the break; breaking
     * takes one item and resets damage to zero.
     */
    public void method_7970(int amount, class_1309 entity, class_1304 slot) {
        if (!method_7963() || amount <= 0) return;
        if (entity instanceof class_1657 p && p.method_7337()) return;
        int next = damage + amount;
        if (next >= method_7936()) {
            method_7934(1);
            damage = 0;
        } else {
            damage = next;
        }
    }

    public class_2561 method_7964() {
        Object custom = components.get(class_9334.field_49631);
        if (custom instanceof class_2561 t) return t;
        return method_7909().method_7864(this);
    }
    /** The tooltip as the game builds it: name, the item's own lines, then Fabric's ItemTooltipCallback listeners. */
    public java.util.List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        java.util.List<class_2561> lines = new java.util.ArrayList<>();
        lines.add(method_7964());
        method_7909().method_7851(this, context, lines, type);
        net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, type, lines);
        return lines;
    }
    public class_1814 method_7932() { return method_7909().rarity(); }
    public boolean method_7958() { return method_7909().method_7886(this); }
    public int method_7935(class_1309 user) { return method_7909().method_7881(this, user); }
    public class_1839 method_7976() { return method_7909().method_7853(this); }

    // ---- use hooks (the host calls these) ----
    public class_1271<class_1799> method_7913(class_1937 world, class_1657 user, class_1268 hand) { return method_7909().method_7836(world, user, hand); }
    public class_1269 method_7981(class_1838 context) { return method_7909().method_7884(context); }
    public class_1269 method_7920(class_1657 user, class_1309 entity, class_1268 hand) { return method_7909().method_7847(this, user, entity, hand); }
    public class_1799 method_7910(class_1937 world, class_1309 user) { return method_7909().method_7861(this, world, user); }
    public void method_7917(class_1937 world, class_1297 entity, int slot, boolean selected) {
        if (!method_7960()) method_7909().method_7888(this, world, entity, slot, selected);
    }
    public void method_7949(class_1937 world, class_1309 user, int remainingUseTicks) { method_7909().method_7852(world, user, this, remainingUseTicks); }
    public void method_7930(class_1937 world, class_1309 user, int remainingUseTicks) { method_7909().method_7840(this, world, user, remainingUseTicks); }
    public boolean method_7979(class_1309 target, class_1309 attacker) { return method_7909().method_7873(this, target, attacker); }

    /**
     * Only id, count and nonzero damage are written and other components are lost; an empty stack
     * is written as air, where the game refuses to encode it.
     */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", String.valueOf(class_7923.field_41178.method_10221(method_7909())));
        nbt.method_10569("count", method_7947());
        if (damage > 0) nbt.method_10569("damage", damage);
        return nbt;
    }

    public static java.util.Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 nbt) {
        if (!(nbt instanceof class_2487 c) || !c.method_10545("id")) return java.util.Optional.empty();
        class_2960 id = class_2960.method_12829(c.method_10558("id"));
        if (id == null || !class_7923.field_41178.method_10250(id)) return java.util.Optional.empty();
        class_1799 stack = new class_1799((class_1792) class_7923.field_41178.method_10223(id), c.method_10545("count") ? c.method_10550("count") : 1);
        if (c.method_10545("damage")) stack.damage = c.method_10550("damage");
        return java.util.Optional.of(stack);
    }

    public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 nbt) {
        return nbt.method_33133() ? field_8037 : method_57360(registries, nbt).orElse(field_8037);
    }

    public static boolean method_7984(class_1799 a, class_1799 b) { return a.method_7909() == b.method_7909(); }
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return method_7984(a, b) && a.damage == b.damage && Objects.equals(a.components, b.components);
    }
    public static boolean method_7973(class_1799 a, class_1799 b) {
        if (a == b) return true;
        return a.method_7947() == b.method_7947() && method_31577(a, b);
    }

    @Override
    public String toString() { return method_7947() + " " + method_7909(); }
}
