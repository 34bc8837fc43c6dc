// Stand-in for Minecraft's PressableWidget (class_4264): only what this mod uses.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    public void method_25348(double mouseX, double mouseY) { method_25306(); }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !field_22764) return false;
        // Presses without the click sound Minecraft plays for these keys.
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) { method_25306(); return true; }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws only the text, without Minecraft's button background sprite.
        method_48589(context, class_310.method_1551() == null ? new class_327() : class_310.method_1551().field_1772,
                field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }

    public void method_48589(class_332 context, class_327 textRenderer, int color) {
        class_2561 msg = method_25369();
        if (msg == null) return;
        context.method_27534(textRenderer, msg, field_22760 + field_22758 / 2, field_22761 + (field_22759 - 8) / 2, color);
    }

    @Override
    protected void method_47399(class_6382 builder) { method_37021(builder); }
}
