// Stand-in for Minecraft's PlayerEntityModel (class_591): only what this mod uses.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3484;
    public final class_630 field_3486;
    public final class_630 field_3482;
    public final class_630 field_3479;
    public final class_630 field_3483;
    private final boolean thinArms;

    public class_591(class_630 root, boolean thinArms) {
        super(root, class_1921::method_23580);
        this.thinArms = thinArms;
        this.field_3484 = root.method_32086("left_sleeve");
        this.field_3486 = root.method_32086("right_sleeve");
        this.field_3482 = root.method_32086("left_pants");
        this.field_3479 = root.method_32086("right_pants");
        this.field_3483 = root.method_32086("jacket");
    }

    /**
     * Adds no ear or cloak parts, and slim narrows only the sleeves, while the game's slim model
     * also makes both arms 3 wide and sets the arm and sleeve pivot Y to 2.5 instead of 2.
     */
    public static class_5609 method_32028(class_5605 dilation, boolean slim) {
        class_5609 data = class_572.method_32011(dilation, 0f);
        class_5610 root = data.method_32111();
        class_5605 outer = dilation.method_32094(0.25f);
        root.method_32117("left_sleeve", class_5606.method_32108().method_32098(-1, -2, -2, slim ? 3 : 4, 12, 4, outer), class_5603.method_32090(5, 2, 0));
        root.method_32117("right_sleeve", class_5606.method_32108().method_32098(slim ? -2 : -3, -2, -2, slim ? 3 : 4, 12, 4, outer), class_5603.method_32090(-5, 2, 0));
        root.method_32117("left_pants", class_5606.method_32108().method_32098(-2, 0, -2, 4, 12, 4, outer), class_5603.method_32090(1.9f, 12, 0));
        root.method_32117("right_pants", class_5606.method_32108().method_32098(-2, 0, -2, 4, 12, 4, outer), class_5603.method_32090(-1.9f, 12, 0));
        root.method_32117("jacket", class_5606.method_32108().method_32098(-4, 0, -2, 8, 12, 4, outer), class_5603.field_27701);
        return data;
    }

    @Override
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        super.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
        field_3482.method_17138(field_3397);
        field_3479.method_17138(field_3392);
        field_3484.method_17138(field_27433);
        field_3486.method_17138(field_3401);
        field_3483.method_17138(field_3391);
    }

    @Override
    public void method_2805(boolean visible) {
        super.method_2805(visible);
        field_3484.field_3665 = visible; field_3486.field_3665 = visible;
        field_3482.field_3665 = visible; field_3479.field_3665 = visible; field_3483.field_3665 = visible;
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        super.method_2828(matrices, vertices, light, overlay, color);
        for (class_630 p : new class_630[]{field_3484, field_3486, field_3482, field_3479, field_3483})
            p.method_22699(matrices, vertices, light, overlay, color);
    }
}
