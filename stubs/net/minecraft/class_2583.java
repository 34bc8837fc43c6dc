// Stand-in for Minecraft's Style (class_2583): only what this mod uses.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null);

    private final class_5251 color;
    /**
     * Only color, five flags and insertion are held; Minecraft's Style also carries click and
     * hover events and a font, which this stub cannot represent.
     */
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;
    private final String insertion;

    private class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated, String insertion) {
        this.color = color; this.bold = bold; this.italic = italic; this.underlined = underlined;
        this.strikethrough = strikethrough; this.obfuscated = obfuscated; this.insertion = insertion;
    }

    public class_5251 method_10973() { return color; }
    public boolean method_10984() { return bold == Boolean.TRUE; }
    public boolean method_10966() { return italic == Boolean.TRUE; }
    public boolean method_10965() { return underlined == Boolean.TRUE; }
    public boolean method_10986() { return strikethrough == Boolean.TRUE; }
    public boolean method_10987() { return obfuscated == Boolean.TRUE; }
    public String method_10955() { return insertion; }
    /**
     * Equality is used here, so any style whose fields are all null counts as empty; Minecraft's
     * isEmpty tests identity with the empty constant.
     */
    public boolean method_10967() { return this.equals(field_24360); }

    public class_2583 method_27703(class_5251 c) { return new class_2583(c, bold, italic, underlined, strikethrough, obfuscated, insertion); }
    public class_2583 method_10977(class_124 f) { return method_27703(f == null ? null : class_5251.method_27718(f)); }
    public class_2583 method_36139(int rgb) { return method_27703(class_5251.method_27717(rgb)); }
    public class_2583 method_10982(Boolean v) { return new class_2583(color, v, italic, underlined, strikethrough, obfuscated, insertion); }
    public class_2583 method_10978(Boolean v) { return new class_2583(color, bold, v, underlined, strikethrough, obfuscated, insertion); }
    public class_2583 method_30938(Boolean v) { return new class_2583(color, bold, italic, v, strikethrough, obfuscated, insertion); }
    public class_2583 method_36140(Boolean v) { return new class_2583(color, bold, italic, underlined, v, obfuscated, insertion); }
    public class_2583 method_36141(Boolean v) { return new class_2583(color, bold, italic, underlined, strikethrough, v, insertion); }
    public class_2583 method_10975(String v) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, v); }

    public class_2583 method_27707(class_124 f) {
        return switch (f) {
            case field_1051 -> method_36141(true);
            case field_1067 -> method_10982(true);
            case field_1055 -> method_36140(true);
            case field_1073 -> method_30938(true);
            case field_1056 -> method_10978(true);
            case field_1070 -> field_24360;
            default -> method_10977(f);
        };
    }
    public class_2583 method_27705(class_124... fs) { class_2583 s = this; for (class_124 f : fs) s = s.method_27707(f); return s; }

    public class_2583 method_27702(class_2583 parent) {
        if (this == field_24360) return parent;
        if (parent == field_24360) return this;
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined, strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, insertion != null ? insertion : parent.insertion);
    }

    Boolean rawBold() { return bold; }
    Boolean rawItalic() { return italic; }
    Boolean rawUnderlined() { return underlined; }
    Boolean rawStrikethrough() { return strikethrough; }
    Boolean rawObfuscated() { return obfuscated; }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
                && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(insertion, s.insertion);
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, insertion); }
    @Override public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + ", insertion=" + insertion + "}";
    }
}
