package com.garsadex.jjk.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntPredicate;

import net.minecraft.class_3218;

/**
 * A tick-keyed queue of delayed and repeating work, per dimension. TICK EVENT: stepped
 * from the dimension tick.
 */
public final class JjkScheduler {
    private JjkScheduler() {}

    /**
     * wait is the ticks still to skip before the next pass; done is the passes already run.
     */
    private static final class Task {
        final class_3218 world;
        final int interval;
        final int times;
        final IntPredicate action;
        int wait;
        int done;
        Task(class_3218 w, int delay, int interval, int times, IntPredicate action) {
            this.world = w;
            this.wait = delay;
            this.interval = Math.max(1, interval);
            this.times = times;
            this.action = action;
        }
    }
    private static final List<Task> TASKS = new ArrayList<>();

    /** The session ended — every pending task is dropped. */
    public static void clearSession() {
        TASKS.clear();
    }

    /** `action` gets the pass number, counted from 0, and keeps the task alive by
     *  returning true. A task runs at most `times` passes, `interval` ticks apart,
     *  the first one after `delay` ticks. */
    public static void repeat(class_3218 world, int delay, int interval, int times, IntPredicate action) {
        TASKS.add(new Task(world, Math.max(0, delay), interval, times, action));
    }

    public static void later(class_3218 world, int delay, Runnable action) {
        repeat(world, delay, 1, 1, i -> { action.run(); return false; });
    }

    public static void tick(class_3218 world) {
        if (TASKS.isEmpty()) return;
        // Due tasks run after the sweep, so an action may schedule more work; anything it adds
        // waits for a later tick.
        List<Task> due = new ArrayList<>();
        for (Iterator<Task> it = TASKS.iterator(); it.hasNext(); ) {
            Task t = it.next();
            // Only ticks of the task's own world count down its wait. Delay 2 skips two such ticks
            // and runs on the third.
            if (t.world != world || t.wait-- > 0) continue;
            it.remove();
            due.add(t);
        }
        for (Task t : due) {
            // The pass runs before `times` is checked, so times 0 still gets one pass. If an
            // action throws, the due tasks after it are dropped.
            boolean more = t.action.test(t.done++);
            if (more && t.done < t.times) {
                // Interval 3 gives wait 2: two skipped ticks, then the next pass.
                t.wait = t.interval - 1;
                TASKS.add(t);
            }
        }
    }
}
