// Stand-in for Minecraft's StructureStart (class_3449): only what this mod uses.
package net.minecraft;

public class class_3449 {
    private final class_3195 structure;
    private final class_1923 pos;
    private final class_3341 box;
    private final boolean hasChildren;

    public class_3449(class_3195 structure, class_1923 pos, class_3341 box, boolean hasChildren) {
        this.structure = structure; this.pos = pos; this.box = box; this.hasChildren = hasChildren;
    }

    public class_3195 method_16656() { return structure; }
    public class_1923 method_34000() { return pos; }
    public class_3341 method_14969() { return box; }
    /**
     * Whether the start has children is a fixed flag here, while the game derives it from the
     * start's list of pieces.
     */
    public boolean method_16657() { return hasChildren; }
}
