// Stand-in for Minecraft's NbtByte (class_2481): only what this mod uses.
package net.minecraft;

public class class_2481 extends class_2514 {
    private final byte value;
    public class_2481(byte value) { this.value = value; }
    /**
     * Each call builds a new tag here, while the game's NbtByte.of returns a shared cached
     * instance for every byte value, so identity comparisons between tags behave differently in
     * this stub.
     */
    public static class_2481 method_23233(byte v) { return new class_2481(v); }
    @Override public byte method_10711() { return 1; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return String.valueOf(value) + "b"; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeByte(value); }
    @Override public long method_10699() { return (long) value; }
    @Override public double method_10697() { return value; }
    @Override public Number method_10702() { return value; }
    @Override public boolean equals(Object o) { return o instanceof class_2481 n && n.value == value; }
    /**
     * Hashes the byte widened to double, whereas the game's NbtByte returns the byte value itself
     * as its hash code, so hash codes here differ from the real class.
     */
    @Override public int hashCode() { return Double.hashCode(value); }
}
