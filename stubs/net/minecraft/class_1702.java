// Stand-in for Minecraft's HungerManager (class_1702): only what this mod uses.
package net.minecraft;

/**
 * Tracks food, saturation and exhaustion and heals or starves the player each tick.
 */
public class class_1702 {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustion;
    private int foodTickTimer;

    public void method_7585(int food, float saturation) {
        foodLevel = Math.max(0, Math.min(20, food + foodLevel));
        saturationLevel = Math.max(0.0F, Math.min(foodLevel, saturationLevel + saturation));
    }

    public void method_19230(class_4174 food) { method_7585(food.comp_2491(), food.comp_2492()); }

    public void method_7588(class_1657 player) {
        boolean peaceful = player.method_37908().method_8407() == class_1267.field_5801;
        if (exhaustion > 4.0F) {
            exhaustion -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else if (!peaceful) foodLevel = Math.max(foodLevel - 1, 0);
        }
        // Ignores the natural regeneration game rule that Minecraft checks before healing.
        boolean canHeal = player.method_6032() > 0.0F && player.method_6032() < player.method_6063();
        if (saturationLevel > 0.0F && canHeal && foodLevel >= 20) {
            if (++foodTickTimer >= 10) {
                float f = Math.min(saturationLevel, 6.0F);
                player.method_6025(f / 6.0F);
                method_7583(f);
                foodTickTimer = 0;
            }
        } else if (foodLevel >= 18 && canHeal) {
            if (++foodTickTimer >= 80) {
                player.method_6025(1.0F);
                method_7583(6.0F);
                foodTickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++foodTickTimer >= 80) {
                // Easy starves down to 1 health here; Minecraft stops at 10 on easy and lets hard
                // starve to death.
                if (player.method_6032() > 10.0F || player.method_37908().method_8407() != class_1267.field_5801 && player.method_6032() > 1.0F)
                    player.method_5643(player.method_48923().standin$starve(), 1.0F);
                foodTickTimer = 0;
            }
        } else {
            foodTickTimer = 0;
        }
    }

    public int method_7586() { return foodLevel; }

    public void method_7580(int foodLevel) { this.foodLevel = foodLevel; }

    public float method_7589() { return saturationLevel; }

    public void method_7581(float saturation) { this.saturationLevel = saturation; }

    public float standin$exhaustion() { return exhaustion; }

    public void method_7583(float exhaustion) { this.exhaustion = Math.min(this.exhaustion + exhaustion, 40.0F); }

    public boolean method_7587() { return foodLevel < 20; }

    public void method_7584(class_2487 nbt) {
        if (nbt.method_10545("foodLevel")) {
            foodLevel = nbt.method_10550("foodLevel");
            foodTickTimer = nbt.method_10550("foodTickTimer");
            saturationLevel = nbt.method_10583("foodSaturationLevel");
            exhaustion = nbt.method_10583("foodExhaustionLevel");
        }
    }

    public void method_7582(class_2487 nbt) {
        nbt.method_10569("foodLevel", foodLevel);
        nbt.method_10569("foodTickTimer", foodTickTimer);
        nbt.method_10548("foodSaturationLevel", saturationLevel);
        nbt.method_10548("foodExhaustionLevel", exhaustion);
    }
}
