// Stand-in for Minecraft's ThreadExecutor (class_1255): only what this mod uses.
package net.minecraft;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class class_1255<R extends Runnable> implements Executor {
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile Thread thread;

    public class_1255() {}

    /** The thread that runs this executor's tasks (set by the host; defaults to the first caller). */
    public void setThread(Thread t) { this.thread = t; }
    public boolean method_18854() { Thread t = thread; return t == null || Thread.currentThread() == t; }

    @Override public void execute(Runnable task) {
        if (method_18854()) task.run(); else tasks.add(task);
    }
    public void method_19537(Runnable task) { tasks.add(task); }
    /** Runs the queued tasks (the host calls this once per tick on the executor's thread). */
    public void method_5383() { Runnable r; while ((r = tasks.poll()) != null) r.run(); }
}
