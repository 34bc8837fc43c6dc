// Stand-in for REI's EntryStack: wraps one value (an item stack here).
package me.shedaniel.rei.api.common.entry;

import me.shedaniel.rei.api.client.gui.Renderer;
import net.minecraft.class_1799;

public final class EntryStack<T> implements Renderer {
    private final T value;

    public EntryStack(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        if (value instanceof class_1799 stack) {
            if (stack.method_7960()) return "empty";
            int n = stack.method_7947();
            return (n == 1 ? "" : n + "x ") + stack.method_7964().getString();
        }
        return String.valueOf(value);
    }
}
