// Stand-in for Minecraft's RangedWeaponItem (class_1811): only what this mod uses.
package net.minecraft;

public abstract class class_1811 extends class_1792 {
    public class_1811(class_1792.class_1793 settings) { super(settings); }

    protected class_1676 method_57344(class_1937 world, class_1309 shooter, class_1799 weapon, class_1799 projectileStack, boolean critical) {
        class_1667 arrow = new class_1667(world, shooter, projectileStack.method_46651(1), weapon);
        return arrow;
    }
}
