// Stand-in for Minecraft's NbtFloat (class_2494): only what this mod uses.
package net.minecraft;

public class class_2494 extends class_2514 {
    private final float value;
    public class_2494(float value) { this.value = value; }
    public static class_2494 method_23244(float v) { return new class_2494(v); }
    @Override public byte method_10711() { return 5; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return String.valueOf(value) + "f"; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeFloat(value); }
    @Override public long method_10699() { return (long) value; }
    @Override public double method_10697() { return value; }
    @Override public Number method_10702() { return value; }
    @Override public boolean equals(Object o) { return o instanceof class_2494 n && n.value == value; }
    /**
     * Hashes the float widened to double, whereas the game's NbtFloat hashes the float's own bit
     * pattern, so hash codes here differ from the real class.
     */
    @Override public int hashCode() { return Double.hashCode(value); }
}
