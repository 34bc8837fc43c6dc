// Stand-in for Minecraft's NbtString (class_2519): only what this mod uses.
package net.minecraft;

public class class_2519 implements class_2520 {
    private final String value;
    private class_2519(String value) { this.value = java.util.Objects.requireNonNull(value); }
    public static class_2519 method_23256(String v) { return new class_2519(v); }
    @Override public byte method_10711() { return field_33258; }
    @Override public class_2520 method_10707() { return this; }
    @Override public String method_10714() { return value; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeUTF(value); }
    /**
     * This always quotes with double quotes; Minecraft's escape switches to single quotes when a
     * double quote comes first.
     */
    public static String method_10706(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
    @Override public boolean equals(Object o) { return o instanceof class_2519 s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return method_10706(value); }
}
