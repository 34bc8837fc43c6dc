// Stand-in for Minecraft's PlayerInventory (class_1661): only what this mod uses.
package net.minecraft;

/**
 * Holds the player's 36 main, 4 armour and 1 offhand stacks as slots 0–35, 36–39 and 40; higher
 * slots read as empty, and inserts fill partial stacks before empty slots.
 */
public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public int field_7545;
    public final class_1657 field_7546;

    public class_1661(class_1657 player) { this.field_7546 = player; }

    public static boolean method_7380(int slot) { return slot >= 0 && slot < 9; }

    public class_1799 method_7391() { return method_7380(field_7545) ? field_7547.get(field_7545) : class_1799.field_8037; }

    public int method_7376() {
        for (int i = 0; i < field_7547.size(); i++) if (field_7547.get(i).method_7960()) return i;
        return -1;
    }

    public int method_7395(class_1799 stack) {
        for (int i = 0; i < field_7547.size(); i++) {
            class_1799 s = field_7547.get(i);
            if (!s.method_7960() && class_1799.method_31577(stack, s)) return i;
        }
        return -1;
    }

    private int occupiedSlotWithRoomForStack(class_1799 stack) {
        if (canStackAddMore(method_5438(field_7545), stack)) return field_7545;
        if (canStackAddMore(method_5438(40), stack)) return 40;
        for (int i = 0; i < field_7547.size(); i++) if (canStackAddMore(field_7547.get(i), stack)) return i;
        return -1;
    }

    private boolean canStackAddMore(class_1799 existing, class_1799 stack) {
        return !existing.method_7960() && class_1799.method_31577(existing, stack) && existing.method_7946()
                && existing.method_7947() < Math.min(existing.method_7914(), method_5444());
    }

    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        if (!stack.method_7946() || stack.method_7986()) {
            int slot = method_7376();
            if (slot < 0) return false;
            field_7547.set(slot, stack.method_7972());
            stack.method_7939(0);
            return true;
        }
        while (!stack.method_7960()) {
            int slot = occupiedSlotWithRoomForStack(stack);
            if (slot < 0) slot = method_7376();
            if (slot < 0) return false;
            class_1799 existing = method_5438(slot);
            if (existing.method_7960()) {
                method_5447(slot, stack.method_7972());
                stack.method_7939(0);
            } else {
                int move = Math.min(stack.method_7947(), Math.min(existing.method_7914(), method_5444()) - existing.method_7947());
                if (move <= 0) return false;
                existing.method_7933(move);
                stack.method_7934(move);
            }
        }
        return true;
    }

    public void method_7398(class_1799 stack) {
        if (!method_7394(stack) && !stack.method_7960()) field_7546.method_7328(stack, false);
    }

    @Override
    public int method_5439() { return 41; }

    @Override
    public boolean method_5442() {
        for (int i = 0; i < 41; i++) if (!method_5438(i).method_7960()) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < 36) return field_7547.get(slot);
        if (slot < 40) return field_7548.get(slot - 36);
        if (slot == 40) return field_7544.get(0);
        return class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 s = method_5438(slot);
        if (s.method_7960() || amount <= 0) return class_1799.field_8037;
        class_1799 out = s.method_7971(amount);
        if (s.method_7960()) method_5447(slot, class_1799.field_8037);
        return out;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 s = method_5438(slot);
        method_5447(slot, class_1799.field_8037);
        return s;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot < 36) field_7547.set(slot, stack);
        else if (slot < 40) field_7548.set(slot - 36, stack);
        else if (slot == 40) field_7544.set(0, stack);
    }

    /**
     * Does nothing here, while Minecraft's inventory counts each change.
     */
    @Override
    public void method_5431() {}

    /**
     * Ignores the player passed in and only checks that the owner is not removed; Minecraft also
     * checks how close the given player is.
     */
    @Override
    public boolean method_5443(class_1657 player) { return !field_7546.method_31481(); }

    public void method_7388() {}
}
