// Stand-in for Minecraft's HandledScreen (class_465): only what this mod uses.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    public int field_2792 = 176;
    public int field_2779 = 166;
    public int field_25267;
    public int field_25268;
    public int field_25269;
    public int field_25270;
    public int field_2776;
    public int field_2800;
    public final T field_2797;
    public final class_2561 field_29347;
    protected class_1735 field_2787;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_29347 = class_2561.method_43471("container.inventory");
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 8;
        this.field_25270 = this.field_2779 - 94;
    }

    @Override
    public T method_17577() { return field_2797; }

    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        this.method_2389(context, delta, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51448().method_22903();
        context.method_51448().method_46416(field_2776, field_2800, 0f);
        field_2787 = null;
        // Draws only the slot items, skipping the hover highlight and the cursor-held stack that
        // Minecraft also draws.
        for (class_1735 slot : field_2797.field_7761) {
            method_2385(context, slot);
            if (method_2387(slot, mouseX, mouseY)) field_2787 = slot;
        }
        this.method_2388(context, mouseX, mouseY);
        context.method_51448().method_22909();
        // Shows the tooltip even while an item is on the cursor; Minecraft shows it only when the
        // cursor is empty.
        if (field_2787 != null && !field_2787.method_7677().method_7960()) {
            class_1799 hovered = field_2787.method_7677();
            context.method_51434(field_22793, hovered.method_7950(class_1792.class_9635.field_51353,
                    field_22787 == null ? null : field_22787.field_1724, class_1836.field_41070), mouseX, mouseY);
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, field_25267, field_25268, 0x404040, false);
        context.method_51439(field_22793, field_29347, field_25269, field_25270, 0x404040, false);
    }

    protected void method_2385(class_332 context, class_1735 slot) {
        class_1799 stack = slot.method_7677();
        if (!stack.method_7960()) context.method_51427(stack, slot.field_7873, slot.field_7872);
    }

    private boolean method_2387(class_1735 slot, double pointX, double pointY) {
        return this.method_2378(slot.field_7873, slot.field_7872, 16, 16, pointX, pointY);
    }

    protected boolean method_2378(int x, int y, int width, int height, double pointX, double pointY) {
        pointX -= field_2776;
        pointY -= field_2800;
        return pointX >= x - 1 && pointX < x + width + 1 && pointY >= y - 1 && pointY < y + height + 1;
    }

    /** The slot under the given point, or null (goes through method_2387 so mixins see it). */
    public class_1735 standinSlotAt(double x, double y) {
        for (class_1735 slot : field_2797.field_7761) if (method_2387(slot, x, y)) return slot;
        return null;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        class_1735 slot = standinSlotAt(mouseX, mouseY);
        // A click off every slot does nothing; Minecraft throws the cursor stack when the click
        // lands outside the window.
        if (slot == null) return false;
        standinClickSlot(slot, button);
        return true;
    }

    /** Host: clicks a slot of this screen's handler as the local player (PICKUP). */
    public void standinClickSlot(class_1735 slot, int button) {
        class_310 mc = field_22787 != null ? field_22787 : class_310.method_1551();
        class_1657 player = mc == null ? null : mc.standinServerPlayer();
        if (player == null && mc != null) player = mc.field_1724;
        // Calls the handler directly; Minecraft routes slot clicks through the interaction
        // manager, which also sends them to the server.
        field_2797.method_7593(field_2797.field_7761.indexOf(slot), button,
                method_25442() ? class_1713.field_7794 : class_1713.field_7790, player);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) return true;
        class_310 mc = field_22787;
        if (mc != null && mc.field_1690 != null && mc.field_1690.field_1822.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        return false;
    }

    @Override
    public void method_25419() {
        class_310 mc = field_22787 != null ? field_22787 : class_310.method_1551();
        class_1657 player = mc == null ? null : mc.standinServerPlayer();
        if (player != null) player.method_7346();
        super.method_25419();
    }

    @Override
    public boolean method_25421() { return false; }
}
