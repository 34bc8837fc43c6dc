// Stand-in for Minecraft's FallingBlock (class_2346): only what this mod uses.
package net.minecraft;

public abstract class class_2346 extends class_2248 {
    protected class_2346(class_4970.class_2251 settings) { super(settings); }
}
