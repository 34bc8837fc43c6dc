// Stand-in for Minecraft's NbtLong (class_2503): only what this mod uses.
package net.minecraft;

public class class_2503 extends class_2514 {
    private final long value;
    public class_2503(long value) { this.value = value; }
    public static class_2503 method_23251(long v) { return new class_2503(v); }
    @Override public byte method_10711() { return 4; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return String.valueOf(value) + "L"; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeLong(value); }
    @Override public long method_10699() { return (long) value; }
    @Override public double method_10697() { return value; }
    @Override public Number method_10702() { return value; }
    @Override public boolean equals(Object o) { return o instanceof class_2503 n && n.value == value; }
    /**
     * Hashes the long widened to double, whereas the game's NbtLong folds the long's high and low
     * halves the way Long.hashCode does, so hash codes here differ from the real class.
     */
    @Override public int hashCode() { return Double.hashCode(value); }
}
