// Stand-in for Minecraft's TextFieldWidget (class_342): only what this mod uses.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Consumer<String> changedListener;
    private class_2561 placeholder;
    private boolean allSelected;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) {
        if (text == null) text = "";
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    public String method_1882() { return text; }
    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text.substring(0, maxLength));
    }
    public void method_1888(boolean editable) { this.editable = editable; }
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!editable || !field_22763 || !method_25370() || chr < 32 || chr == 127) return false;
        // Typed characters always go to the end of the text or replace all of it after Ctrl+A,
        // since there is no cursor or partial selection here as in the game.
        method_1852((allSelected ? "" : text) + chr);
        allSelected = false;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!editable || !field_22763 || !method_25370()) return false;
        if (keyCode == 65 && class_437.method_25441()) { allSelected = true; return true; }
        // Only backspace edits here; the game's arrow keys, delete, copy and paste are not
        // handled.
        if (keyCode == 259 && !text.isEmpty()) {
            method_1852(allSelected ? "" : text.substring(0, text.length() - 1));
            allSelected = false;
            return true;
        }
        return false;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) { method_25365(true); }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (text.isEmpty() && placeholder != null)
            context.method_27535(textRenderer, placeholder, field_22760 + 4, field_22761 + (field_22759 - 8) / 2, 0x707070);
        else
            context.method_25303(textRenderer, text, field_22760 + 4, field_22761 + (field_22759 - 8) / 2, editable ? 0xE0E0E0 : 0x707070);
    }

    @Override
    protected void method_47399(class_6382 builder) {}
}
