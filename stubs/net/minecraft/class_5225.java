// Stand-in for Minecraft's TextHandler (class_5225): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {
    private final class_327 renderer;

    class_5225(class_327 renderer) { this.renderer = renderer; }

    public List<class_5348> method_27498(String text, int maxWidth, class_2583 style) {
        List<class_5348> out = new ArrayList<>();
        for (String line : class_327.standinWrap(text == null ? "" : text, maxWidth))
            out.add(class_2561.method_43470(line).method_10862(style));
        return out;
    }
}
