// Stand-in for Minecraft's ClickableWidget (class_339): only what this mod uses.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021, class_6379 {
    public int field_22760, field_22761, field_22758, field_22759;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    public float field_22765 = 1.0f;
    protected boolean field_22762;
    private boolean focused;
    private class_2561 message;
    private class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.field_22760 = x; this.field_22761 = y; this.field_22758 = width; this.field_22759 = height;
        this.message = message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = mouseX >= field_22760 && mouseY >= field_22761 && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);
    protected abstract void method_47399(class_6382 builder);
    protected void method_37021(class_6382 builder) {}

    public void method_25348(double mouseX, double mouseY) {}

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A click here only calls method_25348; the game also plays the button click sound.
        if (field_22763 && field_22764 && button == 0 && method_25405(mouseX, mouseY)) {
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= field_22760 && mouseY >= field_22761
                && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
    }

    public void method_25355(class_2561 message) { this.message = message; }
    public class_2561 method_25369() { return message; }
    public boolean method_25367() { return field_22762 || focused; }
    public boolean method_49606() { return field_22762; }
    /**
     * The tooltip is only stored; this class's render never shows it, while the game draws it on
     * hover.
     */
    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }
    public class_7919 method_51254() { return tooltip; }
    public void method_55444(int width, int height, int x, int y) {
        field_22758 = width; field_22759 = height; field_22760 = x; field_22761 = y;
    }

    @Override public void method_25365(boolean focused) { this.focused = focused; }
    @Override public boolean method_25370() { return focused; }
    @Override public int method_25368() { return field_22758; }
    @Override public int method_25364() { return field_22759; }
    @Override public int method_46426() { return field_22760; }
    @Override public int method_46427() { return field_22761; }
    @Override public void method_46421(int x) { field_22760 = x; }
    @Override public void method_46419(int y) { field_22761 = y; }
}
