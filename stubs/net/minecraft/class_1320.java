// Stand-in for Minecraft's EntityAttribute (class_1320): only what this mod uses.
package net.minecraft;

public class class_1320 {
    private final String translationKey;
    private final double fallback;
    private final double min;
    private final double max;
    private boolean tracked;

    protected class_1320(String translationKey, double fallback) {
        this(translationKey, fallback, -Double.MAX_VALUE, Double.MAX_VALUE);
    }

    /**
     * Unlike the game's clamped attribute, this constructor throws nothing when min exceeds max or
     * when the fallback lies outside them.
     */
    public class_1320(String translationKey, double fallback, double min, double max) {
        this.translationKey = translationKey;
        this.fallback = fallback;
        this.min = min;
        this.max = max;
    }

    public double method_6169() { return fallback; }

    public String method_26830() { return translationKey; }

    public double method_6165(double value) {
        if (Double.isNaN(value)) return min;
        return Math.max(min, Math.min(max, value));
    }

    public class_1320 method_26829(boolean tracked) {
        this.tracked = tracked;
        return this;
    }

    public boolean method_26834() { return tracked; }
}
