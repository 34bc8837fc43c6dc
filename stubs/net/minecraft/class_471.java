// Stand-in for Minecraft's AnvilScreen (class_471): the anvil menu's screen; draws its level cost.
package net.minecraft;

public class class_471 extends class_465<class_1706> {
    public class_471(class_1706 handler, class_1661 inventory, class_2561 title) { super(handler, inventory, title); }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {}

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        super.method_2388(context, mouseX, mouseY);
        // Always a green cost here; Minecraft turns it red when unaffordable.
        if (field_2797.method_17369() > 0)
            context.method_51439(field_22793, class_2561.method_43469("container.repair.cost", field_2797.method_17369()), 60, 69, 0x80FF20, true);
    }
}
