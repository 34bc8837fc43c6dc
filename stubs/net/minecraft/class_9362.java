// Stand-in for Minecraft's MaceItem (class_9362): only what this mod uses.
package net.minecraft;

public class class_9362 extends class_1792 {
    public class_9362(class_1792.class_1793 settings) { super(settings); }
    @Override public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return true; }
}
