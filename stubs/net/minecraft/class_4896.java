// Stand-in for Minecraft's CrossbowPosing (class_4896): only what this mod uses; the melee arm swing.
package net.minecraft;

public final class class_4896 {
    private class_4896() {}

    public static void method_29351(class_630 leftArm, class_630 rightArm, class_1308 actor, float swingProgress, float animationProgress) {
        method_29352(leftArm, rightArm, actor.method_6510(), swingProgress, animationProgress);
    }

    public static void method_29352(class_630 leftArm, class_630 rightArm, boolean attacking, float swingProgress, float animationProgress) {
        float f = (float) Math.sin(swingProgress * Math.PI);
        float g = (float) Math.sin((1f - (1f - swingProgress) * (1f - swingProgress)) * Math.PI);
        rightArm.field_3674 = 0f;
        leftArm.field_3674 = 0f;
        rightArm.field_3675 = -(0.1f - f * 0.6f);
        leftArm.field_3675 = 0.1f - f * 0.6f;
        float h = (float) -Math.PI / (attacking ? 1.5f : 2.25f);
        rightArm.field_3654 = h + f * 1.2f - g * 0.4f;
        leftArm.field_3654 = h + f * 1.2f - g * 0.4f;
        // Only the roll sway is applied; Minecraft also bobs each arm's pitch by
        // sin(animationProgress * 0.067) * 0.05.
        float swing = (float) Math.cos(animationProgress * 0.09f) * 0.05f + 0.05f;
        rightArm.field_3674 += swing;
        leftArm.field_3674 -= swing;
    }
}
