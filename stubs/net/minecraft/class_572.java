// Stand-in for Minecraft's BipedEntityModel (class_572): only what this mod uses; plain walking pose.
package net.minecraft;

import java.util.function.Function;

public class class_572<T extends class_1309> extends class_583<T> implements class_3881, class_3882 {
    public final class_630 field_3398;
    public final class_630 field_3394;
    public final class_630 field_3391;
    public final class_630 field_3401;
    public final class_630 field_27433;
    public final class_630 field_3392;
    public final class_630 field_3397;
    public boolean field_3400;

    public class_572(class_630 root) { this(root, class_1921::method_23578); }

    public class_572(class_630 root, Function<class_2960, class_1921> layerFactory) {
        super(layerFactory);
        this.field_3398 = root.method_32086("head");
        this.field_3394 = root.method_32086("hat");
        this.field_3391 = root.method_32086("body");
        this.field_3401 = root.method_32086("right_arm");
        this.field_27433 = root.method_32086("left_arm");
        this.field_3392 = root.method_32086("right_leg");
        this.field_3397 = root.method_32086("left_leg");
    }

    public static class_5609 method_32011(class_5605 dilation, float pivotOffsetY) {
        class_5609 data = new class_5609();
        class_5610 root = data.method_32111();
        // Sizes and pivots follow the game's biped layout, but no texture offsets are set and the
        // left limbs are not mirrored.
        root.method_32117("head", class_5606.method_32108().method_32098(-4, -8, -4, 8, 8, 8, dilation), class_5603.method_32090(0, pivotOffsetY, 0));
        root.method_32117("hat", class_5606.method_32108().method_32098(-4, -8, -4, 8, 8, 8, dilation.method_32094(0.5f)), class_5603.method_32090(0, pivotOffsetY, 0));
        root.method_32117("body", class_5606.method_32108().method_32098(-4, 0, -2, 8, 12, 4, dilation), class_5603.method_32090(0, pivotOffsetY, 0));
        root.method_32117("right_arm", class_5606.method_32108().method_32098(-3, -2, -2, 4, 12, 4, dilation), class_5603.method_32090(-5, 2 + pivotOffsetY, 0));
        root.method_32117("left_arm", class_5606.method_32108().method_32098(-1, -2, -2, 4, 12, 4, dilation), class_5603.method_32090(5, 2 + pivotOffsetY, 0));
        root.method_32117("right_leg", class_5606.method_32108().method_32098(-2, 0, -2, 4, 12, 4, dilation), class_5603.method_32090(-1.9f, 12 + pivotOffsetY, 0));
        root.method_32117("left_leg", class_5606.method_32108().method_32098(-2, 0, -2, 4, 12, 4, dilation), class_5603.method_32090(1.9f, 12 + pivotOffsetY, 0));
        return data;
    }

    @Override
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
    }

    /**
     * This gives only a head turn and a leg-and-arm swing, while the game's pose also handles
     * riding, sneaking, swimming, held items and attack swings.
     */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        field_3398.field_3675 = headYaw * ((float) Math.PI / 180f);
        field_3398.field_3654 = headPitch * ((float) Math.PI / 180f);
        float swing = (float) Math.cos(limbAngle * 0.6662f) * limbDistance;
        field_3401.field_3654 = swing;
        field_27433.field_3654 = -swing;
        field_3392.field_3654 = -swing * 1.4f;
        field_3397.field_3654 = swing * 1.4f;
        field_3401.field_3674 = 0f;
        field_27433.field_3674 = 0f;
        field_3394.method_17138(field_3398);
    }

    public void method_2805(boolean visible) {
        field_3398.field_3665 = visible; field_3394.field_3665 = visible; field_3391.field_3665 = visible;
        field_3401.field_3665 = visible; field_27433.field_3665 = visible;
        field_3392.field_3665 = visible; field_3397.field_3665 = visible;
    }

    /**
     * Every part is drawn at full size, while the game's model scales head and body for a child
     * model.
     */
    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        for (class_630 p : new class_630[]{field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397})
            p.method_22699(matrices, vertices, light, overlay, color);
    }

    @Override
    public void method_2803(class_1306 arm, class_4587 matrices) {
        (arm == class_1306.field_6183 ? field_3401 : field_27433).method_22703(matrices);
    }

    @Override
    public class_630 method_2838() { return field_3398; }
}
