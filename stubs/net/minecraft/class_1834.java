// Stand-in for Minecraft's ToolMaterials (class_1834): only what this mod uses.
package net.minecraft;

import java.util.function.Supplier;

/**
 * Only iron and netherite exist here, while the game also defines the other tiers.
 */
public enum class_1834 implements class_1832 {
    field_8923(250, 6.0f, 2.0f, 14, () -> class_1856.method_8091(class_1802.field_8620)),
    field_22033(2031, 9.0f, 4.0f, 15, () -> class_1856.method_8091(class_1802.field_22020));

    private final int durability;
    private final float speed;
    private final float attackDamage;
    private final int enchantability;
    private final Supplier<class_1856> repair;

    class_1834(int durability, float speed, float attackDamage, int enchantability, Supplier<class_1856> repair) {
        this.durability = durability;
        this.speed = speed;
        this.attackDamage = attackDamage;
        this.enchantability = enchantability;
        this.repair = repair;
    }

    @Override public int method_8025() { return durability; }
    @Override public float method_8027() { return speed; }
    @Override public float method_8028() { return attackDamage; }
    @Override public int method_8026() { return enchantability; }
    @Override public class_1856 method_8023() { return repair.get(); }
}
