// Stand-in for Minecraft's Input (class_744): the client player's movement input.
package net.minecraft;

public class class_744 {
    public float field_3907, field_3905;
    public boolean field_3904;

    public void method_3129(boolean slowDown, float slowDownFactor) { }
}
