// Stand-in for Minecraft's NbtList (class_2499): only what this mod uses.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> value;
    private byte type;

    public class_2499() { this(new ArrayList<>(), field_33250); }
    class_2499(List<class_2520> value, byte type) { this.value = value; this.type = type; }

    public byte method_10601() { return type; }
    private boolean accept(class_2520 e) {
        if (e.method_10711() == field_33250) return false;
        if (type == field_33250) { type = e.method_10711(); return true; }
        return type == e.method_10711();
    }

    @Override public class_2520 get(int i) { return value.get(i); }
    @Override public int size() { return value.size(); }
    /**
     * With exactly one element this stub lets set swap in a tag of another type and changes the
     * list's held type, whereas the game's NbtList refuses any element whose type differs from the
     * held type.
     */
    @Override public class_2520 set(int i, class_2520 e) {
        if (e.method_10711() == field_33250 || e.method_10711() != type && value.size() > 1)
            throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + type);
        if (value.size() == 1) type = e.method_10711();
        return value.set(i, e);
    }
    @Override public void add(int i, class_2520 e) {
        if (!accept(e)) throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + type);
        value.add(i, e);
    }
    @Override public class_2520 remove(int i) {
        class_2520 e = value.remove(i);
        if (value.isEmpty()) type = field_33250;
        return e;
    }
    public class_2520 method_10536(int i) { return remove(i); }
    @Override public void clear() { value.clear(); type = field_33250; }

    public class_2487 method_10602(int i) { return i >= 0 && i < size() && get(i) instanceof class_2487 c ? c : new class_2487(); }
    public class_2499 method_10603(int i) { return i >= 0 && i < size() && get(i) instanceof class_2499 l ? l : new class_2499(); }
    public String method_10608(int i) {
        if (i < 0 || i >= size()) return "";
        class_2520 e = get(i);
        return e.method_10711() == field_33258 ? e.method_10714() : e.toString();
    }
    public int method_10600(int i) { return i >= 0 && i < size() && get(i) instanceof class_2497 n ? n.method_10701() : 0; }
    public float method_10604(int i) { return i >= 0 && i < size() && get(i) instanceof class_2494 n ? n.method_10700() : 0f; }
    public double method_10611(int i) { return i >= 0 && i < size() && get(i) instanceof class_2489 n ? n.method_10697() : 0d; }

    @Override public byte method_10711() { return field_33259; }
    @Override public class_2499 method_10707() {
        List<class_2520> copy = new ArrayList<>(value.size());
        for (class_2520 e : value) copy.add(e.method_10707());
        return new class_2499(copy, type);
    }
    @Override public String method_10714() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < value.size(); i++) b.append(i == 0 ? "" : ",").append(value.get(i) instanceof class_2519 s ? s.toString() : value.get(i).method_10714());
        return b.append(']').toString();
    }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException {
        byte t = value.isEmpty() ? field_33250 : value.get(0).method_10711();
        out.writeByte(t);
        out.writeInt(value.size());
        for (class_2520 e : value) e.method_10713(out);
    }
    @Override public boolean equals(Object o) { return o instanceof class_2499 l && value.equals(l.value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return method_10714(); }
}
