// Stand-in for Minecraft's LeavesBlock (class_2397): only what this mod uses.
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Only the default state and the three properties are set up here; distance updates and decay,
 * which Minecraft's leaves perform, are absent.
 */
public class class_2397 extends class_2248 {
    public static final MapCodec<class_2397> field_46383 = method_54094(class_2397::new);
    public static final class_2758 field_11199 = class_2741.field_12541;
    public static final class_2746 field_11200 = class_2741.field_12513;
    public static final class_2746 field_38228 = class_2741.field_12508;

    public class_2397(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(field_11199, 7).method_11657(field_11200, false).method_11657(field_38228, false));
    }

    @Override protected MapCodec<? extends class_2397> method_53969() { return field_46383; }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11199, field_11200, field_38228);
    }
}
