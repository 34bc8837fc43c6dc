// Stand-in for Minecraft's DataComponentTypes (class_9334): the item data components this mod reads and writes.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9334 {
    private class_9334() {}

    private static <T> class_9331<T> of(String name, Codec<T> codec, class_9139<? super class_9129, T> packetCodec) {
        return class_9331.<T>method_57873().method_57881(codec).method_57882(packetCodec).method_57880().named("minecraft:" + name);
    }

    /**
     * Minecraft gives each of these components a codec and a packet codec. This stub gives the
     * ones created with null neither, so method_57877 reports them as skipped for serialization.
     */
    public static final class_9331<class_9279> field_49628 = of("custom_data", null, null);
    public static final class_9331<Integer> field_50071 = of("max_stack_size", Codec.intRange(1, 99), class_9135.field_48550);
    public static final class_9331<Integer> field_50072 = of("max_damage", Codec.intRange(1, Integer.MAX_VALUE), class_9135.field_48550);
    public static final class_9331<Integer> field_49629 = of("damage", Codec.intRange(0, Integer.MAX_VALUE), class_9135.field_48550);
    public static final class_9331<class_9300> field_49630 = of("unbreakable", null, null);
    public static final class_9331<class_2561> field_49631 = of("custom_name", null, null);
    public static final class_9331<class_9290> field_49632 = of("lore", null, null);
    public static final class_9331<class_9285> field_49636 = of("attribute_modifiers", null, null);
    public static final class_9331<Boolean> field_49641 = of("enchantment_glint_override", Codec.BOOL, class_9135.field_48547);
    public static final class_9331<class_4174> field_50075 = of("food", null, null);
    public static final class_9331<class_9288> field_49622 = of("container", null, null);
    public static final class_9331<class_9302> field_49606 = of("written_book_content", null, null);
}
