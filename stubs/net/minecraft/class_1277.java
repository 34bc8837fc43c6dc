// Stand-in for Minecraft's SimpleInventory (class_1277): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1277 implements class_1263 {
    private final int size;
    public final class_2371<class_1799> field_5828;
    private List<class_1265> listeners;

    public class_1277(int size) {
        this.size = size;
        this.field_5828 = class_2371.method_10213(size, class_1799.field_8037);
    }

    public class_1277(class_1799... items) {
        this(items.length);
        for (int i = 0; i < items.length; i++) field_5828.set(i, items[i]);
    }

    public void method_5489(class_1265 listener) {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    public void method_5488(class_1265 listener) {
        if (listeners != null) listeners.remove(listener);
    }

    @Override
    public int method_5439() { return size; }

    @Override
    public boolean method_5442() {
        for (class_1799 s : field_5828) if (!s.method_7960()) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < field_5828.size() ? field_5828.get(slot) : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 s = method_5438(slot);
        if (s.method_7960() || amount <= 0) return class_1799.field_8037;
        class_1799 out = s.method_7971(amount);
        method_5431();
        return out;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 s = method_5438(slot);
        if (s.method_7960()) return class_1799.field_8037;
        field_5828.set(slot, class_1799.field_8037);
        return s;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // Unlike Minecraft, the stack's count is not capped to the inventory's maximum before it
        // is stored.
        field_5828.set(slot, stack);
        method_5431();
    }

    @Override
    public void method_5431() {
        if (listeners != null) for (class_1265 l : new ArrayList<>(listeners)) l.method_5453(this);
    }

    @Override
    public boolean method_5443(class_1657 player) { return true; }

    @Override
    public void method_5448() {
        for (int i = 0; i < size; i++) field_5828.set(i, class_1799.field_8037);
        method_5431();
    }

    public class_2371<class_1799> method_54454() { return field_5828; }

    /**
     * Lists empty slots too; Minecraft's version leaves empty stacks out of the text.
     */
    @Override
    public String toString() { return field_5828.toString(); }
}
