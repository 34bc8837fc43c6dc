// Stand-in for Minecraft's NbtSizeTracker (class_2505): only what this mod uses.
package net.minecraft;

public class class_2505 {
    private final long maxBytes;
    private final int maxDepth;
    private long allocated;

    public class_2505(long maxBytes, int maxDepth) { this.maxBytes = maxBytes; this.maxDepth = maxDepth; }
    public static class_2505 method_53898() { return new class_2505(Long.MAX_VALUE, 512); }
    public static class_2505 method_53899() { return method_53898(); }

    /**
     * Throws a plain RuntimeException, where the game throws NbtSizeValidationException.
     */
    public void method_10623(long bytes) {
        allocated += bytes;
        if (allocated > maxBytes) throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + allocated + " bytes where max allowed: " + maxBytes);
    }
    public int maxDepth() { return maxDepth; }
    public long method_47987() { return allocated; }
}
