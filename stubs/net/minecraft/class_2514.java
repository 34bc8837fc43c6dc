// Stand-in for Minecraft's AbstractNbtNumber (class_2514): only what this mod uses.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    public abstract long method_10699();
    public abstract double method_10697();
    public int method_10701() { return (int) method_10699(); }
    public short method_10696() { return (short) method_10699(); }
    public byte method_10698() { return (byte) method_10699(); }
    public float method_10700() { return (float) method_10697(); }
    public abstract Number method_10702();
    @Override public String toString() { return method_10714(); }
}
