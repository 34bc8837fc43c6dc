// Stand-in for Minecraft's StructureKeys (class_7058): only what this mod uses.
package net.minecraft;

public interface class_7058 {
    class_5321<class_3195> field_37172 = class_5321.method_29179(class_7924.field_41246, class_2960.method_60656("jungle_pyramid"));
    class_5321<class_3195> field_37177 = class_5321.method_29179(class_7924.field_41246, class_2960.method_60656("swamp_hut"));
}
