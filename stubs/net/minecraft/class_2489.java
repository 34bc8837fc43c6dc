// Stand-in for Minecraft's NbtDouble (class_2489): only what this mod uses.
package net.minecraft;

public class class_2489 extends class_2514 {
    private final double value;
    public class_2489(double value) { this.value = value; }
    public static class_2489 method_23241(double v) { return new class_2489(v); }
    @Override public byte method_10711() { return 6; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return String.valueOf(value) + "d"; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeDouble(value); }
    /**
     * Casts toward zero, so -1.5 gives -1; the game's NbtDouble floors it, giving -2.
     */
    @Override public long method_10699() { return (long) value; }
    @Override public double method_10697() { return value; }
    @Override public Number method_10702() { return value; }
    @Override public boolean equals(Object o) { return o instanceof class_2489 n && n.value == value; }
    @Override public int hashCode() { return Double.hashCode(value); }
}
