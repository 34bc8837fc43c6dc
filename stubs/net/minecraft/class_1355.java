// Stand-in for Minecraft's GoalSelector (class_1355): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class class_1355 {
    public static final class Entry {
        public final int priority;
        public final class_1352 goal;
        public boolean running;
        Entry(int priority, class_1352 goal) { this.priority = priority; this.goal = goal; }
        void start() { if (!running) { running = true; goal.method_6269(); } }
        void stop() { if (running) { running = false; goal.method_6270(); } }
    }

    private final List<Entry> goals = new ArrayList<>();
    private final Map<class_1352.class_4134, Entry> locks = new EnumMap<>(class_1352.class_4134.class);
    private final EnumSet<class_1352.class_4134> disabled = EnumSet.noneOf(class_1352.class_4134.class);

    public class_1355() {}

    /**
     * The profiler supplier is ignored in this stub, while Minecraft's selector uses it to profile
     * its tick.
     */
    public class_1355(Supplier<?> profiler) {}

    /**
     * Keeps the list sorted by priority, with equal priorities in insertion order, while Minecraft
     * keeps its goals in insertion order only.
     */
    public void method_6277(int priority, class_1352 goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Entry(priority, goal));
    }

    public void method_6280(class_1352 goal) {
        method_35113(g -> g == goal);
    }

    public void method_35113(Predicate<class_1352> predicate) {
        for (Entry e : new ArrayList<>(goals)) {
            if (predicate.test(e.goal)) {
                e.stop();
                goals.remove(e);
                locks.values().removeIf(x -> x == e);
            }
        }
    }

    public List<Entry> getGoals() { return goals; }

    public java.util.stream.Stream<Entry> method_35115() { return goals.stream().filter(e -> e.running); }

    public void method_35114(class_1352.class_4134 control) { disabled.add(control); }

    public void method_35116(class_1352.class_4134 control) { disabled.remove(control); }

    public void method_6275() {
        List<Entry> snapshot = new ArrayList<>(goals);
        for (Entry e : snapshot) {
            if (e.running && (!goals.contains(e) || blocked(e) || !e.goal.method_6266())) {
                e.stop();
            }
        }
        locks.values().removeIf(e -> !e.running);
        for (Entry e : snapshot) {
            if (e.running || !goals.contains(e) || blocked(e) || !available(e)) continue;
            if (!e.goal.method_6264()) continue;
            for (class_1352.class_4134 c : e.goal.method_6271()) {
                Entry old = locks.get(c);
                if (old != null && old != e) old.stop();
                locks.put(c, e);
            }
            locks.values().removeIf(x -> !x.running && x != e);
            e.start();
        }
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running) e.goal.method_6268();
        }
    }

    private boolean blocked(Entry e) {
        for (class_1352.class_4134 c : e.goal.method_6271()) if (disabled.contains(c)) return true;
        return false;
    }

    private boolean available(Entry e) {
        for (class_1352.class_4134 c : e.goal.method_6271()) {
            Entry old = locks.get(c);
            if (old != null && old.running && !(old.goal.method_6267() && e.priority < old.priority)) return false;
        }
        return true;
    }
}
