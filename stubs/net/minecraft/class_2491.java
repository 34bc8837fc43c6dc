// Stand-in for Minecraft's NbtEnd (class_2491): only what this mod uses.
package net.minecraft;

public class class_2491 implements class_2520 {
    public static final class_2491 field_21033 = new class_2491();
    private class_2491() {}
    @Override public byte method_10711() { return field_33250; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return "END"; }
    @Override public void method_10713(java.io.DataOutput out) {}
}
