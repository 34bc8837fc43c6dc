// Stand-in for Minecraft's DefaultedList (class_2371): only what this mod uses.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E initialElement;

    protected class_2371(List<E> delegate, E initialElement) { this.delegate = delegate; this.initialElement = initialElement; }

    public static <E> class_2371<E> method_10211() { return new class_2371<>(new ArrayList<>(), null); }
    @SuppressWarnings("unchecked")
    public static <E> class_2371<E> method_10213(int size, E def) {
        Objects.requireNonNull(def);
        Object[] arr = new Object[size];
        Arrays.fill(arr, def);
        return new class_2371<>(Arrays.asList((E[]) arr), def);
    }

    @Override public E get(int i) { return delegate.get(i); }
    @Override public E set(int i, E e) { Objects.requireNonNull(e); return delegate.set(i, e); }
    @Override public void add(int i, E e) { Objects.requireNonNull(e); delegate.add(i, e); }
    @Override public E remove(int i) { return delegate.remove(i); }
    @Override public int size() { return delegate.size(); }
    @Override public void clear() {
        if (initialElement == null) delegate.clear();
        else for (int i = 0; i < size(); i++) set(i, initialElement);
    }
}
