// Stand-in for Minecraft's MathHelper (class_3532): only what this mod uses.
package net.minecraft;

public final class class_3532 {
    public static final float field_15724 = (float) Math.PI;
    private class_3532() {}

    /**
     * Sine and cosine are exact here, while the game reads them from a lookup table, so results
     * can differ slightly.
     */
    public static float method_15374(float v) { return (float) Math.sin(v); }
    public static float method_15362(float v) { return (float) Math.cos(v); }
    public static float method_15355(float v) { return (float) Math.sqrt(v); }
    /**
     * A plain Math.atan2, while the game uses its own approximation, so angles may differ in the
     * last digits.
     */
    public static double method_15349(double y, double x) { return Math.atan2(y, x); }
    public static int method_15357(double v) { return (int) Math.floor(v); }
    public static int method_15375(float v) { return (int) Math.floor(v); }
    public static long method_15372(double v) { return (long) Math.floor(v); }
    public static int method_15384(double v) { return (int) Math.ceil(v); }
    public static int method_15386(float v) { return (int) Math.ceil(v); }
    public static int method_15340(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static long method_53062(long v, long lo, long hi) { return Math.min(Math.max(v, lo), hi); }
    public static float method_15363(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double method_15350(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float method_16439(float d, float a, float b) { return a + d * (b - a); }
    public static double method_16436(double d, double a, double b) { return a + d * (b - a); }
    public static int method_48781(float d, int a, int b) { return a + method_15375(d * (b - a)); }
    public static float method_15393(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    public static double method_15338(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
    public static float method_15381(float a, float b) { return method_15393(b - a); }
    public static float method_17821(float d, float a, float b) { return a + d * method_15393(b - a); }
    public static float method_15379(float v) { return Math.abs(v); }
    public static int method_15395(class_5819 r, int min, int max) { return min >= max ? min : r.method_43048(max - min + 1) + min; }
    public static float method_15344(class_5819 r, float min, float max) { return min >= max ? min : r.method_43057() * (max - min) + min; }
    public static double method_15366(class_5819 r, double min, double max) { return min >= max ? min : r.method_43058() * (max - min) + min; }
    public static double method_15370(double v, double a, double b) { return (v - a) / (b - a); }
    public static float method_37166(float v, float a, float b) { return (v - a) / (b - a); }
    public static boolean method_15347(float a, float b) { return Math.abs(b - a) < 1.0E-5F; }
    public static int method_15382(int v, int m) { return Math.floorMod(v, m); }
}
