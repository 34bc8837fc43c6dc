// Stand-in for Minecraft's Ingredient (class_1856): only what this mod uses.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public final class class_1856 implements Predicate<class_1799> {
    private final List<class_1792> items;

    private class_1856(List<class_1792> items) {
        this.items = items;
    }

    public static class_1856 method_8091(class_1935... items) {
        java.util.ArrayList<class_1792> list = new java.util.ArrayList<>();
        for (class_1935 i : items) list.add(i.method_8389());
        return new class_1856(List.copyOf(list));
    }

    @Override
    public boolean test(class_1799 stack) {
        // An ingredient with no items never matches here, while the game's empty ingredient
        // matches an empty stack.
        return stack != null && !stack.method_7960() && items.contains(stack.method_7909());
    }

    public class_1799[] method_8105() {
        class_1799[] out = new class_1799[items.size()];
        for (int i = 0; i < out.length; i++) out[i] = new class_1799(items.get(i));
        return out;
    }

    public boolean method_8103() { return items.isEmpty(); }
}
