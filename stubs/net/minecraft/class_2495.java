// Stand-in for Minecraft's NbtIntArray (class_2495): only what this mod uses.
package net.minecraft;

public class class_2495 implements class_2520 {
    private int[] value;
    public class_2495(int[] value) { this.value = value; }
    public int[] method_10588() { return value; }
    @Override public byte method_10711() { return field_33261; }
    @Override public class_2520 method_10707() { return new class_2495(value.clone()); }
    @Override public String method_10714() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]);
        return b.append(']').toString();
    }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeInt(value.length); for (int v : value) out.writeInt(v); }
    @Override public boolean equals(Object o) { return o instanceof class_2495 a && java.util.Arrays.equals(a.value, value); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
    @Override public String toString() { return method_10714(); }
}
