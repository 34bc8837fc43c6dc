// Stand-in for Minecraft's Random (class_5819): only what this mod uses.
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43047() { return new Impl(new java.util.Random()); }
    static class_5819 method_43049(long seed) { return new Impl(new java.util.Random(seed)); }
    static class_5819 method_43053() { return method_43047(); }

    void method_43052(long seed);
    int method_43054();
    int method_43048(int bound);
    long method_43055();
    boolean method_43056();
    float method_43057();
    double method_43058();
    double method_43059();
    class_5819 method_38420();

    default int method_39332(int min, int max) { return method_43048(max - min + 1) + min; }
    default double method_43385(double mean, double dev) { return mean + dev * (method_43058() - method_43058()); }

    final class Impl implements class_5819 {
        private final java.util.Random r;
        Impl(java.util.Random r) { this.r = r; }
        @Override public void method_43052(long seed) { r.setSeed(seed); }
        @Override public int method_43054() { return r.nextInt(); }
        @Override public int method_43048(int bound) { return r.nextInt(bound); }
        @Override public long method_43055() { return r.nextLong(); }
        @Override public boolean method_43056() { return r.nextBoolean(); }
        @Override public float method_43057() { return r.nextFloat(); }
        @Override public double method_43058() { return r.nextDouble(); }
        @Override public double method_43059() { return r.nextGaussian(); }
        @Override public class_5819 method_38420() { return new Impl(new java.util.Random(r.nextLong())); }
    }
}
