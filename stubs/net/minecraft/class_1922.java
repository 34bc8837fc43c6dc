// Stand-in for Minecraft's BlockView (class_1922): only what this mod uses.
package net.minecraft;

public interface class_1922 extends class_5539 {
    class_2586 method_8321(class_2338 pos);
    class_2680 method_8320(class_2338 pos);
    default class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }
    default class_3965 method_17742(class_3959 ctx) { return ctx.trace(this); }
}
