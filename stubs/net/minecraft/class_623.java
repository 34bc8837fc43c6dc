// Stand-in for Minecraft's ZombieEntityModel (class_623): only what this mod uses.
package net.minecraft;

public class class_623<T extends class_1642> extends class_572<T> {
    public class_623(class_630 root) { super(root); }

    @Override
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        super.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
        class_4896.method_29352(field_27433, field_3401, entity.method_6510(), field_3447, animationProgress);
    }
}
