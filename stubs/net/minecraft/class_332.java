// Stand-in for Minecraft's DrawContext (class_332): only what this mod uses; it keeps the text drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import org.joml.Vector3f;

public class class_332 {
    public record StandinText(String text, int x, int y, int color, boolean tooltip) {}

    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final List<StandinText> texts = new ArrayList<>();

    public class_332(class_310 client) { this.client = client; }

    public class_332() { this(class_310.method_1551()); }

    public class_4587 method_51448() { return matrices; }

    /**
     * With no client this gives a fixed 480 (and 270 for the height below), where the game always
     * reads the window's scaled size.
     */
    public int method_51421() { return client == null ? 480 : client.method_22683().method_4486(); }

    public int method_51443() { return client == null ? 270 : client.method_22683().method_4502(); }

    private void record(String text, int x, int y, int color, boolean tooltip) {
        if (text == null) return;
        Vector3f p = matrices.method_23760().method_23761().transformPosition(new Vector3f(x, y, 0));
        texts.add(new StandinText(text, Math.round(p.x), Math.round(p.y), color, tooltip));
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        record(text, x, y, color, false);
        return x + textRenderer.method_1727(text) + (shadow ? 1 : 0);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        String s = text.getString();
        record(s, x, y, color, false);
        return x + textRenderer.method_27525(text) + (shadow ? 1 : 0);
    }

    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        String s = class_327.standinString(text);
        record(s, x, y, color, false);
        return x + textRenderer.method_1727(s) + (shadow ? 1 : 0);
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return method_51433(textRenderer, text, x, y, color, true);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_51439(textRenderer, text, x, y, color, true);
    }

    public int method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        return method_51430(textRenderer, text, x, y, color, true);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        if (text == null) return;
        method_25303(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        if (text == null) return;
        method_27535(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color);
    }

    public void method_35719(class_327 textRenderer, class_5481 text, int centerX, int y, int color) {
        if (text == null) return;
        method_35720(textRenderer, text, centerX - textRenderer.method_30880(text) / 2, y, color);
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        if (text == null) return;
        record(text.getString(), x, y, 0xFFFFFF, true);
    }

    public void method_51434(class_327 textRenderer, List<class_2561> text, int x, int y) {
        method_51437(textRenderer, text, Optional.empty(), x, y);
    }

    /**
     * Tooltip lines are only recorded, 10 pixels apart at the given x and y; no tooltip box is
     * drawn or moved to fit the screen as in the game.
     */
    public void method_51437(class_327 textRenderer, List<class_2561> text, Optional<?> data, int x, int y) {
        if (text == null) return;
        int dy = 0;
        for (class_2561 line : text) {
            if (line != null) record(line.getString(), x, y + dy, 0xFFFFFF, true);
            dy += 10;
        }
    }

    public void method_51447(class_327 textRenderer, List<? extends class_5481> text, int x, int y) {
        if (text == null) return;
        int dy = 0;
        for (class_5481 line : text) {
            record(class_327.standinString(line), x, y + dy, 0xFFFFFF, true);
            dy += 10;
        }
    }

    /** Fills are kept too; the ones spanning the screen's width (overlays, vignettes) show in standinLines. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = matrices.method_23760().method_23761().transformPosition(new Vector3f(x1, y1, 0));
        Vector3f b = matrices.method_23760().method_23761().transformPosition(new Vector3f(x2, y2, 0));
        // Nothing is painted here, unlike the game; only a fill that is not fully transparent and
        // spans at least 90% of the width is kept, for example 432 of 480 pixels.
        if ((color >>> 24) != 0 && Math.abs(b.x - a.x) >= method_51421() * 0.9f) screenFills.add(color);
    }

    private final List<Integer> screenFills = new ArrayList<>();

    /** Host: colours (ARGB) of the screen-wide fills drawn so far, in draw order. */
    public List<Integer> standinScreenFills() { return new ArrayList<>(screenFills); }

    /**
     * Gradients, borders, textures and shader colours are ignored here, while the game draws them.
     */
    public void method_25296(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) {}

    public void method_49601(int x, int y, int width, int height, int color) {}

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {}

    public void method_52706(class_2960 texture, int x, int y, int width, int height) {}

    public void method_51422(float red, float green, float blue, float alpha) {}

    /**
     * No clipping happens here: drawing after this is kept even outside the region, unlike the
     * game's scissor.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {
        int w = x2 - x1, h = y2 - y1;
        if (w < 0 || h < 0) return;
    }

    public void method_44380() {}

    /** Draws an item: kept as "[item] name ×count" at its place, so a screen's items can be read and clicked. */
    public void method_51427(class_1799 stack, int x, int y) {
        // The item is kept as text rather than drawn as a model and icon, and the count overlay
        // below draws nothing.
        if (stack == null || stack.method_7960()) return;
        record("[item] " + stack.method_7964().getString() + (stack.method_7947() > 1 ? " ×" + stack.method_7947() : ""), x, y, 0xFFFFFF, false);
    }

    public void method_51445(class_1799 stack, int x, int y) {}

    public void method_51452() {}

    /** Host: everything drawn as text so far, in draw order (positions after the matrix transform). */
    public List<StandinText> standinEntries() { return new ArrayList<>(texts); }

    /** Host: the drawn text as lines "x,y text" (formatting codes removed), top to bottom, left to right. */
    public List<String> standinLines() {
        List<StandinText> sorted = new ArrayList<>(texts);
        sorted.sort(Comparator.comparingInt(StandinText::y).thenComparingInt(StandinText::x));
        List<String> out = new ArrayList<>();
        for (StandinText t : sorted) {
            String s = standinStrip(t.text()).strip();
            if (!s.isEmpty()) out.add((t.tooltip() ? "[tooltip] " : "") + t.x() + "," + t.y() + " " + s);
        }
        if (!screenFills.isEmpty()) {
            List<String> colors = new ArrayList<>();
            for (int c : screenFills) if (colors.size() < 3 && !colors.contains(String.format("#%08X", c))) colors.add(String.format("#%08X", c));
            out.add("[screen fill] " + screenFills.size() + " × " + String.join(" ", colors) + (screenFills.size() > colors.size() ? " …" : ""));
        }
        return out;
    }

    public static String standinStrip(String s) {
        return s == null ? "" : s.replaceAll("§.", "");
    }
}
