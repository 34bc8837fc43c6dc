// Stand-in for Fabric API's Event: keeps listeners in registration order; invoker() calls them all.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class Event<T> {
    private final Function<T[], T> invokerFactory;
    private T[] handlers;
    private T invoker;

    @SuppressWarnings("unchecked")
    public Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.handlers = (T[]) Array.newInstance(type, 0);
        this.invoker = invokerFactory.apply(handlers);
    }

    public T invoker() {
        return invoker;
    }

    /**
     * Fabric API also has a register overload that takes a phase identifier to order listeners; it
     * has no counterpart here.
     */
    public synchronized void register(T listener) {
        Objects.requireNonNull(listener, "listener");
        T[] next = Arrays.copyOf(handlers, handlers.length + 1);
        next[handlers.length] = listener;
        handlers = next;
        invoker = invokerFactory.apply(handlers);
    }

    public List<T> listeners() {
        return List.of(handlers);
    }
}
