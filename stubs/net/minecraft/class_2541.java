// Stand-in for Minecraft's VineBlock (class_2541): only what this mod uses.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2541 extends class_2248 {
    public static final MapCodec<class_2541> field_46497 = method_54094(class_2541::new);
    public static final class_2746 field_11703 = class_2429.field_11327;
    public static final class_2746 field_11702 = class_2429.field_11332;
    public static final class_2746 field_11696 = class_2429.field_11335;
    public static final class_2746 field_11699 = class_2429.field_11331;
    public static final class_2746 field_11706 = class_2429.field_11328;

    public class_2541(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(field_11703, false).method_11657(field_11702, false)
                .method_11657(field_11696, false).method_11657(field_11699, false).method_11657(field_11706, false));
    }

    @Override protected MapCodec<? extends class_2541> method_53969() { return field_46497; }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11703, field_11702, field_11696, field_11699, field_11706);
    }

    public static class_2746 method_10828(class_2350 direction) {
        class_2746 p = class_2429.field_11329.get(direction);
        // Down throws here; in Minecraft, getFacingProperty looks the direction up in a map that
        // has no down entry and returns null.
        if (direction == class_2350.field_11033) throw new IllegalArgumentException("Vines have no down side");
        return p;
    }
}
