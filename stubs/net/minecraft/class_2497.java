// Stand-in for Minecraft's NbtInt (class_2497): only what this mod uses.
package net.minecraft;

public class class_2497 extends class_2514 {
    private final int value;
    public class_2497(int value) { this.value = value; }
    /**
     * Each call builds a new tag here, while the game's NbtInt.of hands back cached shared
     * instances for a range of small values.
     */
    public static class_2497 method_23247(int v) { return new class_2497(v); }
    @Override public byte method_10711() { return 3; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return String.valueOf(value) + ""; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeInt(value); }
    @Override public long method_10699() { return (long) value; }
    @Override public double method_10697() { return value; }
    @Override public Number method_10702() { return value; }
    @Override public boolean equals(Object o) { return o instanceof class_2497 n && n.value == value; }
    /**
     * Hashes the int widened to double, whereas the game's NbtInt returns the int value itself as
     * its hash code.
     */
    @Override public int hashCode() { return Double.hashCode(value); }
}
