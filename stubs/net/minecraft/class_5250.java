// Stand-in for Minecraft's MutableText (class_5250): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings;
    private class_2583 style;

    class_5250(class_7417 content, List<class_2561> siblings, class_2583 style) { this.content = content; this.siblings = siblings; this.style = style; }

    public static class_5250 method_43477(class_7417 content) { return new class_5250(content, new ArrayList<>(), class_2583.field_24360); }

    @Override public class_7417 method_10851() { return content; }
    @Override public List<class_2561> method_10855() { return siblings; }
    @Override public class_2583 method_10866() { return style; }

    public class_5250 method_10862(class_2583 s) { this.style = s; return this; }
    public class_5250 method_10852(class_2561 t) { siblings.add(t); return this; }
    public class_5250 method_27693(String s) { return s.isEmpty() ? this : method_10852(class_2561.method_43470(s)); }
    public class_5250 method_27694(UnaryOperator<class_2583> f) { return method_10862(f.apply(style)); }
    public class_5250 method_27696(class_2583 s) { return method_10862(s.method_27702(style)); }
    public class_5250 method_27692(class_124 f) { return method_10862(style.method_27707(f)); }
    public class_5250 method_27695(class_124... fs) { return method_10862(style.method_27705(fs)); }
    public class_5250 method_54663(int rgb) { return method_10862(style.method_36139(rgb)); }

    class_5481 orderedWith(class_2583 parent) {
        class_2583 st = style.method_27702(parent);
        List<class_5481> parts = new ArrayList<>();
        parts.add(class_5481.method_30747(content.plainString(), st));
        for (class_2561 s : siblings) parts.add(s instanceof class_5250 m ? m.orderedWith(st) : class_5481.method_30747(s.getString(), st));
        return class_5481.method_30749(parts);
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof class_5250 t && content.equals(t.content) && style.equals(t.style) && siblings.equals(t.siblings);
    }
    @Override public int hashCode() { return Objects.hash(content, style, siblings); }
    /**
     * Gives the plain string; Minecraft's toString prints a debug form with the content, style and
     * siblings.
     */
    @Override public String toString() { return getString(); }
}
