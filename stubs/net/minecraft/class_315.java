// Stand-in for Minecraft's GameOptions (class_315): only what this mod uses.
package net.minecraft;

/**
 * Key bindings here keep fixed default keys, and no options file is read or written, unlike
 * Minecraft's GameOptions, which loads saved options when it is built.
 */
public class class_315 {
    public final class_304 field_1894 = new class_304("key.forward", 87, "key.categories.movement");
    public final class_304 field_1913 = new class_304("key.left", 65, "key.categories.movement");
    public final class_304 field_1881 = new class_304("key.back", 83, "key.categories.movement");
    public final class_304 field_1849 = new class_304("key.right", 68, "key.categories.movement");
    public final class_304 field_1903 = new class_304("key.jump", 32, "key.categories.movement");
    public final class_304 field_1832 = new class_304("key.sneak", 340, "key.categories.movement");
    public final class_304 field_1867 = new class_304("key.sprint", 341, "key.categories.movement");
    public final class_304 field_1822 = new class_304("key.inventory", 69, "key.categories.inventory");
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay");
    public final class_304 field_1907 = new class_304("key.playerlist", 258, "key.categories.multiplayer");
    public final class_304 field_1824 = new class_304("key.togglePerspective", 294, "key.categories.misc");
    public boolean field_1842;
    private class_5498 perspective = class_5498.field_26664;

    public class_5498 method_31044() { return perspective; }

    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
}
