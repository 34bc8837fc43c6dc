// Stand-in for Minecraft's Screen (class_437): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    public final class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    public class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private class_332 standinLastDraw;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    public class_2561 method_25440() { return field_22785; }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client == null ? new class_327() : client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected void method_41843() {
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}

    public void method_25393() {}

    public void method_25432() {}

    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(null);
    }

    public boolean method_25421() { return true; }

    public boolean method_25422() { return true; }

    public <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    public <T extends class_4068> T method_37060(T drawable) {
        drawables.add(drawable);
        return drawable;
    }

    public <T extends class_364 & class_6379> T method_25429(T child) {
        children.add(child);
        return child;
    }

    public void method_37066(class_364 child) {
        children.remove(child);
        drawables.remove(child);
        if (focused == child) focused = null;
    }

    public List<? extends class_364> method_25396() { return children; }

    public void method_47413(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        for (class_4068 d : new ArrayList<>(drawables)) d.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Draws nothing in this stub; Minecraft fills the background behind the screen here.
     */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    /**
     * Checks only the control keys; Minecraft checks the command keys instead on macOS.
     */
    public static boolean method_25441() { return class_3675.standinIsDown(341) || class_3675.standinIsDown(345); }

    public static boolean method_25442() { return class_3675.standinIsDown(340) || class_3675.standinIsDown(344); }

    public static boolean method_25443() { return class_3675.standinIsDown(342) || class_3675.standinIsDown(346); }

    public class_364 method_25399() { return focused; }

    public void method_25395(class_364 element) {
        if (focused != null && focused != element) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 c : new ArrayList<>(children)) {
            if (c.method_25402(mouseX, mouseY, button)) {
                method_25395(c);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        // Forwards a drag of any button to the focused child; Minecraft forwards only left-button
        // drags that began with a click while dragging is set.
        return focused != null && focused.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        for (class_364 c : new ArrayList<>(children))
            if (c.method_25405(mouseX, mouseY) && c.method_25401(mouseX, mouseY, horizontal, vertical)) return true;
        return false;
    }

    @Override
    public void method_16014(double mouseX, double mouseY) {}

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        // Sends other keys straight to the focused child; Minecraft first treats Tab and the arrow
        // keys as focus navigation.
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /** Host: draws the screen once into a fresh DrawContext (kept for standinTexts/standinClick). */
    public class_332 standinRender() {
        class_332 ctx = new class_332(field_22787);
        this.method_47413(ctx, -1, -1, 0f);
        standinLastDraw = ctx;
        return ctx;
    }

    /** Host: the text lines the screen draws ("x,y text"), top to bottom. */
    public List<String> standinTexts() { return standinRender().standinLines(); }

    private double standinScale() {
        if (field_22787 == null || field_22789 <= 0) return 1.0;
        return field_22787.method_22683().method_4486() / (double) field_22789;
    }

    /** Host: renders with the mouse over the drawn text that contains the given text; returns the tooltip lines drawn then. */
    public List<String> standinHover(String text) {
        String want = class_332.standinStrip(text).toLowerCase();
        for (class_332.StandinText t : standinRender().standinEntries()) {
            if (!t.tooltip() && class_332.standinStrip(t.text()).toLowerCase().contains(want)) {
                class_332 ctx = new class_332(field_22787);
                this.method_47413(ctx, t.x() + 2, t.y() + 4, 0f);
                List<String> out = new ArrayList<>();
                for (String line : ctx.standinLines()) if (line.startsWith("[tooltip]")) out.add(line);
                return out;
            }
        }
        return null;
    }

    /** Host: clicks the widget whose message (or drawn text) contains the given text. */
    public boolean standinClick(String text) {
        String want = class_332.standinStrip(text).toLowerCase();
        double k = standinScale();
        for (class_364 c : new ArrayList<>(children)) {
            if (c instanceof class_339 w && w.field_22764 && w.method_25369() != null
                    && class_332.standinStrip(w.method_25369().getString()).toLowerCase().contains(want)) {
                double x = (w.method_46426() + w.method_25368() / 2.0) * k, y = (w.method_46427() + w.method_25364() / 2.0) * k;
                boolean r = this.method_25402(x, y, 0);
                this.method_25406(x, y, 0);
                return r;
            }
        }
        class_332 ctx = standinRender();
        for (class_332.StandinText t : ctx.standinEntries()) {
            if (class_332.standinStrip(t.text()).toLowerCase().contains(want)) {
                double x = t.x() + 2, y = t.y() + 4;
                boolean r = this.method_25402(x, y, 0);
                this.method_25406(x, y, 0);
                return r;
            }
        }
        return false;
    }
}
