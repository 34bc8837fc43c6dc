// Stand-in for Minecraft's OrderedText (class_5481): only what this mod uses.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    class_5481 field_26385 = v -> true;

    boolean accept(class_5224 visitor);

    /** The characters this text visits, as a plain string. */
    default String plainString() {
        StringBuilder b = new StringBuilder();
        accept((i, s, cp) -> { b.appendCodePoint(cp); return true; });
        return b.toString();
    }

    static class_5481 method_30747(String s, class_2583 style) {
        return v -> {
            class_2583 st = style;
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                // Section-sign codes change the style here and are not visited, while the game's
                // version visits every character as it stands.
                if (cp == '\u00a7' && i + 1 < s.length()) {
                    class_124 f = class_124.method_544(s.charAt(i + 1));
                    if (f != null) st = f == class_124.field_1070 ? style : st.method_27707(f);
                    i += 2;
                    continue;
                }
                if (!v.accept(i, st, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
    static class_5481 method_30749(java.util.List<class_5481> parts) {
        return v -> { for (class_5481 p : parts) if (!p.accept(v)) return false; return true; };
    }
}
