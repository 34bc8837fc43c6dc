// Stand-in for Minecraft's BlockItem (class_1747): only what this mod uses.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        class_1792.field_8003.putIfAbsent(block, this);
    }

    public class_2248 method_7711() { return block; }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1750 ctx = new class_1750(context);
        if (!ctx.method_7716()) return class_1269.field_5814;
        class_2680 state = block.method_9605(ctx);
        class_1937 world = ctx.method_8045();
        class_2338 pos = ctx.method_8037();
        if (state == null || !state.method_26184(world, pos)) return class_1269.field_5814;
        if (!world.method_8652(pos, state, 11)) return class_1269.field_5814;
        // No placement sound, onPlaced callback or block-entity data is applied, unlike the game's
        // BlockItem.
        ctx.method_8041().method_57008(1, ctx.method_8036());
        return class_1269.method_29236(world.field_9236);
    }

    @Override public String method_7876() { return block.method_9539(); }
}
