// Stand-in for Minecraft's NbtCompound (class_2487): only what this mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries;

    /**
     * Keys keep insertion order in this stub, whereas the game's NbtCompound stores entries in a
     * HashMap, so key iteration, the string form and the written byte order can differ from the
     * real class.
     */
    public class_2487() { this(new LinkedHashMap<>()); }
    protected class_2487(Map<String, class_2520> entries) { this.entries = entries; }

    public Set<String> method_10541() { return entries.keySet(); }
    public int method_10546() { return entries.size(); }
    public boolean method_33133() { return entries.isEmpty(); }
    public class_2520 method_10580(String key) { return entries.get(key); }
    public byte method_10540(String key) { class_2520 e = entries.get(key); return e == null ? field_33250 : e.method_10711(); }
    public boolean method_10545(String key) { return entries.containsKey(key); }
    public boolean method_10573(String key, int type) {
        byte t = method_10540(key);
        if (t == type) return true;
        return type == field_33263 && t >= field_33251 && t <= field_33256;
    }
    public boolean method_25928(String key) { return entries.get(key) instanceof class_2495 a && a.method_10588().length == 4; }
    public void method_10551(String key) { entries.remove(key); }

    public class_2520 method_10566(String key, class_2520 value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return entries.put(key, value);
    }
    public void method_10567(String key, byte v) { entries.put(key, new class_2481(v)); }
    public void method_10575(String key, short v) { entries.put(key, new class_2516(v)); }
    public void method_10569(String key, int v) { entries.put(key, new class_2497(v)); }
    public void method_10544(String key, long v) { entries.put(key, new class_2503(v)); }
    public void method_10548(String key, float v) { entries.put(key, new class_2494(v)); }
    public void method_10549(String key, double v) { entries.put(key, new class_2489(v)); }
    public void method_10582(String key, String v) { entries.put(key, class_2519.method_23256(v)); }
    public void method_10556(String key, boolean v) { method_10567(key, (byte) (v ? 1 : 0)); }
    public void method_10539(String key, int[] v) { entries.put(key, new class_2495(v)); }
    public void method_10564(String key, long[] v) { entries.put(key, new class_2501(v)); }
    public void method_10570(String key, byte[] v) { entries.put(key, new class_2479(v)); }
    public void method_25927(String key, UUID v) { entries.put(key, class_2512.method_25929(v)); }

    private class_2514 num(String key) { return entries.get(key) instanceof class_2514 n ? n : null; }
    public byte method_10571(String key) { class_2514 n = num(key); return n == null ? 0 : n.method_10698(); }
    public short method_10568(String key) { class_2514 n = num(key); return n == null ? 0 : n.method_10696(); }
    public int method_10550(String key) { class_2514 n = num(key); return n == null ? 0 : n.method_10701(); }
    public long method_10537(String key) { class_2514 n = num(key); return n == null ? 0L : n.method_10699(); }
    public float method_10583(String key) { class_2514 n = num(key); return n == null ? 0f : n.method_10700(); }
    public double method_10574(String key) { class_2514 n = num(key); return n == null ? 0d : n.method_10697(); }
    public boolean method_10577(String key) { return method_10571(key) != 0; }
    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.method_10714() : ""; }
    public int[] method_10561(String key) { return entries.get(key) instanceof class_2495 a ? a.method_10588() : new int[0]; }
    public long[] method_10565(String key) { return entries.get(key) instanceof class_2501 a ? a.method_10615() : new long[0]; }
    public byte[] method_10547(String key) { return entries.get(key) instanceof class_2479 a ? a.method_10521() : new byte[0]; }
    public UUID method_25926(String key) { return class_2512.method_25930(entries.get(key)); }
    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.method_10601() == type)) return l;
        return new class_2499();
    }

    public class_2487 method_10543(class_2487 other) {
        for (Map.Entry<String, class_2520> e : other.entries.entrySet()) {
            class_2520 v = e.getValue();
            if (v instanceof class_2487 c && entries.get(e.getKey()) instanceof class_2487 mine) mine.method_10543(c);
            else entries.put(e.getKey(), v.method_10707());
        }
        return this;
    }

    @Override public byte method_10711() { return field_33260; }
    @Override public class_2487 method_10707() { return method_10553(); }
    public class_2487 method_10553() {
        Map<String, class_2520> copy = new LinkedHashMap<>();
        for (Map.Entry<String, class_2520> e : entries.entrySet()) copy.put(e.getKey(), e.getValue().method_10707());
        return new class_2487(copy);
    }
    @Override public String method_10714() {
        StringBuilder b = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            if (!first) b.append(',');
            first = false;
            String k = e.getKey();
            b.append(k.matches("[A-Za-z0-9._+-]+") ? k : class_2519.method_10706(k)).append(':');
            class_2520 v = e.getValue();
            b.append(v instanceof class_2519 s ? s.toString() : v.method_10714());
        }
        return b.append('}').toString();
    }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().method_10711());
            out.writeUTF(e.getKey());
            e.getValue().method_10713(out);
        }
        out.writeByte(field_33250);
    }
    @Override public boolean equals(Object o) { return o instanceof class_2487 c && entries.equals(c.entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    @Override public String toString() { return method_10714(); }
}
