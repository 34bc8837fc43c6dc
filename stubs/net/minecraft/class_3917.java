// Stand-in for Minecraft's ScreenHandlerType (class_3917): only what this mod uses.
package net.minecraft;

public class class_3917<T extends class_1703> {
    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }

    public static final class_3917<class_1707> field_18664 = new class_3917<>("generic_9x1", class_1707::method_19244);
    public static final class_3917<class_1707> field_18665 = new class_3917<>("generic_9x2", class_1707::method_19245);
    public static final class_3917<class_1707> field_17326 = new class_3917<>("generic_9x3", class_1707::method_19246);
    public static final class_3917<class_1707> field_18666 = new class_3917<>("generic_9x4", class_1707::method_19247);
    public static final class_3917<class_1707> field_18667 = new class_3917<>("generic_9x5", class_1707::method_19248);
    public static final class_3917<class_1707> field_17327 = new class_3917<>("generic_9x6", class_1707::method_19249);
    public static final class_3917<class_1706> field_17335 = new class_3917<>("anvil", class_1706::new);

    private final String name;
    private final class_3918<T> factory;

    public class_3917(String name, class_3918<T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public T method_17330(int syncId, class_1661 playerInventory) {
        return factory.create(syncId, playerInventory);
    }

    public String getName() { return name; }

    /**
     * Minecraft's class keeps no name and overrides no toString; its id comes from the screen
     * handler registry.
     */
    @Override
    public String toString() { return "minecraft:" + name; }
}
