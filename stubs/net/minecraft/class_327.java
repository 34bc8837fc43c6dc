// Stand-in for Minecraft's TextRenderer (class_327): only what this mod uses; 6 pixels per character.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class class_327 {
    public final int field_2000 = 9;
    private final class_5225 handler = new class_5225(this);

    public class_327() {}

    static int standinWidth(String s) {
        if (s == null) return 0;
        // This stub counts every code point of the stripped text as 6 pixels, unlike Minecraft,
        // which measures each glyph's own advance.
        return class_332.standinStrip(s).codePointCount(0, class_332.standinStrip(s).length()) * 6;
    }

    /** Host: the characters of an OrderedText. */
    public static String standinString(class_5481 text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codePoint) -> { sb.appendCodePoint(codePoint); return true; });
        return sb.toString();
    }

    public int method_1727(String text) { return standinWidth(text); }

    public int method_27525(class_5348 text) { return text == null ? 0 : standinWidth(text.getString()); }

    public int method_30880(class_5481 text) { return standinWidth(standinString(text)); }

    public String method_27523(String text, int maxWidth) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (standinWidth(sb.toString() + text.charAt(i)) > maxWidth) break;
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> out = new ArrayList<>();
        for (String line : standinWrap(text == null ? "" : text.getString(), width))
            out.add(class_2561.method_43470(line).method_30937());
        return out;
    }

    static List<String> standinWrap(String s, int width) {
        List<String> out = new ArrayList<>();
        for (String para : s.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && standinWidth(candidate) > width) {
                    out.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            out.add(line.toString());
        }
        return out;
    }

    public void standinDrawLabel(class_2561 text, float x, class_4587 matrices) {}

    public class_5225 method_27527() { return handler; }

    /**
     * This stub draws nothing, unlike Minecraft, which renders the outlined text into the vertex
     * consumers.
     */
    public void method_37296(class_5481 text, float x, float y, int color, int outlineColor, Matrix4f matrix,
            class_4597 vertexConsumers, int light) {}
}
