// Stand-in for Minecraft's EntityModelLayers (class_5602): only what this mod uses.
package net.minecraft;

public class class_5602 {
    public static final class_5601 field_27577 = new class_5601(class_2960.method_60656("player"), "main");
    public static final class_5601 field_27560 = new class_5601(class_2960.method_60656("enderman"), "main");
    public static final class_5601 field_27638 = new class_5601(class_2960.method_60656("zombie"), "main");
}
