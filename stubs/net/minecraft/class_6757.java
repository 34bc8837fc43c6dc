// Stand-in for Minecraft's WorldTickScheduler (class_6757): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class class_6757<T> {
    private record Entry<T>(class_2338 pos, T type, long triggerTime, long order) {}

    private final List<Entry<T>> ticks = new ArrayList<>();
    private long counter;

    public void schedule(class_2338 pos, T type, long triggerTime) {
        for (Entry<T> e : ticks) if (e.pos.equals(pos) && e.type == type) return;
        ticks.add(new Entry<>(pos, type, triggerTime, counter++));
    }

    public boolean method_8674(class_2338 pos, T type) {
        for (Entry<T> e : ticks) if (e.pos.equals(pos) && e.type == type) return true;
        return false;
    }

    public void method_39380(class_3341 box) {
        ticks.removeIf(e -> box.method_14662(e.pos));
    }

    public int size() { return ticks.size(); }

    public void runDue(long time, BiConsumer<class_2338, T> action) {
        List<Entry<T>> due = new ArrayList<>();
        for (Entry<T> e : ticks) if (e.triggerTime <= time) due.add(e);
        if (due.isEmpty()) return;
        ticks.removeAll(due);
        // Orders by trigger time, then insertion order; Minecraft also orders by tick priority
        // between those two, and this stub has no priority.
        due.sort((a, b) -> a.triggerTime != b.triggerTime ? Long.compare(a.triggerTime, b.triggerTime) : Long.compare(a.order, b.order));
        for (Entry<T> e : due) action.accept(e.pos, e.type);
    }
}
