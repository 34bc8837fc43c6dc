// Stand-in for Minecraft's CropBlock (class_2302): only what this mod uses.
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Holds only the age property; Minecraft's crop also grows and needs farmland.
 */
public class class_2302 extends class_2248 {
    public static final MapCodec<class_2302> field_46323 = method_54094(class_2302::new);
    public static final class_2758 field_10835 = class_2741.field_12550;

    public class_2302(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(field_10835, 0));
    }

    @Override protected MapCodec<? extends class_2302> method_53969() { return field_46323; }
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_10835); }
}
