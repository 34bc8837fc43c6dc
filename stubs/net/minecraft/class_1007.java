// Stand-in for Minecraft's PlayerEntityRenderer (class_1007): only what this mod uses.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    private static final class_2960 STEVE = class_2960.method_60656("textures/entity/player/wide/steve.png");

    public class_1007(class_5617.class_5618 ctx, boolean slim) {
        super(ctx, new class_591<>(ctx.method_32167(class_5602.field_27577), slim), 0.5f);
    }

    /**
     * Always gives the default wide Steve texture, unlike Minecraft, which returns the skin
     * texture of the given player.
     */
    @Override
    public class_2960 method_3931(class_742 player) { return STEVE; }

    public void method_4220(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player) {
        this.method_23205(matrices, vertexConsumers, light, player, field_4737.field_3401, field_4737.field_3486);
    }

    public void method_4221(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player) {
        this.method_23205(matrices, vertexConsumers, light, player, field_4737.field_27433, field_4737.field_3484);
    }

    private void method_23205(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, class_630 arm, class_630 sleeve) {
        class_591<class_742> model = this.field_4737;
        model.field_3447 = 0f;
        arm.field_3654 = 0f;
        arm.method_22698(matrices, vertexConsumers.getBuffer(class_1921.method_23578(method_3931(player))), light, class_4608.field_21444);
        sleeve.method_17138(arm);
        sleeve.field_3654 = 0f;
        sleeve.method_22698(matrices, vertexConsumers.getBuffer(class_1921.method_23580(method_3931(player))), light, class_4608.field_21444);
    }
}
