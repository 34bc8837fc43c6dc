// Stand-in for Minecraft's TrackedData (class_2940): only what this mod uses.
package net.minecraft;

public record class_2940<T>(int comp_2327, class_2941<T> comp_2328) {
    public int method_12713() { return comp_2327; }

    public class_2941<T> method_12712() { return comp_2328; }
}
