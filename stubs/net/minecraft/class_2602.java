// Stand-in for Minecraft's ClientPlayPacketListener (class_2602): the client's handlers for play packets.
package net.minecraft;

public interface class_2602 extends class_2547 {
    default void method_11077(class_2675 packet) {}

    default void method_11132(class_2743 packet) {}
}
