// Stand-in for Minecraft's PlainTextContent (class_8828): only what this mod uses.
package net.minecraft;

public interface class_8828 extends class_7417 {
    class_8828 field_46625 = new class_2585("");

    String comp_737();
    @Override default String plainString() { return comp_737(); }

    static class_8828 method_54232(String s) { return s.isEmpty() ? field_46625 : new class_2585(s); }

    record class_2585(String comp_737) implements class_8828 {
        @Override public String toString() { return "literal{" + comp_737 + "}"; }
    }
}
