// Stand-in for Minecraft's NbtLongArray (class_2501): only what this mod uses.
package net.minecraft;

public class class_2501 implements class_2520 {
    private long[] value;
    public class_2501(long[] value) { this.value = value; }
    public long[] method_10615() { return value; }
    @Override public byte method_10711() { return field_33262; }
    @Override public class_2520 method_10707() { return new class_2501(value.clone()); }
    @Override public String method_10714() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]).append('L');
        return b.append(']').toString();
    }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeInt(value.length); for (long v : value) out.writeLong(v); }
    @Override public boolean equals(Object o) { return o instanceof class_2501 a && java.util.Arrays.equals(a.value, value); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
    @Override public String toString() { return method_10714(); }
}
