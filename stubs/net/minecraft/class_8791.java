// Stand-in for Minecraft's SyncedClientOptions (class_8791): the client's language and view distance.
package net.minecraft;

public record class_8791(String comp_1951, int comp_1952) {
    public static class_8791 method_53821() { return new class_8791("en_us", 2); }
}
