// Stand-in for Minecraft's NetworkThreadUtils (class_2600): packets already run on the game thread here.
package net.minecraft;

public final class class_2600 {
    private class_2600() {}

    public static <T extends class_2547> void method_11074(class_2596<T> packet, T listener, class_1255 engine) {
    }
}
