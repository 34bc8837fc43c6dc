// Stand-in for Minecraft's NbtByteArray (class_2479): only what this mod uses.
package net.minecraft;

public class class_2479 implements class_2520 {
    private byte[] value;
    public class_2479(byte[] value) { this.value = value; }
    public byte[] method_10521() { return value; }
    @Override public byte method_10711() { return field_33257; }
    @Override public class_2520 method_10707() { return new class_2479(value.clone()); }
    @Override public String method_10714() {
        StringBuilder b = new StringBuilder("[B;");
        for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]).append('B');
        return b.append(']').toString();
    }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeInt(value.length); out.write(value); }
    @Override public boolean equals(Object o) { return o instanceof class_2479 a && java.util.Arrays.equals(a.value, value); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
    @Override public String toString() { return method_10714(); }
}
