// Stand-in for Minecraft's NbtShort (class_2516): only what this mod uses.
package net.minecraft;

public class class_2516 extends class_2514 {
    private final short value;
    public class_2516(short value) { this.value = value; }
    public static class_2516 method_23254(short v) { return new class_2516(v); }
    @Override public byte method_10711() { return 2; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return String.valueOf(value) + "s"; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeShort(value); }
    @Override public long method_10699() { return (long) value; }
    @Override public double method_10697() { return value; }
    @Override public Number method_10702() { return value; }
    @Override public boolean equals(Object o) { return o instanceof class_2516 n && n.value == value; }
    /**
     * Minecraft's NbtShort hashes to the short value itself; this stub hashes it as a double.
     */
    @Override public int hashCode() { return Double.hashCode(value); }
}
