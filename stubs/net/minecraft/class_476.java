// Stand-in for Minecraft's GenericContainerScreen (class_476): only what this mod uses.
package net.minecraft;

public class class_476 extends class_465<class_1707> implements class_3936<class_1707> {
    private final int rows;

    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.rows = handler.method_17388();
        this.field_2779 = 114 + this.rows * 18;
        this.field_25270 = this.field_2779 - 94;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Unlike Minecraft, which draws the hovered slot's tooltip after this, the stub only calls
        // super.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Plain gray fills stand in for the chest texture that Minecraft draws.
        int i = (this.field_22789 - this.field_2792) / 2;
        int j = (this.field_22790 - this.field_2779) / 2;
        context.method_25294(i, j, i + this.field_2792, j + this.rows * 18 + 17, 0xFFC6C6C6);
        context.method_25294(i, j + this.rows * 18 + 17, i + this.field_2792, j + this.field_2779, 0xFFC6C6C6);
    }
}
