// Stand-in for Minecraft's BirdNavigation (class_1407): only what this mod uses.
package net.minecraft;

public class class_1407 extends class_1408 {
    private boolean canPathThroughDoors;
    private boolean canEnterOpenDoors;

    public class_1407(class_1308 mob, class_1937 world) {
        super(mob, world);
    }

    @Override
    protected boolean flies() { return true; }

    public void method_6332(boolean value) { canPathThroughDoors = value; }

    public void method_6331(boolean value) { canEnterOpenDoors = value; }
}
